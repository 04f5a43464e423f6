package play.team.khelaghor.khelaghor;

import static play.team.khelaghor.khelaghor.StoredNumbers.add;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidstudy.networkmanager.Tovuti;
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
import java.util.Random;
import java.util.UUID;

import play.team.khelaghor.khelaghor.Activity.JoinFinishActivity;
import play.team.khelaghor.khelaghor.Activity.MyWallet;
import play.team.khelaghor.khelaghor.Model.HowManyJoined;
import play.team.khelaghor.khelaghor.Model.MatchStatistics_Class;
import play.team.khelaghor.khelaghor.Model.Match_New_Class;
import play.team.khelaghor.khelaghor.Model.Participants_Class;
import play.team.khelaghor.khelaghor.Model.ScratchCardClass;
import play.team.khelaghor.khelaghor.Model.TransactionHistory_Class;
import play.team.khelaghor.khelaghor.Model.User;
import play.team.khelaghor.khelaghor.Model.Wallet_Class;

/**
 * Holds the screen's state in fields so the nested database callbacks, which run long after the
 * method that created them has returned, can still reach the views, the references and the
 * listener handles. matchDetails, userWallet and participantdb are the three locations the balance
 * chain and the registration chains all listen to, and the listener fields record what is attached
 * so that a later call or onDestroy can detach exactly that listener.
 */
public class Joining_Match extends AppCompatActivity {

    Toolbar joiningtoolbar;
    /**
     * playerDB is the Players root and is read for referral status, device id and the transaction
     * serial; myhistorydb and mymatchDB are already narrowed to the signed-in user's uid, while
     * myreferdb stays at the MyRefer root and referstatcheck descends into the referring player's
     * node from there.
     */
    DatabaseReference playerDB, myhistorydb, mymatchDB, myreferdb;
    /**
     * join_now_final is the single action button; the wallet callbacks change its label, enabled
     * state and click listener on each update, so what a click does depends on the latest wallet
     * callback that reached one of its branches.
     */
    Button join_now_final, play_2;
    Dialog passdialog;
    /**
     * Filled from the starting intent in onCreate; getStringExtra gives null for a missing extra,
     * so these empty-string defaults only last until that assignment. matchType is compared with
     * equals right after, and force too for Duo and Squad matches, so those extras need to be
     * present.
     */
    String matchID = "", matchType = "", gametype="",whastapplink="",force="";
    /**
     * Replaced in onCreate by the EntryFee extra, falling back to 1000 when the intent lacks it;
     * the fee actually shown and charged by the listeners comes from the match record's
     * getMatchentryfee, not from this field.
     */
    int matchFee = 1000;
    TextView matchTitle;
    TextView lowBalance;
    TextView entryfee, slotsleft, available_balance;
    /**
     * matchDetails is FreeFireMatch/<matchID>, userWallet is Wallet/<uid>, and participantdb is
     * the FFParticipants root; the joined counter and the scratch-card amount are read from
     * participantdb.child(matchID), a different tree from the Participants root where the player
     * records themselves are written.
     */
    DatabaseReference matchDetails, userWallet, participantdb;
    // the listeners this screen keeps: the balance shown, the chosen registration type's (one at a time), the device check
    ValueEventListener balanceMatchListener, balanceJoinedListener, balanceWalletListener, matchListener, joinedListener, walletListener, deviceListener;
    /**
     * Kept only so onDestroy can detach deviceListener from the same Players/<uid> reference that
     * checkdevicelogin attached it to.
     */
    DatabaseReference deviceDB;
    /**
     * Slot cap from the limit extra, default 1000. Only checkMatchdetailswithbalance uses it,
     * while the three registration chains take the cap from the match record's getLimit; with
     * limit 100 and joined "37" that method shows 63 spots left.
     */
    int limit =1000;
    /**
     * Shown during onCreate and dismissed only in the balance wallet callback, after balance,
     * withdrawable amount and transaction have all parsed, so it covers the screen until the first
     * complete wallet snapshot is displayed.
     */
    public ProgressDialog loadingprogress;
    /**
     * Name inputs for the team: solo reads player1, duo player1 and player2, squad all four. Each
     * join handler reads the text again at click time, so edits made after the handler was bound
     * still count.
     */
    TextInputEditText player1,player2,player3,player4;
    public RadioButton soloradio, duoradio, squadradio;
    /**
     * Headline for the registration kind, set once in onCreate from matchType and set again by
     * squadMatchDetails when the match record's type is Squad.
     */
    TextView registrationtype;
    public TextView exactname, notice_joining;
    public TextView pubgidlevel;
    /**
     * Team fee line and its hint: the duo and squad wallet callbacks write the per-player fee
     * multiplied by the team size here, and picking solo hides both.
     */
    TextView teamentryfeehint,team_entry_fee;

