/*
 * Lists the tournaments whose isPlay child is "true" through a FirebaseUI adapter that follows the
 * query live from onCreate until onDestroy. Each row shows slot counts, a progress bar and two
 * images. Unless the tournament is full, each row also watches the user's MyMatches entry for it,
 * to show Registered or Register. The register button opens TournamentJoining with the tournament
 * key as its "id" extra. Row listeners are released whenever a row is rebound or recycled.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;


import play.team.khelaghor.khelaghor.Model.TournamentsClass;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.TournamentViewHolder;
import play.team.khelaghor.khelaghor.ViewHolder.RowListeners;

public class TournamentsActivity extends AppCompatActivity {
    DatabaseReference tournamentmatches;
    FirebaseRecyclerAdapter<TournamentsClass, TournamentViewHolder> tournamentadapter;
    RecyclerView tournament_recyclerview;
    LinearLayoutManager tourLinearlayout;
    Toolbar tournament_toolbar;
    SwipeRefreshLayout tour_swipe;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournaments);
        tournament_toolbar = (Toolbar) findViewById(R.id.tournament_toolbar);
        setSupportActionBar(tournament_toolbar);
        // These calls act on the toolbar only because setSupportActionBar ran first.
        getSupportActionBar().setTitle("Tournaments");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tournamentmatches = FirebaseDatabase.getInstance().getReference("FreeFireMatch");
        tournament_recyclerview = (RecyclerView) findViewById(R.id.tournament_recycler);
        tournament_recyclerview.setVisibility(View.VISIBLE);
        tourLinearlayout = new LinearLayoutManager(this);
        tournament_recyclerview.hasFixedSize();
        tournament_recyclerview.setLayoutManager(tourLinearlayout);

        tour_swipe = (SwipeRefreshLayout) findViewById(R.id.tour_swipe);
        tour_swipe.setRefreshing(false);
        // A pull only stops the spinner. The adapter already receives database changes as they
        // happen, so there is nothing to reload.
        tour_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                tour_swipe.setRefreshing(false);
            }
        });

        loadTournaments();



    }

    private void loadTournaments() {

        // equalTo("true") matches only the string "true", so a boolean true stored under isPlay
        // would not be listed.
        Query query = tournamentmatches.orderByChild("isPlay").equalTo("true");
        FirebaseRecyclerOptions<TournamentsClass> ops = new FirebaseRecyclerOptions.Builder<TournamentsClass>().setQuery(query, TournamentsClass.class).build();
        // Binds each matching child as a TournamentsClass and updates its row as that child
        // changes, but only once startListening has run.
        tournamentadapter = new FirebaseRecyclerAdapter<TournamentsClass, TournamentViewHolder>(ops) {
            // Each row's listener, removed before the row shows another entry and when it is recycled.
            RowListeners rows = new RowListeners();

            @Override
            public void onViewRecycled(@NonNull TournamentViewHolder holder) {
                super.onViewRecycled(holder);
                rows.release(holder);
            }

            @Override
            protected void onBindViewHolder(@NonNull TournamentViewHolder holder, int position, @NonNull TournamentsClass model) {
                holder.tournament_title.setText(model.getTitle());
                holder.tournament_date.setText(model.getTime());
                holder.tournament_type.setText(model.getType());

                // For example, 48 joined of 50 slots gives "Only 2 slots are left", a bar at 48 of
                // 50, and "48/50".
                int playercount = model.getJoined();
                int limit = model.getSlots();

                int lefts = limit - playercount;
                holder.tournament_spots.setText("Only " + lefts + " slots are left");
                holder.tournament_player_progress.setMax(limit);
                holder.tournament_player_progress.setProgress(playercount);
                holder.tournament_playercount.setText(model.getJoined() + "/" + model.getSlots());

                // The placeholders show until each image has loaded.
                Picasso.with(TournamentsActivity.this).load(model.getImage()).placeholder(R.drawable.pubgback).into(holder.coverimage);
                Picasso.with(TournamentsActivity.this).load(model.getIcon()).placeholder(R.drawable.pubg).into(holder.imagematch);

                // The listener of the tournament this row showed before goes first.
                onViewRecycled(holder);
                // A full or overfull tournament, for example 50 of 50, replaces the slots-left
                // text and disables the button, and no MyMatches listener is attached for that
                // row.
                if (playercount >= limit) {
                    holder.registerbutton.setText("MATCH FULL");
                    holder.registerbutton.setTextColor(Color.parseColor("#ffffff"));
                    holder.registerbutton.setBackgroundResource(R.drawable.buttonbackactive);
                    holder.registerbutton.setEnabled(false);
                    holder.tournament_spots.setText("No Spots left! Match is full");
                    holder.tournament_spots.setTextColor(getResources().getColor(R.color.red_600));
                } else {
                    // An entry under the player's MyMatches keyed by this tournament's key marks it
                    // as Registered. This listener stays attached and updates the row on later
                    // changes, until the row shows another tournament or is recycled.
                    rows.listen(holder, FirebaseDatabase.getInstance().getReference("MyMatches").child(FirebaseAuth.getInstance().getUid()).child(tournamentadapter.getRef(position).getKey()), new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // The watched path uses FirebaseAuth.getUid(), so a signed-in user is
                            // needed. When the entry is missing, the row stays open for
                            // registration.
                            if (snapshot.exists()) {
                                holder.registerbutton.setText("Registered");
                                holder.registerbutton.setTextColor(Color.parseColor("#ffffff"));
                                holder.registerbutton.setBackgroundResource(R.drawable.buttonbackactive);
                                holder.registerbutton.setEnabled(false);
                            } else {
                                holder.registerbutton.setText("Register");
                                holder.registerbutton.setEnabled(true);
                                holder.registerbutton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(TournamentsActivity.this, TournamentJoining.class);
                                        // The position is read at click time, because the row may
                                        // have moved since it was bound.
                                        intent.putExtra("id", tournamentadapter.getRef(holder.getAdapterPosition()).getKey());
                                        startActivity(intent);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

                }
                // Set on every row after the branch above. A disabled button, as on full or
                // registered rows, ignores it. For open rows, the MyMatches callback later sets an
                // equivalent handler.
                holder.registerbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TournamentsActivity.this, TournamentJoining.class);
                        intent.putExtra("id", tournamentadapter.getRef(holder.getAdapterPosition()).getKey());
                        startActivity(intent);
                    }
                });
            }

            @NonNull
            @Override
            public TournamentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tournamentslayout, parent, false);
                return new TournamentViewHolder(view);
            }
        };
        tournament_recyclerview.setAdapter(tournamentadapter);
        // Rows appear only after this call; stopListening in onDestroy ends the query listener.
        tournamentadapter.startListening();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling the rows removes their listeners; the list stops listening too.
        tournament_recyclerview.setAdapter(null);
        tournamentadapter.stopListening();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity. Any other item only shows its title in a toast, and
        // the superclass still receives the event.
        if (item.getItemId() == android.R.id.home) finish();
        else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
