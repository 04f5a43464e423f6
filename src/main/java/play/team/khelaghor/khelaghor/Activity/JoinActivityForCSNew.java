/*
 * Registers a squad of four to six game usernames for a match and charges its entry fee. A live
 * listener on the match's FFParticipants node enables or disables the join button. On
 * confirmation, startjoining takes the fee from the user's Wallet in one transaction, then claims
 * a slot by raising the match's joined count in a second transaction. After both commit, it writes
 * Participants, TournamentPlayers, MyScratchCard, MyMatches, MyStatistics and MyHistory records in
 * turn, each started from the previous write's completion callback, and finally opens
 * JoinFinishActivity. The intent values and database references set in onCreate are shared by
 * every later step, and refund undoes the wallet and slot changes when the team cannot be stored
 * after paying.
 */
package play.team.khelaghor.khelaghor.Activity;

import static play.team.khelaghor.khelaghor.StoredNumbers.add;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;
import java.util.UUID;

import play.team.khelaghor.khelaghor.Model.HowManyJoined;
import play.team.khelaghor.khelaghor.Model.MatchStatistics_Class;
import play.team.khelaghor.khelaghor.Model.Participants_Class;
import play.team.khelaghor.khelaghor.Model.ScratchCardClass;
import play.team.khelaghor.khelaghor.Model.TournamentSquadClass;
import play.team.khelaghor.khelaghor.Model.TransactionHistory_Class;
import play.team.khelaghor.khelaghor.Model.User;
import play.team.khelaghor.khelaghor.Model.Wallet_Class;
import play.team.khelaghor.khelaghor.R;

/**
 * Expects the match details as intent extras (ID, Whatsapp, EntryFee, limit, MatchType, GameType,
 * Title, Date) and keeps them in fields that the nested callbacks below read long after onCreate
 * returns.
 */
public class JoinActivityForCSNew extends AppCompatActivity {



    Toolbar myToolbar;
    /**
     * Team name plus six username boxes; the team name and the first four boxes are required by
     * the dialog check, while the fifth and sixth may stay blank.
     */
    TextInputEditText teamnameEdit,gameusername1,gameusername2,gameusername3,gameusername4,gameusername5,gameusername6;
    LinearLayout join_btn;
    TextView tour_joining_match_title;

    TextView buttonText;

    /**
     * Key of the match from the "ID" extra; it is the child name used under FFParticipants,
     * Participants, TournamentPlayers, MyScratchCard, MyMatches and MyStatistics, so every record
     * of one join shares it.
     */
    String matchid = "";
    /**
     * Only passed on to JoinFinishActivity, which opens it when the match is not free.
     */
    String whatsapplink = "";
    String matchType = "";
    String title = "";
    String gametype = "";
    /**
     * Copied into the participant record and the statistics record.
     */
    String date= "";


    /**
     * Last joined count seen by the listener in checkLimit.
     */
    int joined = 0;
    /**
     * Largest number of teams the match takes; the joined transaction refuses any increment that
     * would go past it.
     */
    int limit;
    /**
     * Amount charged and shown on the button; the same value is written to statistics, history and
     * the finish screen extras.
     */
    int entryfee;
    /**
     * Set to the joined count plus one each time the listener fires.
     */
    int nextslot = 0;
    /**
     * Limit minus the joined count as last seen by the listener; startjoining puts it into the
     * squad first, and it is replaced once the slot transaction commits.
     */
    int slotsleft= 0;

