/*
 * Loads one tournament by its "id" extra, shows its prize pool, maps and entry fee, and shows the
 * player rows its type needs. A lasting listener on the tournament attaches a lasting listener on
 * its participant count. Each participant update reads the signed-in user's wallet once, and
 * together these decide whether the register button is disabled as full, opens the wallet, or
 * checks the team form. checkEmptyornot wires the yes/no buttons on every participant update; they
 * show or hide the extra-player rows and choose which fields a click requires. onDestroy removes
 * both lasting listeners.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelaghor.Model.HowManyJoined;
import play.team.khelaghor.khelaghor.Model.TournamentsClass;
import play.team.khelaghor.khelaghor.Model.Wallet_Class;
import play.team.khelaghor.khelaghor.R;

public class TournamentJoining extends AppCompatActivity {

    /**
     * All three references are set only in onCreate: tournamentdb and joineddb by the tournament
     * key, walletdb by the signed-in user's uid.
     */
    DatabaseReference tournamentdb, walletdb, joineddb;
    EditText teamname;
    EditText player1id, player1name;
    EditText player2id, player2name;
    EditText player3id, player3name;
    EditText player4id, player4name;
    EditText player5id, player5name;
    EditText player6id, player6name;
    TextView total_prize, maps_confirm, entry_confirm;
    RadioButton yes, no;
    LinearLayout extraplayer_layout;
    Button reg_now;
    /**
     * Key of the tournament under both FreeFireMatch and FFParticipants, read from the "id" extra
     * that the tournament list sends.
     */
    String id = "";
    /**
     * Kept so that onDestroy, and each later tournament update, can detach them; joinedlistener is
     * null until the first tournament snapshot arrives.
     */
    ValueEventListener tournamentlistener, joinedlistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_joining);
        extraplayer_layout = (LinearLayout) findViewById(R.id.extra_player_layout);
        // The rows for players 5 and 6 start hidden and appear only while the yes button is
        // checked.
        extraplayer_layout.setVisibility(View.GONE);
        yes = (RadioButton) findViewById(R.id.yes);
        no = (RadioButton) findViewById(R.id.no);
        teamname = (EditText) findViewById(R.id.team_name);
        player1id = (EditText) findViewById(R.id.player1_id);
        player1name = (EditText) findViewById(R.id.player1);
        player2name = (EditText) findViewById(R.id.player2);
        player2id = (EditText) findViewById(R.id.player2_id);
        player3name = (EditText) findViewById(R.id.player3);
        player3id = (EditText) findViewById(R.id.player3_id);
        player4name = (EditText) findViewById(R.id.player4);
        player4id = (EditText) findViewById(R.id.player4_id);
        player5name = (EditText) findViewById(R.id.player5);
        player5id = (EditText) findViewById(R.id.player5_id);
        player6id = (EditText) findViewById(R.id.player6_id);
        player6name = (EditText) findViewById(R.id.player6);
        total_prize = (TextView) findViewById(R.id.prize_pool);
        maps_confirm = (TextView) findViewById(R.id.maps_confirm);
        entry_confirm = (TextView) findViewById(R.id.entryfee_confirm);
        reg_now = (Button) findViewById(R.id.reg_now);
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
            tournamentdb = FirebaseDatabase.getInstance().getReference("FreeFireMatch").child(id);
            // getCurrentUser() must not be null here, so a user has to be signed in before this
            // screen opens.
            walletdb = FirebaseDatabase.getInstance().getReference("Wallet").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            joineddb = FirebaseDatabase.getInstance().getReference("FFParticipants").child(id);
            // Nothing is read before this call; all later screen state comes from database
            // callbacks.
            checkdetails(tournamentdb);
        }
    }

    private void checkdetails(DatabaseReference currenttournamentdb) {

        // This listener stays attached and fires on every change to the tournament. Each time it
        // fires, the participant listener below replaces the one it added before; both go at destroy.
        tournamentlistener = currenttournamentdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The snapshot must hold a tournament, since its fields are read below without a
                // null check.
                TournamentsClass tournamentsClass = snapshot.getValue(TournamentsClass.class);

                total_prize.setText(tournamentsClass.getPrizepool());
                maps_confirm.setText(tournamentsClass.getMaps());
                entry_confirm.setText(tournamentsClass.getEntryfee());

                // Type is compared with the exact, case-sensitive values "Duo" and "Squad"; for
                // any other type, players 3 and 4 keep whatever visibility they had.
                if (tournamentsClass.getType().equals("Duo")) {
                    player3id.setVisibility(View.GONE);
                    player3name.setVisibility(View.GONE);
                    player4id.setVisibility(View.GONE);
                    player4name.setVisibility(View.GONE);
                } else if (tournamentsClass.getType().equals("Squad")) {
                    player3id.setVisibility(View.VISIBLE);
                    player3name.setVisibility(View.VISIBLE);
                    player4id.setVisibility(View.VISIBLE);
                    player4name.setVisibility(View.VISIBLE);
                }

                // The entry fee must be a plain integer string such as "50", because it is parsed
                // here and later compared with the wallet total.
                int entry= Integer.parseInt(tournamentsClass.getEntryfee());


                // Without this removal, each tournament update would add one more participant
                // listener, and each of them would run the wallet check again.
                if (joinedlistener != null) joineddb.removeEventListener(joinedlistener);
                joinedlistener = joineddb.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The participant node must have a joined field holding an integer string.
                        // The limit comes from the tournament snapshot of the enclosing callback,
                        // so a slot change is seen only when the tournament listener fires and
                        // re-creates this listener.
                        HowManyJoined howManyJoined = snapshot.getValue(HowManyJoined.class);
                        int joinedpeople = Integer.parseInt(howManyJoined.getJoined());
                        int limit = tournamentsClass.getSlots();
                        Log.d("Joined", String.valueOf(joinedpeople));
                        Log.d("Limit", String.valueOf(limit));

                        // Runs on every participant update, before the wallet read, so any full or
                        // Add Money state set by the wallet callback lands on top of the handler
                        // set here.
                        checkEmptyornot(tournamentsClass);

                        // A one-time read, so it needs no removal at destroy; it is repeated on
                        // each participant update.
                        walletdb.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                Wallet_Class wallet = snapshot.getValue(Wallet_Class.class);
                                int totalbalancefromDb = Integer.parseInt(wallet.getBalance());
                                int totalwithdrawablefromDb = Integer.parseInt(wallet.getWithdrawableamount());
                                // Both amounts count toward the fee. For example, a balance of
                                // "30" and a withdrawable amount of "25" give 55, which covers an
                                // entry of 50.
                                int totalamount = totalbalancefromDb + totalwithdrawablefromDb;

                                // With enough funds and a free slot, the button keeps the handler
                                // set by checkEmptyornot. Otherwise a full tournament is checked
                                // first, whatever the funds.
                                if (totalamount >= entry && joinedpeople<limit) {
                                    Log.d("Total", String.valueOf(totalamount));
                                }else{
                                    // For example, 20 joined of 20 slots disables the button even
                                    // with enough funds, while 10 of 20 with 40 in total against
                                    // an entry of 50 leads to Add Money.
                                    if(joinedpeople>=limit){
                                        reg_now.setText("Slots are full");
                                        reg_now.setEnabled(false);
                                    }else{
                                        reg_now.setText("Add Money");
                                        // This replaces the handler set by checkEmptyornot; a
                                        // later change of the yes/no choice installs a
                                        // form-checking handler over it again.
                                        reg_now.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent=new Intent(TournamentJoining.this, MyWallet.class);
                                                startActivity(intent);
                                            }
                                        });
                                    }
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

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Makes the yes/no choice show or hide players 5 and 6, and gives the register button a
     * handler that checks the fields the tournament type requires. Each call replaces the radio
     * listeners from the previous call, because setOnCheckedChangeListener keeps only one listener
     * per button.
     */
    private void checkEmptyornot(TournamentsClass tournamentsClass) {

        // When no choice has been made, a click only asks for all fields. When a choice already
        // exists, the handler from its last change stays until the next change.
        if (!yes.isChecked() && !no.isChecked()) {
            reg_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(TournamentJoining.this, "Please Check all the fields", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Changes to yes and to no are observed. The else branch runs when yes is not checked.
        CompoundButton.OnCheckedChangeListener choice = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (yes.isChecked()) {
                    extraplayer_layout.setVisibility(View.VISIBLE);
                    reg_now.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With extra players, Squad needs the id and name of all six players,
                            // Duo needs players 1, 2, 5 and 6, and any other type leaves a click
                            // without a message.
                            if (tournamentsClass.getType().equals("Squad")) {
                                // Only emptiness is checked here: a complete form shows a toast,
                                // and nothing is written to the database.
                                if (!player1id.getText().toString().isEmpty() && !player1name.getText().toString().isEmpty() && !player2id.getText().toString().isEmpty() && !player2name.getText().toString().isEmpty() && !player3id.getText().toString().isEmpty() && !player3name.getText().toString().isEmpty() && !player4id.getText().toString().isEmpty() && !player4name.getText().toString().isEmpty() && !player5id.getText().toString().isEmpty() && !player5name.getText().toString().isEmpty() && !player6id.getText().toString().isEmpty() && !player6name.getText().toString().isEmpty())
                                    Toast.makeText(TournamentJoining.this, "Working", Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(TournamentJoining.this, "Fill All the Details", Toast.LENGTH_SHORT).show();
                            } else if (tournamentsClass.getType().equals("Duo")) {
                                if (!player1id.getText().toString().isEmpty() && !player1name.getText().toString().isEmpty() && !player2id.getText().toString().isEmpty() && !player2name.getText().toString().isEmpty() && !player5id.getText().toString().isEmpty() && !player5name.getText().toString().isEmpty() && !player6id.getText().toString().isEmpty() && !player6name.getText().toString().isEmpty())
                                    Toast.makeText(TournamentJoining.this, "Working", Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(TournamentJoining.this, "Fill All the Details", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    extraplayer_layout.setVisibility(View.GONE);
                    // Without extra players, Squad needs ids and names for players 1 to 4 and Duo
                    // for players 1 and 2; for any other type the previous click handler stays.
                    if (tournamentsClass.getType().equals("Squad")) {
                        reg_now.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!player1id.getText().toString().isEmpty() && !player1name.getText().toString().isEmpty() && !player2id.getText().toString().isEmpty() && !player2name.getText().toString().isEmpty() && !player3id.getText().toString().isEmpty() && !player3name.getText().toString().isEmpty() && !player4id.getText().toString().isEmpty() && !player4name.getText().toString().isEmpty())
                                    Toast.makeText(TournamentJoining.this, "Working", Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(TournamentJoining.this, "Fill All the Details", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else if (tournamentsClass.getType().equals("Duo")) {
                        reg_now.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!player1id.getText().toString().isEmpty() && !player1name.getText().toString().isEmpty() && !player2id.getText().toString().isEmpty() && !player2name.getText().toString().isEmpty())
                                    Toast.makeText(TournamentJoining.this, "Working", Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(TournamentJoining.this, "Fill All the Details", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                }
            }
        };
        // Both buttons share one listener, which reads yes.isChecked() rather than its isChecked
        // argument, so a change to either button reaches the same decision.
        yes.setOnCheckedChangeListener(choice);
        no.setOnCheckedChangeListener(choice);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lasting listeners have to be removed here, or they would keep delivering data to
        // the views of a finished activity.
        if (tournamentlistener != null) tournamentdb.removeEventListener(tournamentlistener);
        if (joinedlistener != null) joineddb.removeEventListener(joinedlistener);
    }
}
