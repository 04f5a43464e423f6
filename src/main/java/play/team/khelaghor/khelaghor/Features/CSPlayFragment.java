/*
 * Shows a live list of matches from the FreeFireMatch node whose gametype equals the Type
 * argument, behind a blocking loading dialog. onCreateView builds the database references, then
 * loadMatches attaches a FirebaseUI adapter that binds each match into a MatchView row, while
 * checkmatchfound watches the same query to switch between the list and an empty-state layout.
 * Each row also watches its own participant count, and its buttons open detail, join or room-info
 * screens keyed by the match's database key. onDestroyView detaches the adapter and the
 * empty-state listener, so onCreateView must have set both up first.
 */
package play.team.khelaghor.khelaghor.Features;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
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
import play.team.khelaghor.khelaghor.Activity.JoinActivityForCSNew;
import play.team.khelaghor.khelaghor.Activity.TournamentDetailsPage;
import play.team.khelaghor.khelaghor.Joining_Match;
import play.team.khelaghor.khelaghor.MatchSingleView;
import play.team.khelaghor.khelaghor.Model.HowManyJoined;
import play.team.khelaghor.khelaghor.Model.Match_New_Class;
import play.team.khelaghor.khelaghor.Model.RoomClass;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.MatchView;
import play.team.khelaghor.khelaghor.ViewHolder.RowListeners;

public class CSPlayFragment extends Fragment {

    public RecyclerView dailyMatchesRecycerlView;
    Toolbar myToolbar;
    LinearLayoutManager linearLayoutManager;
    LinearLayout nomatchesfound;
    View mView;
    SwipeRefreshLayout free_swipe;
    public FirebaseDatabase database;
    FirebaseRecyclerAdapter<Match_New_Class, MatchView> matchAdapter;
    /**
     * participantDB holds the joined count for each match under that match's key; mymatches points
     * at the signed-in user's MyMatches entries.
     */
    public DatabaseReference participantDB,matchdb,mymatches;
    /**
     * Shown without a cancel option when the view is created; only code closes it, either on an
     * empty result or on the first participant-count callback of any row.
     */
    ProgressDialog progressDialog;
    String mytype = "";
    private String endDateTime = "";
    private Handler handler;
    /**
     * Kept so that onDestroyView can detach exactly the listener that checkmatchfound added.
     */
    private Query foundQuery;
    private ValueEventListener foundListener;

    public CSPlayFragment() {
        // Required empty public constructor
    }

    /**
     * Only Type goes into the arguments; onCreateView reads it back as the gametype filter for
     * both queries.
     */
    public static CSPlayFragment newInstance(String title, String Type) {
        Bundle arg = new Bundle();
        CSPlayFragment fragment = new CSPlayFragment();
        arg.putString("Type", Type);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment

        mView = inflater.inflate(R.layout.fragment_c_s_play, container, false);

        mytype = getArguments().getString("Type");

        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading Matches..");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown before any query starts, so it covers the first load.
        progressDialog.show();

        matchdb = FirebaseDatabase.getInstance().getReference("FreeFireMatch");
        // keepSynced keeps this node cached and synced locally even while no listener is attached,
        // so reopening the list can fill from the local copy.
        matchdb.keepSynced(true);

        participantDB = FirebaseDatabase.getInstance().getReference("FFParticipants");
        // The room-details button later reads this same MyMatches subtree for the current user to
        // tell whether the user has joined a match.
        mymatches = FirebaseDatabase.getInstance().getReference("MyMatches").child(FirebaseAuth.getInstance().getUid());
        mymatches.keepSynced(true);

        dailyMatchesRecycerlView = (RecyclerView) mView.findViewById(R.id.cs_recycler);
        nomatchesfound = mView.findViewById(R.id.no_matches_found);

        linearLayoutManager = new LinearLayoutManager(getContext());
        dailyMatchesRecycerlView.setLayoutManager(linearLayoutManager);

        // The adapter is built first and checkmatchfound runs second; both use the same gametype
        // query, so the empty-state toggle and the list reflect the same result set.
        loadMatches();
        checkmatchfound();

        return mView;
    }

