/*
 * Shows the solo matches stored under Match/Solo as a scrolling list, ordered by each entry's
 * position child. onCreate sets the font, toolbar and currency symbol, then loadMatchDetails
 * builds a FirebaseRecyclerAdapter. The adapter fills each row from the match model and, per row,
 * watches that match's participant node to show the spots left and the state of the join button. A
 * separate listener on the whole Match/Solo branch only switches between the shimmer placeholder,
 * the list and the no-matches view. Tapping JOIN opens Joining_Match, tapping elsewhere on a row
 * opens MatchSingleView, and onDestroy detaches the row listeners, the adapter and the branch
 * listener.
 */
package play.team.khelaghor.khelaghor.MatchCategories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import play.team.khelaghor.khelaghor.ViewHolder.RowListeners;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SoloActivity extends AppCompatActivity {
    FirebaseDatabase database;
    /**
     * soloDB is Match/Solo, the one node behind both the list and the empty-state check;
     * participantDB is the Participants root, narrowed per row to one match key.
     */
    DatabaseReference soloDB, participantDB;
    public RecyclerView soloRecycler;
    public LinearLayoutManager soloLinearLayout;
    LinearLayout no_matches_found, soloLayout;
    /**
     * Currency symbol put in front of the prize, per-kill and entry-fee amounts; it is set in
     * onCreate before the adapter exists, so every bind sees it.
     */
    String symbol;
    Currency currency;
    ShimmerFrameLayout shimmerFrameLayout;

    /**
     * Kept as a field so the bind and click callbacks can turn an adapter position back into a
     * match key with getRef, and so onDestroy can stop it.
     */
    FirebaseRecyclerAdapter<Match_Class, MatchView> matchAdapter;
    Toolbar solotoolbar;
    /**
     * Kept so onDestroy can remove the exact listener that onCreate added.
     */
    ValueEventListener soloListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default font is configured before setContentView, so the layout inflated on the next
        // step already uses it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/contm.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_solo);

        solotoolbar = (Toolbar) findViewById(R.id.solotoolbar);

        // getSymbol renders the symbol for the device's default locale, so the same amount can
        // show a different prefix on different devices.
        currency = Currency.getInstance("INR");
        symbol = currency.getSymbol();
        setSupportActionBar(solotoolbar);
        getSupportActionBar().setTitle("Solo Matches");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        database = FirebaseDatabase.getInstance();
        soloDB = database.getReference("Match").child("Solo");
        participantDB = database.getReference("Participants");
        soloRecycler = (RecyclerView) findViewById(R.id.soloRecycler);
        soloLayout = (LinearLayout) findViewById(R.id.soloLayout);
        soloRecycler.hasFixedSize();
        soloLinearLayout = new LinearLayoutManager(SoloActivity.this);
        no_matches_found = (LinearLayout) findViewById(R.id.no_matches_found);
        soloRecycler.setLayoutManager(soloLinearLayout);

        shimmerFrameLayout = findViewById(R.id.parentShimmerLayout);
        // The placeholder keeps animating until the first snapshot of Match/Solo reaches the
        // listener below, which hides it in both branches.
        shimmerFrameLayout.startShimmer();

        // The adapter starts loading before the branch listener is added; both read the same
        // Match/Solo node, one for rows and one only for visibility.
        loadMatchDetails();
        soloListener = soloDB.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing or empty Match/Solo gives a snapshot that does not exist. Only in that
                // case does the no-matches view replace the list.
                if (snapshot.exists()) {
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    soloLayout.setVisibility(View.VISIBLE);
                    no_matches_found.setVisibility(View.GONE);
                } else {
                    shimmerFrameLayout.stopShimmer();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    soloLayout.setVisibility(View.GONE);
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
            // Rows follow the ascending value of each match's position child, not the order in
            // which the matches were written.
            Query query = soloDB.orderByChild("position");
            FirebaseRecyclerOptions<Match_Class> options = new FirebaseRecyclerOptions.Builder<Match_Class>()
                    .setQuery(query, Match_Class.class).build();

            matchAdapter = new FirebaseRecyclerAdapter<Match_Class, MatchView>(options) {
                // Each row's listener, removed before the row shows another entry and when it is recycled.
                RowListeners rows = new RowListeners();

                @Override
                public void onViewRecycled(@NonNull MatchView holder) {
                    super.onViewRecycled(holder);
                    rows.release(holder);
                }

                @Override
                protected void onBindViewHolder(@NonNull MatchView holder, int position, @NonNull Match_Class model) {
                    try {
                        holder.match_title.setText(model.getMatchtitle());
                        holder.match_time.setText("Time: " + model.getMatchdate() + " at " + model.getMatchtime());
                        // Amounts are stored as text and shown as the symbol, a space, then the
                        // text. For example, a stored 50 appears as the symbol followed by " 50".
                        holder.win_prize.setText(symbol + " " + model.getMatchwinprize());
                        holder.perkill.setText(symbol + " " + model.getMatchperkill());
                        holder.entryfee.setText(symbol + " " + model.getMatchentryfee());
                        holder.match_type.setText(model.getMatchtype());
                        holder.match_version.setText(model.getMatchversion());
                        holder.match_map.setText(model.getMatchmap());

                        // Participants are kept apart from match data, under Participants/<match
                        // key>. Each child is one joined player, keyed by user uid. The listener of the
                        // match this row showed before goes first.
                        rows.listen(holder, participantDB.child(matchAdapter.getRef(position).getKey()), new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // The child count is the number of joined players. For example, 37
                                // children give "Only 63 spots left", "37/100" and a progress
                                // value of 37.
                                int players = (int) dataSnapshot.getChildrenCount();
                                holder.spots.setText("Only " + String.valueOf(100 - players) + " spots left");
                                holder.playercount.setText(String.valueOf(players) + "/100");
                                holder.playerProgress.setProgress(players);
                                // At 100 or more, the spots text written just above is replaced.
                                // For example, 103 players end as "No Spots left!" instead of a
                                // negative count, and the button turns red and is disabled.
                                if (players >= 100) {
                                    holder.join.setText("FULL");
                                    holder.join.setTextColor(getResources().getColor(R.color.red_400));
                                    holder.join.setEnabled(false);
                                    holder.spots.setText("No Spots left!");
                                    holder.spots.setTextColor(getResources().getColor(R.color.red_400));
                                } else {
                                    // A user counts as joined when their uid is a child key of
                                    // this match's participants. This check runs only below 100
                                    // players, so a full match shows FULL even to a user who
                                    // joined.
                                    if (dataSnapshot.hasChild(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                                        holder.join.setText("JOINED");
                                        holder.join.setTextColor(getResources().getColor(R.color.grey_60));
                                        holder.join.setEnabled(false);
                                    } else {
                                        holder.join.setText("JOIN");
                                        holder.join.setTextColor(getResources().getColor(R.color.grey_3));
                                        holder.join.setEnabled(true);
                                        // A click listener is set only in this branch; in the FULL
                                        // and JOINED branches the button is disabled instead.
                                        holder.join.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SoloActivity.this, Joining_Match.class);
                                                // The key is looked up from the holder's position at
                                                // click time, so it names the match the row shows
                                                // when tapped, not the one it held when the listener
                                                // was set.
                                                intent.putExtra("ID", matchAdapter.getRef(holder.getAdapterPosition()).getKey());
                                                // The entry fee is sent as an int parsed from the
                                                // stored text, while the row displays that text
                                                // unchanged.
                                                intent.putExtra("EntryFee", Integer.parseInt(model.getMatchentryfee()));
                                                intent.putExtra("MatchType", "Solo");
                                                intent.putExtra("Whatsapp", model.getWhatsapplink());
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

                        // A tap on the row itself, rather than on the join button, opens the
                        // detail screen. It passes the match key for the position that the click
                        // listener receives, the branch name Solo and the game type.
                        holder.setItemClickListener(new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {
                                Intent intent = new Intent(SoloActivity.this, MatchSingleView.class);
                                intent.putExtra("CurrentMatch", matchAdapter.getRef(position).getKey());
                                intent.putExtra("Database", "Solo");
                                intent.putExtra("GameType", model.getGametype());
                                startActivity(intent);
                            }
                        });
                    } catch (Exception e) {
                        // Any exception thrown while binding is only printed, so the row keeps
                        // whatever fields were set before the failure.
                        e.printStackTrace();
                    }
                }

                @NonNull
                @Override
                public MatchView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // Every row uses matchinfo_layout; the viewType argument plays no part.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matchinfo_layout, parent, false);
                    return new MatchView(view);
                }
            };
            soloRecycler.setAdapter(matchAdapter);
            // Rows appear only after startListening attaches the query; onDestroy stops it again.
            matchAdapter.startListening();
        } catch (Exception e) {
            // A failure while building or attaching the adapter is only printed, and the list then
            // shows no rows.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling the rows removes their listeners; the list and the empty-state listener stop too.
        soloRecycler.setAdapter(null);
        // Once the adapter stops listening, it no longer receives updates from Match/Solo.
        matchAdapter.stopListening();
        soloDB.removeEventListener(soloListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up navigation closes this screen; any other menu item only shows its title in a toast.
        // In both cases the item is still passed on to the superclass.
        if (id == android.R.id.home) {
            finish();
            //back will work
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
