/*
 * Lets the current Firebase user credit their wallet by claiming a mobile-money payment already
 * stored under Payments, for one of three methods: Bkash, Nagad or Rocket. onCreate binds the
 * views and opens database references keyed by the user's uid. It also starts loading the payment
 * numbers shown for copying and reads the player's serial. Tapping a verify card calls
 * startTrasaction, which first marks the matching payment entry claimed in one transaction, then
 * adds its amount to the wallet balance in a second. Only after both succeed does it write a
 * history record, raise the serial and show SuccessFragment. If the wallet step fails, the claim
 * flag is set back to 0.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import play.team.khelaghor.khelaghor.Fragment.SuccessFragment;
import play.team.khelaghor.khelaghor.Model.PaymentInstruction;
import play.team.khelaghor.khelaghor.Model.TransactionHistory_Class;
import play.team.khelaghor.khelaghor.Model.User;
import play.team.khelaghor.khelaghor.Model.Wallet_Class;
import play.team.khelaghor.khelaghor.R;

/**
 * Every view and reference is looked up in onCreate, so the click listeners and onStart depend on
 * onCreate having run first, which the activity lifecycle ensures.
 */
public class AddMoneyNewActivity extends AppCompatActivity {

    Toolbar addmoneynewtoolbar;
    TextInputEditText bkashtxn,bkashamount,nagadtxn,nagadamount,rockettxn,rocketamount;
    MaterialCardView bkash_method,rocket_method,nagad_method;
    LinearLayout bkashlayout,nagadlayout,rocketlayout;
    CardView bkash_verify,nagad_verify,rocket_verify;

    FirebaseDatabase database ;
    /**
     * paymentdb is the Payments root with one child per method. walletdb and historybd sit under
     * the current uid, requestdb is the shared AmountRequest root, and paymentnumberdb points at
     * the single PaymentInstruction/01 entry.
     */
    DatabaseReference paymentdb,walletdb,historybd,requestdb,paymentnumberdb;