    private void checkmatchfound() {
        // This listener stays attached until the view is destroyed, so the empty-state toggle
        // follows every later change to the query result.
        foundQuery = matchdb.orderByChild("gametype").equalTo(mytype);
        foundListener = foundQuery.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A non-empty result shows the list but leaves the dialog up, because the rows'
                // participant callbacks close it. An empty result has no rows to do that, so this
                // branch closes the dialog itself.
                if (dataSnapshot.exists()){
                    dailyMatchesRecycerlView.setVisibility(View.VISIBLE);
                    nomatchesfound.setVisibility(View.GONE);
                }else {
                    nomatchesfound.setVisibility(View.VISIBLE);
                    dailyMatchesRecycerlView.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
            }

            // A cancelled read leaves both views and the dialog as they were.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    private void loadMatches() {
        // Exceptions while building or attaching the adapter are only logged.
        try{

            // Uses the same filter as checkmatchfound: FreeFireMatch children whose gametype
            // equals the Type argument, ordered by that child.
            @NonNull Query query = matchdb.orderByChild("gametype").equalTo(mytype);

            FirebaseRecyclerOptions<Match_New_Class> options =
                    new FirebaseRecyclerOptions.Builder<Match_New_Class>()
                            .setQuery(query, Match_New_Class.class)
                            .build();

            // Each row is bound from a Match_New_Class snapshot, and FirebaseUI rebinds rows as
            // matching entries change.
            matchAdapter = new FirebaseRecyclerAdapter<Match_New_Class, MatchView>(options) {
                // Each row's listener, removed before the row shows another entry and when it is recycled.
                RowListeners rows = new RowListeners();

                @Override
                public void onViewRecycled(@NonNull MatchView holder) {
                    super.onViewRecycled(holder);
                    holder.release();
                    rows.release(holder);
                }

                @Override
                protected void onBindViewHolder(@NonNull MatchView holder, int position, @NonNull Match_New_Class model) {

                    // This first try covers all row content and listeners. Any exception logs and
                    // returns, so the total-prize block below is skipped for that row.
                    try{
                        // The listeners and countdown of the match this row showed before go first.
                        onViewRecycled(holder);

                        // Money fields get the taka sign in front; for example, an entry fee of 20
                        // shows as ৳20.
                        holder.entryfee.setText("৳"+String.valueOf(model.getMatchentryfee()));
                        holder.match_title.setText(model.getMatchtitle());
                        holder.win_prize.setText("৳"+model.getWinprize());
                        holder.perkill.setText("৳"+String.valueOf(model.getPerkill()));
                        holder.match_map.setText(model.getMap());
                        holder.match_version.setText(model.getVersion());
                        holder.match_time.setText(model.getDate()+" at "+model.getTime());
                        holder.match_type.setText(model.getMatchtype());
                        // The bar's maximum is the match's player limit, so the joined count set
                        // below fills it proportionally, for example 12 out of 48.
                        holder.playerProgress.setMax(model.getLimit());
                        holder.timerlayout.setVisibility(View.VISIBLE);

                        // The match key passed here is read from the adapter's snapshot at the
                        // holder's current position. The same key is used for the participant
                        // count and for every screen opened below.
                        holder.startTime(model.getDate(),model.getTime(),progressDialog);
                        holder.checkMatchJoinInformations(getResources(),model.getMatchentryfee(),model.getRegistration(),matchAdapter.getRef(holder.getAdapterPosition()).getKey(),model.getLimit(),model.getWhatsapplink(),getContext());

                        // Counts come from FFParticipants under the match key and keep updating
                        // while the row shows this match.
                        rows.listen(holder, participantDB.child(matchAdapter.getRef(holder.getAdapterPosition()).getKey()), new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                try {
                                    if (snapshot.exists()){

                                        // joined is stored as a string and parsed. With limit 48
                                        // and joined "12", the row reads "Only 36 spots left" and
                                        // "12/48", with progress 12. A non-numeric value throws,
                                        // is caught below and leaves the row's earlier text and
                                        // the dialog as they were.
                                        HowManyJoined joined = snapshot.getValue(HowManyJoined.class);
                                        int joined_num = Integer.parseInt(joined.getJoined());
                                        int total_spot = model.getLimit();
                                        int spots = total_spot - joined_num;
                                        holder.spots.setText("Only "+ String.valueOf(spots) + " spots left");
                                        holder.playercount.setText(String.valueOf(joined_num) + "/" + total_spot);
                                        holder.playerProgress.setProgress(joined_num);
                                        progressDialog.dismiss();

                                    }else {

                                        // A missing participant node means nobody has joined yet.
                                        // For limit 48 the row shows "Only 48 spots left", "0/48"
                                        // and an empty bar.
                                        int joined_num = 0;
                                        int total_spot = model.getLimit();
                                        int spots = total_spot - joined_num;
                                        holder.spots.setText("Only "+ String.valueOf(spots) + " spots left");
                                        holder.playercount.setText(String.valueOf(joined_num) + "/" + total_spot);
                                        holder.playerProgress.setProgress(joined_num);
                                        progressDialog.dismiss();

                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                        // Tapping the card opens tournament details when isTournament is the
                        // string "true" and the single-match view otherwise; both screens receive
                        // the same extras.
                        holder.matchLayoutMain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                if (model.getIsTournament().equals("true")){

                                    Intent intent = new Intent(getContext(), TournamentDetailsPage.class);
                                    // The key is looked up at tap time from the holder's current
                                    // adapter position, not from the position it had at bind time.
                                    String table_uid = matchAdapter.getRef(holder.getAdapterPosition()).getKey();
                                    intent.putExtra("CurrentMatch", table_uid);
                                    intent.putExtra("MatchType",model.getMatchtype());
                                    intent.putExtra("GameType",model.getGametype());
                                    intent.putExtra("limit",model.getLimit());
                                    startActivity(intent);

                                }else {

                                    Intent intent = new Intent(getContext(), MatchSingleView.class);
                                    String table_uid = matchAdapter.getRef(holder.getAdapterPosition()).getKey();
                                    intent.putExtra("CurrentMatch", table_uid);
                                    intent.putExtra("MatchType",model.getMatchtype());
                                    intent.putExtra("GameType",model.getGametype());
                                    intent.putExtra("limit",model.getLimit());
                                    startActivity(intent);

                                }
                            }
                        });

                        // Room info takes two reads. First, MyMatches for the current user under
                        // this match key must exist, showing that the user has a joined entry;
                        // only then is ROOMID/room under the match read.
                        holder.room_details_newbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FirebaseDatabase.getInstance().getReference("MyMatches")
                                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .child(matchAdapter.getRef(holder.getAdapterPosition()).getKey())
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()){

                                                    matchdb
                                                            .child(matchAdapter.getRef(holder.getAdapterPosition()).getKey())
                                                            .child("ROOMID")
                                                            .child("room")
                                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                    // When a room node exists, the sheet shows the id
                                                                    // and password on two lines; otherwise it shows a
                                                                    // fixed Bengali notice instead.
                                                                    if (snapshot.exists()){

                                                                        RoomClass roomClass = snapshot.getValue(RoomClass.class);
                                                                        BottomPrizePool bottomPrizePool = new BottomPrizePool(model.getMatchtitle(),"ROOM ID: "+roomClass.getRoomid()+"\nPASS: "+roomClass.getRoompass(),"Room Details");
                                                                        bottomPrizePool.show(getFragmentManager(),"exampleBottomSheet");
                                                                    }else {

                                                                        BottomPrizePool bottomPrizePool = new BottomPrizePool(model.getMatchtitle(),"রুম আইডি এবং পাসওয়ার্ড এখনও দেয়া হইনি। ম্যাচ টাইমের ৮-১০ মিনিট আগে পাবেন। ",
                                                                                "Room Details");
                                                                        bottomPrizePool.show(getFragmentManager(),"exampleBottomSheet");

                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                }
                                                            });

                                                }else {

                                                    // Without a joined entry, the sheet shows a fixed
                                                    // notice and the room node is never read.
                                                    BottomPrizePool bottomPrizePool = new BottomPrizePool(model.getMatchtitle(),"আপনি এই ম্যাচে এখনও জয়েন করেননি।","Room Details");
                                                    bottomPrizePool.show(getFragmentManager(),"exampleBottomSheet");

                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                            }
                        });