    /**
     * walletdb points at Wallet/<uid> and limitdb at FFParticipants/<matchid>; both are assigned
     * in onCreate before anything reads them.
     */
    DatabaseReference limitdb,walletdb;
    /**
     * Kept so onDestroy can detach the same listener that checkLimit attached.
     */
    ValueEventListener limitlistener;
    /**
     * Binds views and the toolbar, then reads the extras, builds both references and wires the
     * join button. All of this sits inside the getIntent() check, so join_btn, the references and
     * the limit listener are only set up there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_for_csnew);
        myToolbar = (Toolbar)findViewById(R.id.toolbar_newjoining);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("Registration");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tour_joining_match_title  = findViewById(R.id.tour_joining_match_title);
        buttonText  = findViewById(R.id.buttonText);

        teamnameEdit = findViewById(R.id.teamID);
        gameusername1 = findViewById(R.id.gameID);
        gameusername2 = findViewById(R.id.gameID1);
        gameusername3 = findViewById(R.id.gameID2);
        gameusername4 = findViewById(R.id.gameID3);
        gameusername5 = findViewById(R.id.gameID5);
        gameusername6 = findViewById(R.id.gameID6);

        if(getIntent() != null)
        {

            matchid = getIntent().getStringExtra("ID");
            whatsapplink = getIntent().getStringExtra("Whatsapp");
            // When the caller omits EntryFee the default of 1000 is both shown on the button and
            // charged.
            entryfee = getIntent().getIntExtra("EntryFee",1000);
            // When the caller omits limit, up to 1000 teams can join.
            limit = getIntent().getIntExtra("limit",1000);
            matchType = getIntent().getStringExtra("MatchType");
            gametype = getIntent().getStringExtra("GameType");
            title = getIntent().getStringExtra("Title");
            date =getIntent().getStringExtra("Date");

            tour_joining_match_title.setText(title);
            // Assigned before checkLimit runs because the listener toggles this view.
            join_btn = (LinearLayout)findViewById(R.id.join_tournament);

            // Wallet/<uid> of the signed-in user; the funds check and the fee transaction both
            // work on this node.
            walletdb = FirebaseDatabase.getInstance().getReference("Wallet")
                    .child(FirebaseAuth.getInstance().getUid());

            limitdb = FirebaseDatabase.getInstance().getReference("FFParticipants")
                    .child(matchid);
            // Starts the live listener that keeps the button in step with the joined count.
            checkLimit();

            buttonText.setText("Join Now (Pay:৳"+String.valueOf(entryfee)+")");

            // A tap only opens a confirmation dialog; the actual joining starts from its Yes
            // button.
            join_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(JoinActivityForCSNew.this, R.style.AlertDialog_Blue));

                    builder.setTitle("Are you sure ?");
                    builder.setMessage("Confirm Your Game Name | Please Make Sure GameUserName is correct");

                    // The dialog can only be closed with Yes or No, not with back or an outside
                    // tap.
                    builder.setCancelable(false);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Team name and the first four usernames must be non-empty; text of
                            // only spaces passes because nothing is trimmed. The fifth and sixth
                            // names are optional and handled in startjoining.
                            if(!(teamnameEdit.getText().toString().isEmpty() || gameusername1.getText().toString().isEmpty() || gameusername2.getText().toString().isEmpty() || gameusername3.getText().toString().isEmpty() || gameusername4.getText().toString().isEmpty())) {
                                startjoining();
                            }
                            else {
                                Toast.makeText(JoinActivityForCSNew.this,"Please Fill ALl the Informations",Toast.LENGTH_SHORT).show();

                            }

                        }


                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder.show();
                }
            });
        }
    }

    /**
     * Runs the paid registration as a chain of asynchronous Firebase calls, each begun from the
     * completion callback of the one before, so their order is fixed by nesting. The fee split
     * computed here is captured by the later callbacks and reused by refund.
     */
    private void startjoining()
    {

        // The dialog cannot be cancelled, so the user cannot leave or start another join while the
        // chain is still running.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Registering Your Team....");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Usernames are read into the squad object now, so edits made while the chain runs are not
        // stored.
        TournamentSquadClass tsc = new TournamentSquadClass();
        tsc.setTeamname(teamnameEdit.getText().toString());
        tsc.setPlayer1(gameusername1.getText().toString());
        tsc.setPlayer2(gameusername2.getText().toString());
        tsc.setPlayer3(gameusername3.getText().toString());
        tsc.setPlayer4(gameusername4.getText().toString());
        // Provisional slot number from the last listener value; it is overwritten with the number
        // derived from the committed count before the squad is written.
        tsc.setSlotnumber(slotsleft);
        // Empty optional players are stored as "" rather than left unset.
        if(!gameusername5.getText().toString().isEmpty())
        {
            tsc.setPlayer5(gameusername5.getText().toString());
        }
        else tsc.setPlayer5("");
        if(!gameusername6.getText().toString().isEmpty())
        {
            tsc.setPlayer6(gameusername6.getText().toString());
        }
        else tsc.setPlayer6("");

        // A single read of the wallet to check funds before any transaction; the real deduction is
        // done again against current data.
        walletdb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // When the user has no wallet node, the else branch below shows the low-funds
                // message.
                if(snapshot.exists())
                {
                    Wallet_Class wc = snapshot.getValue(Wallet_Class.class);
                    // Wallet amounts are stored as strings and parsed here; a non-numeric value
                    // makes parseInt throw NumberFormatException.
                    int payable = Integer.parseInt(wc.getBalance());
                    int withdrawable = Integer.parseInt(wc.getWithdrawableamount());
                    int totalplayed = Integer.parseInt(wc.getTotalplayed());

                    // Both funds together must cover the fee. Example: balance 30, withdrawable
                    // 50, fee 60 gives 80 >= 60, so the join goes ahead.
                    if(payable+withdrawable >= entryfee)
                    {
                        // the balance is spent first, the rest is taken from the withdrawable amount
                        int fromWithdrawable = Math.max(0, entryfee-payable);
                        // Example: balance 30 and fee 60 give fromWithdrawable = max(0, 60 - 30) =
                        // 30 and fromBalance = 60 - 30 = 30; with balance 100 they are 0 and 60.
                        int fromBalance = entryfee-fromWithdrawable;
                        // the fee is taken from the wallet as it is now, so that what changed there since the read stays
                        walletdb.runTransaction(new Transaction.Handler() {
                            // Firebase may run this handler more than once against changing data;
                            // each run subtracts the fixed split computed above from the values it
                            // is given, instead of choosing a new split.
                            @NonNull
                            @Override
                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                String balance = currentData.child("balance").getValue(String.class);
                                String withdrawableamount = currentData.child("withdrawableamount").getValue(String.class);
                                String played = currentData.child("totalplayed").getValue(String.class);
                                // If any field is missing, as can happen on a run with no cached
                                // data, the node is returned unchanged as success so Firebase can
                                // rerun the handler with the server's data.
                                if(balance == null || withdrawableamount == null || played == null) return Transaction.success(currentData);
                                int finalWithdrawable = Integer.parseInt(withdrawableamount)-fromWithdrawable;
                                int finalBalance = Integer.parseInt(balance)-fromBalance ;
                                // Aborts when either part would drop below zero. Example: balance
                                // fell from 30 to 10 since the read, and 10 - 30 = -20, so nothing
                                // is written and onComplete sees committed false.
                                if(finalWithdrawable < 0 || finalBalance < 0) return Transaction.abort();
                                currentData.child("balance").setValue(String.valueOf(finalBalance));
                                currentData.child("withdrawableamount").setValue(String.valueOf(finalWithdrawable));
                                // The played counter is raised in the same transaction as the
                                // deduction, so refund lowers it by one again.
                                int playedmatchnow = Integer.parseInt(played)+1;
                                currentData.child("totalplayed").setValue(String.valueOf(playedmatchnow));
                                return Transaction.success(currentData);
                            }

                            // Only a committed run with no error goes on to claim a slot; an abort
                            // or an error ends at the low-funds message below.
                            @Override
                            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {

                                if(error == null && committed)
                                {
                                    // the team is counted on the joined count as it is now, and not once the match is full
                                    limitdb.child("joined").runTransaction(new Transaction.Handler() {
                                                // The count is stored as a string, and a missing
                                                // count is treated as 0. Example with limit 48:
                                                // stored "47" becomes "48" and commits; stored "48"
                                                // would become 49 > 48, so the transaction aborts.
                                                @NonNull
                                                @Override
                                                public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                    String count = currentData.getValue(String.class);
                                                    int joinedNow = (count == null ? 0 : Integer.parseInt(count))+1;
                                                    if(joinedNow > limit) return Transaction.abort();
                                                    currentData.setValue(String.valueOf(joinedNow));
                                                    return Transaction.success(currentData);
                                                }

                                                // On commit currentData holds the count this user's
                                                // increment produced, so two teams joining at once
                                                // receive different numbers.
                                                @Override
                                                public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {

                                                    if(error == null && committed)
                                                    {
                                                        // Example: limit 48 and joinedNow 5 give a squad
                                                        // slot number of 48 - 5 + 1 = 44, counting down from
                                                        // the limit, while the participant slot_position
                                                        // below is "005".
                                                        int joinedNow = Integer.parseInt(currentData.getValue(String.class));
                                                        tsc.setSlotnumber(limit-joinedNow+1);
                                                        Participants_Class pc = new Participants_Class();
                                                        pc.setAmountwon("0");
                                                        pc.setDate(date);
                                                        pc.setPlayer_uid(FirebaseAuth.getInstance().getUid());
                                                        pc.setPlayer_id(teamnameEdit.getText().toString());
                                                        // Zero-padded to three digits; counts of 1000 or
                                                        // more are printed in full.
                                                        pc.setSlot_position(String.format("%03d",joinedNow));
                                                        pc.setPosition("90");

                                                        // Both records are keyed by match and user id, so a
                                                        // second join by the same user overwrites that
                                                        // user's earlier records for the match.
                                                        DatabaseReference participantsdb = FirebaseDatabase.getInstance().getReference("Participants");
                                                        DatabaseReference tournamentplayersdb = FirebaseDatabase.getInstance().getReference("TournamentPlayers");

                                                        participantsdb.child(matchid).child(FirebaseAuth.getInstance().getUid()).setValue(pc)
                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        // If the participant write fails, the fee and the
                                                                        // counted slot are given back (see the else branch
                                                                        // below).
                                                                        if(task.isSuccessful())
                                                                        {

                                                                                    // The squad record is written only after the
                                                                                    // participant record, and its slot number now comes
                                                                                    // from the committed count.
                                                                                    tournamentplayersdb.child(matchid).child(FirebaseAuth.getInstance().getUid()).setValue(tsc)
                                                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                @Override
                                                                                                public void onComplete(@NonNull Task<Void> task) {

                                                                                                  // On failure the else branch first removes the
                                                                                                  // participant record written above, and then refunds
                                                                                                  // the fee and the slot.
                                                                                                  if(task.isSuccessful())
                                                                                                  {
                                                                                                      // Both strings use the device's default locale and
                                                                                                      // time zone; the time uses a 12-hour clock with an
                                                                                                      // AM/PM marker.
                                                                                                      Calendar calendar = Calendar.getInstance();
                                                                                                      SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                                                                                                      SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm:ss aa");

                                                                                                      String currenttime = sdf1.format(calendar.getTime());
                                                                                                      String currentdate = sdf.format(calendar.getTime());

                                                                                                      // The scratch card is stored at
                                                                                                      // MyScratchCard/<uid>/<matchid>, one card per user
                                                                                                      // per match.
                                                                                                      DatabaseReference myscratchcard = FirebaseDatabase.getInstance().getReference("MyScratchCard").child(FirebaseAuth.getInstance().getUid());
                                                                                                      Random r = new Random();

                                                                                                      // Reads the match node again, once, to get the
                                                                                                      // amount used as the top of the scratch card range.
                                                                                                      limitdb.addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                          @Override
                                                                                                          public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                                                              // If the match node is missing, no card is written
                                                                                                              // and none of the remaining steps run.
                                                                                                              if(snapshot.exists())
                                                                                                              {
                                                                                                                  HowManyJoined hmj = snapshot.getValue(HowManyJoined.class);
                                                                                                                  // nextInt needs amount + 1 to be above zero, so a
                                                                                                                  // negative amount makes it throw
                                                                                                                  // IllegalArgumentException; amount 0 always gives a
                                                                                                                  // card of 0.
                                                                                                                  int amount = hmj.getAmount();
                                                                                                                  // random scratch card amount from 0 up to the match amount
                                                                                                                  int amountWon= r.nextInt(amount+1);

                                                                                                                  // Example: amount 20 gives a card worth anywhere
                                                                                                                  // from 0 to 20 inclusive.
                                                                                                                  ScratchCardClass scc = new ScratchCardClass();
                                                                                                                  scc.setAmountwon(String.valueOf(amountWon));
                                                                                                                  scc.setClaim("notclaimed");
                                                                                                                  scc.setAvailability("false");
                                                                                                                  scc.setDatetime(currentdate + " at " + currenttime);
                                                                                                                  scc.setStatus("unused");
                                                                                                                  scc.setMatchno(matchid);

                                                                                                                  // The MyMatches write below starts once this write
                                                                                                                  // completes, without checking whether it succeeded.
                                                                                                                  myscratchcard.child(matchid).setValue(scc)
                                                                                                                          .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                              @Override
                                                                                                                              public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                  // Marks this match as Joined at
                                                                                                                                  // MyMatches/<uid>/<matchid>/Status.
                                                                                                                                  FirebaseDatabase.getInstance().getReference("MyMatches")
                                                                                                                                          .child(FirebaseAuth.getInstance().getUid()).child(matchid).child("Status").setValue("Joined")
                                                                                                                                          .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                              @Override
                                                                                                                                              public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                  if(task.isSuccessful())
                                                                                                                                                  {
                                                                                                                                                                      // The dialog text is updated in place so the user
                                                                                                                                                                      // sees which stage the chain has reached.
                                                                                                                                                                      progressDialog.setMessage("Confirming Your Registration...");
                                                                                                                                                                      //Statistics
                                                                                                                                                                      DatabaseReference stats = FirebaseDatabase.getInstance().getReference("MyStatistics")
                                                                                                                                                                              .child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Stat");

                                                                                                                                                                      // A fresh statistics entry for this match with no
                                                                                                                                                                      // kills and nothing won yet, recording the fee as
                                                                                                                                                                      // the payment.
                                                                                                                                                                      MatchStatistics_Class msc = new MatchStatistics_Class();
                                                                                                                                                                      msc.setAmountwon("0");
                                                                                                                                                                      msc.setKill("0");
                                                                                                                                                                      msc.setMatchdate(date);
                                                                                                                                                                      msc.setMatchtitle(title);
                                                                                                                                                                      msc.setPayment(String.valueOf(entryfee));
                                                                                                                                                                      // Stored at MyStatistics/<uid>/Stat/<matchid>.
                                                                                                                                                                      stats.child(matchid).setValue(msc)
                                                                                                                                                                              .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                  @Override
                                                                                                                                                                                  public void onComplete(@NonNull Task<Void> task) {

                                                                                                                                                                                      if(task.isSuccessful())
                                                                                                                                                                                      {


                                                                                                                                                                                          progressDialog.setMessage("Updating Transaction...");
                                                                                                                                                                                          // The user's Players record holds the running serial
                                                                                                                                                                                          // that numbers their history entries.
                                                                                                                                                                                          DatabaseReference userdb = FirebaseDatabase.getInstance().getReference("Players");

                                                                                                                                                                                          DatabaseReference historydb = FirebaseDatabase.getInstance().getReference("MyHistory").child(FirebaseAuth.getInstance().getUid());

                                                                                                                                                                                          userdb.child(FirebaseAuth.getInstance().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                                                                                                                                                                                              @Override
                                                                                                                                                                                              public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                                                                                                                                                                  // Example: a stored serial of 7 gives this history
                                                                                                                                                                                                  // entry serial 8, and 8 is written back to the user.
                                                                                                                                                                                                  int serial = snapshot.getValue(User.class).getSerial();

                                                                                                                                                                                                  Calendar calendar = Calendar.getInstance();
                                                                                                                                                                                                  SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                                                                                                                                                                                                  SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm:ss aa");

                                                                                                                                                                                                  String currenttime = sdf1.format(calendar.getTime());
                                                                                                                                                                                                  String currentdate = sdf.format(calendar.getTime());

                                                                                                                                                                                                  // The id is "KG" plus the first five characters of a
                                                                                                                                                                                                  // random UUID, which are hex digits, uppercased.
                                                                                                                                                                                                  // That allows 16^5 = 1,048,576 ids, and because
                                                                                                                                                                                                  // setValue is used, an id that already exists in the
                                                                                                                                                                                                  // user's history is replaced.
                                                                                                                                                                                                  UUID uuid = UUID.randomUUID();
                                                                                                                                                                                                  String transactionid = "KG"+uuid.toString().substring(0,5).toUpperCase();

                                                                                                                                                                                                  TransactionHistory_Class thc = new TransactionHistory_Class();
                                                                                                                                                                                                  thc.setTransactionid(transactionid);
                                                                                                                                                                                                  thc.setTransactionStatus("debited");
                                                                                                                                                                                                  // The transaction name is the account's email
                                                                                                                                                                                                  // address.
                                                                                                                                                                                                  thc.setTransactionName(FirebaseAuth.getInstance().getCurrentUser().getEmail());
                                                                                                                                                                                                  thc.setTransactionDate(currentdate);
                                                                                                                                                                                                  thc.setTransactionTime(currenttime);
                                                                                                                                                                                                  thc.setTransactionamount(String.valueOf(entryfee));
                                                                                                                                                                                                  thc.setLastMobileNo("");
                                                                                                                                                                                                  int finalcount = serial+1;
                                                                                                                                                                                                  thc.setSerial(finalcount);
                                                                                                                                                                                                  // The serial update is sent without waiting for its
                                                                                                                                                                                                  // result, and before the history entry is written.
                                                                                                                                                                                                  userdb.child(FirebaseAuth.getInstance().getUid()).child("serial").setValue(finalcount);

                                                                                                                                                                                                  // The history entry is keyed by the generated
                                                                                                                                                                                                  // transaction id.
                                                                                                                                                                                                  historydb.child(transactionid).setValue(thc)
                                                                                                                                                                                                          .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                                                                                                                                                              @Override
                                                                                                                                                                                                              public void onComplete(@NonNull Task<Void> task) {
                                                                                                                                                                                                                  if(task.isSuccessful())
                                                                                                                                                                                                                  {


                                                                                                                                                                                                                      // Success ends the chain by opening the finish
                                                                                                                                                                                                                      // screen with the link and the fee; this activity is
                                                                                                                                                                                                                      // not finished here, so it stays on the back stack.
                                                                                                                                                                                                                      progressDialog.dismiss();
                                                                                                                                                                                                                      Intent intent  = new Intent(JoinActivityForCSNew.this,JoinFinishActivity.class);
                                                                                                                                                                                                                      intent.putExtra("Whatsapp",whatsapplink);
                                                                                                                                                                                                                      intent.putExtra("EntryFee",entryfee);
                                                                                                                                                                                                                      startActivity(intent);

                                                                                                                                                                                                                  }
                                                                                                                                                                                                                  else
                                                                                                                                                                                                                  {
                                                                                                                                                                                                                      progressDialog.dismiss();
                                                                                                                                                                                                                      Toast.makeText(JoinActivityForCSNew.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                                                                                                                                                                                                                  }
                                                                                                                                                                                                              }
                                                                                                                                                                                                          });
                                                                                                                                                                                              }

                                                                                                                                                                                              @Override
                                                                                                                                                                                              public void onCancelled(@NonNull DatabaseError error) {
                                                                                                                                                                                                  progressDialog.dismiss();
                                                                                                                                                                                                  Toast.makeText(JoinActivityForCSNew.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                                                                                                                                                                                              }
                                                                                                                                                                                          });
                                                                                                                                                                                      }
                                                                                                                                                                                      else
                                                                                                                                                                                      {
                                                                                                                                                                                          // Failures from the statistics step onward only
                                                                                                                                                                                          // dismiss the dialog and show a toast; the wallet
                                                                                                                                                                                          // deduction and the counted slot stay as committed.
                                                                                                                                                                                          progressDialog.dismiss();
                                                                                                                                                                                          Toast.makeText(JoinActivityForCSNew.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                                                                                                                                                                                      }
                                                                                                                                                                                  }
                                                                                                                                                                              });

                                                                                                                                                  }
                                                                                                                                                  else
                                                                                                                                                  {
                                                                                                                                                      progressDialog.dismiss();
                                                                                                                                                      Toast.makeText(JoinActivityForCSNew.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                                                                                                                                                  }
                                                                                                                                          }
                                                                                                                                      });

                                                                                                                              }
                                                                                                                          });
                                                                                                              }
                                                                                                          }

                                                                                                          @Override
                                                                                                          public void onCancelled(@NonNull DatabaseError error) {
                                                                                                              progressDialog.dismiss();
                                                                                                              Toast.makeText(JoinActivityForCSNew.this,"Something went wrong",Toast.LENGTH_SHORT).show();
                                                                                                          }
                                                                                                      });

                                                                                                  }
                                                                                                  else
                                                                                                  {
                                                                                                      // Setting null deletes the participant record
                                                                                                      // written just before, so after a failed squad write
                                                                                                      // no record of the team remains.
                                                                                                      participantsdb.child(matchid).child(FirebaseAuth.getInstance().getUid()).setValue(null);
                                                                                                      // The slot flag is true because the joined
                                                                                                      // transaction already committed its increment.
                                                                                                      refund(progressDialog, fromBalance, fromWithdrawable, true, "Something went wrong");
                                                                                                  }
                                                                                                }
                                                                                            });


                                                                        }
                                                                        else
                                                                        {
                                                                            refund(progressDialog, fromBalance, fromWithdrawable, true, "Something went wrong");
                                                                        }
                                                                    }
                                                                });
                                                    }
                                                    else
                                                    {
                                                        // An abort without an error means the count had
                                                        // already reached the limit, so the fee is returned
                                                        // but the slot is not, since it was never counted. A
                                                        // real error gets the generic message.
                                                        refund(progressDialog, fromBalance, fromWithdrawable, false, error == null ? "MATCH IS FULL" : "Something went wrong");
                                                    }
                                                }
                                            });






                                }
                                else
                                {
                                    // Reached when the fee transaction aborts, for example after
                                    // the funds fell between the read and the transaction, or when
                                    // it fails with an error.
                                    progressDialog.dismiss();
                                    Toast.makeText(JoinActivityForCSNew.this,"আপনার একাউন্টে পর্যাপ্ত পরিমাণ টাকা নেই",Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                    else
                    {
                        // Same message when no wallet exists or when both amounts together fall
                        // short of the fee.
                        progressDialog.dismiss();
                        Toast.makeText(JoinActivityForCSNew.this,"আপনার একাউন্টে পর্যাপ্ত পরিমাণ টাকা নেই",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    // gives the fee back, and the slot when it was counted, where the team could not be registered after paying
    private void refund(ProgressDialog progressDialog, int fromBalance, int fromWithdrawable, boolean slot, String message)
    {
        // Each amount returns to the field it was taken from, so callers must pass the same split
        // the fee transaction used; -1 reverses the totalplayed increment.
        add(walletdb.child("balance"), fromBalance);
        add(walletdb.child("withdrawableamount"), fromWithdrawable);
        add(walletdb.child("totalplayed"), -1);
        // slot is true only on paths where the joined transaction committed; passing true after an
        // aborted increment would lower a count that was never raised.
        if(slot) add(limitdb.child("joined"), -1);
        progressDialog.dismiss();
        Toast.makeText(JoinActivityForCSNew.this,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Attaches a persistent listener to FFParticipants/<matchid> and stores it in limitlistener;
     * each change recomputes joined, slotsleft and nextslot and toggles the button. Example with
     * limit 48: a count of "45" gives slotsleft 3, nextslot 46 and an enabled button.
     */
    private void checkLimit()
    {
        limitlistener = limitdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the match node does not exist, the fields and the button keep their current
                // state.
                if(snapshot.exists())
                {
                    HowManyJoined hmj = snapshot.getValue(HowManyJoined.class);
                    // Here joined is read as a string and parsed, while amount in startjoining is
                    // read as an int from the same model.
                    int joinedNow = Integer.parseInt(hmj.getJoined());
                    joined = Integer.parseInt(hmj.getJoined());
                    slotsleft = limit-joinedNow;
                    nextslot = joinedNow+1;
                    // The button turns off at limit >= count, which matches the transaction's
                    // check: with 47 of 48 joined, one more join is still allowed.
                    if(joinedNow>=limit)
                    {
                        join_btn.setEnabled(false);
                        buttonText.setText("MATCH IS FULL");
                        join_btn.setBackground(getResources().getDrawable(R.drawable.btn_disabled));

                    }
                    else
                    {
                        // A later drop below the limit turns the button back on and restores the
                        // fee label.
                        join_btn.setEnabled(true);
                        buttonText.setText("Join Now (Pay:৳"+String.valueOf(entryfee)+")");
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Detaching the listener stops later count changes from reaching this destroyed activity's
     * views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(limitlistener != null) limitdb.removeEventListener(limitlistener);
    }

    /**
     * The toolbar's up arrow finishes the screen; any other item only shows its title in a toast.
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
