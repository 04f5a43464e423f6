/*
 * Shows matches from FreeFireMatch whose isLive child equals the Type argument, as a reversed list
 * with a Spectate button on each row. checkFound watches that query. On each non-empty result it
 * rebuilds the adapter through loadLiveMatches and shows the list; on an empty result it shows the
 * no-results layout instead. Rows hide the join, progress and room controls, and Spectate reads a
 * link from the Rules node and opens it. onDestroyView removes the query listener and stops the
 * last adapter built.
 */
package play.team.khelaghor.khelaghor.Features;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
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

import java.util.Currency;

import play.team.khelaghor.khelaghor.Activity.BottomPrizePool;
import play.team.khelaghor.khelaghor.Model.Match_New_Class;
import play.team.khelaghor.khelaghor.Model.YoutubeChannelLinkClass;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.MatchView;

public class OnGoingFrag extends Fragment {


    LinearLayoutManager liveLinearLayout;
    FirebaseRecyclerAdapter<Match_New_Class, MatchView> liveAdapter;
    /**
     * liveDB is the match node filtered by isLive; rulesdb is the fixed Rules child read for the
     * spectate link.
     */
    DatabaseReference liveDB,rulesdb;
    RecyclerView liveRecycler;
    LinearLayout no_live_matches;
    Dialog dialog;
    View mView;
    String mytype = "";

    public FirebaseDatabase database;
    String symbol;
    Currency currency;

    View liveView;
    Query liveQuery;
    ValueEventListener liveListener;

    public OnGoingFrag() {
        // Required empty public constructor
    }

    /**
     * Only Type is stored; onCreateView reads it back and compares it with each match's isLive
     * value.
     */
    public static OnGoingFrag newInstance(String title, String Type) {
        OnGoingFrag fragment = new OnGoingFrag();
        Bundle arg = new Bundle();
        arg.putString("Type", Type);
        fragment.setArguments(arg);
        return fragment;
    }

    private static int SPLASH_TIME_OUT = 700;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment

        mView = inflater.inflate(R.layout.fragment_on_going, container, false);

        mytype = getArguments().getString("Type");

        liveDB = FirebaseDatabase.getInstance().getReference("FreeFireMatch");

        rulesdb = FirebaseDatabase.getInstance().getReference("Rules").child("03");

        liveRecycler = mView.findViewById(R.id.live_recycler);
        liveLinearLayout = new LinearLayoutManager(getContext());
        liveRecycler.setLayoutManager(liveLinearLayout);

         no_live_matches = mView.findViewById(R.id.no_result_found);

        // The reversed layout shows the adapter's last item at the top, so matches later in the
        // query order appear first.
        liveLinearLayout.setReverseLayout(true);
        liveLinearLayout.setStackFromEnd(true);

        // loadLiveMatches runs once here and again on every non-empty result from checkFound,
        // replacing the adapter each time.
        loadLiveMatches();
        checkFound();

        return mView;
    }

    private void checkFound() {
        // This listener stays attached until the view is destroyed.
        liveQuery = liveDB.orderByChild("isLive").equalTo(mytype);
        liveListener = liveQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()){
                    // Each non-empty change rebuilds the adapter with a fresh query. The empty
                    // branch does not rebuild; it only hides the list.
                    loadLiveMatches();
                     liveRecycler.setVisibility(View.VISIBLE);
                    no_live_matches.setVisibility(View.GONE);
                }else {
                     no_live_matches.setVisibility(View.VISIBLE);
                    liveRecycler.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void loadLiveMatches() {
        // The adapter built on the previous change stops listening before its replacement starts.
        if (liveAdapter != null) liveAdapter.stopListening();
        Query query = liveDB.orderByChild("isLive").equalTo(mytype);

        FirebaseRecyclerOptions<Match_New_Class> options =
                new FirebaseRecyclerOptions.Builder<Match_New_Class>()
                        .setQuery(query, Match_New_Class.class)
                        .build();

        liveAdapter = new FirebaseRecyclerAdapter<Match_New_Class, MatchView>(options) {
            @Override
            protected void onBindViewHolder(@NonNull MatchView holder, int position, @NonNull Match_New_Class model) {

                holder.match_title.setText(model.getMatchtitle());
                holder.match_time.setText("Time: " + model.getDate() + " at " + model.getTime());
                holder.win_prize.setText("৳" + model.getWinprize());
                holder.perkill.setText("৳" + String.valueOf(model.getPerkill()));
                holder.entryfee.setText("৳" + String.valueOf(model.getMatchentryfee()));
                holder.match_type.setText(model.getMatchtype());
                holder.match_version.setText(model.getVersion());
                holder.match_map.setText(model.getMap());

                // Live rows drop the join controls and counts. Room details becomes INVISIBLE
                // rather than GONE, so it keeps its space in the row layout.
                holder.playercount.setVisibility(View.GONE);
                holder.spots.setVisibility(View.GONE);
                holder.join.setVisibility(View.GONE);
                holder.playerProgress.setVisibility(View.GONE);
                holder.ongoingShimmer.setVisibility(View.GONE);
                holder.room_details_newbutton.setVisibility(View.INVISIBLE);
                holder.ongoingbutton.setVisibility(View.GONE);
                holder.linearprogress.setVisibility(View.GONE);

                holder.spectated_button.setText("Spectate");
                holder.spectated_button.setVisibility(View.VISIBLE);

                model.getMatchtitle().contains("Ludo");


                // This prize-sheet listener is set on every row, whether or not totalwinprize is
                // empty.
                holder.total_prize_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BottomPrizePool bottomPrizePool = new BottomPrizePool(model.getMatchtitle(),model.getTotalwinprize(),"PRIZE POOL");
                        bottomPrizePool.show(getFragmentManager(),"exampleBottomSheet");
                    }
                });

                try {

                    holder.spectated_button.setVisibility(View.VISIBLE);

                    holder.spectated_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The link is read once per tap, so a change to the Rules entry takes
                            // effect on the next tap. It opens through ACTION_VIEW with the
                            // browsable category.
                            rulesdb.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    YoutubeChannelLinkClass channelLink = snapshot.getValue(YoutubeChannelLinkClass.class);

                                    Intent goTOyoutube = new Intent();
                                    goTOyoutube.setAction(Intent.ACTION_VIEW);
                                    goTOyoutube.addCategory(Intent.CATEGORY_BROWSABLE);
                                    goTOyoutube.setData(Uri.parse(channelLink.getYoutubelink()));
                                    startActivity(goTOyoutube);

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        }
                    });

                }catch (Exception e){
                    e.printStackTrace();
                }

                // This runs after the fee text was set, so a fee of 0 replaces "৳0" with "Free" in
                // green; any other fee keeps its taka text.
                if (model.getMatchentryfee()==0){
                    holder.entryfee.setText("Free");
                    holder.entryfee.setTextColor(getResources().getColor(R.color.green_500));
                }

            }

            @NonNull
            @Override
            public MatchView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.matchinfo_layout, parent, false);

                return new MatchView(v);
            }

        };

        liveRecycler.setAdapter(liveAdapter);
        liveAdapter.startListening();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The live listener and the last adapter stop with the view.
        liveQuery.removeEventListener(liveListener);
        liveAdapter.stopListening();
    }

}
