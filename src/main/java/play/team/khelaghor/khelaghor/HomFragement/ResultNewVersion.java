/*
 * Shows the matches stored under "FreeFireMatch" whose isResult equals the type passed in the
 * fragment arguments, one card per match. onCreateView checks connectivity once, sets up the list
 * and, for a non-empty type, calls both checkResultFound and loadMatchDetails. checkResultFound
 * keeps a live listener that switches the "no result" view and rebuilds the adapter whenever
 * matching data exists. Each bound row reads a video link from Rules/03 when "Watch Match" is
 * tapped, marks the row JOINED or NOT JOINED from the user's MyMatches node, and opens
 * ResultSingleView when the card is tapped. onDestroyView removes the listener and stops the
 * adapter, so both must be set before the view goes away.
 */
package play.team.khelaghor.khelaghor.HomFragement;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelaghor.Activity.BottomPrizePool;
import play.team.khelaghor.khelaghor.Activity.ResultSingleView;
import play.team.khelaghor.khelaghor.Common.Common;
import play.team.khelaghor.khelaghor.Model.Match_New_Class;
import play.team.khelaghor.khelaghor.Model.YoutubeChannelLinkClass;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.MatchView;

public class ResultNewVersion extends Fragment  {

    /**
     * Stores both strings in the argument bundle, but onCreateView reads only "Type". For example,
     * newInstance("Results", "true") makes the list query for isResult equal to the string "true".
     */
    public static ResultNewVersion newInstance(String mytitle, String mytype) {
        Bundle args = new Bundle();
        ResultNewVersion fragment = new ResultNewVersion();
        args.putString("Title",mytitle);
        args.putString("Type",mytype);
        fragment.setArguments(args);
        return fragment;
    }
    public RecyclerView resultRecycler;
    public LinearLayoutManager resultLinearLayout;
    LinearLayout no_result_found;
    View mView;
    FirebaseRecyclerAdapter<Match_New_Class, MatchView> resultAdapter;
    FirebaseDatabase database;
    DatabaseReference resultDB,mymatches,rulesdb;
    Query resultQuery;
    ValueEventListener resultListener;
    /**
     * Replaced by the "Type" argument in onCreateView. While it is empty, neither the result check
     * nor the load runs, and the list gets no adapter.
     */
    String mytype ="";
    LinearLayout resultLayout,result_mainlayout;
    Dialog dialog;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, and the
     * arguments bundle carries the state instead.
     */
    public ResultNewVersion() {

    }
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_result_new_version, container, false);

        database = FirebaseDatabase.getInstance();
        // Requires the fragment to have been built through newInstance, because the arguments
        // bundle is read directly.
        mytype = getArguments().getString("Type");

        // Connectivity is checked only here. Going offline later does not show the dialog, and the
        // Firebase listeners stay attached.
        if (Common.isConnectedToINternet(getContext())){
            resultLayout = (LinearLayout)mView.findViewById(R.id.resultLayout);
            resultDB = database.getReference("FreeFireMatch");
            // Requires a signed-in user, because the uid selects the MyMatches node that the
            // JOINED label is checked against.
            mymatches = database.getReference("MyMatches").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // This node is read only when "Watch Match" is tapped, and its value is mapped to
            // YoutubeChannelLinkClass to get the link to open.
            rulesdb = database.getReference("Rules").child("03");
            result_mainlayout = (LinearLayout)mView.findViewById(R.id.result_main_layout);
            resultRecycler = (RecyclerView)mView.findViewById(R.id.resultRecycler);
            resultRecycler.setNestedScrollingEnabled(false);
            resultRecycler.hasFixedSize();
            resultLinearLayout = new LinearLayoutManager(getContext());
            // Reverse layout with stack-from-end puts the last item of the query result at the top
            // of the list, with earlier items below it.
            resultLinearLayout.setReverseLayout(true);
            resultLinearLayout.setStackFromEnd(true);
            resultLinearLayout.setSmoothScrollbarEnabled(true);
            resultLinearLayout.isSmoothScrollbarEnabled();
            resultRecycler.setLayoutManager(resultLinearLayout);
            no_result_found = (LinearLayout)mView.findViewById(R.id.no_result_found);
            // loadMatchDetails fills the list right away. The first callback of the listener in
            // checkResultFound then builds a fresh adapter for the same query if any match exists.
            if(!mytype.isEmpty()){
                checkResultFound(mytype);
                loadMatchDetails();
            }
        } else {
            // Shown instead of the list when there is no connection. It cannot be cancelled, so
            // the button is the only way to leave it.
            dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.nointernet_dialog);
            dialog.setCancelable(false);
            Button btnwifi = (Button) dialog.findViewById(R.id.enablewifi);
            btnwifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Starts the host activity again with its own intent, which runs the
                    // connectivity check once more in a new fragment.
                    startActivity(getActivity().getIntent());
                }
            });
            dialog.show();
        }
        return mView;
    }

    /*
     * Checks whether any match with the given result type exists
     * If found, the "No result found" warning is hidden and the match list is loaded
     * Otherwise the "No result found" warning is shown
     * */

    private void checkResultFound(String myType) {
        // Persistent listener, removed in onDestroyView: it fires now and again on every change
        // under the query, and each time data exists it builds a new adapter that replaces (and
        // stops) the current one. equalTo with a string matches only string-valued isResult fields.
        resultQuery=resultDB.orderByChild("isResult").equalTo(myType);
        resultListener=resultQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    no_result_found.setVisibility(View.GONE);
                    resultRecycler.setVisibility(View.VISIBLE);
                    loadMatchDetails();
                }
                else {
                    no_result_found.setVisibility(View.VISIBLE);
                    // The recycler stays visible here too, and the adapter is not rebuilt. It runs
                    // the same query, so it has no rows either.
                    resultRecycler.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /*
     * Loads the matches of the current result type into the recycler view
     * and binds the details of every match
     * */
    private void loadMatchDetails() {

        // The adapter this one replaces stops listening.
        if (resultAdapter!=null) resultAdapter.stopListening();
        // Same filter as checkResultFound, with no limit, so every match of this type is loaded.
        Query query = resultDB.orderByChild("isResult").equalTo(mytype);
        final FirebaseRecyclerOptions<Match_New_Class> resultOptions = new FirebaseRecyclerOptions.Builder<Match_New_Class>()
                .setQuery(query,Match_New_Class.class)
                .build();
        resultAdapter = new FirebaseRecyclerAdapter<Match_New_Class, MatchView>(resultOptions) {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            protected void onBindViewHolder(@NonNull MatchView holder, final int position, @NonNull final Match_New_Class model) {
                holder.match_title.setText(model.getMatchtitle());
                // The time comes first and the date second, for example "Time: 8:00 PM at 12/05".
                holder.match_time.setText("Time: "+model.getTime()+" at "+model.getDate());
                holder.win_prize.setText("৳"+model.getWinprize());
                holder.perkill.setText("৳"+model.getPerkill());
                holder.entryfee.setText("৳"+model.getMatchentryfee());
                holder.match_type.setText(model.getMatchtype());
                holder.match_version.setText(model.getVersion());
                holder.match_map.setText(model.getMap());
                // Every bound card gets the white join style, whatever the holder showed before it
                // was recycled.
                holder.join.setBackground(getResources().getDrawable(R.drawable.btn_join_white));
                holder.join.setTextColor(getResources().getColor(R.color.white));
                holder.room_details_newbutton.setVisibility(View.INVISIBLE);
                // A null total prize throws here, and the catch skips the whole prize block, so
                // the block keeps the visibility it had from an earlier binding.
                try {
                    if(model.getTotalwinprize().isEmpty()){
                        holder.total_prize_details.setVisibility(View.GONE);
                    }else {
                        holder.h_win.setText("TOTAL PRIZE");
                        holder.total_prize_details.setVisibility(View.VISIBLE);
                        holder.total_prize_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The bottom sheet gets the match title, the total prize text and
                                // a fixed heading.
                                BottomPrizePool bottomPrizePool = new BottomPrizePool(model.getMatchtitle(),model.getTotalwinprize(),"PRIZE POOL");
                                bottomPrizePool.show(getFragmentManager(), "exampleBottomSheet");
                            }
                        });
                    }
                }catch (Exception w){
                    // ignore
                }
                // The image is always the local freefire drawable, and the progress, spectate and
                // join widgets are hidden because results are not joinable.
                holder.imagematch.setImageResource(R.drawable.freefire);
                holder.linearprogress.setVisibility(View.GONE);
                holder.spectated_button.setVisibility(View.GONE);
                holder.joinbar.setVisibility(View.GONE);
                holder.barview.setVisibility(View.VISIBLE);
                holder.resultview.setText("Watch Match");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 3000);
                // The try covers only setting up the click. Errors inside the later database
                // callback are not caught here.
                try{
                    holder.resultview.setText("Watch Match");
                    holder.resultview.setVisibility(View.VISIBLE);
                    holder.resultview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The link is read once per tap, so the sheet opens whatever Rules/03
                            // holds at that moment rather than a cached value.
                            rulesdb.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // The snapshot is mapped to the model class, and its YouTube
                                    // link is opened as a browsable VIEW intent.
                                    YoutubeChannelLinkClass youtubeChannelLinkClass = snapshot.getValue(YoutubeChannelLinkClass.class);
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    intent.setData(Uri.parse(youtubeChannelLinkClass.getYoutubelink()));
                                    startActivity(intent);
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
                // The fee is compared as a number in this model, so only an exact 0 replaces the
                // "৳0" text with green "Free".
                if(model.getMatchentryfee()==0){
                    holder.entryfee.setText("Free");
                    holder.entryfee.setTextColor(getResources().getColor(R.color.green_400));
                }
                // Each bind reads the whole MyMatches node of the user once. The match counts as
                // joined when that node has a child named with the match's key.
                mymatches.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try{
                            // The read completes later, so the row's position is taken now. The
                            // try covers getRef failing if the row left the list in the meantime.
                            if(snapshot.hasChild(resultAdapter.getRef(holder.getAdapterPosition()).getKey())){
                                holder.joinedview.setText("JOINED");
                            }
                            else {
                                holder.joinedview.setText("NOT JOINED");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
                // The key is looked up from the adapter position at tap time, not from the
                // position captured at bind time, so it stays correct after rows move.
                holder.matchLayoutMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent gamedetails = new Intent(getContext(), ResultSingleView.class);
                        // ResultSingleView receives the match key as "CurrentMatch" and the
                        // model's isResult value as "Type".
                        gamedetails.putExtra("CurrentMatch",resultAdapter.getRef(holder.getAdapterPosition()).getKey());
                        gamedetails.putExtra("Type",model.getIsResult());
                        startActivity(gamedetails);
                    }
                });
            }
            @NonNull
            @Override
            public MatchView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.matchinfo_layout, parent, false);
                return new MatchView(itemView);
            }
        };
        // Setting a new adapter drops the old one from the recycler, and the old one was already
        // stopped at the top of this method.
        resultRecycler.setAdapter(resultAdapter);
        // Rows appear only after startListening attaches the adapter's query listener, and they
        // keep updating until stopListening.
        resultAdapter.startListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the live listener first, so that no callback can rebuild the adapter for a view
        // that is being destroyed, and then stops the current adapter.
        if (resultListener!=null) resultQuery.removeEventListener(resultListener);
        if (resultAdapter!=null) resultAdapter.stopListening();
    }

}
