/*
 * Takes a withdraw request from the form and pays it out of the withdrawable amount. A live wallet
 * listener keeps the withdrawable field and label current, and a one-time read of the player node
 * fills playername for the success screen. On submit, startWithdraw checks the form against the
 * cached withdrawable value and writes the reduced amount. Only when that write succeeds does it
 * store the request record, and success then lays the SuccessRequest fragment over the screen. The
 * submit button stays disabled from the first write until the outcome is known.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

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

import play.team.khelaghor.khelaghor.Model.User;
import play.team.khelaghor.khelaghor.Model.WalletTransferClass;
import play.team.khelaghor.khelaghor.Model.Wallet_Class;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.SuccessRequest;

/**
 * Withdraw request: takes the amount off Wallet/<uid>/withdrawableamount and stores the request
 * under MyWithdraw/<uid>/<orderid> with status "pending", as AllTransaction's withdraw tab reads it.
 */
public class WithdrawActivity extends AppCompatActivity {

    Toolbar withdraw_toolbar;
    TextView withdraw_available;
    TextInputEditText withdraw_amount, withdraw_mobile;
    RadioGroup withdraw_method;
    Button withdraw_submit;
    DatabaseReference walletdb, withdrawdb, playerdb;
    /**
     * Cached from the wallet listener; it stays 0 until the first snapshot arrives, so any amount
     * is refused as insufficient before then.
     */
    int withdrawable = 0;
    /**
     * Filled by the one-time player read; if that hasn't arrived or the node is missing, the
     * success screen gets an empty name.
     */
    String playername = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        withdraw_toolbar = findViewById(R.id.withdraw_toolbar);
        setSupportActionBar(withdraw_toolbar);
        getSupportActionBar().setTitle("Withdraw");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        withdraw_available = findViewById(R.id.withdraw_available);
        withdraw_amount = findViewById(R.id.withdraw_amount);
        withdraw_mobile = findViewById(R.id.withdraw_mobile);
        withdraw_method = findViewById(R.id.withdraw_method);
        withdraw_submit = findViewById(R.id.withdraw_submit);

        // walletdb uses getCurrentUser().getUid() and the others use FirebaseAuth.getUid(); for a
        // signed-in user both give the same uid.
        walletdb = FirebaseDatabase.getInstance().getReference("Wallet")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        withdrawdb = FirebaseDatabase.getInstance().getReference("MyWithdraw")
                .child(FirebaseAuth.getInstance().getUid());
        playerdb = FirebaseDatabase.getInstance().getReference("Players")
                .child(FirebaseAuth.getInstance().getUid());

        // Persistent, so after a withdraw the new withdrawable value flows back into the field and
        // label without a reload.
        walletdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Wallet_Class wallet_class = snapshot.getValue(Wallet_Class.class);
                    withdrawable = Integer.parseInt(wallet_class.getWithdrawableamount());
                    withdraw_available.setText("Withdrawable: ৳" + withdrawable);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        playerdb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    User user = snapshot.getValue(User.class);
                    // First and last name are joined with one space; a null part would appear as
                    // "null".
                    playername = user.getFirstname() + " " + user.getLastname();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        withdraw_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWithdraw();
            }
        });
    }

    /**
     * Checks run in this order: method, amount parses, amount positive, amount within
     * withdrawable, mobile not empty. The first failing check shows its toast and returns before
     * any write.
     */
    private void startWithdraw() {
        String mobile = withdraw_mobile.getText().toString();
        String method;
        int checked = withdraw_method.getCheckedRadioButtonId();
        if (checked == R.id.withdraw_bkash) {
            method = "bKash";
        } else if (checked == R.id.withdraw_nagad) {
            method = "Nagad";
        } else if (checked == R.id.withdraw_rocket) {
            method = "Rocket";
        } else {
            // With no button checked, getCheckedRadioButtonId returns -1, which lands here.
            Toast.makeText(WithdrawActivity.this, "Please Select atleast one Method", Toast.LENGTH_SHORT).show();
            return;
        }

        int amount;
        try {
            // Empty text, a decimal or a number beyond int range throws NumberFormatException and
            // is reported as an invalid amount.
            amount = Integer.parseInt(withdraw_amount.getText().toString());
        } catch (NumberFormatException e) {
            Toast.makeText(WithdrawActivity.this, "Enter a valid amount", Toast.LENGTH_SHORT).show();
            return;
        }
        if (amount <= 0) {
            Toast.makeText(WithdrawActivity.this, "Enter a valid amount", Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: with withdrawable 500, an amount of 600 is refused; 200 passes and later writes
        // withdrawable "300".
        if (amount > withdrawable) {
            Toast.makeText(WithdrawActivity.this, "Insufficient withdrawable balance", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mobile.isEmpty()) {
            Toast.makeText(WithdrawActivity.this, "Fill all the details", Toast.LENGTH_SHORT).show();
            return;
        }

        Calendar c = Calendar.getInstance();
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MMM-yyyy");
        SimpleDateFormat time = new SimpleDateFormat("hh:mm:ss aa");
        String datetime = dateformat.format(c.getTime());
        String timeformat = time.format(c.getTime());
        // Same id scheme as ConfirmOrder: KG plus five upper-cased hex characters from a random
        // UUID, used as the child key.
        String orderid = "KG" + UUID.randomUUID().toString().substring(0, 5).toUpperCase();

        // Disabled so repeated taps can't start a second deduction while the writes are pending;
        // each outcome below re-enables it.
        withdraw_submit.setEnabled(false);
        // The new value is computed from the cached withdrawable, not re-read, and stored as a
        // string like the other wallet amounts.
        walletdb.child("withdrawableamount").setValue(String.valueOf(withdrawable - amount)).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // The stored request holds amount, date, time, mobile, status and id; the
                    // chosen method and name go only into the success screen's bundle.
                    WalletTransferClass request = new WalletTransferClass();
                    request.setWithdrawamount(String.valueOf(amount));
                    request.setDate(datetime);
                    request.setTime(timeformat);
                    request.setMobilenumber(mobile);
                    request.setStatus("pending");
                    request.setOrderid(orderid);

                    withdrawdb.child(orderid).setValue(request).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Re-enabled whether or not the request record was saved.
                            withdraw_submit.setEnabled(true);
                            if (task.isSuccessful()) {
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                SuccessRequest b = new SuccessRequest();
                                Bundle bundle = new Bundle();
                                bundle.putString("amount", "৳" + amount);
                                bundle.putString("mobile", mobile);
                                bundle.putString("typeofwithdraw", method);
                                bundle.putString("date", datetime);
                                bundle.putString("time", timeformat);
                                bundle.putString("name", playername);
                                bundle.putString("successtext", "Your withdraw request has been received");
                                bundle.putString("orderid", orderid);
                                bundle.putString("regname", playername);
                                b.setArguments(bundle);
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                // Added over the whole content view and pushed on the back stack,
                                // so back removes the success screen and returns to this form.
                                fragmentTransaction.add(android.R.id.content, b).addToBackStack(null).commit();
                                // Only the amount is cleared; the mobile number and method stay as
                                // entered.
                                withdraw_amount.getText().clear();
                            }
                        }
                    });
                } else {
                    // The wallet write failed, so no request is stored and the form can be
                    // submitted again.
                    withdraw_submit.setEnabled(true);
                    Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up finishes the screen; other items only toast their title.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