    Calendar c ;
    SimpleDateFormat dateformat ,time;
    /**
     * Set once in onCreate as dd-MMM-yyyy and hh:mm:ss aa, so each record written from this screen
     * carries the moment the screen opened, not the moment of the claim.
     */
    String datetime,timeformat;
    TextView bkashpaymentnumber,nagadpaymentnumber,rocketpaymentnumber;
    private ClipboardManager clipboardManager;
    /**
     * Reused by all three copy listeners; each tap replaces it with a new clip.
     */
    private ClipData clipData;
    CardView copy_bkash,copy_nagad,copy_rocket;
    /**
     * Filled from Players/uid/serial by serialupdate and 0 until that read returns. Each credited
     * claim pre-increments it (7 becomes 8) and writes it back.
     */
    int order_serial=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_new);

        addmoneynewtoolbar=findViewById(R.id.addmoneynewtoolbar);
        setSupportActionBar(addmoneynewtoolbar);
        getSupportActionBar().setTitle("Add Money");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fetched once here and shared by the three copy listeners below.
        clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);


        database=FirebaseDatabase.getInstance();
        paymentdb=database.getReference("Payments");
        // keepSynced asks the client to keep these paths cached and updated even when no listener
        // is attached.
        paymentdb.keepSynced(true);
        // getUid is read here at creation, so the wallet and history references stay tied to the
        // user who was signed in when the screen opened.
        walletdb=database.getReference("Wallet").child(FirebaseAuth.getInstance().getUid());
        walletdb.keepSynced(true);

        historybd=database.getReference("MyHistory").child(FirebaseAuth.getInstance().getUid());
        historybd.keepSynced(true);

        requestdb=database.getReference("AmountRequest");
        requestdb.keepSynced(true);

        // Not kept synced; loadPaymentNumber attaches a lasting listener to this path instead.
        paymentnumberdb=database.getReference("PaymentInstruction/01");


        //text

        bkashtxn=findViewById(R.id.bkash_txn_id);
        bkashamount=findViewById(R.id.bkash_amount_new);
        nagadtxn=findViewById(R.id.nagad_txn_id);
        nagadamount=findViewById(R.id.nagad_amount_new);
        rockettxn=findViewById(R.id.rocket_txn_id);
        rocketamount=findViewById(R.id.rocket_amount_new);

        //checkbox
        bkash_method=findViewById(R.id.add_card_1);
        rocket_method=findViewById(R.id.add_card_2);
        nagad_method=findViewById(R.id.add_card_3);

        //layout

        bkashlayout=findViewById(R.id.bkash_pay);
        nagadlayout=findViewById(R.id.nagad_pay);
        rocketlayout=findViewById(R.id.rocket_pay);

        //verify btn
        bkash_verify=findViewById(R.id.verify_bkash);
        nagad_verify=findViewById(R.id.verify_nagad);
        rocket_verify=findViewById(R.id.verify_rocket);

        //payment number

        bkashpaymentnumber=findViewById(R.id.bkash_payment_number);
        nagadpaymentnumber=findViewById(R.id.nagad_payment_number);
        rocketpaymentnumber=findViewById(R.id.rocket_payment_Number);

        //copy button

        copy_bkash=findViewById(R.id.copy_bkash);
        copy_nagad=findViewById(R.id.copy_nagad);
        copy_rocket=findViewById(R.id.copy_rocket);

        // Each copy card puts the text currently shown in its number view on the clipboard as
        // plain text. That is whatever loadPaymentNumber last set, or the layout's own text if the
        // read has not arrived yet.
        copy_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String text = bkashpaymentnumber.getText().toString();
                clipData = ClipData.newPlainText("text",text);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(AddMoneyNewActivity.this,"Copied",Toast.LENGTH_SHORT).show();

            }
        });

        copy_nagad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String text = nagadpaymentnumber.getText().toString();
                clipData = ClipData.newPlainText("text",text);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(AddMoneyNewActivity.this,"Copied",Toast.LENGTH_SHORT).show();

            }
        });

        copy_rocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String text = rocketpaymentnumber.getText().toString();
                clipData = ClipData.newPlainText("text",text);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(AddMoneyNewActivity.this,"Copied",Toast.LENGTH_SHORT).show();

            }
        });

        //date and time

        c = Calendar.getInstance();
        // SimpleDateFormat built from a pattern alone uses the device's default locale and time
        // zone, so month names and the AM/PM marker follow the device settings.
        dateformat = new SimpleDateFormat("dd-MMM-yyyy");
        time=new SimpleDateFormat("hh:mm:ss aa");
        timeformat=time.format(c.getTime());
        datetime = dateformat.format(c.getTime());

        // Both reads are asynchronous and onCreate returns before their results arrive. A verify
        // tap can run before serialupdate has set order_serial, and the serial then counts up from
        // 0.
        loadPaymentNumber();
        serialupdate();

        // The three verify cards reach the same method, distinguished only by this string, which
        // must match the equals checks in startTrasaction exactly.
        bkash_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startTrasaction("Bkash");

            }
        });

        nagad_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startTrasaction("Nagad");

            }
        });

        rocket_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startTrasaction("Rocket");

            }
        });

        // The three method cards act like a radio group: the tapped card flips its own check and
        // clears the others. Its payment layout is shown even when the flip leaves it unchecked.
        bkash_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bkash_method.setChecked(!bkash_method.isChecked());
                rocket_method.setChecked(false);
                nagad_method.setChecked(false);
                rocketlayout.setVisibility(View.GONE);
                nagadlayout.setVisibility(View.GONE);
                bkashlayout.setVisibility(View.VISIBLE);
            }
        });

        rocket_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                rocket_method.setChecked(!rocket_method.isChecked());
                bkash_method.setChecked(false);
                nagad_method.setChecked(false);
                rocketlayout.setVisibility(View.VISIBLE);
                nagadlayout.setVisibility(View.GONE);
                bkashlayout.setVisibility(View.GONE);

            }
        });

        nagad_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                nagad_method.setChecked(!nagad_method.isChecked());
                rocket_method.setChecked(false);
                bkash_method.setChecked(false);
                rocketlayout.setVisibility(View.GONE);
                nagadlayout.setVisibility(View.VISIBLE);
                bkashlayout.setVisibility(View.GONE);

            }
        });


    }

    /**
     * Reads the player record once and copies its serial into order_serial. A missing record or a
     * cancelled read leaves order_serial as it was.
     */
    private void serialupdate() {


                database.getReference("Players").child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()){

                            // getValue maps the snapshot onto User by its fields; getSerial
                            // supplies the starting point for the next increment.
                            User u= snapshot.getValue(User.class);
                            order_serial = u.getSerial();

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });




    }

    /**
     * Checks the chosen method's two input fields, then claims the payment and credits the wallet
     * through two chained transactions. The three branches differ only in which fields they read
     * and which Payments child they use. A method string matching none of them does nothing.
     */
    private void startTrasaction(String method) {

        if (method.equals("Bkash")){
            // Both fields must be non-empty; text made only of spaces counts as filled.
            if (!bkashtxn.getText().toString().isEmpty()&&!bkashamount.getText().toString().isEmpty()) {

                String id = bkashtxn.getText().toString();
                // The amount text must be a whole number in int range; Integer.parseInt throws
                // NumberFormatException for anything else, such as "12.5" or an empty decimal.
                int amount = Integer.parseInt(bkashamount.getText().toString());

                // The transaction covers the whole Bkash node, so the handler sees every payment
                // entry and the check-and-mark happens atomically. If another client changes the
                // node before the write lands, Firebase runs doTransaction again with the newer
                // data.
                paymentdb.child("Bkash").runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {

                        // Nothing cached yet: Firebase runs this again with the server's value
                        if (currentData.getValue(Object.class) == null) return Transaction.success(currentData);
                        // Children of a missing entry read as null. An unknown transaction id
                        // therefore gives amount1 null and falls through to the abort.
                        Integer amount1 = currentData.child(id).child("amount").getValue(Integer.class);
                        Integer claim = currentData.child(id).child("claimed").getValue(Integer.class);

                        // A claim needs an exact amount match and an unclaimed flag; the Integer
                        // values unbox for the comparison. For an entry with amount 500 and
                        // claimed 0, input 500 sets claimed to 1, while input 400, or claimed
                        // already 1, aborts.
                        if (amount1!=null && claim!=null && amount1==amount && claim==0){
                            currentData.child(id).child("claimed").setValue(1);
                            return Transaction.success(currentData);
                        }

                        // An abort writes nothing and reaches onComplete with committed false.
                        return Transaction.abort();
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {

                        // An error such as a denied read or write stops here, before the wallet is
                        // touched.
                        if (error != null) {
                            Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Committed with the payment in it: this claim marked it, so the wallet is credited once
                        if (committed && currentData.hasChild(id)) {

                            // currentData is the committed Bkash node, so this re-reads the stored
                            // amount, which equals the amount the user typed.
                            Integer amount1 = currentData.child(id).child("amount").getValue(Integer.class);
                            // Second transaction, on the wallet balance, which is stored as a
                            // decimal string. For example, "150" plus a claimed 500 is written
                            // back as "650".
                            walletdb.child("balance").runTransaction(new Transaction.Handler() {
                                @NonNull
                                @Override
                                public Transaction.Result doTransaction(@NonNull MutableData balance) {
                                    // A null balance commits unchanged. If the server does hold a
                                    // balance, Firebase runs the handler again with it; if not,
                                    // the commit leaves nothing and balance.exists() fails below.
                                    if (balance.getValue(String.class) == null) return Transaction.success(balance);
                                    // The stored string must parse as an int for the sum to be
                                    // written.
                                    balance.setValue(String.valueOf(Integer.parseInt(balance.getValue(String.class)) + amount1));
                                    return Transaction.success(balance);
                                }

                                @Override
                                public void onComplete(@Nullable DatabaseError walletError, boolean credited, @Nullable DataSnapshot balance) {
                                    // All three conditions must hold; balance.exists() is false
                                    // when the wallet has no balance node.
                                    if (walletError == null && credited && balance.exists()){
                                        // Built only after the wallet is credited, so a history
                                        // entry never exists for a payment that was not added.
                                        TransactionHistory_Class thc=new TransactionHistory_Class();
                                        thc.setTransactionamount(String.valueOf(amount1));
                                        thc.setTransactionDate(datetime);
                                        thc.setTransactionTime(timeformat);
                                        thc.setTransactionid(id);
                                        thc.setTransactionStatus("accepted");
                                        thc.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                        // The increment and the serial write below happen outside
                                        // any transaction, after the credit has committed.
                                        thc.setSerial(++order_serial);
                                        // Overwrites the player's stored serial with the new
                                        // value, so the next claim continues from it.
                                        database.getReference("Players").child(FirebaseAuth.getInstance().getUid()).child("serial").setValue(order_serial);

                                        // update amount request
                                        historybd.child(id).setValue(thc);
                                        // The same record is stored under the user's history and
                                        // under AmountRequest, both keyed by the transaction id.
                                        // The claimed flag keeps one entry from being credited
                                        // twice, so these writes normally happen once per id.
                                        requestdb.child(id).setValue(thc);

                                        //show success fragment
                                        FragmentManager fragmentManager = getSupportFragmentManager();
                                        // The fragment receives the amount, date, time and
                                        // transaction id as strings through its arguments bundle.
                                        SuccessFragment b = new SuccessFragment();
                                        Bundle bundle=new Bundle();
                                        bundle.putString("amount",String.valueOf(amount1));
                                        bundle.putString("date",datetime);
                                        bundle.putString("time",timeformat);
                                        bundle.putString("txn",id);
                                        b.setArguments(bundle);
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                        // The fragment is added over the activity's root content
                                        // view and put on the back stack, so Back removes it.
                                        // commitAllowingStateLoss lets the commit go through even
                                        // if this callback arrives after the activity has saved
                                        // its state, where a plain commit would throw.
                                        fragmentTransaction.add(android.R.id.content, b).addToBackStack(null).commitAllowingStateLoss();
                                        Toast.makeText(getApplicationContext(), "Successfully Added", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Not credited (no wallet, or the write failed): the payment stays claimable
                                        paymentdb.child("Bkash").child(id).child("claimed").setValue(0);
                                        // Reached after the claim flag has been reset, so the same
                                        // transaction id can be tried again.
                                        Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        } else {

                            // Reached when the claim aborted because the amount was wrong, the
                            // entry was already claimed or the id was unknown. It is also reached
                            // when the commit held no entry for id, as when the Bkash node is
                            // absent and the null case above commits it unchanged.
                            Toast.makeText(getApplicationContext(), "Payment not found or already added", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            else {

                // Shown when either Bkash field is empty; no database call is made.
                Toast.makeText(AddMoneyNewActivity.this,"Fill all the details",Toast.LENGTH_SHORT).show();

            }
        }

        else if (method.equals("Nagad")){
            // The same flow as the Bkash branch, reading the Nagad fields and working on
            // Payments/Nagad.
            if (!nagadtxn.getText().toString().isEmpty()&&!nagadamount.getText().toString().isEmpty()) {

                String id = nagadtxn.getText().toString();
                // The same int parsing rule as the Bkash amount; non-numeric text throws here.
                int amount = Integer.parseInt(nagadamount.getText().toString());

                // Locks the whole Nagad node, so a concurrent claim of the same entry makes one of
                // the two handlers run again and see claimed already 1.
                paymentdb.child("Nagad").runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {

                        // Nothing cached yet: Firebase runs this again with the server's value
                        if (currentData.getValue(Object.class) == null) return Transaction.success(currentData);
                        Integer amount1 = currentData.child(id).child("amount").getValue(Integer.class);
                        Integer claim = currentData.child(id).child("claimed").getValue(Integer.class);

                        // The same rule as for Bkash: an exact amount match and claimed 0 are both
                        // required, and the flag is set to 1 in the same write.
                        if (amount1!=null && claim!=null && amount1==amount && claim==0){
                            currentData.child(id).child("claimed").setValue(1);
                            return Transaction.success(currentData);
                        }

                        // Any mismatch or a missing entry aborts without writing, which leads to
                        // the not-found toast in onComplete.
                        return Transaction.abort();
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {

                        // A failed Nagad claim transaction ends here without touching the wallet.
                        if (error != null) {
                            Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Committed with the payment in it: this claim marked it, so the wallet is credited once
                        if (committed && currentData.hasChild(id)) {

                            // Read from the committed Nagad node, which matches the typed amount.
                            Integer amount1 = currentData.child(id).child("amount").getValue(Integer.class);
                            // The same string-stored balance update as the Bkash branch, credited
                            // only after the Nagad claim has committed.
                            walletdb.child("balance").runTransaction(new Transaction.Handler() {
                                @NonNull
                                @Override
                                public Transaction.Result doTransaction(@NonNull MutableData balance) {
                                    if (balance.getValue(String.class) == null) return Transaction.success(balance);
                                    // For example, a balance of "0" and a claim of 200 becomes
                                    // "200".
                                    balance.setValue(String.valueOf(Integer.parseInt(balance.getValue(String.class)) + amount1));
                                    return Transaction.success(balance);
                                }

                                @Override
                                public void onComplete(@Nullable DatabaseError walletError, boolean credited, @Nullable DataSnapshot balance) {
                                    // Credit counts only without an error, with a commit and with
                                    // an existing balance node.
                                    if (walletError == null && credited && balance.exists()){
                                        TransactionHistory_Class thc=new TransactionHistory_Class();
                                        thc.setTransactionamount(String.valueOf(amount1));
                                        thc.setTransactionDate(datetime);
                                        thc.setTransactionTime(timeformat);
                                        thc.setTransactionid(id);
                                        thc.setTransactionStatus("accepted");
                                        thc.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                        // This shares the single order_serial field with the other
                                        // two branches, so serials stay in one sequence across all
                                        // methods.
                                        thc.setSerial(++order_serial);
                                        database.getReference("Players").child(FirebaseAuth.getInstance().getUid()).child("serial").setValue(order_serial);

                                        // update amount request
                                        historybd.child(id).setValue(thc);
                                        // Both writes are keyed by the transaction id typed into
                                        // the Nagad field.
                                        requestdb.child(id).setValue(thc);
                                        //show success fragment
                                        FragmentManager fragmentManager = getSupportFragmentManager();
                                        SuccessFragment b = new SuccessFragment();
                                        Bundle bundle=new Bundle();
                                        bundle.putString("amount",String.valueOf(amount1));
                                        bundle.putString("date",datetime);
                                        bundle.putString("time",timeformat);
                                        bundle.putString("txn",id);
                                        b.setArguments(bundle);
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                        // Same presentation as the other branches: the fragment is
                                        // stacked over the content view and removed by Back.
                                        fragmentTransaction.add(android.R.id.content, b).addToBackStack(null).commitAllowingStateLoss();
                                        Toast.makeText(getApplicationContext(), "Successfully Added", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Not credited (no wallet, or the write failed): the payment stays claimable
                                        paymentdb.child("Nagad").child(id).child("claimed").setValue(0);
                                        // Sets the Nagad entry's flag back to 0 so the payment can
                                        // be claimed again.
                                        Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        } else {

                            // Covers a wrong amount, an unknown id, an entry already claimed, or a
                            // commit that held no entry for this id.
                            Toast.makeText(getApplicationContext(), "Payment not found or already added", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            else {

                // Shown when either Nagad field is empty.
                Toast.makeText(AddMoneyNewActivity.this,"Fill all the details",Toast.LENGTH_SHORT).show();

            }
        }

        else if (method.equals("Rocket")){
            // The same flow again, for the Rocket fields and Payments/Rocket.
            if (!rockettxn.getText().toString().isEmpty()&&!rocketamount.getText().toString().isEmpty()) {

                String id = rockettxn.getText().toString();
                int amount = Integer.parseInt(rocketamount.getText().toString());

                // A transaction over the whole Rocket node, run again by Firebase if the node
                // changes on the server first.
                paymentdb.child("Rocket").runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {

                        // Nothing cached yet: Firebase runs this again with the server's value
                        if (currentData.getValue(Object.class) == null) return Transaction.success(currentData);
                        Integer amount1 = currentData.child(id).child("amount").getValue(Integer.class);
                        Integer claim = currentData.child(id).child("claimed").getValue(Integer.class);

                        // Entry 300 with claimed 0 and input 300 commits claimed 1; input 30
                        // aborts.
                        if (amount1!=null && claim!=null && amount1==amount && claim==0){
                            currentData.child(id).child("claimed").setValue(1);
                            return Transaction.success(currentData);
                        }

                        // No write on abort; onComplete receives committed false.
                        return Transaction.abort();
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {

                        if (error != null) {
                            Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Committed with the payment in it: this claim marked it, so the wallet is credited once
                        if (committed && currentData.hasChild(id)) {

                            // The stored amount of the claimed Rocket entry.
                            Integer amount1 = currentData.child(id).child("amount").getValue(Integer.class);
                            walletdb.child("balance").runTransaction(new Transaction.Handler() {
                                @NonNull
                                @Override
                                public Transaction.Result doTransaction(@NonNull MutableData balance) {
                                    // A missing balance commits unchanged and is treated as not
                                    // credited in onComplete.
                                    if (balance.getValue(String.class) == null) return Transaction.success(balance);
                                    balance.setValue(String.valueOf(Integer.parseInt(balance.getValue(String.class)) + amount1));
                                    return Transaction.success(balance);
                                }

                                @Override
                                public void onComplete(@Nullable DatabaseError walletError, boolean credited, @Nullable DataSnapshot balance) {
                                    // Same success test as the other branches before any history
                                    // is written.
                                    if (walletError == null && credited && balance.exists()){
                                        TransactionHistory_Class thc=new TransactionHistory_Class();
                                        thc.setTransactionamount(String.valueOf(amount1));
                                        thc.setTransactionDate(datetime);
                                        thc.setTransactionTime(timeformat);
                                        thc.setTransactionid(id);
                                        thc.setTransactionStatus("accepted");
                                        thc.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                        // With order_serial at 0 because serialupdate has not
                                        // returned, this record gets serial 1.
                                        thc.setSerial(++order_serial);
                                        database.getReference("Players").child(FirebaseAuth.getInstance().getUid()).child("serial").setValue(order_serial);

                                        // update amount request
                                        historybd.child(id).setValue(thc);
                                        // Both copies use the Rocket transaction id as their key.
                                        requestdb.child(id).setValue(thc);

                                        //show success fragment
                                        FragmentManager fragmentManager = getSupportFragmentManager();
                                        SuccessFragment b = new SuccessFragment();
                                        Bundle bundle=new Bundle();
                                        bundle.putString("amount",String.valueOf(amount1));
                                        bundle.putString("date",datetime);
                                        bundle.putString("time",timeformat);
                                        bundle.putString("txn",id);
                                        b.setArguments(bundle);
                                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                        // Added over the content view with state loss allowed,
                                        // since this runs inside an asynchronous callback.
                                        fragmentTransaction.add(android.R.id.content, b).addToBackStack(null).commitAllowingStateLoss();
                                        Toast.makeText(getApplicationContext(), "Successfully Added", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Not credited (no wallet, or the write failed): the payment stays claimable
                                        paymentdb.child("Rocket").child(id).child("claimed").setValue(0);
                                        Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });

                        } else {

                            // The claim did not commit for this id, or its entry was absent from
                            // the committed node.
                            Toast.makeText(getApplicationContext(), "Payment not found or already added", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            else {

                // Shown when either Rocket field is empty.
                Toast.makeText(AddMoneyNewActivity.this,"Fill all the details",Toast.LENGTH_SHORT).show();

            }
        }

    }

    /**
     * Attaches a lasting listener, so the three number views update each time
     * PaymentInstruction/01 changes on the server. A missing node, or a cancelled listen, leaves
     * the displayed numbers unchanged.
     */
    private void loadPaymentNumber() {

        paymentnumberdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot.exists()){
                    // Maps the node onto PaymentInstruction, whose three getters supply one number
                    // per method.
                    PaymentInstruction p=snapshot.getValue(PaymentInstruction.class);

                    bkashpaymentnumber.setText(p.getBkashnumber());
                    rocketpaymentnumber.setText(p.getRocketnumber());
                    nagadpaymentnumber.setText(p.getNagadnumber());
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });

    }

    /**
     * Each time the activity starts, the Bkash form is shown and the other two cards are cleared.
     * The Bkash card's checked state flips on every start, just as it does on a tap.
     */
    @Override
    protected void onStart() {
        bkash_method.setChecked(!bkash_method.isChecked());
        rocket_method.setChecked(false);
        nagad_method.setChecked(false);
        rocketlayout.setVisibility(View.GONE);
        nagadlayout.setVisibility(View.GONE);
        bkashlayout.setVisibility(View.VISIBLE);
        super.onStart();
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, closes this screen. Any other menu item only
     * shows its title, and the superclass result is returned in both cases.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId()==android.R.id.home){
            finish();
        }
        else {
            Toast.makeText(getApplicationContext(),item.getTitle(),Toast.LENGTH_SHORT).show();
        }


        return super.onOptionsItemSelected(item);
    }
}
