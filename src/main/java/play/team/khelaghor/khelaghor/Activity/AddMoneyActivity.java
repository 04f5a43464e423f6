/*
 * Lets a signed-in player ask to add money to their wallet through one of three mobile payment
 * methods. onCreate binds the views and stamps the date and time once. It also listens to two
 * PaymentInstruction nodes: one decides which methods are shown, the other gives the numbers to
 * pay to. The verify button passes the single checked method to confirmAddMoney, which validates
 * the inputs and asks for confirmation. It then reads the admin token and the player's record and,
 * after a two-second delay, opens the RequestMoney fragment and calls addRequest. addRequest
 * writes one transaction record under both AmountRequest and the player's MyHistory, and stores
 * the player's incremented serial.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.card.MaterialCardView;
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

import play.team.khelaghor.khelaghor.Common.Common;
import play.team.khelaghor.khelaghor.Model.MoneyAcountStatusClass;
import play.team.khelaghor.khelaghor.Model.PaymentInstruction;
import play.team.khelaghor.khelaghor.Model.TokenID;
import play.team.khelaghor.khelaghor.Model.TransactionHistory_Class;
import play.team.khelaghor.khelaghor.Model.User;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.Remote.ApiService;
import play.team.khelaghor.khelaghor.RequestMoney;

public class AddMoneyActivity extends AppCompatActivity {
    ProgressBar addprogress_bar;
    Calendar c;
    SimpleDateFormat dateformat ,time;
    /**
     * Both are set once in onCreate, so every request sent from this screen carries the date and
     * time the activity opened, not the moment Verify was pressed.
     */
    String datetime ,timeformat;
    LinearLayout bkashlayout, rocketlayout, nagadlayout;
    TextView bkash_number, rocket_number, nagad_number;
    MaterialCardView nagad_method, bkash_method, rocket_method;
    /**
     * Database references set up in onCreate; walletdb, myhistorydb and playerinfo are scoped to
     * the current user's uid.
     */
    DatabaseReference paymentInstruction, amountRequestDb, walletdb, myhistorydb,tokendb;
    public TextInputEditText last_four_digit, amount_to_add;
    Button verifyButton;
    DatabaseReference playerinfo;
    /**
     * Parsed from amount_to_add inside the delayed runnable and compared against the minimum of
     * 10.
     */
    int enteredAmount;
    ApiService apiService;
    Toast toast;
    Toolbar mywallet_toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        mywallet_toolbar=findViewById(R.id.add_money_toolbar);
        setSupportActionBar(mywallet_toolbar);
        getSupportActionBar().setTitle("My Wallet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        bkash_number = findViewById(R.id.bkash_number);
        nagad_number = findViewById(R.id.nagad_number);
        rocket_number = findViewById(R.id.rocket_number);
        verifyButton = findViewById(R.id.add_money_button);
        addprogress_bar = findViewById(R.id.addprogress_bar);
        bkash_method = findViewById(R.id.add_card_1);
        rocket_method = findViewById(R.id.add_card_2);
        nagad_method = findViewById(R.id.add_card_3);
        bkashlayout = findViewById(R.id.bkash_layout);
        nagadlayout = findViewById(R.id.nagad_layout);
        rocketlayout = findViewById(R.id.rocket_layout);

        // Each card flips its own checked state and unchecks the other two, so at most one method
        // is checked at a time; tapping an already checked card leaves none checked.
        bkash_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bkash_method.setChecked(!bkash_method.isChecked());
                rocket_method.setChecked(false);
                nagad_method.setChecked(false);
            }
        });
        rocket_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rocket_method.setChecked(!rocket_method.isChecked());
                bkash_method.setChecked(false);
                nagad_method.setChecked(false);
            }
        });
        nagad_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nagad_method.setChecked(!nagad_method.isChecked());
                rocket_method.setChecked(false);
                bkash_method.setChecked(false);
            }
        });

        // The Toast built below is reused by confirmAddMoney, which gives it a new custom view
        // each time validation fails.
        apiService = Common.getFCMClient();
        // A single Toast instance is reused for the custom validation message shown in
        // confirmAddMoney.
        toast = new Toast(this);
        // keepSynced keeps a local copy of the admin token current, so the single-value read made
        // after confirmation can be answered from the cache.
        tokendb = FirebaseDatabase.getInstance().getReference("TokenAdmin").child("token");
        tokendb.keepSynced(true);
        paymentInstruction = FirebaseDatabase.getInstance().getReference("PaymentInstruction");
        //playerinfo information
        playerinfo = FirebaseDatabase.getInstance().getReference("Players").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        amountRequestDb = FirebaseDatabase.getInstance().getReference("AmountRequest");
        walletdb = FirebaseDatabase.getInstance().getReference("Wallet").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        myhistorydb = FirebaseDatabase.getInstance().getReference("MyHistory").child(FirebaseAuth.getInstance().getUid());
        // Format example: a moment at 3:05:09 PM on 7 March 2024 yields datetime "07-Mar-2024" and
        // timeformat "03:05:09 PM".
        c = Calendar.getInstance();
        dateformat = new SimpleDateFormat("dd-MMM-yyyy");
        time =new SimpleDateFormat("hh:mm:ss aa");
        timeformat = time.format(c.getTime());
        datetime = dateformat.format(c.getTime());

        amount_to_add = findViewById(R.id.moneyamount);
        last_four_digit = findViewById(R.id.bkashRef);

        // The listener stays attached, so each later status change re-runs this block; each
        // method's info layout and its selectable card are shown only while its status is exactly
        // "active".
        paymentInstruction.child("03").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // If the node does not exist, the views keep whatever visibility the layout gave
                // them.
                if (snapshot.exists()) {
                    MoneyAcountStatusClass moneyAcountStatusClass = snapshot.getValue(MoneyAcountStatusClass.class);
                    if (moneyAcountStatusClass.getBkashstatus().equals("active")) {
                        bkashlayout.setVisibility(View.VISIBLE);
                        bkash_method.setVisibility(View.VISIBLE);
                    } else {
                        bkashlayout.setVisibility(View.GONE);
                        bkash_method.setVisibility(View.GONE);
                    }
                    if (moneyAcountStatusClass.getRocketstatus().equals("active")) {
                        rocketlayout.setVisibility(View.VISIBLE);
                        rocket_method.setVisibility(View.VISIBLE);
                    } else {
                        rocketlayout.setVisibility(View.GONE);
                        rocket_method.setVisibility(View.GONE);
                    }
                    if (moneyAcountStatusClass.getNagadstatus().equals("active")) {
                        nagadlayout.setVisibility(View.VISIBLE);
                        nagad_method.setVisibility(View.VISIBLE);
                    } else {
                        nagadlayout.setVisibility(View.GONE);
                        nagad_method.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }

        });

        // Fills in the receiving number for each method from this node, again updating live while
        // the activity is alive.
        paymentInstruction.child("01").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    PaymentInstruction paymentInstruction1 = snapshot.getValue(PaymentInstruction.class);
                    bkash_number.setText(paymentInstruction1.getBkashnumber());
                    rocket_number.setText(paymentInstruction1.getRocketnumber());
                    nagad_number.setText(paymentInstruction1.getNagadnumber());

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Checks bKash, then Rocket, then Nagad; because the card listeners keep at most one
        // checked, only one branch can apply.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bkash_method.isChecked()) {
                    confirmAddMoney("bKash");
                } else if (rocket_method.isChecked()) {
                    confirmAddMoney("Rocket");
                } else if (nagad_method.isChecked()) {
                    confirmAddMoney("Nagad");
                } else {
                    Toast.makeText(AddMoneyActivity.this, "Please Select atleast one Method", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Runs only after a method is chosen: it validates the fields, shows a Yes/No dialog, and on
     * Yes chains two single-value reads (admin token, then player record) before the delayed
     * submission.
     */
    private void confirmAddMoney(String method) {
        try {
            // The reference must be exactly 4 characters and the amount non-empty; for example
            // "1234" passes while "123" or "12345" go to the error toast below.
            if (!last_four_digit.getText().toString().isEmpty() && !amount_to_add.getText().toString().isEmpty() && last_four_digit.getText().toString().length() == 4) {
                Log.d("Pappu","Working");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("Are you sure?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The player's record is read only inside this callback, so both reads
                        // finish before any submission is scheduled.
                        tokendb.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                TokenID tokenID=snapshot.getValue(TokenID.class);
                                String token=tokenID.getId();

                                playerinfo.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        User user = snapshot.getValue(User.class);
                                        String playerName = user.getFirstname() + " " + user.getLastname();
                                        String playerMobile = user.getMobile();
                                        // The new request gets the stored serial plus one, e.g. a
                                        // stored 4 gives 5, which addRequest saves back to the
                                        // player's record.
                                        int serial=user.getSerial()+1;
                                        // Hiding the button while the progress bar shows keeps the
                                        // player from starting a second submission during the
                                        // delay.
                                        verifyButton.setVisibility(View.GONE);
                                        addprogress_bar.setVisibility(View.VISIBLE);
                                        final Handler handler = new Handler(Looper.getMainLooper());
                                        // Submit the request after a 2 second delay
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The fields are checked again because the player
                                                // can still edit them during the two-second wait.
                                                if (!amount_to_add.getText().toString().isEmpty() && !last_four_digit.getText().toString().isEmpty()) {
                                                    enteredAmount = Integer.parseInt(amount_to_add.getText().toString());

                                                    // Amounts under 10 (for example 5) only restore the
                                                    // button; nothing is written and no message is
                                                    // shown.
                                                    if (enteredAmount >= 10) {

                                                        FragmentManager fragmentManager = getSupportFragmentManager();
                                                        // The fragment receives the request details as
                                                        // arguments and is added over android.R.id.content
                                                        // with a back-stack entry, so Back removes it;
                                                        // commitAllowingStateLoss lets the commit go through
                                                        // even if the activity's state was saved during the
                                                        // delay.
                                                        RequestMoney cf = new RequestMoney();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("amount", amount_to_add.getText().toString());
                                                        bundle.putString("ref", last_four_digit.getText().toString());
                                                        bundle.putString("name", playerName);
                                                        bundle.putString("mobile", playerMobile);
                                                        bundle.putString("date", datetime);
                                                        bundle.putString("time", timeformat);
                                                        bundle.putString("method", method);
                                                        cf.setArguments(bundle);
                                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                                        fragmentTransaction.add(android.R.id.content, cf).addToBackStack(null).commitAllowingStateLoss();
                                                        addprogress_bar.setVisibility(View.GONE);
                                                        verifyButton.setVisibility(View.VISIBLE);
                                                        // The fragment bundle and these arguments must be
                                                        // read before this call, because addRequest clears
                                                        // both input fields.
                                                        addRequest(
                                                                amount_to_add.getText().toString(),
                                                                last_four_digit.getText().toString(),
                                                                playerName,
                                                                playerMobile,
                                                                datetime,
                                                                timeformat,
                                                                method,
                                                                serial);

                                                    }

                                                    else {
                                                        addprogress_bar.setVisibility(View.GONE);
                                                        verifyButton.setVisibility(View.VISIBLE);
                                                    }

                                                } else {
                                                    Toast.makeText(AddMoneyActivity.this, "Amount can't be empty", Toast.LENGTH_SHORT).show();
                                                    addprogress_bar.setVisibility(View.GONE);
                                                    verifyButton.setVisibility(View.VISIBLE);
                                                }

                                            }
                                        }, 2000);
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                    }
                                });

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });





                    }
                });
                // Choosing No closes the dialog without reading or writing anything.
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            } else {
                Log.d("Pappu","False");
                // A fresh custom view, with a red card and close icon, is inflated on each failed
                // check and set on the shared Toast before it is shown.
                View custom_toast_icon_and_message= getLayoutInflater().inflate(R.layout.toast_icon_text, null);
                TextView toast_message = (TextView) custom_toast_icon_and_message.findViewById(R.id.message);
                toast_message.setText("Please Check Last 4 digit or Amount");
                ImageView toast_icon = (ImageView) custom_toast_icon_and_message.findViewById(R.id.icon);
                toast_icon.setImageResource(R.drawable.ic_close_black_24dp);
                CardView cardView =custom_toast_icon_and_message.findViewById(R.id.parent_view);
                cardView.setCardBackgroundColor (getResources().getColor(R.color.red_500));
                toast.setView(custom_toast_icon_and_message);
                toast.show();
            }

        }catch (Exception e){
            // Any exception thrown while validating or building the dialog is only printed; the
            // screen stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Builds one TransactionHistory_Class record in "requested" status from the values captured at
     * submission, clears the inputs, and writes the record plus the new serial.
     */
    private void addRequest(String amount, String refno, String name, String mobile, String date, String timeformat, String method,int serial) {
        // The full random UUID is the database key, while the visible transaction id uses only its
        // first five characters: a UUID starting "3f2a9c10-" gives "KG3F2A9".
        String transID= UUID.randomUUID().toString();
        TransactionHistory_Class allTransaction = new TransactionHistory_Class();
        allTransaction.setTransactionamount(amount);
        allTransaction.setTransactionDate(date);
        allTransaction.setTransactionTime(timeformat);
        allTransaction.setTransactionid("KG"+transID.substring(0,5).toUpperCase());
        allTransaction.setTransactionMobile(mobile);
        allTransaction.setTransactionName(name);
        allTransaction.setTransactionStatus("requested");
        // The 4-character reference typed by the player is stored in the record's LastMobileNo
        // field.
        allTransaction.setLastMobileNo(refno);

        allTransaction.setMethod(method);
        allTransaction.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
        allTransaction.setSerial(serial);
        // The fields are cleared only after their values have been passed in as parameters, so the
        // record is unaffected.
        last_four_digit.getText().clear();
        amount_to_add.getText().clear();


        // The same key is used under AmountRequest and MyHistory so both copies can be matched;
        // the three writes are sent separately, without a transaction tying them together.
        amountRequestDb.child(transID).setValue(allTransaction);
        myhistorydb.child(transID).setValue(allTransaction);
        playerinfo.child("serial").setValue(serial);
    }

    /**
     * The toolbar's up arrow (android.R.id.home) closes this screen; any other item just toasts
     * its title, and both cases still pass to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            AddMoneyActivity.this.finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
