/*
 * Lists squad matches whose rows each show the prizes, the fee and a live player count with a join
 * button. onCreate sets the font, toolbar and currency symbol and shows a shimmer placeholder.
 * After one second it hides the placeholder and starts a listener on the whole Match/Squad branch.
 * Each change there with data rebuilds the list through loadMatchDetails, while an empty branch
 * shows the no-matches view instead. Joining passes the match key, fee, type, WhatsApp link and
 * Force to Joining_Match, and onDestroy detaches the row listeners, the current adapter and the
 * branch listener.
 */
package play.team.khelaghor.khelaghor.MatchCategories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

/**
 * Lists squad matches from Match/Squad, ordered by "position". Participants are read from
 * Participants/<match key>, where joining writes them.
 */
public class SquadActivity extends AppCompatActivity {
    FirebaseDatabase database;
    /**
     * Replaced by a new adapter on every change of Match/Squad that has data. It stays null until
     * the first such change, which is why onDestroy checks it.
     */
    FirebaseRecyclerAdapter<Match_Class, MatchView> matchAdapter;

    public RecyclerView squadRecycler;
    public LinearLayoutManager squadLinearLayout;
    /**
     * Match/Squad, read both by the branch listener and by each adapter's query.
     */
    DatabaseReference databaseReference;
    LinearLayout no_matches_found, squadlayout;
    String symbol;
    Currency currency;
    ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Overwritten on every bind with the participant node of the match being bound. Each row's
     * listener is registered on the value the field holds at that moment, so later binds do not
     * move it.
     */
    DatabaseReference participantDB;
    Toolbar squadtoolbar;
    /**
     * Null until the delayed runnable runs, so onDestroy removes it only when it has been set.
     */
    ValueEventListener squadListener;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the configured font to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default font is configured before setContentView, so the inflated layout already
        // uses it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/contm.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        setContentView(R.layout.activity_squad);


        squadtoolbar = (Toolbar) findViewById(R.id.squadtoolbar);
        setSupportActionBar(squadtoolbar);
        getSupportActionBar().setTitle("Squad Matches");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference("Match").child("Squad");
        squadlayout = (LinearLayout) findViewById(R.id.squad_layout);
        no_matches_found = (LinearLayout) findViewById(R.id.no_matches_found);




        // getSymbol renders the symbol for the device's default locale, so the prefix shown on
        // amounts can differ between devices.
        currency = Currency.getInstance("INR");
        symbol = currency.getSymbol();
        squadRecycler = (RecyclerView) findViewById(R.id.squadRecycler);
        squadRecycler.hasFixedSize();
        squadLinearLayout = new LinearLayoutManager(SquadActivity.this);
        squadRecycler.setLayoutManager(squadLinearLayout);

        shimmerFrameLayout = findViewById(R.id.parentShimmerLayout);
        // The shimmer is stopped by the fixed delay below, not by data, so it runs for one second
        // whether or not matches exist.
        shimmerFrameLayout.startShimmer();

