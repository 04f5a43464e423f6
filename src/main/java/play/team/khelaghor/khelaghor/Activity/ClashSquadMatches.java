/*
 * Lists every match under FreeFireMatch with a FirebaseUI adapter and fills each row from two
 * sources. The match node itself supplies the fee, title and registration flag. The
 * MatchInformation entry with the same key supplies the time, map, type, version and prize,
 * through a value listener that each bound row attaches via a RowListeners holder. A
 * non-cancellable progress dialog covers the loading and closes on the first detail callback, on
 * an empty list or on a read error.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;


import play.team.khelaghor.khelaghor.Model.MatchInformationCS;
import play.team.khelaghor.khelaghor.Model.Match_New_Class;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.MatchView;
import play.team.khelaghor.khelaghor.ViewHolder.RowListeners;

public class ClashSquadMatches extends AppCompatActivity {
    Toolbar myToolbar;
    public DatabaseReference matchdb,participantDB,mymatches;
    public FirebaseDatabase database;
    public RecyclerView dailyMatchesRecycerlView;
    FirebaseRecyclerAdapter<Match_New_Class, MatchView> matchAdapter;
    LinearLayoutManager linearLayoutManager;
    LinearLayout nomatchesfound;
    ProgressDialog progressDialog;
    SwipeRefreshLayout free_swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clash_squad_matches);
        myToolbar=(Toolbar)findViewById(R.id.cs_toolbar);
        progressDialog=new ProgressDialog(ClashSquadMatches.this);
        progressDialog.setMessage("Loading Matches..");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // This dialog cannot be cancelled. It is dismissed from the MatchInformation callback
        // below, or by the list when it loads no match or its read fails.
        progressDialog.show();
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("CS Matches");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each child of this node is one match, and its key also names that match's
        // MatchInformation entry.
        matchdb= FirebaseDatabase.getInstance().getReference("FreeFireMatch");
        dailyMatchesRecycerlView=(RecyclerView)findViewById(R.id.cs_recycler);
        linearLayoutManager=new LinearLayoutManager(this);
        // The layout is not reversed and the query has no ordering, so rows appear in Firebase key
        // order from top to bottom.
        dailyMatchesRecycerlView.setLayoutManager(linearLayoutManager);
        loadMatches();
    }
    private void loadMatches(){
        try {
            FirebaseRecyclerOptions<Match_New_Class> matchOptions = new FirebaseRecyclerOptions.Builder<Match_New_Class>().setQuery(matchdb, Match_New_Class.class).build();
            matchAdapter=new FirebaseRecyclerAdapter<Match_New_Class, MatchView>(matchOptions) {
                // Each row's listener, removed before the row shows another entry and when it is recycled.
                RowListeners rows = new RowListeners();

                @Override
                public void onViewRecycled(@NonNull MatchView holder) {
                    super.onViewRecycled(holder);
                    rows.release(holder);
                }

                @Override
                public void onDataChanged() {
                    // This is called after each batch of list changes. With zero matches no row is
                    // bound, so no detail listener would ever close the dialog, and it is closed
                    // here instead.
                    if (getItemCount() == 0) progressDialog.dismiss();
                }

                @Override
                public void onError(@NonNull DatabaseError error) {
                    // The base handling is kept, and the dialog is also closed, because no row
                    // callbacks follow a failed list read.
                    super.onError(error);
                    progressDialog.dismiss();
                }

                @Override
                protected void onBindViewHolder(@NonNull MatchView holder, int position, @NonNull Match_New_Class model) {
                    try {
                        holder.entryfee.setText(String.valueOf(model.getMatchentryfee()));
                        holder.match_title.setText(model.getMatchtitle());
                        // The row's key also selects its details: for example, the match at
                        // FreeFireMatch/abc reads MatchInformation/abc below.
                        Log.d("tuku",matchAdapter.getRef(position).getKey());
                        // The listener stays attached, so it refills the row whenever that entry
                        // changes, until the row shows another match (its previous listener goes
                        // first) or is recycled.
                        rows.listen(holder, FirebaseDatabase.getInstance().getReference("MatchInformation")
                                .child(matchAdapter.getRef(position).getKey()), new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        // When there is no MatchInformation entry, the row's
                                        // detail fields are not touched; the dialog still closes.
                                        if (snapshot.exists()) {
                                            // getValue maps the entry's children onto
                                            // MatchInformationCS by name. The win prize is turned
                                            // into text with String.valueOf before it is shown.
                                            MatchInformationCS match = snapshot.getValue(MatchInformationCS.class);
                                            holder.match_time.setText(match.getDatetime());
                                            holder.match_map.setText(match.getMap());
                                            holder.match_type.setText(match.getMatchtype());
                                            holder.match_version.setText(match.getVersion());
                                            holder.win_prize.setText(String.valueOf(match.getWinprize()));

                                            progressDialog.dismiss();
                                        } else {
                                            progressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        progressDialog.dismiss();
                                    }
                                });

                        // Only the exact string false closes registration, and any other value,
                        // such as true, enables joining. Both branches set the text and the
                        // enabled state because a reused row keeps whatever its previous match
                        // set.
                        if (model.getRegistration().equals("false"))
                        {
                            holder.join.setText("Registration Closed");
                            holder.join.setEnabled(false);
                        }else {
                            holder.join.setEnabled(true);
                            holder.join.setText("Join Now");
                        }

                    } catch (Exception e) {
                        // An exception in this bind, such as one from a null registration value,
                        // ends the bind after the detail listener is already attached.
                        e.printStackTrace();

                    }
                }

                @NonNull
                @Override
                public MatchView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.matchinfo_layout,parent,false);
                    return new MatchView(view);
                }
            };
            // Rows start arriving only after startListening, and onDestroy stops the adapter
            // again.
            dailyMatchesRecycerlView.setAdapter(matchAdapter);
            matchAdapter.startListening();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Recycling the rows removes their listeners; the list stops listening too.
        dailyMatchesRecycerlView.setAdapter(null);
        matchAdapter.stopListening();
    }
}
