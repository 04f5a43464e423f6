/*
 * Lists up to the last ten matches under "Match" whose isResult is the string "true", with a
 * swipe-to-refresh spinner around the loading. onCreateView checks connectivity once, starts the
 * spinner, runs checkResultFound and loadMatchDetails, and wires a pull to rerun both.
 * checkResultFound keeps one live listener that toggles the "no result" view and rebuilds the
 * adapter when results exist. Each bound row loads a cover image with Picasso, opens the match's
 * own live link or the Rules/03 link when that is empty, marks JOINED from the user's MyMatches
 * node, and opens ResultSingleView on tap. The spinner is stopped either by a delayed callback
 * posted while binding or by the empty branch of the check.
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
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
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

import play.team.khelaghor.khelaghor.Activity.BottomPrizePool;
import play.team.khelaghor.khelaghor.Activity.ResultSingleView;
import play.team.khelaghor.khelaghor.Common.Common;
import play.team.khelaghor.khelaghor.Model.Match_Class;
import play.team.khelaghor.khelaghor.Model.YoutubeChannelLinkClass;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.MatchView;

public class ResultsFragment extends Fragment  {

    /**
     * The bundle stays empty, and nothing in this fragment reads it.
     */
    public static ResultsFragment newInstance() {
        Bundle args = new Bundle();
        ResultsFragment fragment = new ResultsFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public RecyclerView resultRecycler;
    public LinearLayoutManager resultLinearLayout;
    LinearLayout no_result_found;
    View mView;
    FirebaseRecyclerAdapter<Match_Class, MatchView> resultAdapter;
    FirebaseDatabase database;
    DatabaseReference resultDB,mymatches,rulesdb;
    Query resultQuery;
    ValueEventListener resultListener;
    LinearLayout resultLayout,result_mainlayout;
    /**
     * Both branches of checkResultFound and the delayed callback in onBindViewHolder switch its
     * spinner off.
     */
    SwipeRefreshLayout result_swipe;
    Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_results, container, false);

        database = FirebaseDatabase.getInstance();

        // Connectivity is checked once. Without it, none of the list, the spinner or the refresh
        // listener is set up, and only the dialog is shown.
        if (Common.isConnectedToINternet(getContext())){
            resultLayout = (LinearLayout)mView.findViewById(R.id.resultLayout);
            resultDB = database.getReference("Match");
            // Requires a signed-in user, because the uid selects the MyMatches node used for the
            // JOINED label.
            mymatches = database.getReference("MyMatches").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // Read only as the fallback link when a match has no live link of its own.
            rulesdb = database.getReference("Rules").child("03");
            result_swipe = (SwipeRefreshLayout)mView.findViewById(R.id.result_swipe);
            result_mainlayout = (LinearLayout)mView.findViewById(R.id.result_main_layout);
            // The spinner starts before any data arrives. It is switched off in the delayed
            // callback posted from onBindViewHolder, or at once when no result is found.
            result_swipe.setRefreshing(true);
            resultRecycler = (RecyclerView)mView.findViewById(R.id.resultRecycler);
            resultRecycler.setNestedScrollingEnabled(false);
            resultRecycler.hasFixedSize();
            resultLinearLayout = new LinearLayoutManager(getContext());
            // With reverse layout and stack-from-end, the last of the ten queried matches is drawn
            // at the top.
            resultLinearLayout.setReverseLayout(true);
            resultLinearLayout.setStackFromEnd(true);
            resultLinearLayout.setSmoothScrollbarEnabled(true);
            resultLinearLayout.isSmoothScrollbarEnabled();
            resultRecycler.setLayoutManager(resultLinearLayout);
            no_result_found = (LinearLayout)mView.findViewById(R.id.no_result_found);
            // The direct load fills the list at once. The listener's first callback builds a fresh
            // adapter again when results exist.
            checkResultFound();
            loadMatchDetails();
            // A pull reattaches the result listener and builds a new adapter. The spinner that the
            // pull turned on is stopped only by those callbacks.
            result_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    checkResultFound();
                    loadMatchDetails();
                }
            });
        } else {
            dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.nointernet_dialog);
            dialog.setCancelable(false);
            Button btnwifi = (Button) dialog.findViewById(R.id.enablewifi);
            btnwifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Restarts the host activity with its own intent so that the connectivity
                    // check runs again.
                    startActivity(getActivity().getIntent());
                }
            });
            dialog.show();
        }
        return mView;
    }

    /*
     * Checks whether any match with a result exists
     * If found, the "No result found" warning is hidden and the match list is loaded
     * Otherwise the "No result found" warning is shown
     * */

    private void checkResultFound() {
        // equalTo("true") matches only the string "true"; an isResult stored as boolean true is
        // not returned. The listener of the previous check is removed first.
        if (resultListener!=null) resultQuery.removeEventListener(resultListener);
        // The same filter as in loadMatchDetails, but without the limit, so any number of results
        // counts as found.
        resultQuery=resultDB.orderByChild("isResult").equalTo("true");
        resultListener=resultQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    no_result_found.setVisibility(View.GONE);
                    // The list container is shown in both branches, and only the empty-state view
                    // changes.
                    resultLayout.setVisibility(View.VISIBLE);
                    loadMatchDetails();
                }
                else {
                    no_result_found.setVisibility(View.VISIBLE);
                    // With no rows, onBindViewHolder never runs and posts no delayed stop, so the
                    // spinner has to be stopped here.
                    result_swipe.setRefreshing(false);
                    resultLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /*
     * Loads the last 10 matches with a result into the recycler view
     * and binds the details of every match
     * */
    private void loadMatchDetails() {

        // The adapter this one replaces stops listening.
        if (resultAdapter!=null) resultAdapter.stopListening();
        // The children are ordered by isResult, and ties fall back to key order, so
        // limitToLast(10) keeps the ten with the highest keys. For example, with 25 results stored
        // under keys m01 to m25, m16 to m25 are loaded and m25 is shown at the top.
        Query query = resultDB.orderByChild("isResult").equalTo("true").limitToLast(10);
        final FirebaseRecyclerOptions<Match_Class> resultOptions = new FirebaseRecyclerOptions.Builder<Match_Class>()
                .setQuery(query,Match_Class.class)
                .build();
        resultAdapter = new FirebaseRecyclerAdapter<Match_Class, MatchView>(resultOptions) {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            protected void onBindViewHolder(@NonNull MatchView holder, final int position, @NonNull final Match_Class model) {
                holder.match_title.setText(model.getMatchtitle());
                // In this model the date comes before the time, for example "Time: 12/05 at 8:00
                // PM".
                holder.match_time.setText("Time: "+model.getMatchdate()+" at "+model.getMatchtime());
                holder.win_prize.setText("৳"+model.getMatchwinprize());
                holder.perkill.setText("৳"+model.getMatchperkill());
                holder.entryfee.setText("৳"+model.getMatchentryfee());
                holder.match_type.setText(model.getMatchtype());
                holder.match_version.setText(model.getMatchversion());
                holder.match_map.setText(model.getMatchmap());
                holder.join.setBackground(getResources().getDrawable(R.drawable.btn_join_white));
                holder.join.setTextColor(getResources().getColor(R.color.white));
                holder.room_details_newbutton.setVisibility(View.INVISIBLE);
                // A null total prize throws into the catch, so the prize block keeps the
                // visibility it had from an earlier binding of this holder.
                try {
                    if(model.getTotalprize().isEmpty()){
                        holder.total_prize_details.setVisibility(View.GONE);
                    }else {
                        holder.h_win.setText("TOTAL PRIZE");
                        holder.total_prize_details.setVisibility(View.VISIBLE);
                        holder.total_prize_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BottomPrizePool bottomPrizePool = new BottomPrizePool(model.getMatchtitle(),model.getTotalprize(),"PRIZE POOL");
                                bottomPrizePool.show(getFragmentManager(), "exampleBottomSheet");
                            }
                        });
                    }
                }catch (Exception w){
                    // ignore
                }
                holder.imagematch.setImageResource(R.drawable.freefire);
                // A non-empty image URL is loaded into the cover, with a placeholder until it
                // arrives. An empty one hides the cover.
                if(!model.getImage().isEmpty()){
                    holder.coverimage.setVisibility(View.VISIBLE);
                    Picasso.with(getContext())
                            .load(model.getImage())
                            .placeholder(R.drawable.pubgback).into(holder.coverimage);
                }else if(model.getImage().isEmpty()){
                    holder.coverimage.setVisibility(View.GONE);
                }
                holder.linearprogress.setVisibility(View.GONE);
                holder.spectated_button.setVisibility(View.GONE);
                holder.joinbar.setVisibility(View.GONE);
                holder.barview.setVisibility(View.VISIBLE);
                holder.resultview.setText("Watch Match");
                // Each bound row posts one stop, three seconds later. The first one to run turns
                // the spinner off, and the later ones change nothing.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        result_swipe.setRefreshing(false);
                    }
                }, 3000);
                try{
                    // A non-empty live link is opened directly on tap. An empty one falls back to
                    // the link stored in Rules/03, read once per tap. A null link throws into the
                    // catch, so no new click handler is set in that binding.
                    if(!model.getLivelink().isEmpty()){
                        holder.resultview.setText("Watch Match");
                        holder.resultview.setVisibility(View.VISIBLE);
                        holder.resultview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setData(Uri.parse(model.getLivelink()));
                                startActivity(intent);
                            }
                        });
                    }else {
                        holder.resultview.setText("Watch Match");
                        holder.resultview.setVisibility(View.VISIBLE);
                        holder.resultview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rulesdb.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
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
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The fee is a String in this model, so only the exact text "0" shows green
                // "Free". A fee stored as "0.0" still reads "৳0.0".
                if(model.getMatchentryfee().equals("0")){
                    holder.entryfee.setText("Free");
                    holder.entryfee.setTextColor(getResources().getColor(R.color.green_400));
                }
                // Each bind reads the whole MyMatches node of the user once. The row reads JOINED
                // when that node has a child with the match's key.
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
                // The key comes from the adapter position at tap time, and the model's isResult is
                // passed along as "Type".
                holder.matchLayoutMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent gamedetails = new Intent(getContext(), ResultSingleView.class);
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
        // The new adapter takes the place of the previous one, which was stopped at the top of
        // this method.
        resultRecycler.setAdapter(resultAdapter);
        // Without startListening, the adapter attaches no query listener and the list stays empty.
        resultAdapter.startListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the result listener first keeps a late callback from building an adapter after
        // the view is gone. Stopping the adapter then detaches its own query listener.
        if (resultListener!=null) resultQuery.removeEventListener(resultListener);
        if (resultAdapter!=null) resultAdapter.stopListening();
    }

}
