/*
 * Shows a live list of match cards filtered by the string field named in flag. The same filtered
 * query feeds two consumers: loadMatchDetails builds a FirebaseRecyclerAdapter that binds each
 * match into a card, and a separate value listener in onCreate only switches between the shimmer
 * placeholder, the list and the empty-state layout. Each bound card also listens to the match's
 * Participants node to show how many of 100 spots are taken and whether the current user can join.
 * flag and title are fields read in onCreate, so a subclass can change the matches and heading by
 * setting them in its constructor.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Currency;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Joining_Match;
import play.team.khelaghor.khelaghor.MatchSingleView;
import play.team.khelaghor.khelaghor.Model.Match_Class;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.MatchView;

/**
 * Lists the children of Match whose isPlay is "true", as SoloActivity lists Match/Solo
 * (FreeFireDailyMatch: those whose isFF is).
 */
public class DailyMatchesActivity extends AppCompatActivity {
    FirebaseDatabase database;
    DatabaseReference matchDB, participantDB;
    public RecyclerView dailyRecycler;
    public LinearLayoutManager dailyLinearLayout;
    LinearLayout no_matches_found, dailyLayout;
    /**
     * Prefixed to every prize, per-kill and fee amount; the symbol comes from the INR currency,
     * and the exact string getSymbol returns depends on the device's default locale.
     */
    String symbol;
    Currency currency;
    ShimmerFrameLayout shimmerFrameLayout;

    FirebaseRecyclerAdapter<Match_Class, MatchView> matchAdapter;
    Toolbar dailytoolbar;
    /**
     * flag names the Match child whose value must be the string "true"; both fields are read in
     * onCreate, so FreeFireDailyMatch sets them in its constructor, before onCreate runs.
     */
    String flag = "isPlay", title = "Daily Matches";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_matches);

        dailytoolbar = (Toolbar) findViewById(R.id.dailytoolbar);

        currency = Currency.getInstance("INR");
        symbol = currency.getSymbol();
        setSupportActionBar(dailytoolbar);
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        database = FirebaseDatabase.getInstance();
        matchDB = database.getReference("Match");
        participantDB = database.getReference("Participants");
        dailyRecycler = (RecyclerView) findViewById(R.id.dailyRecycler);
        dailyLayout = (LinearLayout) findViewById(R.id.dailyLayout);
        dailyRecycler.hasFixedSize();
        dailyLinearLayout = new LinearLayoutManager(DailyMatchesActivity.this);
        no_matches_found = (LinearLayout) findViewById(R.id.no_matches_found);
        dailyRecycler.setLayoutManager(dailyLinearLayout);

        shimmerFrameLayout = findViewById(R.id.parentShimmerLayout);
        // The shimmer runs until the listener below delivers its first result, whichever way that
        // result goes.
        shimmerFrameLayout.startShimmer();

        // The adapter supplies the rows; the listener registered next only decides which of the
        // three layouts is visible.
        loadMatchDetails();
        // A persistent listener, so the screen flips to the empty state when the last matching
        // child disappears and back when one appears.
        matchDB.orderByChild(flag).equalTo("true").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    dailyLayout.setVisibility(View.VISIBLE);
                    no_matches_found.setVisibility(View.GONE);
                } else {
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    dailyLayout.setVisibility(View.GONE);
                    no_matches_found.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void loadMatchDetails() {
        try {
            // equalTo("true") compares with the string "true", so a match stored with a boolean
            // true is not listed.
            Query query = matchDB.orderByChild(flag).equalTo("true");
            FirebaseRecyclerOptions<Match_Class> options = new FirebaseRecyclerOptions.Builder<Match_Class>()
                    .setQuery(query, Match_Class.class).build();

            matchAdapter = new FirebaseRecyclerAdapter<Match_Class, MatchView>(options) {
                @Override
                protected void onBindViewHolder(@NonNull MatchView holder, int position, @NonNull Match_Class model) {
                    try {
                        holder.match_title.setText(model.getMatchtitle());
                        holder.match_time.setText("Time: " + model.getMatchdate() + " at " + model.getMatchtime());
                        holder.win_prize.setText(symbol + " " + model.getMatchwinprize());
                        holder.perkill.setText(symbol + " " + model.getMatchperkill());
                        holder.entryfee.setText(symbol + " " + model.getMatchentryfee());
                        holder.match_type.setText(model.getMatchtype());
                        holder.match_version.setText(model.getMatchversion());
                        holder.match_map.setText(model.getMatchmap());

                        // Each child of Participants/<match key> counts as one joined player, and
                        // a child keyed by the current user's uid means that user has joined.
                        participantDB.child(matchAdapter.getRef(position).getKey()).addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                int players = (int) dataSnapshot.getChildrenCount();
                                // Example: 37 participants give "Only 63 spots left", "37/100" and
                                // progress 37; the capacity of 100 is fixed in this code.
                                holder.spots.setText("Only " + String.valueOf(100 - players) + " spots left");
                                holder.playercount.setText(String.valueOf(players) + "/100");
                                holder.playerProgress.setProgress(players);
                                // At 100 or more the card shows FULL and disables the button,
                                // whatever the user's own status.
                                if (players >= 100) {
                                    holder.join.setText("FULL");
                                    holder.join.setTextColor(getResources().getColor(R.color.red_400));
                                    holder.join.setEnabled(false);
                                    holder.spots.setText("No Spots left!");
                                    holder.spots.setTextColor(getResources().getColor(R.color.red_400));
                                } else {
                                    // Needs a signed-in user, since getCurrentUser() is
                                    // dereferenced here.
                                    if (dataSnapshot.hasChild(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                                        holder.join.setText("JOINED");
                                        holder.join.setTextColor(getResources().getColor(R.color.grey_60));
                                        holder.join.setEnabled(false);
                                    } else {
                                        // Text, colour and enabled state are set again here
                                        // because RecyclerView reuses holders, which may still
                                        // show another match's FULL or JOINED state.
                                        holder.join.setText("JOIN");
                                        holder.join.setTextColor(getResources().getColor(R.color.grey_3));
                                        holder.join.setEnabled(true);
                                        holder.join.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(DailyMatchesActivity.this, Joining_Match.class);
                                                intent.putExtra("ID", matchAdapter.getRef(position).getKey());
                                                // The fee is passed as an int, so the stored entry
                                                // fee must be a whole-number string for the tap to
                                                // work.
                                                intent.putExtra("EntryFee", Integer.parseInt(model.getMatchentryfee()));
                                                intent.putExtra("MatchType", model.getMatchtype());
                                                intent.putExtra("Whatsapp", model.getWhatsapplink());
                                                intent.putExtra("Force", model.getForce());
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                        // Tapping the card itself opens the match detail screen for the key at the
                        // position the listener reports.
                        holder.setItemClickListener(new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {
                                Intent intent = new Intent(DailyMatchesActivity.this, MatchSingleView.class);
                                intent.putExtra("CurrentMatch", matchAdapter.getRef(position).getKey());
                                intent.putExtra("GameType", model.getGametype());
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        // Only printed; an exception while binding leaves the card partly filled.
                        e.printStackTrace();
                    }
                }

                @NonNull
                @Override
                public MatchView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matchinfo_layout, parent, false);
                    return new MatchView(view);
                }
            };
            // Rows appear only after startListening(), which attaches the adapter to the query.
            dailyRecycler.setAdapter(matchAdapter);
            matchAdapter.startListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Up finishes the screen; other items only toast their title.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