                        // A non-empty image URL loads the cover through Picasso with a
                        // placeholder. An empty URL hides the cover view, so a reused row does not
                        // keep showing another match's image.
                        if (!model.getImage().isEmpty()){
                            holder.coverimage.setVisibility(View.VISIBLE);
                            Picasso.with(getContext()).load(model.getImage()).placeholder(R.drawable.pubgback).into(holder.coverimage);
                        }
                        if (model.getImage().isEmpty()){
                            holder.coverimage.setVisibility(View.GONE);
                        }


                        // The join target depends on isTournament: "true" opens
                        // JoinActivityForCSNew with the title added to the extras, and "false"
                        // opens Joining_Match. Any other value sets no join listener here.
                        if (model.getIsTournament().equals("true")){
                            holder.join.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Intent intent = new Intent(getContext(), JoinActivityForCSNew.class);
                                    String table_uid = matchAdapter.getRef(holder.getAdapterPosition()).getKey();
                                    intent.putExtra("ID", table_uid);
                                    intent.putExtra("EntryFee",model.getMatchentryfee());
                                    intent.putExtra("MatchType",model.getMatchtype());
                                    intent.putExtra("GameType",model.getGametype());
                                    intent.putExtra("limit",model.getLimit());
                                    intent.putExtra("Whatsapp",model.getWhatsapplink());
                                    intent.putExtra("Force",model.getForce());
                                    intent.putExtra("Title",model.getMatchtitle());
                                    intent.putExtra("Date",model.getDate());

                                    startActivity(intent);

                                }
                            });
                        }

                        if (model.getIsTournament().equals("false")){
                            holder.join.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Intent intent = new Intent(getContext(), Joining_Match.class);
                                    String table_uid = matchAdapter.getRef(holder.getAdapterPosition()).getKey();
                                    intent.putExtra("ID", table_uid);
                                    intent.putExtra("EntryFee",model.getMatchentryfee());
                                    intent.putExtra("MatchType",model.getMatchtype());
                                    intent.putExtra("GameType",model.getGametype());
                                    intent.putExtra("limit",model.getLimit());
                                    intent.putExtra("Whatsapp",model.getWhatsapplink());
                                    intent.putExtra("Force",model.getForce());
                                    intent.putExtra("Date",model.getDate());
                                    startActivity(intent);

                                }
                            });
                        }

                        // The title is checked before gametype: a title containing "Ludo" gets the
                        // Ludo icon and hides ludo_layout, so a FreeFire-typed match titled "Ludo
                        // Night" still gets the Ludo icon. Otherwise a gametype containing
                        // FreeFire picks that icon, and every other match gets the pubg icon.
                        if (model.getMatchtitle().contains("Ludo")){
                            holder.imagematch.setImageResource(R.drawable.ic_ludo);
                            holder.ludo_layout.setVisibility(View.GONE);
                        }
                        else if (model.getGametype().contains("FreeFire")){
                            holder.imagematch.setImageResource(R.drawable.freefire);
                            holder.ludo_layout.setVisibility(View.VISIBLE);
                        }else{
                            holder.imagematch.setImageResource(R.drawable.pubg);
                            holder.ludo_layout.setVisibility(View.VISIBLE);
                        }


                    }catch (Exception e){
                        e.printStackTrace();
                        return;
                    }

                    // This section has its own try, so a failure here cannot undo the content
                    // bound above; its exceptions are dropped without logging.
                    try{


                        // An empty total-prize text hides the details view. Otherwise the header
                        // becomes TOTAL PRIZE, and a tap opens a bottom sheet with the full text.
                        if (model.getTotalwinprize().isEmpty()){

                            holder.total_prize_details.setVisibility(View.GONE);

                        }else {

                            holder.h_win.setText("TOTAL PRIZE");
                            holder.total_prize_details.setVisibility(View.VISIBLE);

                            holder.total_prize_details.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    BottomPrizePool bottomPrizePool = new BottomPrizePool(model.getMatchtitle(),model.getTotalwinprize(),"PRIZE POOL");
                                    bottomPrizePool.show(getFragmentManager(),"exampleBottomSheet");
                                }
                            });
                        }

                    }catch (Exception e){

                    }

                }

                @NonNull
                @Override
                public MatchView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // attachToRoot is false because RecyclerView attaches the row itself; the
                    // parent is still passed so that layout params come from it.
                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.matchinfo_layout,parent,false);

                    return new MatchView(v);
                }
            };

            // startListening is what begins reading the query; until it runs, the adapter has no
            // items.
            dailyMatchesRecycerlView.setAdapter(matchAdapter);
            matchAdapter.startListening();
            matchAdapter.notifyDataSetChanged();

        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Recycling the rows removes their listeners; the list and the empty-state listener stop too.
        dailyMatchesRecycerlView.setAdapter(null);
        matchAdapter.stopListening();
        foundQuery.removeEventListener(foundListener);
    }

}