        // Posting to the main looper runs the runnable on the UI thread after 1000 ms, where it
        // may change views and register the listener.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A screen closed within the delay registers nothing.
                if (isDestroyed()) return;
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);

                // This listener fires on every change below Match/Squad. Each firing with data
                // calls loadMatchDetails, which builds, attaches and starts a new adapter.
                squadListener = databaseReference.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // For example, three stored matches give a snapshot that exists, so the
                        // list is rebuilt and shown. Deleting the last match switches to the
                        // no-matches view without building a new adapter.
                        if (snapshot.exists()) {
                            loadMatchDetails();
                            squadlayout.setVisibility(View.VISIBLE);
                            no_matches_found.setVisibility(View.GONE);
                        } else {
                            squadlayout.setVisibility(View.GONE);
                            no_matches_found.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }
        },1000);
    }

    private void loadMatchDetails() {
        try {
            // The adapter built on the previous change stops listening before its replacement
            // starts.
            if (matchAdapter != null) matchAdapter.stopListening();
            // Rows follow the ascending value of each match's position child.
            Query query = databaseReference.orderByChild("position");
            FirebaseRecyclerOptions<Match_Class> options = new FirebaseRecyclerOptions.Builder<Match_Class>()
                    .setQuery(query, Match_Class.class).build();

            // Each adapter gets its own RowListeners, so the rows of this adapter are tracked
            // apart from the rows of the adapter it replaces.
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
                        holder.win_prize.setText(symbol + " " + model.getMatchwinprize());
                        holder.perkill.setText(symbol + " " + model.getMatchperkill());
                        holder.entryfee.setText(symbol + " " + model.getMatchentryfee());
                        holder.match_type.setText(model.getMatchtype());
                        holder.match_version.setText(model.getMatchversion());
                        holder.match_map.setText(model.getMatchmap());

                        // The row watches Participants/<match key>, where each child is one joined
                        // player.
                        participantDB = FirebaseDatabase.getInstance().getReference("Participants")
                                .child(matchAdapter.getRef(position).getKey());
                        // The listener of the match this row showed before goes first.
                        rows.listen(holder, participantDB, new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // For example, 100 children first write "Only 0 spots left" and
                                // "100/100"; the full branch then replaces the spots text with "No
                                // Spots left!".
                                int players = (int) dataSnapshot.getChildrenCount();
                                holder.spots.setText("Only " + String.valueOf(100 - players) + " spots left");
                                holder.playercount.setText(String.valueOf(players) + "/100");
                                holder.playerProgress.setProgress(players);
                                // Only the spots text changes color; the button keeps the text
                                // color it already has and only its label and enabled state
                                // change.
                                if (players >= 100) {
                                    holder.join.setText("FULL");
                                    holder.join.setEnabled(false);
                                    holder.spots.setText("No Spots left!");
                                    holder.spots.setTextColor(getResources().getColor(R.color.red_400));
                                } else {
                                    // A user counts as joined when their uid is a child key of the
                                    // match's participants. The check runs only below 100 players,
                                    // so a full match shows FULL even to a user who joined.
                                    if (dataSnapshot.hasChild(FirebaseAuth.getInstance().getCurrentUser().getUid())){
                                        holder.join.setText("JOINED");
                                        holder.join.setEnabled(false);
                                    } else {
                                        holder.join.setText("JOIN");
                                        holder.join.setEnabled(true);
                                        // A click listener is set only in this branch; in the FULL
                                        // and JOINED branches the button is disabled instead.
                                        holder.join.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(SquadActivity.this, Joining_Match.class);
                                                // The key comes from the holder's position at click
                                                // time, so it names the match the row shows when
                                                // tapped.
                                                intent.putExtra("ID", matchAdapter.getRef(holder.getAdapterPosition()).getKey());
                                                // The fee is sent as an int parsed from the stored
                                                // text, while the row displays that text unchanged.
                                                intent.putExtra("EntryFee", Integer.parseInt(model.getMatchentryfee()));
                                                intent.putExtra("MatchType", "Squad");
                                                intent.putExtra("Whatsapp", model.getWhatsapplink());
                                                // Force is copied from the match model into the
                                                // extras next to the fee, the type Squad and the
                                                // WhatsApp link.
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

                        // A tap on the row itself opens the detail screen. It passes the key for
                        // the position that the click listener receives, the branch name Squad and
                        // the game type.
                        holder.setItemClickListener(new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {
                                Intent intent = new Intent(SquadActivity.this, MatchSingleView.class);
                                intent.putExtra("CurrentMatch", matchAdapter.getRef(position).getKey());
                                intent.putExtra("Database", "Squad");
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
            // The new adapter takes the place of the previous one in the list; the previous one
            // already stopped listening at the top of this method.
            squadRecycler.setAdapter(matchAdapter);
            matchAdapter.startListening();

        } catch (Exception e) {
            // A failure here is only printed; the list keeps whatever adapter it had before this
            // call.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling the rows removes their listeners; the list and the branch listener stop too.
        squadRecycler.setAdapter(null);
        // Both fields can still be null if the screen closes within the one-second delay or before
        // Match/Squad reports any data, hence the checks.
        if (matchAdapter != null) matchAdapter.stopListening();
        if (squadListener != null) databaseReference.removeEventListener(squadListener);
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
