/*
 * Lists the signed-in player's referrals from MyRefer/<uid>, shows their count and summed amounts,
 * and lets the player claim a referral whose status is "true" into the Wallet balance. onCreate
 * shows a progress dialog, then starts three independent reads. A FirebaseRecyclerAdapter binds
 * each referral row, a one-time count read picks between the list and the empty view, and a
 * persistent listener on the player's Players record compares the stored device id. A claim runs
 * two transactions in order: the first flips the status to Claimed, and only its committed result
 * starts the second, which adds the amount to the balance. onDestroy detaches both persistent
 * listeners.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Model.ReferalClass;
import play.team.khelaghor.khelaghor.Model.User;
import play.team.khelaghor.khelaghor.Model.Wallet_Class;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.MyReferralsViewholder;

public class MyReferrals extends AppCompatActivity {

    Toolbar mytoolbar;
    LinearLayoutManager linearLayoutManager;
    RecyclerView recyclerView;
    List<ReferalClass> referrals;
    FirebaseRecyclerAdapter<ReferalClass, MyReferralsViewholder> myrefadapter;
    /**
     * player_refer_db is MyRefer/<uid>, shared by the adapter, the count read and the claim
     * transaction; userdb is Players/<uid>.
     */
    DatabaseReference player_refer_db,userdb;
    /**
     * Kept so onDestroy can remove exactly this listener from userdb.
     */
    ValueEventListener devicelistener;
    SharedPreferences sharedPreferences;
    String token,username;
    TextView totalEarnings,totalRefers,noRefersText;
    /**
     * Shown in onCreate and dismissed by whichever runs first, checkcount or a row bind; a later
     * dismiss on a dialog no longer showing has no effect.
     */
    ProgressDialog progressDialog;

    LinearLayout refersList,noRefers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_referrals);

        mytoolbar = findViewById(R.id.mytoolbar);
        setSupportActionBar(mytoolbar);
        getSupportActionBar().setTitle("My Referrals");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.hasFixedSize();
        linearLayoutManager = new LinearLayoutManager(MyReferrals.this);
        recyclerView.setLayoutManager(linearLayoutManager);
        refersList = findViewById(R.id.refersListLL);
        noRefersText = findViewById(R.id.noRefersText);
        noRefers = findViewById(R.id.noRefersLL);
        totalEarnings = findViewById(R.id.earnings);
        totalRefers = findViewById(R.id.referralsCount);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        // Must be assigned before the calls below, since the adapter query and the count read both
        // use it.
        player_refer_db = FirebaseDatabase.getInstance().getReference("MyRefer").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        loadReferrals();
        checkcount();
        checkdevicelogin();

    }

    // Stores this device's id on first use and offers a logout when the account is used from another device
    private void checkdevicelogin() {
        // ANDROID_ID gives a per-device identifier string; it is the value compared against the
        // record's deviceID.
        String deviceid = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);

        userdb = FirebaseDatabase.getInstance().getReference("Players").child(FirebaseAuth.getInstance().getUid());
        devicelistener = userdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    // A record without deviceID takes the else branch and gets this device's id
                    // written. That write fires this listener again, now with a matching id, so no
                    // dialog appears.
                    if (snapshot.hasChild("deviceID")){
                        User user = snapshot.getValue(User.class);
                        // Any stored id that differs from this device's id shows the
                        // non-cancelable dialog, whose only button signs out of Firebase Auth. The
                        // listener stays attached, so later changes are checked again.
                        if (!user.getDeviceID().equals(deviceid)){
                            AlertDialog.Builder dialog = new AlertDialog.Builder(MyReferrals.this);
                            dialog.setMessage("New Device Login!!!");
                            dialog.setCancelable(false);
                            dialog.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FirebaseAuth.getInstance().signOut();
                                }
                            });
                            dialog.show();
                        }
                    }else {
                        userdb.child("deviceID").setValue(deviceid);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Reads once, so the count and the list or empty view reflect the data at open time only. For
     * example, three children under MyRefer/<uid> show "3", while no node shows "0" for both
     * totals and reveals the empty view.
     */
    private void checkcount() {
        player_refer_db.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    long count = snapshot.getChildrenCount();
                    int count1 = (int) count;
                    totalRefers.setText(String.valueOf(count1));

                    refersList.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }else {
                    totalRefers.setText("0");
                    totalEarnings.setText("0");
                    noRefersText.setVisibility(View.VISIBLE);
                    noRefers.setVisibility(View.VISIBLE);
                    refersList.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * The adapter mirrors player_refer_db live; each child is converted to ReferalClass and bound
     * in onBindViewHolder.
     */
    private void loadReferrals() {

        FirebaseRecyclerOptions<ReferalClass> referOptions = new FirebaseRecyclerOptions.Builder<ReferalClass>()
                .setQuery(player_refer_db,ReferalClass.class)
                .build();

        myrefadapter = new FirebaseRecyclerAdapter<ReferalClass, MyReferralsViewholder>(referOptions) {
            @Override
            protected void onBindViewHolder(@NonNull MyReferralsViewholder holder, int position, @NonNull ReferalClass model) {

                holder.date.setText(model.getRef_date());
                holder.username.setText(model.getRef_playername());

                // ref_status is a string with three recognised values: "true" means claimable,
                // "Claimed" already paid, and "false" registered but not claimable. For any other
                // value none of the three branches runs.
                if (model.getRef_status().equals("true")){
                    holder.status.setText("Claim");
                    holder.claim_layout.setEnabled(true);
                    holder.claim_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The row's key now: an earlier row may have come in since this one was bound
                            String key = myrefadapter.getRef(holder.getAdapterPosition()).getKey();
                            // The transaction runs on the whole referral list, not just the row,
                            // so the ref_status check and the flip to Claimed happen as one atomic
                            // step. If two taps race, the first commits "Claimed"; the second then
                            // finds the row already claimed, aborts, and credits nothing.
                            player_refer_db.runTransaction(new Transaction.Handler() {
                                @NonNull
                                @Override
                                public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                    // Nothing cached yet: Firebase runs this again with the server's value
                                    if (currentData.getValue(Object.class) == null) return Transaction.success(currentData);
                                    // Mark the referral as claimed; its amount is added to the wallet once this commits
                                    if ("true".equals(currentData.child(key).child("ref_status").getValue(String.class))){
                                        currentData.child(key).child("ref_status").setValue("Claimed");
                                        return Transaction.success(currentData);
                                    }
                                    return Transaction.abort();
                                }

                                @Override
                                public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                    // Only a committed result that still holds this key credits
                                    // the wallet; an abort or an error stops here. The amount is
                                    // read from the committed snapshot, not from the bound model.
                                    if (error == null && committed && currentData.hasChild(key)){

                                        String amount = currentData.child(key).child("ref_amount").getValue(String.class);
                                        DatabaseReference mywallet;
                                        mywallet = FirebaseDatabase.getInstance().getReference("Wallet")
                                                .child(FirebaseAuth.getInstance().getUid());
                                        // The balance is stored as a decimal string; the
                                        // transaction parses it, adds the amount and writes the
                                        // sum back as a string. For example, balance "50" plus
                                        // ref_amount "20" becomes "70".
                                        mywallet.child("balance").runTransaction(new Transaction.Handler() {
                                            @NonNull
                                            @Override
                                            public Transaction.Result doTransaction(@NonNull MutableData balance) {
                                                // A null value is returned unchanged so that
                                                // Firebase can rerun the handler once it has the
                                                // server's value.
                                                if (balance.getValue(String.class) == null) return Transaction.success(balance);
                                                int walletBalance = Integer.parseInt(balance.getValue(String.class));
                                                int updatedBalance = walletBalance + Integer.parseInt(amount);
                                                balance.setValue(String.valueOf(updatedBalance));
                                                return Transaction.success(balance);
                                            }

                                            @Override
                                            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot balance) {

                                            }
                                        });

                                    }
                                }
                            });
                        }
                    });
                }
                // Claimed and registered rows get the disabled background and white text, and
                // cannot be tapped.
                if (model.getRef_status().equals("Claimed")){
                    holder.status.setText("Claimed");
                    holder.status.setTextColor(getResources().getColor(R.color.white));
                    holder.claim_layout.setBackground(getResources().getDrawable(R.drawable.btn_disabled));
                    holder.claim_layout.setEnabled(false);
                }
                if (model.getRef_status().equals("false")){
                    holder.status.setText("Registered");
                    holder.status.setTextColor(getResources().getColor(R.color.white));
                    holder.claim_layout.setBackground(getResources().getDrawable(R.drawable.btn_disabled));
                    holder.claim_layout.setEnabled(false);
                }

                // Sums ref_amount over every snapshot, whatever its status, and rewrites the total
                // on each bind; amounts must be integer strings. For example, amounts "10", "20"
                // and "0" show ৳30.
                int money=0;
                for (int i=0; i<referOptions.getSnapshots().size(); i++){
                    ReferalClass referalClass = referOptions.getSnapshots().get(i);
                    money += Integer.parseInt(referalClass.getRef_amount());
                }
                totalEarnings.setText("৳"+String.valueOf(money));

                // A bound row also dismisses the progress dialog; whichever of this and checkcount
                // runs first closes it.
                progressDialog.dismiss();

                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {

                    }
                });
            }

            @NonNull
            @Override
            public MyReferralsViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.myrefferrals_items, parent, false);
                return new MyReferralsViewholder(view);
            }
        };

        recyclerView.setAdapter(myrefadapter);
        // startListening begins fetching, so rows appear asynchronously once the first snapshot
        // arrives.
        myrefadapter.startListening();
        myrefadapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Pairs with startListening and addValueEventListener from onCreate so that neither keeps
        // delivering to a destroyed activity.
        myrefadapter.stopListening();
        userdb.removeEventListener(devicelistener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes the screen; other items only toast their title, and every item still
        // reaches the superclass.
        if (item.getItemId() == android.R.id.home){
            finish();
        }else {
            Toast.makeText(getApplicationContext(),item.getTitle(),Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
