/*
 * Shows one match's details and, on request, its registered teams and rules. The "CurrentMatch"
 * extra picks FreeFireMatch/<match> for the header, which is kept live by a value listener, and
 * TournamentPlayers/<match> for the teams. Tapping check_team reads the teams once to see whether
 * any exist and then binds a FirebaseUI adapter ordered by slotnumber. Tapping ins_rules reads
 * Rules/TournamentRules once and opens TourRules with the PUBG or the other rules text, chosen by
 * the GameType extra. progressDialog is shared between the team check and the adapter: a missing
 * node or the first bound row dismisses it.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Model.Match_New_Class;
import play.team.khelaghor.khelaghor.Model.Rules;
import play.team.khelaghor.khelaghor.Model.TournamentSquadClass;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.TournamentPlayerViewHolder;

public class TournamentDetailsPage extends AppCompatActivity {
    Toolbar toolbar;
    TextView tour_title, tour_n_entryfee, tour_n_map, tournament_total_prizepools, tour_time, tour_n_version;
    /**
     * The match key, taken from the "CurrentMatch" extra; it names the child under both the match
     * and the players nodes and is passed to each row's checkTeam.
     */
    String currentMatch = "";
    String matchType = "";
    /**
     * From the "GameType" extra; it picks which rules field is shown.
     */
    String gametype = "";
    DatabaseReference matchinfodb;
    LinearLayout check_team, ins_rules;
    RecyclerView registerd_team_recycler;
    LinearLayoutManager linearLayoutManager;
    FirebaseRecyclerAdapter<TournamentSquadClass, TournamentPlayerViewHolder> adapter;
    ImageView imageSingle;
    DatabaseReference tournamentplayerdb;
    ProgressDialog progressDialog;
    /**
     * From the "limit" extra, with 1000 when the extra is absent.
     */
    int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_details_page);

        toolbar = findViewById(R.id.tournament_toolbar_new);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Tournament Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ins_rules = findViewById(R.id.ins_rules);
        tour_title = findViewById(R.id.tour_title);
        tour_n_entryfee = findViewById(R.id.tour_n_entryfee);
        tour_n_map = findViewById(R.id.tour_n_map);
        tour_n_version = findViewById(R.id.tour_n_version);
        tournament_total_prizepools = findViewById(R.id.tournament_total_prizepools);
        check_team = findViewById(R.id.check_team);
        tour_time = findViewById(R.id.tour_time);
        imageSingle = findViewById(R.id.imageSingle);
        registerd_team_recycler = findViewById(R.id.registerd_team_recycler);
        linearLayoutManager = new LinearLayoutManager(this);
        // Reverse layout with stack-from-end puts the last adapter item at the top, which is why
        // rows number themselves from the item count downward.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);

        registerd_team_recycler.setLayoutManager(linearLayoutManager);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        // Neither back nor an outside touch closes it, so it stays until a dismiss call.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        if (getIntent() != null) {
            currentMatch = getIntent().getStringExtra("CurrentMatch");
            matchType = getIntent().getStringExtra("MatchType");
            gametype = getIntent().getStringExtra("GameType");
            // Both references below key on currentMatch, so every later read depends on this
            // extra.
            limit = getIntent().getIntExtra("limit", 1000);
            matchinfodb = FirebaseDatabase.getInstance().getReference("FreeFireMatch").child(currentMatch);
            tournamentplayerdb = FirebaseDatabase.getInstance().getReference("TournamentPlayers").child(currentMatch);
            printMatchDetails();


            check_team.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressDialog.show();
                    // This single read only tests whether any team exists; the rows themselves
                    // come from the adapter's own query.
                    tournamentplayerdb.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                // Each tap that finds teams builds and attaches a fresh adapter;
                                // the dialog stays up until the first row is bound.
                                loadParticipants();
                            } else {
                                progressDialog.dismiss();
                                Toast.makeText(TournamentDetailsPage.this, "No Team Registered Yet", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }


            });

            ins_rules.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProgressDialog progressDialog2 = new ProgressDialog(TournamentDetailsPage.this);
                    progressDialog2.setMessage("Loading Rules....");
                    progressDialog2.setCanceledOnTouchOutside(false);
                    progressDialog2.show();
                    // Both branches read this same node and differ only in which field they pass
                    // to TourRules.
                    DatabaseReference db = FirebaseDatabase.getInstance().getReference("Rules").child("TournamentRules");
                    // A case-sensitive substring test: any game type holding "PUBG" gets the rules
                    // field, every other type gets ffrules.
                    if (gametype.contains("PUBG")) {
                        db.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    Rules tournamentRules = snapshot.getValue(Rules.class);
                                    String rules = tournamentRules.getRules();
                                    // The text travels in the sheet's arguments, so it survives
                                    // the sheet being recreated.
                                    TourRules tourRules = new TourRules(rules);
                                    tourRules.show(getSupportFragmentManager(), "TAG");
                                    progressDialog2.dismiss();
                                } else {
                                    // With no rules node the loading dialog just closes and no
                                    // sheet opens.
                                    progressDialog2.dismiss();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    } else {
                        db.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    Rules tournamentRules = snapshot.getValue(Rules.class);
                                    // The rules text for every game type without "PUBG" in it.
                                    String rules = tournamentRules.getFfrules();
                                    TourRules tourRules = new TourRules(rules);
                                    tourRules.show(getSupportFragmentManager(), "TAG");
                                    progressDialog2.dismiss();
                                } else {
                                    progressDialog2.dismiss();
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

    private void printMatchDetails() {
        // A lasting listener, so the header updates whenever the match changes in the database.
        matchinfodb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    Match_New_Class match = snapshot.getValue(Match_New_Class.class);
                    tour_title.setText(match.getMatchtitle());
                    tour_n_entryfee.setText("Entry Fee: " + match.getMatchentryfee());
                    tour_n_map.setText("Map: " + match.getMap());

                    // Shown as stored, with no label, unlike the fields above.
                    tournament_total_prizepools.setText(match.getTotalwinprize());
                    tour_time.setText("Starting From: " + match.getDate() + " at " + match.getTime());
                    Log.d("Pappu", match.getImage());
                    // The image view is made visible only for a non-empty image link; otherwise it
                    // keeps its layout visibility.
                    if (!match.getImage().isEmpty()) {
                        imageSingle.setVisibility(View.VISIBLE);
                        // The placeholder shows until Picasso finishes loading the link.
                        Picasso.with(TournamentDetailsPage.this).load(match.getImage()).placeholder(R.drawable.pubgback).into(imageSingle);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void loadParticipants() {
        // Rows are sorted by slotnumber in ascending order before the reversed layout flips them
        // on screen.
        Query tourPlayerList = tournamentplayerdb.orderByChild("slotnumber");
        FirebaseRecyclerOptions<TournamentSquadClass> options = new FirebaseRecyclerOptions.Builder<TournamentSquadClass>()
                .setQuery(tourPlayerList, TournamentSquadClass.class)
                .build();
        adapter = new FirebaseRecyclerAdapter<TournamentSquadClass, TournamentPlayerViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull TournamentPlayerViewHolder holder, int i, @NonNull TournamentSquadClass model) {
                holder.teamname.setText(model.getTeamname());
                // Equals item count minus position: with 3 teams, position 0 shows 3 and position
                // 2, drawn at the top, shows 1.
                holder.setPosition(getItemCount() - 1 - i + 1);
                // Hands the holder the match key and this row's database key.
                holder.checkTeam(currentMatch, adapter.getRef(i).getKey());
                // The first bound row ends the loading dialog; later binds call dismiss again.
                progressDialog.dismiss();

                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View v, int position, boolean isLongClick) {
                        // Opens a sheet with the team name and its six player fields.
                        TournamentPlayersBottomSheet bottomSheet = new TournamentPlayersBottomSheet(model.getTeamname(),
                                model.getPlayer1(), model.getPlayer2(), model.getPlayer3(), model.getPlayer4(), model.getPlayer5(), model.getPlayer6());
                        bottomSheet.show(getSupportFragmentManager(), "TAG");
                    }
                });
            }

            @Override
            public TournamentPlayerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.tournamentplayerlist, parent, false);
                return new TournamentPlayerViewHolder(itemview);
            }
        };
        registerd_team_recycler.setAdapter(adapter);
        // Rows appear only after listening starts; until then the list is empty.
        adapter.startListening();
    }
}