    /**
     * Solo, duo and squad options; onCreate hides those that the match type or the Force flag
     * rules out, and the change listener starts the listener chain for the picked option.
     */
    public RadioGroup typeofregGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joining__match);

        // All setup lives inside this branch and the else side only shows a toast, so when the
        // condition fails no view is filled and no listener is attached.
        if (getIntent() != null) {
            joiningtoolbar = (Toolbar) findViewById(R.id.joiningtoolbar);
            setSupportActionBar(joiningtoolbar);
            getSupportActionBar().setTitle("Joining Match");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // ID selects the match under FreeFireMatch and the counter and record nodes under
            // FFParticipants and Participants, so every match reference built below is keyed by
            // it.
            matchID = getIntent().getStringExtra("ID");
            matchFee = getIntent().getIntExtra("EntryFee", 1000);
            matchType = getIntent().getStringExtra("MatchType");
            gametype = getIntent().getStringExtra("GameType");
            // Not used on this screen except to be passed on as the "Whatsapp" extra of
            // JoinFinishActivity once the join has been recorded.
            whastapplink = getIntent().getStringExtra("Whatsapp");
            Log.d("WP",whastapplink);
            // Compared with "true" only for Duo and Squad matches, where it decides whether the
            // smaller registration options stay selectable.
            force = getIntent().getStringExtra("Force");
            limit = getIntent().getIntExtra("limit",1000);
            Log.d("Pappu",matchID+matchType+gametype+ String.valueOf(limit)+String.valueOf(matchFee));
            // Needs a signed-in user, since getCurrentUser().getUid() is called here and in most
            // later methods; the wallet node it points to holds the balance, withdrawableamount,
            // transaction and totalplayed values that the callbacks parse as integers from
            // strings.
            userWallet = FirebaseDatabase.getInstance().getReference("Wallet").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

            // The match record read here supplies title, per-player fee, limit, type and date to
            // all three registration chains and to the balance display.
            matchDetails = FirebaseDatabase.getInstance().getReference("FreeFireMatch").child(matchID);
            myhistorydb = FirebaseDatabase.getInstance().getReference("MyHistory").child(FirebaseAuth.getInstance().getUid());
            mymatchDB = FirebaseDatabase.getInstance().getReference("MyMatches").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            myreferdb = FirebaseDatabase.getInstance().getReference("MyRefer");
            // Kept at the root; each method appends matchID to reach this match's joined counter
            // and amount.
            participantdb = FirebaseDatabase.getInstance().getReference("FFParticipants");
            playerDB = FirebaseDatabase.getInstance().getReference("Players");

            // Starts a listener on the player's node that stays attached until onDestroy, so the
            // device check reruns on every change to that node while the screen is open.
            checkdevicelogin();

            // Swaps the join content for the no-internet view as connectivity changes; its
            // callback looks views up by id, which works because setContentView already ran above.
            loadInternet();
            //initialize views
            matchTitle = (TextView) findViewById(R.id.checkout_match_title);
            entryfee = (TextView) findViewById(R.id.checkout_entry_fee);
            available_balance = (TextView) findViewById(R.id.availablebalance);
            slotsleft = (TextView) findViewById(R.id.slots_left);
            team_entry_fee =(TextView) findViewById(R.id.team_entry_fee);
            notice_joining =(TextView) findViewById(R.id.notice_joining);
            pubgidlevel = (TextView) findViewById(R.id.pubg_id);
            exactname = (TextView) findViewById(R.id.exactname);
            join_now_final = (Button) findViewById(R.id.checkout_join);

            lowBalance = (TextView) findViewById(R.id.low_balance);
            player1 = (TextInputEditText) findViewById(R.id.player1);
            player2 = (TextInputEditText) findViewById(R.id.player2);
            player3 = (TextInputEditText) findViewById(R.id.player3);
            player4 = (TextInputEditText) findViewById(R.id.player4);


            // Touches outside don't close it, though it is not made non-cancelable, so the back
            // key can still dismiss it before the wallet arrives.
            loadingprogress = new ProgressDialog(this);
            loadingprogress.setMessage("Please wait...");
            loadingprogress.setCanceledOnTouchOutside(false);
            loadingprogress.show();

            registrationtype = (TextView) findViewById(R.id.registationtype);
            teamentryfeehint = (TextView) findViewById(R.id.teamentryfeehint);
            typeofregGroup = (RadioGroup) findViewById(R.id.type_ofreg_group);
            soloradio = (RadioButton) findViewById(R.id.solo_radio);
            duoradio = (RadioButton) findViewById(R.id.duo_radio);
            squadradio = (RadioButton) findViewById(R.id.squad_radio);
            // The same prompt text is used for every match type; only the number of visible name
            // fields changes.
            exactname.setText("Enter Exact In Game Name");

            // onCheckedChanged runs only when the checked option changes, so for Duo and Squad
            // matches the join button gets a handler once the player picks an option, while Solo
            // matches call checkmatchDetails directly below. Each case also sets which name fields
            // and fee lines are visible for that team size.
            typeofregGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Each case calls a details method that detaches the previous owner of
                    // matchListener at once and, as the new snapshots arrive, replaces
                    // joinedListener and walletListener too, so the chosen option ends up as the
                    // one deciding the join button.
                    switch (i){
                        case R.id.duo_radio:
                            duoMatchDetails();
                            teamentryfeehint.setVisibility(View.VISIBLE);
                            team_entry_fee.setVisibility(View.VISIBLE);
                            player1.setVisibility(View.VISIBLE);
                            player2.setVisibility(View.VISIBLE);
                            player3.setVisibility(View.GONE);
                            player4.setVisibility(View.GONE);
                            break;

                        case R.id.solo_radio:
                            checkmatchDetails();
                            teamentryfeehint.setVisibility(View.GONE);
                            team_entry_fee.setVisibility(View.GONE);
                            player1.setVisibility(View.VISIBLE);
                            player2.setVisibility(View.GONE);
                            player3.setVisibility(View.GONE);
                            player4.setVisibility(View.GONE);
                            break;

                        case R.id.squad_radio:
                            squadMatchDetails();
                            teamentryfeehint.setVisibility(View.VISIBLE);
                            team_entry_fee.setVisibility(View.VISIBLE);
                            player1.setVisibility(View.VISIBLE);
                            player2.setVisibility(View.VISIBLE);
                            player3.setVisibility(View.VISIBLE);
                            player4.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            });

            // matchType picks the layout: Solo hides the option group and shows one name field,
            // Duo and Squad keep the group and prune options by force, and any other value
            // configures nothing here beyond the balance display.
            if (matchType.equals("Solo")){
                checkmatchDetails();
                notice_joining.setVisibility(View.GONE);
                team_entry_fee.setVisibility(View.GONE);
                teamentryfeehint.setVisibility(View.GONE);
                registrationtype.setText("Solo Registration");
               player1.setVisibility(View.VISIBLE);
               player2.setVisibility(View.GONE);
               player3.setVisibility(View.GONE);
               player4.setVisibility(View.GONE);
               // With the group hidden the radio listener never fires for a Solo match, so
               // checkmatchDetails, called at the top of this branch, is the only registration
               // chain.
               typeofregGroup.setVisibility(View.GONE);
            }
            else if (matchType.equals("Duo")){
                // Force "true" leaves only the duo option visible, so the player can register only
                // as a pair; the fee lines are shown for the team total.
                if (force.equals("true"))
                { notice_joining.setText("This is Duo Match. You have to join Duo");
                 typeofregGroup.setVisibility(View.VISIBLE);

                    squadradio.setVisibility(View.GONE);
                 soloradio.setVisibility(View.GONE);
                 team_entry_fee.setVisibility(View.VISIBLE);
                 teamentryfeehint.setVisibility(View.VISIBLE);
                 registrationtype.setText("Duo Registration");
                }
                 else {notice_joining.setText("This is Duo Match. You can join as Solo or Duo");
                    typeofregGroup.setVisibility(View.VISIBLE);
                    squadradio.setVisibility(View.GONE);
                    soloradio.setVisibility(View.VISIBLE);

                    team_entry_fee.setVisibility(View.VISIBLE);
                    teamentryfeehint.setVisibility(View.VISIBLE);
                    registrationtype.setText("Duo Registration");

                }
            }
            else if (matchType.equals("Squad")){
                // Force "true" leaves only the squad option, hiding duo and solo, so a squad match
                // can then be joined only by four names.
                if (force.equals("true")){

                    notice_joining.setText("This is a Squad match. Please Join With Squad");
                    typeofregGroup.setVisibility(View.VISIBLE);
                    squadradio.setVisibility(View.VISIBLE);

                    team_entry_fee.setVisibility(View.VISIBLE);
                    teamentryfeehint.setVisibility(View.VISIBLE);
                    duoradio.setVisibility(View.GONE);
                    soloradio.setVisibility(View.GONE);
                    registrationtype.setText("Squad Registration");
                }
                else {
                    // Without Force the squad option is made visible and the solo and duo options
                    // keep whatever visibility the layout gives them.
                    notice_joining.setText("This is a Squad match. you can join as Solo, Duo or Squad");
                    typeofregGroup.setVisibility(View.VISIBLE);
                    squadradio.setVisibility(View.VISIBLE);
                    team_entry_fee.setVisibility(View.VISIBLE);
                    teamentryfeehint.setVisibility(View.VISIBLE);
                    registrationtype.setText("Squad Registration");
                }
            }



            //get Wallet amount

            checkMatchdetailswithbalance();


        } else {
            Toast.makeText(this, "Match details is not available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the account to one device: the first ANDROID_ID seen is written to the player's
     * deviceID, and any later snapshot whose stored id differs from this device's raises a
     * blocking dialog that can only sign out. The listener stays attached, so a later change to
     * the stored deviceID is checked again while the screen is open.
     */
    private void checkdevicelogin() {
        // ANDROID_ID from Settings.Secure is the value stored on first use and compared on each
        // snapshot.
        String deviceid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        DatabaseReference userdb = FirebaseDatabase.getInstance().getReference("Players").child(FirebaseAuth.getInstance().getUid());
        deviceDB = userdb;
        // The returned listener is kept in deviceListener so onDestroy can remove it from
        // deviceDB.
        deviceListener = userdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing player node does nothing; the check only acts when the node exists.
                if (snapshot.exists())
                {
                    if (snapshot.hasChild("deviceID"))
                    {
                        // Parsed only when deviceID is present, so the comparison runs against a
                        // stored value.
                        User u = snapshot.getValue(User.class);
                        if (!u.getDeviceID().equals(deviceid))
                        {
                            // Non-cancelable with a single button, so the player cannot dismiss it
                            // without signing out.
                            AlertDialog.Builder builder = new AlertDialog.Builder(Joining_Match.this);
                            builder.setMessage("New Device Login!!!");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Signs the Firebase user out; the activity itself is not
                                    // closed here.
                                    FirebaseAuth.getInstance().signOut();
                                }
                            });

                            builder.show();
                       }
                    }
                    else {
                        // No stored id yet, so this device claims the account; the write changes
                        // the node, the listener fires again, finds a matching id and does nothing
                        // more.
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
     * Keeps the header, spots left and wallet total current whichever registration is chosen,
     * using its own three listener fields so the details methods can replace theirs without
     * touching these. The chain nests the wallet inside the joined counter inside the match, so
     * each deeper listener closes over values from the latest outer snapshot.
     */
    private void checkMatchdetailswithbalance() {
        // Attached once from onCreate and never replaced; only the two inner listeners are rebuilt
        // on updates.
        balanceMatchListener = matchDetails.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Captured by the nested callbacks; since each new match snapshot replaces the
                // joined listener, the inner callbacks read the newest match record.
                Match_New_Class match_class = snapshot.getValue(Match_New_Class.class);

                // Detaching before re-adding keeps one joined listener however often the match
                // node changes; without it each match update would stack another joined listener
                // and another wallet chain.
                if (balanceJoinedListener != null) participantdb.child(matchID).removeEventListener(balanceJoinedListener);
                balanceJoinedListener = participantdb.child(matchID).addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try {
                            HowManyJoined hmj = snapshot.getValue(HowManyJoined.class);
                            // joined is stored as a string; a missing node or unparsable value
                            // throws, the catch below logs it, and nothing on screen changes for
                            // that snapshot.
                            int totalparticipants = Integer.parseInt(hmj.getJoined());
                            // Uses the limit extra rather than the record's limit: with limit 100
                            // and joined "37" this shows 63.
                            int totalslots = limit - totalparticipants;

                            slotsleft.setText(String.valueOf(totalslots) + " Spots left");
                            matchTitle.setText(match_class.getMatchtitle());
                            entryfee.setText("৳" + match_class.getMatchentryfee());
                            // A zero fee replaces the currency amount with a green Free label.
                            if (match_class.getMatchentryfee() == 0) {
                                entryfee.setText("Free");
                                entryfee.setTextColor(getResources().getColor(R.color.green_500));
                            }

                            // Same replace-then-add step as for the joined listener, keeping a
                            // single wallet listener for this chain.
                            if (balanceWalletListener != null) userWallet.removeEventListener(balanceWalletListener);
                            balanceWalletListener = userWallet.addValueEventListener(new ValueEventListener() {

                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    try {
                                        Wallet_Class ws = snapshot.getValue(Wallet_Class.class);
                                        // balance and withdrawableamount are separate string
                                        // fields, and the displayed total is their sum, so 30 and
                                        // 20 show 50.
                                        int avail_bal = Integer.parseInt(ws.getBalance());
                                        int availabale_withdrawamount = Integer.parseInt(ws.getWithdrawableamount());
                                        int entryfee = match_class.getMatchentryfee();
                                        // transaction has to parse as well; a bad value throws
                                        // here, before the total is displayed and before the
                                        // loading dialog is dismissed.
                                        int totaltranscaiton =Integer.parseInt(ws.getTransaction())  ;
                                        int totalBalance = avail_bal+availabale_withdrawamount;
                                        available_balance.setText("৳" + String.valueOf(totalBalance));
                                        // The only place the loading dialog from onCreate is
                                        // dismissed, reached once the wallet values have parsed.
                                        loadingprogress.dismiss();
                                        // Compares the combined total with the single per-player
                                        // fee, so with 50 in total and a fee of 40 the warning
                                        // hides; the team chains apply their own multiplied fee to
                                        // the same warning.
                                        if (totalBalance < entryfee) {
                                            lowBalance.setVisibility(View.VISIBLE);
                                        } else if (totalBalance >= entryfee) {
                                            lowBalance.setVisibility(View.GONE);
                                        }


                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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


    /**
     * Drives the squad registration: listens to the match, its joined counter and the wallet,
     * charges four times the per-player fee and needs four names. On confirmation it takes the
     * money and calls startJoiningsquad with the names, the team fee and the position derived from
     * the spots left.
     */
    private void squadMatchDetails() {
        // One progress dialog serves every confirmation from this chain; it is passed down the
        // joining methods and dismissed at the end of updatemytransaction or by failed.
        final ProgressDialog joiningDialog = new ProgressDialog(this);
        // Detaches whichever registration last owned matchListener, solo, duo or squad, before
        // attaching this one.
        if (matchListener != null) matchDetails.removeEventListener(matchListener);
        matchListener = matchDetails.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
              try {
                  Match_New_Class match_class = snapshot.getValue(Match_New_Class.class);

                  if (joinedListener != null) participantdb.child(matchID).removeEventListener(joinedListener);
                  // Rebuilt on each match snapshot so the inner callbacks see the newest record;
                  // spots left and the title are refreshed on each joined snapshot before the
                  // wallet listener is rebuilt around them.
                  joinedListener = participantdb.child(matchID).addValueEventListener(new ValueEventListener() {
                      @Override
                      public void onDataChange(@NonNull DataSnapshot snapshot) {
                          try {
                              HowManyJoined hmj = snapshot.getValue(HowManyJoined.class);
                              int totalparticipants = Integer.parseInt(hmj.getJoined());
                              // Spots left come from the record's limit here, so they can differ
                              // from the figure checkMatchdetailswithbalance shows using the limit
                              // extra.
                              int totalslots = match_class.getLimit() - totalparticipants;

                              slotsleft.setText(String.valueOf(totalslots) + " Spots left");
                              matchTitle.setText(match_class.getMatchtitle());

                              entryfee.setText("৳" + match_class.getMatchentryfee());
                              // Replaced on each joined snapshot so the new wallet callback closes
                              // over the latest participant count and spots left.
                              if (walletListener != null) userWallet.removeEventListener(walletListener);
                              walletListener = userWallet.addValueEventListener(new ValueEventListener() {

                                  @Override
                                  public void onDataChange(@NonNull DataSnapshot snapshot) {
                                      try {
                                          Wallet_Class walletClass = snapshot.getValue(Wallet_Class.class);
                                          int avail_bal = Integer.parseInt(walletClass.getBalance());
                                          int availabale_withdrawamount = Integer.parseInt(walletClass.getWithdrawableamount());
                                          // The record's fee is per player and a squad pays it
                                          // four times, so a fee of 20 makes 80, which is both
                                          // shown as the team fee and charged.
                                          int entryfee = match_class.getMatchentryfee() * 4;
                                          int totaltranscaiton =Integer.parseInt(walletClass.getTransaction()) + entryfee;
                                          int totalBalance = avail_bal+availabale_withdrawamount;
                                          // Derived from spots left: with limit 100 and 48 joined,
                                          // totalslots is 52 and positionplayer is 49, stored
                                          // later as "049". It is fixed when this callback runs,
                                          // not at confirmation time.
                                          final int positionplayer = 101 - totalslots;
                                          // Parsed before any UI work, so a missing totalplayed or
                                          // balance value throws here and the button keeps
                                          // whatever the previous callback set.
                                          int totalplayed = Integer.parseInt(walletClass.getTotalplayed());
                                          available_balance.setText("৳" + String.valueOf(totalBalance));
                                          team_entry_fee.setText("৳"+String.valueOf(entryfee));

                                          join_now_final.setEnabled(true); // another registration type may have found the match full
                                          // Only a match whose own record says Squad gets a squad
                                          // join button; for any other type none of the branches
                                          // below run and the button keeps its earlier label and
                                          // handler.
                                          if (match_class.getMatchtype().equals("Squad")) {

                                              registrationtype.setText("Squad Registration");
                                              // Needs room for four: with limit 100 and 97 joined,
                                              // 97 + 4 = 101 exceeds the limit and the button is
                                              // disabled even though three spots remain.
                                              if (totalparticipants + 4 > match_class.getLimit()) {

                                                  // The full state hides the low-balance warning so it
                                                  // cannot appear together with the full label.
                                                  join_now_final.setText("SLOTS ARE FULL");
                                                  slotsleft.setText("Slots are full!");
                                                  join_now_final.setEnabled(false);
                                                  lowBalance.setVisibility(View.GONE);

                                              } else if (avail_bal < entryfee && (totalBalance < entryfee || totalparticipants > match_class.getLimit())) {
                                                  lowBalance.setVisibility(View.VISIBLE);
                                                  join_now_final.setText("Add Money");
                                                  // Replacing the click listener means an earlier JOIN
                                                  // NOW handler no longer runs from this button.
                                                  join_now_final.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {
                                                          // Opens the wallet screen and closes this one, so
                                                          // going back from the wallet does not return here.
                                                          Intent intent = new Intent(Joining_Match.this, MyWallet.class);
                                                          startActivity(intent);
                                                          finish();
                                                      }
                                                  });

                                              } else {
                                                  lowBalance.setVisibility(View.GONE);
                                                  join_now_final.setText("JOIN NOW");
                                                  // Enough money and room: the handler checks names at
                                                  // click time, then decides whether the balance alone
                                                  // covers the team fee.
                                                  join_now_final.setOnClickListener(new View.OnClickListener() {
                                                      @Override
                                                      public void onClick(View v) {

                                                          // All four name fields must be non-empty; the text
                                                          // is not trimmed, so a field holding only spaces
                                                          // counts as filled.
                                                          if (!player1.getText().toString().isEmpty() && !player2.getText().toString().isEmpty() && !player3.getText().toString().isEmpty() && !player4.getText().toString().isEmpty()) {

                                                              // Balance alone covers the fee, so only the balance
                                                              // is charged and the withdrawable amount is left
                                                              // alone.
                                                              if (avail_bal>=entryfee) {
                                                                  //play with balance
                                                                  final Dialog dialog = new Dialog(Joining_Match.this);
                                                                  // Builds a confirmation dialog from
                                                                  // enter_pubg_id_layout that repeats the typed names
                                                                  // for a last check; Next starts the payment and
                                                                  // Cancel only dismisses it.
                                                                  View view1 = LayoutInflater.from(Joining_Match.this).inflate(R.layout.enter_pubg_id_layout, null);
                                                                  final Button button = (Button) view1.findViewById(R.id.join_cancel);
                                                                  final Button button1 = (Button) view1.findViewById(R.id.join_next);
                                                                  TextView confirmuser1 = (TextView) view1.findViewById(R.id.confirmplayer1);
                                                                  TextView confirmuser2 = (TextView) view1.findViewById(R.id.confirmplayer2);
                                                                  TextView confirmuser3 = (TextView) view1.findViewById(R.id.confirmplayer3);
                                                                  TextView confirmuser4 = (TextView) view1.findViewById(R.id.confirmplayer4);
                                                                  TextView confirm_notice = (TextView) view1.findViewById(R.id.notice_confirm);
                                                                  TextView headertext = (TextView) view1.findViewById(R.id.headertext);

                                                                  // The same fixed notice text is set on each
                                                                  // confirmation dialog this screen builds.
                                                                  confirm_notice.setText("নোটিশ \n• দয়া করে আপনার গেম ইউজার নামটি ঠিকভাবে হয়েছে কিনা দেখে নিন\n •আইডি কোড দেয়া যাবে না \n•নাম ভুল হলে রিওয়ার্ড দেয়া হবে না \n •আইডি লেভেল ৪০ এর নিচে হলে রুম থেকে কিক");
                                                                  headertext.setText("Confirm your Game Username");
                                                                  confirmuser1.setVisibility(View.VISIBLE);
                                                                  confirmuser2.setVisibility(View.VISIBLE);
                                                                  confirmuser3.setVisibility(View.VISIBLE);
                                                                  confirmuser4.setVisibility(View.VISIBLE);
                                                                  confirmuser1.setText(player1.getText().toString());
                                                                  confirmuser2.setText(player2.getText().toString());
                                                                  confirmuser3.setText(player3.getText().toString());
                                                                  confirmuser4.setText(player4.getText().toString());
                                                                  dialog.setContentView(view1);
                                                                  dialog.setCanceledOnTouchOutside(false);
                                                                  dialog.show();
                                                                  // Cancel closes the dialog without charging
                                                                  // anything; the join button still carries its
                                                                  // handler, so the player can open a fresh dialog.
                                                                  button.setOnClickListener(new View.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(View view) {
                                                                          dialog.dismiss();
                                                                      }
                                                                  });
                                                                  // The confirmation dialog stays open; the progress
                                                                  // dialog is shown over it and the chain below ends
                                                                  // either in JoinFinishActivity or in failed.
                                                                  button1.setOnClickListener(new View.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(View view) {

                                                                         // Computed from the count the wallet callback saw,
                                                                         // so it is that snapshot's count plus four, not a
                                                                         // fresh read.
                                                                         int updatedjoined = totalparticipants + 4;

                                                                          joiningDialog.setMessage("Joining Match....");
                                                                          joiningDialog.setCancelable(false);
                                                                          joiningDialog.setCanceledOnTouchOutside(false);
                                                                          joiningDialog.show();
                                                                          // Charging runs in two steps: add is called on the
                                                                          // balance with the negated fee, then on transaction
                                                                          // with the fee. If the first step fails only failed
                                                                          // runs; if the second fails the fee is added back to
                                                                          // the balance before failed runs.
                                                                          add(userWallet.child("balance"), -entryfee).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                             @Override
                                                                             public void onComplete(@NonNull Task<Void> task) {
                                                                                 if (task.isSuccessful())
                                                                                 {

                                                                                     // The transaction step runs only after the balance
                                                                                     // step succeeded, which is what makes the refund in
                                                                                     // its failure branch match what was taken.
                                                                                     add(userWallet.child("transaction"), entryfee).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                         @Override
                                                                                         public void onComplete(@NonNull Task<Void> task) {
                                                                                             if (task.isSuccessful()){
                                                                                                 joiningDialog.setMessage("Confirming Joining....");

                                                                                                 // The same team fee is passed as both entryfee and
                                                                                                 // matchFee; positionplayer and totalplayed are the
                                                                                                 // values this wallet callback captured.
                                                                                                 startJoiningsquad(player1.getText().toString(), player2.getText().toString(), player3.getText().toString(),player4.getText().toString(),entryfee, positionplayer, joiningDialog,match_class,entryfee,updatedjoined,totalplayed);
                                                                                             }
                                                                                             else { add(userWallet.child("balance"), entryfee); failed(joiningDialog); }
                                                                                         }
                                                                                     });

                                                                                 }
                                                                                 else failed(joiningDialog);
                                                                             }
                                                                         });

                                                                      }
                                                                  });
                                                              }
                                                              
                                                              else {
                                                                  //play with balance and withdrawable amount
                                                                  final Dialog dialog = new Dialog(Joining_Match.this);
                                                                  // Same confirmation dialog as the balance path; this
                                                                  // branch is reached only when the balance is below
                                                                  // the team fee but the combined total covers it.
                                                                  View view1 = LayoutInflater.from(Joining_Match.this).inflate(R.layout.enter_pubg_id_layout, null);
                                                                  final Button button = (Button) view1.findViewById(R.id.join_cancel);
                                                                  final Button button1 = (Button) view1.findViewById(R.id.join_next);
                                                                  TextView confirmuser1 = (TextView) view1.findViewById(R.id.confirmplayer1);
                                                                  TextView confirmuser2 = (TextView) view1.findViewById(R.id.confirmplayer2);
                                                                  TextView confirmuser3 = (TextView) view1.findViewById(R.id.confirmplayer3);
                                                                  TextView confirmuser4 = (TextView) view1.findViewById(R.id.confirmplayer4);
                                                                  TextView confirm_notice = (TextView) view1.findViewById(R.id.notice_confirm);
                                                                  TextView headertext = (TextView) view1.findViewById(R.id.headertext);

                                                                  confirm_notice.setText("নোটিশ \n• দয়া করে আপনার গেম ইউজার নামটি ঠিকভাবে হয়েছে কিনা দেখে নিন\n •আইডি কোড দেয়া যাবে না \n•নাম ভুল হলে রিওয়ার্ড দেয়া হবে না \n •আইডি লেভেল ৪০ এর নিচে হলে রুম থেকে কিক");
                                                                  headertext.setText("Confirm your Game Username");
                                                                  confirmuser1.setVisibility(View.VISIBLE);
                                                                  confirmuser2.setVisibility(View.VISIBLE);
                                                                  confirmuser3.setVisibility(View.VISIBLE);
                                                                  confirmuser4.setVisibility(View.VISIBLE);
                                                                  confirmuser1.setText(player1.getText().toString());
                                                                  confirmuser2.setText(player2.getText().toString());
                                                                  confirmuser3.setText(player3.getText().toString());
                                                                  confirmuser4.setText(player4.getText().toString());
                                                                  dialog.setContentView(view1);
                                                                  dialog.setCanceledOnTouchOutside(false);
                                                                  dialog.show();
                                                                  button.setOnClickListener(new View.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(View view) {
                                                                          dialog.dismiss();
                                                                      }
                                                                  });
                                                                  button1.setOnClickListener(new View.OnClickListener() {
                                                                      @Override
                                                                      public void onClick(View view) {

                                                                          joiningDialog.setMessage("Joining Match....");
                                                                          joiningDialog.setCancelable(false);
                                                                          joiningDialog.setCanceledOnTouchOutside(false);
                                                                          joiningDialog.show();
                                                                          // the part of the fee not covered by the balance comes from the withdrawable amount
                                                                          int diff = entryfee - avail_bal;
                                                                          // fromBalance equals the whole balance: with fee 80
                                                                          // and balance 50, diff is 30 and fromBalance 50, so
                                                                          // the balance goes to 0 and 30 comes off
                                                                          // withdrawableamount.
                                                                          int fromBalance = entryfee - diff;

                                                                          int updatedjoined = totalparticipants + 4;
                                                                          // The balance is charged first, then the
                                                                          // withdrawable part; if the second step fails
                                                                          // fromBalance is added back to the balance before
                                                                          // failed runs. This path does not add to the
                                                                          // transaction field that the balance-only path
                                                                          // increases.
                                                                          add(userWallet.child("balance"), -fromBalance).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                              @Override
                                                                              public void onComplete(@NonNull Task<Void> task) {
                                                                                  if (task.isSuccessful()) {


                                                                                      // withdrawableamount is charged only the remainder
                                                                                      // diff, never the whole fee.
                                                                                      add(userWallet.child("withdrawableamount"), -diff).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                          @Override
                                                                                          public void onComplete(@NonNull Task<Void> task) {
                                                                                              if (task.isSuccessful()) {
                                                                                                  joiningDialog.setMessage("Confirming Joining....");

                                                                                                  startJoiningsquad(player1.getText().toString(), player2.getText().toString(), player3.getText().toString(),player4.getText().toString(), entryfee, positionplayer, joiningDialog,match_class,entryfee,updatedjoined,totalplayed);
                                                                                              }
                                                                                              else { add(userWallet.child("balance"), fromBalance); failed(joiningDialog); }

                                                                                          }
                                                                                      });


                                                                                  }
                                                                                  else failed(joiningDialog);
                                                                              }
                                                                          });
                                                                      }
                                                                  });
                                                              }


                                                          }

                                                          else {
                                                              // No dialog opens and nothing is charged until all
                                                              // four names are filled.
                                                              Toast.makeText(Joining_Match.this, "You need to fill all the players details", Toast.LENGTH_SHORT).show();
                                                          }
                                                      }
                                                  });
                                              }


                                          }

                                      }
                                      catch (Exception e) {
                                          // A parse or null failure in the wallet callback is only
                                          // logged, and the button keeps the state an earlier
                                          // callback gave it.
                                          e.printStackTrace();
                                      }

                                  }

                                  @Override
                                  public void onCancelled(@NonNull DatabaseError error) {

                                  }
                              });

                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                      }

                      @Override
                      public void onCancelled(@NonNull DatabaseError error) {

                      }
                  });
              }
              catch (Exception e){
                  e.printStackTrace();
              }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Drives the duo registration on the same three-listener pattern as squad, but charges twice
     * the per-player fee, needs room for two and two names, and applies whatever the record's
     * match type is. Confirmation leads to startJoiningduo.
     */
    private void duoMatchDetails() {
        // Shared by both payment paths of this chain and carried down to the end of
        // updatemytransaction or to failed.
        final ProgressDialog joiningDialog = new ProgressDialog(this);
        if (matchListener != null) matchDetails.removeEventListener(matchListener);
        matchListener = matchDetails.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    Match_New_Class match_class = snapshot.getValue(Match_New_Class.class);
                    // Unlike the squad chain, the title and per-player fee are refreshed in the
                    // match callback itself, before the joined counter is read.
                    matchTitle.setText(match_class.getMatchtitle());
                    entryfee.setText("৳" + match_class.getMatchentryfee());

                    if (joinedListener != null) participantdb.child(matchID).removeEventListener(joinedListener);
                    joinedListener = participantdb.child(matchID).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            try {
                                HowManyJoined hmj = snapshot.getValue(HowManyJoined.class);
                                int totalparticipants = Integer.parseInt(hmj.getJoined());
                                // Spots left use the record's limit; with limit 50 and 13 joined
                                // this shows 37.
                                int totalslots = match_class.getLimit() - totalparticipants;
                                Log.d("Slot", String.valueOf(totalparticipants));
                                slotsleft.setText(String.valueOf(totalslots) + " Spots left");
                                // Replaced on each joined snapshot so the wallet callback closes
                                // over the newest count and spots left.
                                if (walletListener != null) userWallet.removeEventListener(walletListener);
                                walletListener = userWallet.addValueEventListener(new ValueEventListener() {

                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        try {
                                            Wallet_Class walletClass = snapshot.getValue(Wallet_Class.class);
                                            int avail_bal = Integer.parseInt(walletClass.getBalance());
                                            int availabale_withdrawamount = Integer.parseInt(walletClass.getWithdrawableamount());
                                            // Two players pay the per-player fee each, so a fee of
                                            // 15 makes 30, shown as the team fee and charged.
                                            int entryfee = match_class.getMatchentryfee() * 2;
                                            int totaltranscaiton =Integer.parseInt(walletClass.getTransaction()) + entryfee;
                                            int totalBalance = avail_bal+availabale_withdrawamount;
                                            // Same derivation as the squad chain: with 37 spots
                                            // left positionplayer is 64, stored as "064".
                                            final int positionplayer = 101 - totalslots;
                                            int totalplayed = Integer.parseInt(walletClass.getTotalplayed());
                                            available_balance.setText("৳" + String.valueOf(totalBalance));
                                            team_entry_fee.setText("৳"+String.valueOf(entryfee));


                                            join_now_final.setEnabled(true); // another registration type may have found the match full
                                            // Needs two free spots: limit 50 with 49 joined gives
                                            // 51 > 50, so a single remaining spot is reported as
                                            // full.
                                            if (totalparticipants + 2 > match_class.getLimit()) {

                                                join_now_final.setText("SLOTS ARE FULL");
                                                slotsleft.setText("Slots are full!");
                                                join_now_final.setEnabled(false);
                                                lowBalance.setVisibility(View.GONE);

                                            } else if (avail_bal < entryfee && (totalBalance < entryfee || totalparticipants > match_class.getLimit())) {
                                                lowBalance.setVisibility(View.VISIBLE);
                                                join_now_final.setText("Add Money");
                                                join_now_final.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(Joining_Match.this, MyWallet.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });

                                            } else {
                                                lowBalance.setVisibility(View.GONE);
                                                join_now_final.setText("JOIN NOW");
                                                // The handler reads the names at click time and
                                                // picks the payment split from the avail_bal and
                                                // entryfee this callback captured.
                                                join_now_final.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // Only the first two name fields are checked;
                                                        // player3 and player4 play no part in a duo.
                                                        if (!player1.getText().toString().isEmpty() && !player2.getText().toString().isEmpty()) {

                                                            // Balance covers the doubled fee, so only the
                                                            // balance and transaction fields change.
                                                            if (avail_bal>=entryfee) {
                                                                //play with balance
                                                                final Dialog dialog = new Dialog(Joining_Match.this);
                                                                View view1 = LayoutInflater.from(Joining_Match.this).inflate(R.layout.enter_pubg_id_layout, null);
                                                                final Button button = (Button) view1.findViewById(R.id.join_cancel);
                                                                final Button button1 = (Button) view1.findViewById(R.id.join_next);
                                                                TextView confirmuser1 = (TextView) view1.findViewById(R.id.confirmplayer1);
                                                                TextView confirmuser2 = (TextView) view1.findViewById(R.id.confirmplayer2);
                                                                TextView confirmuser3 = (TextView) view1.findViewById(R.id.confirmplayer3);
                                                                TextView confirmuser4 = (TextView) view1.findViewById(R.id.confirmplayer4);
                                                                TextView confirm_notice = (TextView) view1.findViewById(R.id.notice_confirm);
                                                                TextView headertext = (TextView) view1.findViewById(R.id.headertext);

                                                                confirm_notice.setText("নোটিশ \n• দয়া করে আপনার গেম ইউজার নামটি ঠিকভাবে হয়েছে কিনা দেখে নিন\n •আইডি কোড দেয়া যাবে না \n•নাম ভুল হলে রিওয়ার্ড দেয়া হবে না \n •আইডি লেভেল ৪০ এর নিচে হলে রুম থেকে কিক");
                                                                headertext.setText("Confirm your Game Username");
                                                                confirmuser1.setVisibility(View.VISIBLE);
                                                                confirmuser2.setVisibility(View.VISIBLE);
                                                                // Rows three and four are hidden because the layout
                                                                // is shared with the squad confirmation.
                                                                confirmuser3.setVisibility(View.GONE);
                                                                confirmuser4.setVisibility(View.GONE);
                                                                confirmuser1.setText(player1.getText().toString());
                                                                confirmuser2.setText(player2.getText().toString());
                                                                dialog.setContentView(view1);
                                                                dialog.setCanceledOnTouchOutside(false);
                                                                dialog.show();
                                                                button1.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {

                                                                        joiningDialog.setMessage("Joining Match....");
                                                                        joiningDialog.setCancelable(false);
                                                                        joiningDialog.setCanceledOnTouchOutside(false);
                                                                        joiningDialog.show();
                                                                        // The count from the wallet callback plus two,
                                                                        // passed on to startJoiningduo.
                                                                        int updatedjoined = totalparticipants + 2;
                                                                        // Same two-step charge as the squad path: balance
                                                                        // down by the fee, then transaction up by it, with
                                                                        // the fee added back to the balance if the second
                                                                        // step fails.
                                                                        add(userWallet.child("balance"), -entryfee).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                            @Override
                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                if (task.isSuccessful())
                                                                                {
                                                                                    add(userWallet.child("transaction"), entryfee).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                        @Override
                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                            if (task.isSuccessful()) {
                                                                                                joiningDialog.setMessage("Confirming Joining...");
                                                                                                // Hands over the two names, the doubled fee and the
                                                                                                // position captured by this callback.
                                                                                                startJoiningduo(player1.getText().toString(), player2.getText().toString(), entryfee, positionplayer, joiningDialog,match_class,updatedjoined,totalplayed);
                                                                                            }
                                                                                            else { add(userWallet.child("balance"), entryfee); failed(joiningDialog); }
                                                                                        }
                                                                                    });
                                                                                }
                                                                                else failed(joiningDialog);
                                                                            }
                                                                        });

                                                                    }
                                                                });
                                                                button.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });

                                                            }

                                                            //play with balance and withdrawable amount

                                                            else {

                                                                // Balance below the doubled fee but the combined
                                                                // total covers it, so the charge is split between
                                                                // balance and withdrawable amount.
                                                                final Dialog dialog = new Dialog(Joining_Match.this);
                                                                View view1 = LayoutInflater.from(Joining_Match.this).inflate(R.layout.enter_pubg_id_layout, null);
                                                                final Button button = (Button) view1.findViewById(R.id.join_cancel);
                                                                final Button button1 = (Button) view1.findViewById(R.id.join_next);
                                                                TextView confirmuser1 = (TextView) view1.findViewById(R.id.confirmplayer1);
                                                                TextView confirmuser2 = (TextView) view1.findViewById(R.id.confirmplayer2);
                                                                TextView confirmuser3 = (TextView) view1.findViewById(R.id.confirmplayer3);
                                                                TextView confirmuser4 = (TextView) view1.findViewById(R.id.confirmplayer4);
                                                                TextView confirm_notice = (TextView) view1.findViewById(R.id.notice_confirm);
                                                                TextView headertext = (TextView) view1.findViewById(R.id.headertext);

                                                                confirm_notice.setText("নোটিশ \n• দয়া করে আপনার গেম ইউজার নামটি ঠিকভাবে হয়েছে কিনা দেখে নিন\n •আইডি কোড দেয়া যাবে না \n•নাম ভুল হলে রিওয়ার্ড দেয়া হবে না \n •আইডি লেভেল ৪০ এর নিচে হলে রুম থেকে কিক");
                                                                headertext.setText("Confirm your Game Username");
                                                                // Only the first two rows get names here; rows three
                                                                // and four keep the layout's visibility.
                                                                confirmuser1.setVisibility(View.VISIBLE);
                                                                confirmuser2.setVisibility(View.VISIBLE);

                                                                confirmuser1.setText(player1.getText().toString());
                                                                confirmuser2.setText(player2.getText().toString());

                                                                dialog.setContentView(view1);
                                                                dialog.setCanceledOnTouchOutside(false);
                                                                dialog.show();
                                                                button.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        dialog.dismiss();
                                                                    }
                                                                });
                                                                button1.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        joiningDialog.setMessage("Joining Match....");
                                                                        joiningDialog.setCancelable(false);
                                                                        joiningDialog.setCanceledOnTouchOutside(false);
                                                                        joiningDialog.show();

                                                                        // Split example: fee 30 with balance 10 gives diff
                                                                        // 20 and fromBalance 10, so the balance empties and
                                                                        // 20 comes off withdrawableamount.
                                                                        int diff = entryfee - avail_bal;
                                                                        int fromBalance = entryfee - diff;

                                                                        int updatedjoined = totalparticipants + 2;
                                                                        // Balance first, then the withdrawable amount; the
                                                                        // balance is restored by fromBalance if the second
                                                                        // step fails, and the transaction field is not
                                                                        // touched on this path.
                                                                        add(userWallet.child("balance"), -fromBalance).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                            @Override
                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                if (task.isSuccessful()) {


                                                                                    add(userWallet.child("withdrawableamount"), -diff).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                        @Override
                                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                                            if (task.isSuccessful()) {
                                                                                                joiningDialog.setMessage("Confirming Joining...");
                                                                                                startJoiningduo(player1.getText().toString(), player2.getText().toString(), entryfee, positionplayer, joiningDialog,match_class,updatedjoined,totalplayed);
                                                                                            }
                                                                                            else { add(userWallet.child("balance"), fromBalance); failed(joiningDialog); }

                                                                                        }
                                                                                    });


                                                                                }
                                                                                else failed(joiningDialog);
                                                                            }
                                                                        });

                                                                    }
                                                                });

                                                            }

                                                        }

                                                        else {
                                                            // Shown when either of the two names is empty;
                                                            // nothing is charged.
                                                            Toast.makeText(Joining_Match.this, "You need to fill all the players details", Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                });
                                            }


                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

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
     * Drives the solo registration: one name, the plain per-player fee and room for one more
     * player. Unlike the team chains it picks the payment split when the wallet snapshot arrives
     * rather than at click time, binding the join button to a balance-only or a split handler.
     */
    private void checkmatchDetails() {
        // Shared by both solo payment handlers and passed through startJoining to the end of the
        // chain.
        final ProgressDialog joiningDialog = new ProgressDialog(this);
        if (matchListener != null) matchDetails.removeEventListener(matchListener);
        matchListener = matchDetails.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    Match_New_Class match_class = snapshot.getValue(Match_New_Class.class);

                    // Same replace-then-add step as the other chains, so only one joined listener
                    // belongs to the solo registration at a time.
                    if (joinedListener != null) participantdb.child(matchID).removeEventListener(joinedListener);
                    joinedListener = participantdb.child(matchID).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {

                                // Derives spots left from the record's limit; limit 48 with 10
                                // joined leaves 38.
                                HowManyJoined hmj = snapshot.getValue(HowManyJoined.class);
                                int totalparticipants = Integer.parseInt(hmj.getJoined());
                                int totalslots = match_class.getLimit() - totalparticipants;
                                slotsleft.setText(String.valueOf(totalslots) + " Spots left");
                                matchTitle.setText(match_class.getMatchtitle());
                                entryfee.setText("৳" + match_class.getMatchentryfee());
                                // A zero fee shows a green Free label; the charging code below
                                // still runs, with a fee of zero.
                                if (match_class.getMatchentryfee() == 0) {
                                    entryfee.setText("Free");
                                    entryfee.setTextColor(getResources().getColor(R.color.green_500));
                                }


                                if (walletListener != null) userWallet.removeEventListener(walletListener);
                                walletListener = userWallet.addValueEventListener(new ValueEventListener() {

                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        try {
                                            Wallet_Class walletClass = snapshot.getValue(Wallet_Class.class);
                                            int avail_bal = Integer.parseInt(walletClass.getBalance());
                                            int availabale_withdrawamount = Integer.parseInt(walletClass.getWithdrawableamount());
                                            // A solo entrant pays the record's fee once.
                                            int entryfee = match_class.getMatchentryfee();
                                            int totaltranscaiton = Integer.parseInt(walletClass.getTransaction())+entryfee ;
                                            int totalBalance = avail_bal+availabale_withdrawamount;
                                            int totalplayed = Integer.parseInt(walletClass.getTotalplayed());
                                            available_balance.setText("৳" + String.valueOf(totalBalance));

                                            // The solo position uses a different base from the
                                            // team chains: 38 spots left give 501 - 38 = 463,
                                            // stored as "463".
                                            final int positionofplayer = 501-totalslots;

                                            join_now_final.setEnabled(true); // another registration type may have found the match full
                                            // Full here means joined has reached the limit; this
                                            // only sets the texts, and since both join branches
                                            // below also need joined under the limit, a full match
                                            // always falls through to the branch that disables the
                                            // button.
                                            if (totalparticipants>=match_class.getLimit()){
                                                join_now_final.setText("SPOTS ARE FULL");
                                                slotsleft.setText("Spots are full!");
                                            }
                                            // Balance alone covers the fee and a spot is free, so
                                            // the handler charges only the balance.
                                            if (avail_bal >= entryfee && totalparticipants<match_class.getLimit()) {

                                                lowBalance.setVisibility(View.GONE);
                                                join_now_final.setText("JOIN NOW");
                                                // Bound once per wallet snapshot; a later snapshot
                                                // that lands in another branch replaces this
                                                // handler.
                                                join_now_final.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // Solo needs only player1, and the confirmation
                                                        // dialog fills only the first name row.
                                                        if (!player1.getText().toString().isEmpty()) {
                                                            //play with balance
                                                            final Dialog dialog = new Dialog(Joining_Match.this);
                                                            View view1 = LayoutInflater.from(Joining_Match.this).inflate(R.layout.enter_pubg_id_layout, null);
                                                            final Button button = (Button) view1.findViewById(R.id.join_cancel);
                                                            final Button button1 = (Button) view1.findViewById(R.id.join_next);
                                                            TextView confirmuser1 = (TextView) view1.findViewById(R.id.confirmplayer1);
                                                            TextView confirmuser2 = (TextView) view1.findViewById(R.id.confirmplayer2);
                                                            TextView confirmuser3 = (TextView) view1.findViewById(R.id.confirmplayer3);
                                                            TextView confirmuser4 = (TextView) view1.findViewById(R.id.confirmplayer4);
                                                            TextView confirm_notice = (TextView) view1.findViewById(R.id.notice_confirm);
                                                            TextView headertext = (TextView) view1.findViewById(R.id.headertext);

                                                            confirm_notice.setText("নোটিশ \n• দয়া করে আপনার গেম ইউজার নামটি ঠিকভাবে হয়েছে কিনা দেখে নিন\n •আইডি কোড দেয়া যাবে না \n•নাম ভুল হলে রিওয়ার্ড দেয়া হবে না \n •আইডি লেভেল ৪০ এর নিচে হলে রুম থেকে কিক");
                                                            headertext.setText("Confirm your Game Username");
                                                            confirmuser1.setVisibility(View.VISIBLE);
                                                            confirmuser1.setText(player1.getText().toString());
                                                            dialog.setContentView(view1);
                                                            dialog.setCanceledOnTouchOutside(false);
                                                            dialog.show();
                                                            button.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                            button1.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    joiningDialog.setMessage("Joining Match....");
                                                                    joiningDialog.setCancelable(false);
                                                                    joiningDialog.setCanceledOnTouchOutside(false);
                                                                    joiningDialog.show();

                                                                    // Count plus one as of this snapshot, carried into
                                                                    // startJoining.
                                                                    int updatedjoined = totalparticipants + 1;
                                                                    // Balance down by the fee, then transaction up by
                                                                    // it; if the second step fails the fee is added back
                                                                    // to the balance. For a free match the same steps
                                                                    // run with zero.
                                                                    add(userWallet.child("balance"), -entryfee).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful())
                                                                            {
                                                                                add(userWallet.child("transaction"), entryfee).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                    @Override
                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                        if (task.isSuccessful()) {
                                                                                            // startJoining gets the single name, the fee, and
                                                                                            // the position and totalplayed captured by this
                                                                                            // callback.
                                                                                            startJoining(player1.getText().toString(), entryfee, positionofplayer, joiningDialog,match_class,updatedjoined,totalplayed);
                                                                                        }
                                                                                        else { add(userWallet.child("balance"), entryfee); failed(joiningDialog); }
                                                                                    }
                                                                                });
                                                                            }
                                                                            else failed(joiningDialog);
                                                                        }
                                                                    });


                                                                }
                                                            });

                                                        }

                                                        else {
                                                            Toast.makeText(Joining_Match.this, "You need to fill all the palyer details", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                });


                                            }
                                            else if (totalBalance >= entryfee && totalparticipants<match_class.getLimit()) {

                                                lowBalance.setVisibility(View.GONE);
                                                join_now_final.setText("JOIN NOW");
                                                join_now_final.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        // Same name check as the balance path; the split
                                                        // amounts are only computed after Next is pressed.
                                                        if (!player1.getText().toString().isEmpty()) {
                                                            //play with balance and withdrawable amount
                                                            final Dialog dialog = new Dialog(Joining_Match.this);
                                                            View view1 = LayoutInflater.from(Joining_Match.this).inflate(R.layout.enter_pubg_id_layout, null);
                                                            final Button button = (Button) view1.findViewById(R.id.join_cancel);
                                                            final Button button1 = (Button) view1.findViewById(R.id.join_next);
                                                            TextView confirmuser1 = (TextView) view1.findViewById(R.id.confirmplayer1);
                                                            TextView confirmuser2 = (TextView) view1.findViewById(R.id.confirmplayer2);
                                                            TextView confirmuser3 = (TextView) view1.findViewById(R.id.confirmplayer3);
                                                            TextView confirmuser4 = (TextView) view1.findViewById(R.id.confirmplayer4);
                                                            TextView confirm_notice = (TextView) view1.findViewById(R.id.notice_confirm);
                                                            TextView headertext = (TextView) view1.findViewById(R.id.headertext);

                                                            confirm_notice.setText("নোটিশ \n• দয়া করে আপনার গেম ইউজার নামটি ঠিকভাবে হয়েছে কিনা দেখে নিন\n •আইডি কোড দেয়া যাবে না \n•নাম ভুল হলে রিওয়ার্ড দেয়া হবে না \n •আইডি লেভেল ৪০ এর নিচে হলে রুম থেকে কিক");
                                                            headertext.setText("Confirm your Game Username");
                                                            confirmuser1.setVisibility(View.VISIBLE);
                                                            confirmuser1.setText(player1.getText().toString());
                                                            dialog.setContentView(view1);
                                                            dialog.setCanceledOnTouchOutside(false);
                                                            dialog.show();
                                                            button.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    dialog.dismiss();
                                                                }
                                                            });
                                                            button1.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    joiningDialog.setMessage("Joining Match....");
                                                                    joiningDialog.setCancelable(false);
                                                                    joiningDialog.setCanceledOnTouchOutside(false);
                                                                    joiningDialog.show();

                                                                    // Split example: fee 25 with balance 10 gives diff
                                                                    // 15 and fromBalance 10.
                                                                    int diff = entryfee - avail_bal;
                                                                    int fromBalance = entryfee - diff;



                                                                    int updatedjoined = totalparticipants + 1;
                                                                    // The balance is charged first and refunded if the
                                                                    // withdrawable step fails; the transaction field
                                                                    // keeps its value on this path.
                                                                    add(userWallet.child("balance"), -fromBalance).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                        @Override
                                                                        public void onComplete(@NonNull Task<Void> task) {
                                                                            if (task.isSuccessful()) {


                                                                                add(userWallet.child("withdrawableamount"), -diff).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                    @Override
                                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                                        if (task.isSuccessful()) {

                                                                                            startJoining(player1.getText().toString(), entryfee, positionofplayer, joiningDialog,match_class,updatedjoined,totalplayed);
                                                                                        }
                                                                                        else { add(userWallet.child("balance"), fromBalance); failed(joiningDialog); }

                                                                                    }
                                                                                });


                                                                            }
                                                                            else failed(joiningDialog);
                                                                        }
                                                                    });


                                                                }
                                                            });

                                                        }

                                                        else {
                                                            Toast.makeText(Joining_Match.this, "You need to fill all the palyer details", Toast.LENGTH_SHORT).show();
                                                        }

                                                    }
                                                });


                                            }
                                            else if (totalparticipants>= match_class.getLimit()){
                                                join_now_final.setText("SPOTS ARE FULL");
                                                join_now_final.setEnabled(false);
                                                lowBalance.setVisibility(View.GONE);
                                            }
                                            else if (totalBalance < entryfee) {
                                                lowBalance.setVisibility(View.VISIBLE);
                                                join_now_final.setText("ADD MONEY");
                                                join_now_final.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent(Joining_Match.this, MyWallet.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                });

                                            }

                                            else {
                                                Toast.makeText(Joining_Match.this, "Something went wrong", Toast.LENGTH_SHORT).show();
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

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });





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
     * Records a squad under Participants/<matchID> as four nodes keyed by the uid plus the
     * suffixes 2, 3 and 4, so one account holds four entries, each carrying the account uid and a
     * quarter of the team fee. Paid joins write the four records one after another, each only
     * after the previous write succeeded, then handle referral, counter and scratch card; free
     * joins write without waiting and go straight to updateMyMatches.
     */
    private void startJoiningsquad(String player_1, String player_2, String player_3, String player_4, int entryfee, int positionplayer,final ProgressDialog joiningDialog,Match_New_Class match_class,int matchFee, int updatedjoined, int totalplayed) {
        try {
            // Integer division: a team fee of 80 gives 20 per player, and 82 would still give 20.
            int playerfee = entryfee / 4;
            String playeruid = FirebaseAuth.getInstance().getUid();
            String playeruid2 = playeruid+"2";
            String playeruid3 = playeruid+"3";
            String playeruid4 = playeruid+"4";

            // The position is zero-padded to three digits, so 49 becomes "049"; the fixed "0" and
            // "90" values are the same in all four records.
            Participants_Class parti_class = new Participants_Class(player_1, String.valueOf(playerfee), FirebaseAuth.getInstance().getCurrentUser().getUid(), "0", "0", "90","0","0",String.format("%03d",positionplayer));
            Participants_Class parti_class2 = new Participants_Class(player_2, String.valueOf(playerfee), FirebaseAuth.getInstance().getCurrentUser().getUid(), "0", "0", "90","0","0",String.format("%03d",positionplayer));
            Participants_Class parti_class3= new Participants_Class(player_3, String.valueOf(playerfee), FirebaseAuth.getInstance().getCurrentUser().getUid(), "0", "0", "90","0","0",String.format("%03d",positionplayer));
            Participants_Class parti_class4= new Participants_Class(player_4, String.valueOf(playerfee), FirebaseAuth.getInstance().getCurrentUser().getUid(), "0", "0", "90","0","0",String.format("%03d",positionplayer));
            // Player records go under the Participants root, while the joined counter and amount
            // live under FFParticipants via participantdb.
            DatabaseReference parti = FirebaseDatabase.getInstance().getReference("Participants");
            if (entryfee > 0) {
                // A failed write stops the chain there; no later record, counter change or scratch
                // card follows.
                parti.child(matchID).child(playeruid).setValue(parti_class).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                           parti.child(matchID).child(playeruid2).setValue(parti_class2).addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()){
                                    parti.child(matchID).child(playeruid3).setValue(parti_class3).addOnCompleteListener(new OnCompleteListener<Void>() {
                                       @Override
                                       public void onComplete(@NonNull Task<Void> task) {
                                           if (task.isSuccessful()){
                                               parti.child(matchID).child(playeruid4).setValue(parti_class4).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                   @Override
                                                   public void onComplete(@NonNull Task<Void> task) {
                                                       if (task.isSuccessful()) {
                                                           // Read once to decide whether this join also settles
                                                           // a pending referral.
                                                           playerDB.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                               @Override
                                                               public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                   // Parsed before the exists check; for a missing node
                                                                   // getValue gives null, but only the exists branch
                                                                   // uses it.
                                                                   User playerconfirm = snapshot.getValue(User.class);
                                                                   if (snapshot.exists()) {

                                                                       try{


                                                                           // Both branches raise joined by four and issue a
                                                                           // scratch card; only this one also starts
                                                                           // referstatcheck, which runs on its own without
                                                                           // being awaited.
                                                                           if (playerconfirm.getReferstat().equals("true")) {
                                                                               referstatcheck(playerconfirm.getReferedperson(), playerconfirm.getReferstat());
                                                                               // The whole squad is counted in one call, by four.
                                                                               add(participantdb.child(matchID).child("joined"), 4);

                                                                               // The issue date is day, abbreviated month and year,
                                                                               // and the time is on a 12-hour clock with an AM/PM
                                                                               // marker; the card joins them with " at ".
                                                                               Calendar calendar = Calendar.getInstance();
                                                                               SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                                                               SimpleDateFormat st = new SimpleDateFormat("hh:mm:ss aa");
                                                                               final String timeformat = st.format(calendar.getTime());
                                                                               final String datetime = simpleDateFormat.format(calendar.getTime());


                                                                               // Cards are kept per match under the player's
                                                                               // MyScratchCard node.
                                                                               final DatabaseReference myscratchcard = FirebaseDatabase.getInstance().getReference("MyScratchCard").child(FirebaseAuth.getInstance().getUid());


                                                                               final Random random = new Random();
                                                                               // Reads the match's participant node once to get
                                                                               // amount, the upper bound for the scratch card
                                                                               // value.
                                                                               participantdb.child(matchID).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                   @Override
                                                                                   public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                       // If the participant node is missing no card is
                                                                                       // written and updateMyMatches is not reached.
                                                                                       if (snapshot.exists()) {
                                                                                           HowManyJoined hmj = snapshot.getValue(HowManyJoined.class);
                                                                                           int amount = hmj.getAmount();
                                                                                           // nextInt's bound is exclusive, so adding one makes
                                                                                           // amount itself reachable: an amount of 10 gives a
                                                                                           // value from 0 to 10, and an amount of 0 always
                                                                                           // gives 0.
                                                                                           int range = amount + 0 + 1;
                                                                                           int amountWon = random.nextInt(range);

                                                                                           // The card is stored as not claimed, unavailable and
                                                                                           // unused, keyed by matchID, so a second card for the
                                                                                           // same match would replace the first.
                                                                                           ScratchCardClass scc = new ScratchCardClass();
                                                                                           scc.setAmountwon(String.valueOf(amountWon));
                                                                                           scc.setClaim("notclaimed");
                                                                                           scc.setAvailability("false");
                                                                                           scc.setDatetime(datetime + " at " + timeformat);
                                                                                           scc.setStatus("unused");
                                                                                           scc.setMatchno(matchID);

                                                                                           myscratchcard.child(matchID).setValue(scc).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                               @Override
                                                                                               public void onComplete(@NonNull Task<Void> task) {
                                                                                                   if (task.isSuccessful()) {
                                                                                                       // Only a stored card leads on to updateMyMatches,
                                                                                                       // which records the match and continues the chain.
                                                                                                       updateMyMatches(match_class, entryfee,totalplayed, joiningDialog);

                                                                                                   }
                                                                                               }
                                                                                           });


                                                                                       }
                                                                                   }

                                                                                   @Override
                                                                                   public void onCancelled(@NonNull DatabaseError error) {

                                                                                   }
                                                                               });



                                                                           } else {
                                                                               // Writes the same four records the chain above just
                                                                               // stored, without waiting, then follows the same
                                                                               // counter and scratch card steps as the referral
                                                                               // branch.
                                                                               parti.child(matchID).child(playeruid).setValue(parti_class);
                                                                               parti.child(matchID).child(playeruid2).setValue(parti_class2);
                                                                               parti.child(matchID).child(playeruid3).setValue(parti_class3);
                                                                               parti.child(matchID).child(playeruid4).setValue(parti_class4);
                                                                               add(participantdb.child(matchID).child("joined"), 4);
                                                                               Calendar calendar = Calendar.getInstance();
                                                                               SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                                                               SimpleDateFormat st = new SimpleDateFormat("hh:mm:ss aa");
                                                                               final String timeformat = st.format(calendar.getTime());
                                                                               final String datetime = simpleDateFormat.format(calendar.getTime());


                                                                               final DatabaseReference myscratchcard = FirebaseDatabase.getInstance().getReference("MyScratchCard").child(FirebaseAuth.getInstance().getUid());


                                                                               final Random random = new Random();
                                                                               participantdb.child(matchID).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                   @Override
                                                                                   public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                       if (snapshot.exists()) {
                                                                                           HowManyJoined hmj = snapshot.getValue(HowManyJoined.class);
                                                                                           int amount = hmj.getAmount();
                                                                                           int range = amount + 0 + 1;
                                                                                           int amountWon = random.nextInt(range);

                                                                                           ScratchCardClass scc = new ScratchCardClass();
                                                                                           scc.setAmountwon(String.valueOf(amountWon));
                                                                                           scc.setClaim("notclaimed");
                                                                                           scc.setAvailability("false");
                                                                                           scc.setDatetime(datetime + " at " + timeformat);
                                                                                           scc.setStatus("unused");
                                                                                           scc.setMatchno(matchID);

                                                                                           myscratchcard.child(matchID).setValue(scc).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                               @Override
                                                                                               public void onComplete(@NonNull Task<Void> task) {
                                                                                                   if (task.isSuccessful()) {
                                                                                                       updateMyMatches(match_class, entryfee,totalplayed, joiningDialog);

                                                                                                   }
                                                                                               }
                                                                                           });


                                                                                       }
                                                                                   }

                                                                                   @Override
                                                                                   public void onCancelled(@NonNull DatabaseError error) {

                                                                                   }
                                                                               });

                                                                           }

                                                                       }
                                                                       catch (Exception e){
                                                                           e.printStackTrace();
                                                                       }
                                                                   }
                                                               }

                                                               @Override
                                                               public void onCancelled(@NonNull DatabaseError error) {

                                                               }
                                                           });

                                                       }
                                                   }
                                               });
                                           }
                                       }
                                   });
                                }
                            }
                        });
                        }
                    }
                });
            } else {
                // Free squad: records written and counter raised without waiting for any of them,
                // then the match is recorded at once, with no scratch card and no referral check.
                parti.child(matchID).child(playeruid).setValue(parti_class);
                parti.child(matchID).child(playeruid2).setValue(parti_class2);
                parti.child(matchID).child(playeruid3).setValue(parti_class3);
                parti.child(matchID).child(playeruid4).setValue(parti_class4);
                add(participantdb.child(matchID).child("joined"), 4);
                updateMyMatches(match_class, entryfee,totalplayed, joiningDialog);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Records a solo entry under Participants/<matchID>/<uid> and finishes the join. Unlike the
     * team methods it raises the joined counter before reading the player, stamps the record with
     * the join date and time, and for a paid join writes the record first and then issues a
     * scratch card, adding referstatcheck when the player's referstat is true.
     */
    private void startJoining(String player_1, final int entryfee, int positionofplayer,final ProgressDialog joiningDialog,Match_New_Class match_class,int updatedjoined, int totalplayed) {
        try {

            // Date and time for the participant record use the same day-month-year and 12-hour
            // patterns as the scratch card.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            SimpleDateFormat st = new SimpleDateFormat("hh:mm:ss aa");
            final String timeformat = st.format(calendar.getTime());
            String datetime = simpleDateFormat.format(calendar.getTime());
            // The solo record carries the full fee and the formatted date and time where team
            // records carry "0"; a position of 463 is stored as "463".
            Participants_Class parti_class = new Participants_Class(player_1, String.valueOf(entryfee), FirebaseAuth.getInstance().getCurrentUser().getUid(), "0", "0", "90",datetime,timeformat,String.format("%03d",positionofplayer));
            DatabaseReference singeparti = FirebaseDatabase.getInstance().getReference("Participants");

            // The counter goes up by one at once, before the player is read and before the record
            // write is known to succeed.
            add(participantdb.child(matchID).child("joined"), 1);
            playerDB.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    User playerconfirm = snapshot.getValue(User.class);
                    // Nothing further happens if the player node is missing.
                    if (snapshot.exists()) {

                        try{


                            // Paid joins chain record, optional referral and scratch card; free
                            // joins only write the record before updateMyMatches.
                            if (entryfee > 0) {
                                singeparti.child(matchID).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(parti_class).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {

                                            // Both branches issue the same scratch card; this one
                                            // also starts referstatcheck without waiting for it.
                                            if (playerconfirm.getReferstat().equals("true")) {
                                                referstatcheck(playerconfirm.getReferedperson(), playerconfirm.getReferstat());

                                                Calendar calendar = Calendar.getInstance();
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                                SimpleDateFormat st = new SimpleDateFormat("hh:mm:ss aa");
                                                final String timeformat = st.format(calendar.getTime());
                                                final String datetime = simpleDateFormat.format(calendar.getTime());


                                                final DatabaseReference myscratchcard = FirebaseDatabase.getInstance().getReference("MyScratchCard").child(FirebaseAuth.getInstance().getUid());


                                                final Random random = new Random();
                                                participantdb.child(matchID).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                        if (snapshot.exists()) {
                                                            HowManyJoined hmj = snapshot.getValue(HowManyJoined.class);
                                                            int amount = hmj.getAmount();
                                                            // With an amount of 5 the card value is drawn from 0
                                                            // to 5 inclusive.
                                                            int range = amount + 0 + 1;
                                                            int amountWon = random.nextInt(range);

                                                            ScratchCardClass scc = new ScratchCardClass();
                                                            scc.setAmountwon(String.valueOf(amountWon));
                                                            scc.setClaim("notclaimed");
                                                            scc.setAvailability("false");
                                                            scc.setDatetime(datetime + " at " + timeformat);
                                                            scc.setStatus("unused");
                                                            scc.setMatchno(matchID);

                                                            myscratchcard.child(matchID).setValue(scc).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if (task.isSuccessful()) {
                                                                        updateMyMatches(match_class, entryfee,totalplayed, joiningDialog);

                                                                    }
                                                                }
                                                            });


                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });



                                            } else {
                                                // No pending referral, so only the scratch card is
                                                // issued before the chain continues.
                                                Calendar calendar = Calendar.getInstance();
                                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                                SimpleDateFormat st = new SimpleDateFormat("hh:mm:ss aa");
                                                final String timeformat = st.format(calendar.getTime());
                                                final String datetime = simpleDateFormat.format(calendar.getTime());


                                                final DatabaseReference myscratchcard = FirebaseDatabase.getInstance().getReference("MyScratchCard").child(FirebaseAuth.getInstance().getUid());


                                                final Random random = new Random();
                                                participantdb.child(matchID).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                        if (snapshot.exists()) {
                                                            HowManyJoined hmj = snapshot.getValue(HowManyJoined.class);
                                                            int amount = hmj.getAmount();
                                                            int range = amount + 0 + 1;
                                                            int amountWon = random.nextInt(range);

                                                            ScratchCardClass scc = new ScratchCardClass();
                                                            scc.setAmountwon(String.valueOf(amountWon));
                                                            scc.setClaim("notclaimed");
                                                            scc.setAvailability("false");
                                                            scc.setDatetime(datetime + " at " + timeformat);
                                                            scc.setStatus("unused");
                                                            scc.setMatchno(matchID);

                                                            myscratchcard.child(matchID).setValue(scc).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if (task.isSuccessful()) {
                                                                        updateMyMatches(match_class, entryfee,totalplayed, joiningDialog);

                                                                    }
                                                                }
                                                            });


                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });

                                            }
                                        }
                                    }
                                });
                            } else {
                                // Free solo join: no scratch card, and the record write alone
                                // gates updateMyMatches.
                                singeparti.child(matchID).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).setValue(parti_class).addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            updateMyMatches(match_class, entryfee,totalplayed, joiningDialog);

                                        }
                                    }
                                });

                            }

                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }










    // a step of paying for the join failed: the progress dialog closes, and the player may try again
    private void failed(ProgressDialog progressDialog) {
        progressDialog.dismiss();
        Toast.makeText(Joining_Match.this, "Joining failed, please try again", Toast.LENGTH_SHORT).show();
    }

    private void getScratchcard() {


    }


    /**
     * Settles a referral once: writes a referral entry under the referring player's MyRefer node,
     * adds 5 to this player's own balance, then sets this player's referstat to "false" so later
     * joins skip it. Callers start it and carry on without waiting for any of these writes.
     */
    private void referstatcheck(String referedPerson, String referStat) {
        DatabaseReference refWallet = FirebaseDatabase.getInstance().getReference("Wallet");
        // Any value other than "true" leaves everything untouched.
        if (referStat.equals("true")) {
            // ref_amount is written without waiting; only the ref_status write gates the bonus.
            myreferdb.child(referedPerson).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("ref_amount").setValue("10");
            myreferdb.child(referedPerson).child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("ref_status").setValue("true").addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) {
                        // Reads the wallet once and parses balance; a bad value throws, the catch
                        // logs it, and neither the bonus nor the referstat reset happens.
                        refWallet.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                try {

                                    Wallet_Class walletClass = snapshot.getValue(Wallet_Class.class);
                                    int b = Integer.parseInt(walletClass.getBalance());
                                    // The bonus goes onto userWallet's balance, and only after it
                                    // succeeds is referstat cleared; if clearing then fails,
                                    // referstat stays "true" and a later join would pay the bonus
                                    // again.
                                    add(userWallet.child("balance"), 5).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            if (task.isSuccessful()) {
                                                playerDB.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("referstat").setValue("false").addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        task.isSuccessful();
                                                    }
                                                });


                                            }
                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                    }
                }
            });
        }
    }

    /**
     * Final step of a successful join: logs a debit in MyHistory, raises totalplayed and opens
     * JoinFinishActivity. The write order is serial, history entry, totalplayed, each started only
     * after the previous one succeeded.
     */
    private void updatemytransaction(int matchFee, int totalplayed,final ProgressDialog progressDialog) {
        playerDB.child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                User user = snapshot.getValue(User.class);
                // serial is read once and written back plus one, so a player at 7 gets a history
                // entry numbered 8.
                int serial = user.getSerial();
                Calendar c = Calendar.getInstance();
                SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy");
                SimpleDateFormat st =new SimpleDateFormat("hh:mm:ss aa");
                String date = format.format(c.getTime());
                String timeformat = st.format(c.getTime());
                // The first five characters of a random UUID, upper-cased, form the id suffix,
                // giving ids such as "KG3F9A1".
                String childAlnum = UUID.randomUUID().toString().substring(0,5).toUpperCase();
                String tostoreChild =  "KG" + childAlnum;

                TransactionHistory_Class thc = new TransactionHistory_Class();
                thc.setTransactionid(tostoreChild);
                // Marked as debited with the total paid, the user's email as its name and an empty
                // mobile field.
                thc.setTransactionStatus("debited");
                thc.setTransactionName(FirebaseAuth.getInstance().getCurrentUser().getEmail());
                thc.setTransactionDate(date);
                thc.setTransactionTime(timeformat);
                thc.setTransactionamount(String.valueOf(matchFee));
                thc.setLastMobileNo("");
                thc.setSerial(serial+1);
                // The new serial is stored before the entry that carries it, so a failed serial
                // write stops the chain with no history entry.
                playerDB.child(FirebaseAuth.getInstance().getUid()).child("serial").setValue(serial+1).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful())
                        {
                            // The entry is keyed by the generated id under the player's MyHistory
                            // node.
                            myhistorydb.child(tostoreChild).setValue(thc).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()){

                                        // The finish screen opens once this update completes,
                                        // without checking whether it succeeded; this activity is
                                        // not finished, so it stays in the back stack.
                                        add(userWallet.child("totalplayed"), 1).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                progressDialog.dismiss();
                                                Intent intent = new Intent(Joining_Match.this,JoinFinishActivity.class);
                                                // Passes on the "Whatsapp" extra from onCreate and
                                                // the amount paid, which is the team total for duo
                                                // and squad.
                                                intent.putExtra("Whatsapp",whastapplink);
                                                intent.putExtra("EntryFee",matchFee);
                                                startActivity(intent);
                                            }
                                        });

                                    }
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Records a duo under Participants/<matchID> as two nodes, keyed by the uid and the uid plus
     * "2", each with half the fee and the account uid. It writes both records and raises joined by
     * two at once for paid and free joins alike; a paid join then rewrites the records in sequence
     * and goes through the referral check and scratch card, while a free one rewrites them and
     * records the match straight away.
     */
    private void startJoiningduo(String player_1, String player_2, int entryfee, int positionplayer,final ProgressDialog joiningDialog,Match_New_Class match_New_Class,int updatedjoined,int totalplayed) {
        try {
            // Integer division: 30 gives 15 each, and 31 would give 15 too.
            int playerfee = entryfee /2;
            String playeruid = FirebaseAuth.getInstance().getUid();
            String playeruid2 = playeruid+"2";
            Participants_Class parti_class = new Participants_Class(player_1, String.valueOf(playerfee), FirebaseAuth.getInstance().getCurrentUser().getUid(), "0", "0", "90","0","0",String.format("%03d",positionplayer));
            Participants_Class parti_class2 = new Participants_Class(player_2, String.valueOf(playerfee), FirebaseAuth.getInstance().getCurrentUser().getUid(), "0", "0", "90","0","0",String.format("%03d",positionplayer));
            DatabaseReference duoparti = FirebaseDatabase.getInstance().getReference("Participants");
            // Both records are written here without waiting, for paid and free joins alike; the
            // branch below writes them again.
            duoparti.child(matchID).child(playeruid).setValue(parti_class);
            duoparti.child(matchID).child(playeruid2).setValue(parti_class2);
            // Joined goes up by two here, once, before the fee decides the path, so both paths
            // already count this pair.
            add(participantdb.child(matchID).child("joined"), 2);
            if (entryfee > 0) {
                // The awaited write of the first record; the second record follows only if it
                // succeeded, and only then is the player read.
                duoparti.child(matchID).child(playeruid).setValue(parti_class).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            duoparti.child(matchID).child(playeruid2).setValue(parti_class2).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        playerDB.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                User user = snapshot.getValue(User.class);
                                                if (snapshot.exists()) {
                                                    try {

                                                        if (user.getReferstat().equals("true")) {
                                                            // Referral branch: the same scratch card as the
                                                            // other branch, plus referstatcheck started without
                                                            // being awaited.
                                                            referstatcheck(user.getReferedperson(), user.getReferstat());

                                                            Calendar calendar = Calendar.getInstance();
                                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                                            SimpleDateFormat st = new SimpleDateFormat("hh:mm:ss aa");
                                                            final String timeformat = st.format(calendar.getTime());
                                                            final String datetime = simpleDateFormat.format(calendar.getTime());


                                                            final DatabaseReference myscratchcard = FirebaseDatabase.getInstance().getReference("MyScratchCard").child(FirebaseAuth.getInstance().getUid());


                                                            final Random random = new Random();
                                                            participantdb.child(matchID).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                    if (snapshot.exists()) {
                                                                        HowManyJoined hmj = snapshot.getValue(HowManyJoined.class);
                                                                        int amount = hmj.getAmount();
                                                                        int range = amount + 0 + 1;
                                                                        // The card value runs from 0 to amount inclusive, so
                                                                        // an amount of 0 always gives 0.
                                                                        int amountWon = random.nextInt(range);

                                                                        ScratchCardClass scc = new ScratchCardClass();
                                                                        scc.setAmountwon(String.valueOf(amountWon));
                                                                        scc.setClaim("notclaimed");
                                                                        scc.setAvailability("false");
                                                                        scc.setDatetime(datetime + " at " + timeformat);
                                                                        scc.setStatus("unused");
                                                                        scc.setMatchno(matchID);

                                                                        myscratchcard.child(matchID).setValue(scc).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                            @Override
                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                if (task.isSuccessful()) {
                                                                                    updateMyMatches(match_New_Class, entryfee,totalplayed, joiningDialog);

                                                                                }
                                                                            }
                                                                        });


                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                }
                                                            });


                                                        } else {
                                                            Calendar calendar = Calendar.getInstance();
                                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                                            SimpleDateFormat st = new SimpleDateFormat("hh:mm:ss aa");
                                                            final String timeformat = st.format(calendar.getTime());
                                                            final String datetime = simpleDateFormat.format(calendar.getTime());


                                                            final DatabaseReference myscratchcard = FirebaseDatabase.getInstance().getReference("MyScratchCard").child(FirebaseAuth.getInstance().getUid());


                                                            final Random random = new Random();
                                                            participantdb.child(matchID).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                    if (snapshot.exists()) {
                                                                        HowManyJoined hmj = snapshot.getValue(HowManyJoined.class);
                                                                        int amount = hmj.getAmount();
                                                                        int range = amount + 0 + 1;
                                                                        int amountWon = random.nextInt(range);

                                                                        ScratchCardClass scc = new ScratchCardClass();
                                                                        scc.setAmountwon(String.valueOf(amountWon));
                                                                        scc.setClaim("notclaimed");
                                                                        scc.setAvailability("false");
                                                                        scc.setDatetime(datetime + " at " + timeformat);
                                                                        scc.setStatus("unused");
                                                                        scc.setMatchno(matchID);

                                                                        myscratchcard.child(matchID).setValue(scc).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                            @Override
                                                                            public void onComplete(@NonNull Task<Void> task) {
                                                                                if (task.isSuccessful()) {
                                                                                    updateMyMatches(match_New_Class, entryfee,totalplayed, joiningDialog);

                                                                                }
                                                                            }
                                                                        });


                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                }
                                                            });

                                                        }

                                                    }
                                                    catch (Exception e){
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });

                                    }
                                }
                            });

                        }
                    }
                });
            } else {
                // Free duo: no scratch card or referral step before the match is recorded.
                duoparti.child(matchID).child(playeruid).setValue(parti_class);
                duoparti.child(matchID).child(playeruid2).setValue(parti_class2);
                updateMyMatches(match_New_Class, entryfee,totalplayed, joiningDialog);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Marks matchID as Joined under the player's MyMatches node, then stores a statistics record
     * under MyStatistics/<uid>/Stat/<matchID>, then calls updatemytransaction, each step starting
     * only when the previous write succeeded. The record starts with zero kills and winnings and
     * stores the fee actually paid.
     */
    private void updateMyMatches(Match_New_Class match_New_Class, int entryfee,int totalplayed, ProgressDialog progressDialog) {
        final DatabaseReference myStatdb = FirebaseDatabase.getInstance().getReference("MyStatistics").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Stat");
        MatchStatistics_Class msc = new MatchStatistics_Class();
        msc.setAmountwon("0");
        msc.setKill("0");
        msc.setMatchdate(match_New_Class.getDate());
        // The title comes from the on-screen TextView, so it is whatever the listeners last
        // displayed rather than a field of the passed record.
        msc.setMatchtitle(matchTitle.getText().toString());
        // entryfee is the total paid: 80 for a squad at 20 per player.
        msc.setPayment(String.valueOf(entryfee));


        // The Status child is set to "Joined" before the statistics record is written; a failure
        // here ends the chain.
        mymatchDB.child(matchID).child("Status").setValue("Joined").addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {

                    myStatdb.child(matchID).setValue(msc).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                               updatemytransaction(entryfee,totalplayed,progressDialog);

                            }
                        }
                    });
                }

            }
        });
    }
    /**
     * Tovuti reports connection changes to the callback, which hides the whole join_view and shows
     * the noInternet view while offline, and reverses that when connected.
     */
    private void loadInternet() {
        // Of the three callback values only isConnected is used; connection type and speed do not
        // affect the screen.
        Tovuti.from(getApplicationContext()).monitor((connectionType, isConnected, isFast) -> {
            if (isConnected) {
                findViewById(R.id.join_view).setVisibility(View.VISIBLE);
                findViewById(R.id.noInternet).setVisibility(View.GONE);

            } else {
                findViewById(R.id.join_view).setVisibility(View.GONE);
                findViewById(R.id.noInternet).setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Detaches all seven listener fields; each is null-checked because a listener exists only if
     * its method ran, e.g. a Duo match closed before an option was picked never set matchListener,
     * joinedListener or walletListener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (balanceMatchListener != null) matchDetails.removeEventListener(balanceMatchListener);
        if (balanceJoinedListener != null) participantdb.child(matchID).removeEventListener(balanceJoinedListener);
        if (balanceWalletListener != null) userWallet.removeEventListener(balanceWalletListener);
        if (matchListener != null) matchDetails.removeEventListener(matchListener);
        if (joinedListener != null) participantdb.child(matchID).removeEventListener(joinedListener);
        if (walletListener != null) userWallet.removeEventListener(walletListener);
        if (deviceListener != null) deviceDB.removeEventListener(deviceListener);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar up arrow finishes the screen; any other item shows its title as a toast.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            default:
                Toast.makeText(getApplicationContext(), item.getTitle(),
                        Toast.LENGTH_SHORT).show();
        }

        // super is called for every item, including the handled home item, and its result is
        // returned.
        return super.onOptionsItemSelected(item);
    }
}
