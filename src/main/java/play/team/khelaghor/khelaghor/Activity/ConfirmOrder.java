/*
 * Turns a product picked elsewhere into a paid order. onCreate reads the product, price and type
 * extras, shows the game account fields only for some types, and wires the button. A click checks
 * those fields and calls payAndOrder, which reads the wallet once, refuses if balance plus
 * withdrawable amount is below the price, and chains the wallet writes. Only after the last wallet
 * write succeeds does placeOrder store the order record. The progress dialog stays up from the
 * first write until the order write, or a failed wallet write, finishes.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

import play.team.khelaghor.khelaghor.Model.UC_Order_Class;
import play.team.khelaghor.khelaghor.Model.Wallet_Class;
import play.team.khelaghor.khelaghor.R;

/**
 * Confirms a shop order. The price is paid from Wallet/<uid> (balance first, then the withdrawable
 * amount) and the order is stored under Orders/<uid>/<orderid> with status "Ordered".
 */
public class ConfirmOrder extends AppCompatActivity {

    Toolbar confirm_order_toolbar;
    TextView order_product_name, order_price;
    LinearLayout order_player_layout;
    TextInputEditText order_pubg_id, order_pubg_username;
    Button confirm_order_button;
    DatabaseReference userWallet, ordersdb;
    ProgressDialog progressDialog;
    /**
     * Set once from the intent in onCreate; sellingprice must be a whole-number string, since
     * payAndOrder parses it with Integer.parseInt.
     */
    String productname, sellingprice, type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);

        confirm_order_toolbar = findViewById(R.id.confirm_order_toolbar);
        setSupportActionBar(confirm_order_toolbar);
        getSupportActionBar().setTitle("Confirm Order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        productname = getIntent().getStringExtra("ProductName");
        sellingprice = getIntent().getStringExtra("SellingPrice");
        type = getIntent().getStringExtra("type");

        order_product_name = findViewById(R.id.order_product_name);
        order_price = findViewById(R.id.order_price);
        order_player_layout = findViewById(R.id.order_player_layout);
        order_pubg_id = findViewById(R.id.order_pubg_id);
        order_pubg_username = findViewById(R.id.order_pubg_username);
        confirm_order_button = findViewById(R.id.confirm_order_button);

        // Both references point at the signed-in user's own node, so a user must be signed in
        // before this screen opens.
        userWallet = FirebaseDatabase.getInstance().getReference("Wallet")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        ordersdb = FirebaseDatabase.getInstance().getReference("Orders")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        // Not cancellable, so the user can't dismiss it and tap again while wallet and order
        // writes are still pending.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Placing Order....");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        order_product_name.setText(productname);
        order_price.setText("৳" + sellingprice);

        // Gift cards need no game account, only UC and diamonds do.
        if ("UC".equals(type) || "diamond".equals(type)) {
            order_player_layout.setVisibility(View.VISIBLE);
        } else {
            order_player_layout.setVisibility(View.GONE);
        }

        confirm_order_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String pubgid = "";
                String pubgusername = "";
                // The layout's visibility, set from type above, decides whether the two fields are
                // required; otherwise both go into the order as empty strings.
                if (order_player_layout.getVisibility() == View.VISIBLE) {
                    pubgid = order_pubg_id.getText().toString();
                    pubgusername = order_pubg_username.getText().toString();
                    if (pubgid.isEmpty() || pubgusername.isEmpty()) {
                        Toast.makeText(ConfirmOrder.this, "Fill all the details", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                payAndOrder(pubgid, pubgusername);
            }
        });
    }

    /**
     * A single-value read is used, so the balance check and the new values come from one snapshot
     * taken at click time; later wallet changes don't re-run it.
     */
    private void payAndOrder(String pubgid, String pubgusername) {
        userWallet.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    Wallet_Class walletClass = snapshot.getValue(Wallet_Class.class);
                    // Wallet amounts are stored as strings; if the wallet node is missing
                    // (getValue gives null) or any of the three values isn't an integer, an
                    // exception is thrown, caught at the end, and nothing is written.
                    int avail_bal = Integer.parseInt(walletClass.getBalance());
                    int availabale_withdrawamount = Integer.parseInt(walletClass.getWithdrawableamount());
                    int price = Integer.parseInt(sellingprice);
                    int totalBalance = avail_bal + availabale_withdrawamount;

                    // Example: balance 30, withdrawable 50 and price 100 give a total of 80, which
                    // is below the price, so only a toast appears and no dialog or write happens.
                    if (totalBalance < price) {
                        Toast.makeText(ConfirmOrder.this, "Insufficient balance, add money to your wallet", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    progressDialog.show();
                    // Shared by both branches as the handler of the last wallet write: success
                    // moves on to placeOrder, which dismisses the dialog itself; failure just
                    // dismisses it.
                    OnCompleteListener<Void> order = new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                placeOrder(pubgid, pubgusername);
                            } else {
                                progressDialog.dismiss();
                            }
                        }
                    };
                    // Example: balance 120 and price 100 write balance "20" and leave the
                    // withdrawable amount untouched.
                    if (avail_bal >= price) {
                        //pay with balance
                        int newbalance = avail_bal - price;
                        userWallet.child("balance").setValue(String.valueOf(newbalance)).addOnCompleteListener(order);
                    } else {
                        //pay with balance and withdrawable amount
                        // the part of the price not covered by the balance comes from the withdrawable amount
                        int newwithdrawable = availabale_withdrawamount - (price - avail_bal);
                        // Example: balance 30, withdrawable 90 and price 100 set balance to "0"
                        // first, then withdrawable to 90 - 70 = 20; the second write runs only
                        // after the first succeeds.
                        userWallet.child("balance").setValue("0").addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    userWallet.child("withdrawableamount").setValue(String.valueOf(newwithdrawable)).addOnCompleteListener(order);
                                } else {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Called only after the wallet writes succeed; stamps the order with the device's current
     * local date and time.
     */
    private void placeOrder(String pubgid, String pubgusername) {
        Calendar c = Calendar.getInstance();
        // dd-MMM-yyyy gives day, short month name and four-digit year in the default locale;
        // hh:mm:ss aa is a 12-hour clock with an AM/PM marker.
        SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat st = new SimpleDateFormat("hh:mm:ss aa");
        String date = format.format(c.getTime());
        String timeformat = st.format(c.getTime());
        // The id is KG plus the first five characters of a random UUID, which are hex digits,
        // upper-cased; it is also the child key, so setValue under an id already present would
        // replace that record.
        String orderid = "KG" + UUID.randomUUID().toString().substring(0, 5).toUpperCase();

        UC_Order_Class order = new UC_Order_Class();
        order.setOrderid(orderid);
        order.setProductname(productname);
        order.setPubgid(pubgid);
        order.setPubgusername(pubgusername);
        order.setDate(date);
        order.setTime(timeformat);
        order.setStatus("Ordered");
        // No gift code exists yet, so it is stored empty alongside the initial status.
        order.setGiftcode("");

        // The dialog is dismissed on either outcome; on success MO opens and this screen finishes,
        // so back from MO doesn't return here.
        ordersdb.child(orderid).setValue(order).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                progressDialog.dismiss();
                if (task.isSuccessful()) {
                    Toast.makeText(ConfirmOrder.this, "Order placed", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(ConfirmOrder.this, MO.class));
                    finish();
                }
            }
        });
    }

    /**
     * Up finishes the screen; any other item only toasts its title, and the superclass still
     * receives every item.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
