/*
 * Builds the home screen from Firebase Realtime Database: a horizontal list of the signed-in
 * user's upcoming match entries, open-match counts for two game flags, and a banner slider.
 * onCreateView binds the views first. Only when a connection is reported does it start the list
 * adapter, the two count listeners and an upcoming-entry watcher; otherwise it shows a blocking
 * dialog. setupSlider runs in both cases and needs mView and database to be set before it is
 * called. Each live listener is kept in a field so onDestroyView can detach it, together with the
 * adapter and its rows' room listeners, when the view goes away.
 */
package play.team.khelaghor.khelaghor.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import org.sufficientlysecure.htmltextview.HtmlTextView;

import play.team.khelaghor.khelaghor.Activity.DailyMatchesActivity;
import play.team.khelaghor.khelaghor.Activity.FreeFireDailyMatch;
import play.team.khelaghor.khelaghor.Common.Common;
import play.team.khelaghor.khelaghor.Model.Banner;
import play.team.khelaghor.khelaghor.Model.DailyMatchesClass;
import play.team.khelaghor.khelaghor.Model.Match_Class;
import play.team.khelaghor.khelaghor.Model.RoomClass;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.DailyMatchesCategoryViewHolder;
import play.team.khelaghor.khelaghor.ViewHolder.RowListeners;
import play.team.khelaghor.khelaghor.ViewHolder.UpcomingViewHolder;

/**
 * View and database references are fields because the callbacks registered in onCreateView run
 * after that method returns, and they update these views when data arrives.
 */
public class HomeFragment extends Fragment {



    public LinearLayoutManager contestLinearlayout;
    public RecyclerView contestRecycler;
    LinearLayoutManager upcomingLayoutManager;
    LinearLayout mainlayoutforref;
    LinearLayout dailytext,tourdailytext;
    TextView comingsoon;
    CardView slidercardlayout;


    public SliderLayout mSlider;
    /**
     * Keys are banner name + "@@@" + menu id, and values are image URLs. The banner callback fills
     * this map and then reads it back in the same pass to build the slides.
     */
    public HashMap<String,String>image_list;

    FirebaseRecyclerAdapter<DailyMatchesClass, DailyMatchesCategoryViewHolder> matchAdapter;
    FirebaseRecyclerAdapter<Match_Class, UpcomingViewHolder> upcomingAdapter;

    /**
     * mymatches is MyMatches/<uid> for the user signed in when the view is created. matchesdb is
     * the Match node, which the per-row status and room reads also use.
     */
    DatabaseReference mymatches,updatenotice,matchesdb;
    public RecyclerView matchRecycerlview;
    public TextView notice_message;
    LinearLayout matchLayout;
    CardView updates_cardview;
    LinearLayout noticelayout;



    HtmlTextView noticetextview;

    FirebaseDatabase database;

    LinearLayout pubg_home,free_home,playdetails;
    LinearLayout tour_home,tour_pubg_home,tour_free_home;



    public SwipeRefreshLayout homeswipe;
    public TextView pubgmatchesfound,freematches;

    Dialog dialog;

    LinearLayout daily_layout;
    LinearLayout tour_daily_layout;


    String currentversion = "1.7.2";

    // Released in onDestroyView, with the list's adapter and its rows' room listeners.
    ValueEventListener upcominglistener, pubglistener, fflistener, bannerlistener;


    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Attaches an empty argument bundle; the fragment takes no parameters.
     */
    public static HomeFragment newInstance()
    {
        Bundle args;
        args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept after onCreateView returns because setupSlider finds the slider through it.
     */
    View mView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView=inflater.inflate(R.layout.fragment_home, container, false);


        daily_layout = mView.findViewById(R.id.daily_layout);


        //FireBase Database Initilization
        database = FirebaseDatabase.getInstance();
        updatenotice = database.getReference("Update");
        // Needs a signed-in user at this point, because the uid picks which MyMatches child is
        // read and written for the whole life of the view.
        mymatches = database.getReference("MyMatches").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        matchesdb = database.getReference("Match");

        //Match recyclerview manager
        upcomingLayoutManager = new LinearLayoutManager(getContext());
        contestRecycler = (RecyclerView) mView.findViewById(R.id.upcoming_recycler);
        contestRecycler.hasFixedSize();
        contestRecycler.setLayoutManager(upcomingLayoutManager);
        // The orientation is set on the manager already attached above, and it takes effect at the
        // next layout, so the list scrolls sideways.
        upcomingLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);


        pubgmatchesfound = mView.findViewById(R.id.pubg_matchesfound);
        freematches = mView.findViewById(R.id.free_matchesfound);

        // Turns off the client's always-on local sync for the Update node; the notice read below
        // still fetches it once.
        updatenotice.keepSynced(false);

        noticetextview = mView.findViewById(R.id.noticetextview);
        noticelayout = mView.findViewById(R.id.noticelayout);

        notice_message = mView.findViewById(R.id.notice_message);

        matchLayout = mView.findViewById(R.id.matchLayout);


        dailytext = mView.findViewById(R.id.dailytext);
        tourdailytext = mView.findViewById(R.id.tourdailytext);
        tour_daily_layout = mView.findViewById(R.id.tour_daily_layout);




        slidercardlayout = mView.findViewById(R.id.slidercard);

        updates_cardview = mView.findViewById(R.id.updates_cardview);


        homeswipe = mView.findViewById(R.id.homeswipe);
        // The spinner starts on. The first result from either match-count listener turns it off,
        // and so does the pull-to-refresh timer.
        homeswipe.setRefreshing(true);
        pubg_home = mView.findViewById(R.id.pubg_home);
        free_home = mView.findViewById(R.id.free_home);


        tour_home = mView.findViewById(R.id.tournaments);
        // Hidden until the upcoming-entry watcher below finds at least one entry.
        tour_home.setVisibility(View.GONE);

        tour_pubg_home = (LinearLayout) mView.findViewById(R.id.tour_pubg_home);
        tour_free_home = (LinearLayout) mView.findViewById(R.id.tour_free_home);


        //checking internet status to load data from firebase
        if (Common.isConnectedToINternet(getContext())) {
            // An exception in this block skips the rest of the setup here and is printed.
            // setupSlider below still runs.
            try {
                loadMyContest();
                loadMatchesFound();


                // Watches the same query the adapter uses. With one or more upcoming entries, both
                // the section and the list are shown. When the last entry changes status, the
                // snapshot no longer exists and both are hidden.
                upcominglistener = mymatches.orderByChild("status").equalTo("upcoming").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists())
                        {
                            tour_home.setVisibility(View.VISIBLE);
                            contestRecycler.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            contestRecycler.setVisibility(View.GONE);
                            tour_home.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


                pubg_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), DailyMatchesActivity.class);
                        startActivity(intent);
                    }
                });
                free_home.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), FreeFireDailyMatch.class);
                        startActivity(intent);
                    }
                });

            tour_pubg_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            tour_free_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            // A pull only hides the spinner after 3000 ms and starts no new read. The live
            // listeners already push changes as they happen.
            homeswipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homeswipe.setRefreshing(false);
                        }
                    }, 3000);
                }
            });


            // Single read of Update. Both outcomes show matchLayout, so it appears once the read
            // returns, whether or not the node exists.
            updatenotice.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.exists()) {
                        matchLayout.setVisibility(View.VISIBLE);

                    } else {
                        matchLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
            {
                // Not cancelable, so the user can only leave it through its button.
                dialog = new Dialog(getContext());
                dialog.setContentView(R.layout.nointernet_dialog);
                dialog.setCancelable(false);

                Button button = dialog.findViewById(R.id.enablewifi);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        dialog.dismiss();
                        // Starts the host activity's own intent again, which relaunches the screen
                        // so the connection check runs once more.
                        startActivity(getActivity().getIntent());
                    }
                });
                dialog.show();
            }




        // Runs after database and mView are assigned, which setupSlider depends on, and runs
        // whether or not the connection check passed.
        setupSlider();
        return mView;
    }



    /**
     * Attaches two live listeners on Match. One counts children whose isPlay equals the string
     * "true", and the other counts children whose isFF equals it. Each update rewrites its count
     * label.
     */
    private void loadMatchesFound()
    {

        DatabaseReference getMatches;
        // A new reference to the same Match path as matchesdb. onDestroyView builds its removal
        // queries from matchesdb, and they match these queries because path and filter are the
        // same.
        getMatches = FirebaseDatabase.getInstance().getReference("Match");

        pubglistener = getMatches.orderByChild("isPlay").equalTo("true").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists())
                {
                    // getChildrenCount returns a long that is cast to int for display. For
                    // example, three matching children give "3 Matches found".
                    int matches=  (int) dataSnapshot.getChildrenCount();
                    pubgmatchesfound.setText(String.valueOf(matches)+" Matches found");
                    // Both branches reveal the same sections and stop the spinner, so the screen
                    // opens fully whether or not matches exist. Whichever of the two listeners
                    // reports first ends the spinner.
                    daily_layout.setVisibility(View.VISIBLE);
                    dailytext.setVisibility(View.VISIBLE);
                    homeswipe.setRefreshing(false);
                    slidercardlayout.setVisibility(View.VISIBLE);

                    tourdailytext.setVisibility(View.VISIBLE);
                    tour_daily_layout.setVisibility(View.VISIBLE);
                }
                else
                    {
                        pubgmatchesfound.setText("No Matches found");
                        daily_layout.setVisibility(View.VISIBLE);
                        dailytext.setVisibility(View.VISIBLE);
                        homeswipe.setRefreshing(false);
                        slidercardlayout.setVisibility(View.VISIBLE);

                        tourdailytext.setVisibility(View.VISIBLE);
                        tour_daily_layout.setVisibility(View.VISIBLE);


                    }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Same shape as the listener above but for the isFF flag. It writes freematches and
        // reveals the same sections.
        fflistener = getMatches.orderByChild("isFF").equalTo("true").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists())
                {
                    int matches = (int) dataSnapshot.getChildrenCount();
                    freematches.setText(String.valueOf(matches)+" Matches found");
                    daily_layout.setVisibility(View.VISIBLE);
                    dailytext.setVisibility(View.VISIBLE);
                    homeswipe.setRefreshing(false);
                    slidercardlayout.setVisibility(View.VISIBLE);
                    tourdailytext.setVisibility(View.VISIBLE);
                    tour_daily_layout.setVisibility(View.VISIBLE);

                }
                else
                    {
                        freematches.setText("No Matches found");
                        daily_layout.setVisibility(View.VISIBLE);
                        dailytext.setVisibility(View.VISIBLE);
                        homeswipe.setRefreshing(false);
                        slidercardlayout.setVisibility(View.VISIBLE);

                        tourdailytext.setVisibility(View.VISIBLE);
                        tour_daily_layout.setVisibility(View.VISIBLE);

                    }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Reads Update/Banner and turns each child into a text slide with its image and description. A
     * tap opens the banner's menu id as a URI.
     */
    private void setupSlider()
    {

        mSlider = mView.findViewById(R.id.slider);
        image_list = new HashMap<>();
        DatabaseReference banner = database.getReference("Update").child("Banner");
        // Keeps the Banner node cached and synced locally, so slides can be built from the local
        // copy when the device is offline.
        banner.keepSynced(true);
        bannerlistener = banner.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each banner adds one key. Two banners with the same name and menu id collapse
                // into one key, and the image of the later one wins.
                for (DataSnapshot postsnapshot:dataSnapshot.getChildren())
                {
                    Banner getbanner = postsnapshot.getValue(Banner.class);
                    image_list.put(getbanner.getName()+"@@@"+getbanner.getMenuId(),getbanner.getImage());
                }

                // HashMap iteration has no fixed order, so slides need not follow the order of the
                // database.
                for (String key:image_list.keySet())
                {
                    // The -1 limit keeps a trailing empty part. For example, "Promo@@@" splits
                    // into "Promo" and "", so parts[1] exists even when the menu id is empty.
                    String[] parts = key.split("@@@", -1);
                    String name = parts[0];
                    final String menuId = parts[1];

                    final TextSliderView textSliderView = new TextSliderView(getContext());
                    textSliderView.description(name)
                            .image(image_list.get(key))
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    
                                    // With an empty menu id a tap does nothing. Otherwise the id
                                    // is parsed as a URI for ACTION_VIEW, and a failure to start
                                    // an activity for it is caught and printed.
                                    if (!menuId.isEmpty())
                                    {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuId));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                            });

                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle().putString("FoodName",menuId);

                    mSlider.addSlider(textSliderView);

                    // Removing the listener does not end this pass, so the loop still adds every
                    // key. Later changes under Banner no longer reach this callback.
                    banner.removeEventListener(this);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // These settings run right after the listener is registered, before the first snapshot
        // arrives. The slider then moves to the next slide every 5000 ms.
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        mSlider.setDuration(5000);
    }

    /**
     * Builds a FirebaseRecyclerAdapter over the user's MyMatches entries whose status is
     * "upcoming". Each row's text comes from the entry itself, while its status sync and room
     * details come from the Match child with the same key.
     */
    private void loadMyContest()
    {
        Query query = mymatches.orderByChild("status").equalTo("upcoming");


        FirebaseRecyclerOptions<Match_Class> options = new FirebaseRecyclerOptions.Builder<Match_Class>()
                .setQuery(query,Match_Class.class)
                .build();

        upcomingAdapter = new FirebaseRecyclerAdapter<Match_Class, UpcomingViewHolder>(options) {
            // Each row's room listener, removed before the row shows another match and when it is recycled.
            RowListeners rows = new RowListeners();

            @Override
            protected void onBindViewHolder(@NonNull UpcomingViewHolder holder, final int position, @NonNull Match_Class model) {
                try {
                    holder.up_title.setText(model.getMatchtitle());
                    holder.up_time.setText(model.getMatchdate() + " at " + model.getMatchtime());
                    holder.up_entry.setText("Entry Fee: ৳" + model.getMatchentryfee());
                    // An empty game type hides the label. The two known values set its text, and
                    // any other value leaves the label's text unchanged.
                    if (model.getGametype().isEmpty()) {
                        holder.up_gametype.setVisibility(View.GONE);
                    }
                    if (model.getGametype().equals("PUBG")) {
                        holder.up_gametype.setText("Game: " + model.getGametype());
                    } else if (model.getGametype().equals("FREEFIRE")) {
                        holder.up_gametype.setText("Game: FreeFire");
                    }
                    holder.up_type.setText("Type: " + model.getMatchtype());
                    holder.up_version.setText("Version: " + model.getMatchversion());
                    holder.up_winning.setText("Winning: ৳" + model.getMatchwinprize());
                    holder.up_perkill.setText("Per Kill: ৳" + model.getMatchperkill());

                    // Reads Match/<key> once and copies its status into the user's entry. Any
                    // status other than "completed" is written back as "upcoming". Writing
                    // "completed" drops the entry from this list, because the query only matches
                    // "upcoming". The entry written is the one read, as the list may have moved
                    // on by the time the read returns.
                    matchesdb.child(upcomingAdapter.getRef(position).getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Match_Class match = dataSnapshot.getValue(Match_Class.class);

                            if (dataSnapshot.exists()) {
                                if (match.getStatus().equals("completed")) {
                                    mymatches.child(dataSnapshot.getKey()).child("status").setValue("completed");
                                } else {
                                    mymatches.child(dataSnapshot.getKey()).child("status").setValue("upcoming");
                                }
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                    // The row drops the room listener of the match it showed before.
                    rows.release(holder);
                    // Each of the two known game types attaches a listener to
                    // Match/<key>/ROOMID/room. A row of any other type gets no room listener after
                    // the release above.
                    if (model.getGametype().equals("PUBG")) {
                        rows.listen(holder, FirebaseDatabase.getInstance().getReference("Match").child(upcomingAdapter.getRef(position).getKey()).child("ROOMID").child("room"), new ValueEventListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                RoomClass room = dataSnapshot.getValue(RoomClass.class);

                                // The snapshot is converted before the exists check. When no room
                                // is stored, the row shows "No published yet". Otherwise, room id
                                // 123 with password abc reads "ROOM ID: 123 Password: abc".
                                if (dataSnapshot.exists()) {
                                    holder.room_details_text.setText("ROOM ID: " + room.getRoomid() + " Password: " + room.getRoompass());
                                } else {
                                    holder.room_details_text.setText("No published yet");
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                    if (model.getGametype().equals("FREEFIRE")) {
                        rows.listen(holder, FirebaseDatabase.getInstance().getReference("Match").child(upcomingAdapter.getRef(position).getKey()).child("ROOMID").child("room"), new ValueEventListener() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                RoomClass room = dataSnapshot.getValue(RoomClass.class);

                                // Same text as the branch above, written to the holder captured at
                                // bind time.
                                if (dataSnapshot.exists()) {
                                    holder.room_details_text.setText("ROOM ID: " + room.getRoomid() + " Password: " + room.getRoompass());
                                } else {
                                    holder.room_details_text.setText("No published yet");
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                } catch (Exception e)
                    {
                         // An exception stops binding this row at that point. Fields already set
                         // keep their new values, and the exception is only printed.
                         e.printStackTrace();
                    }
            }


            @Override
            public void onViewRecycled(@NonNull UpcomingViewHolder holder) {
                // A recycled row drops its room listener, so a pooled holder gets no updates for a
                // match it no longer shows.
                super.onViewRecycled(holder);
                rows.release(holder);
            }

            @NonNull
            @Override
            public UpcomingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each row inflates the upcoming-match layout without attaching it, because
                // RecyclerView adds the row itself.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcomingmatchesnew, parent, false);
                return new UpcomingViewHolder(itemView);
            }
        };
        contestRecycler.setAdapter(upcomingAdapter);
        // The adapter delivers no rows until startListening is called. onDestroyView calls
        // stopListening to end its query listener.
        upcomingAdapter.startListening();


    }

    private void loadFiles()
    {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is stopped first, which ends its query listener. Detaching it next makes the
        // RecyclerView recycle its bound rows, which runs onViewRecycled and releases their room
        // listeners.
        if (upcomingAdapter != null) upcomingAdapter.stopListening();
        contestRecycler.setAdapter(null);
        // Each removal rebuilds the query with the same path and filter as at registration, which
        // is how the database client finds the listener to remove. A null field means that
        // listener was never added.
        if (upcominglistener != null) mymatches.orderByChild("status").equalTo("upcoming").removeEventListener(upcominglistener);
        if (pubglistener != null) matchesdb.orderByChild("isPlay").equalTo("true").removeEventListener(pubglistener);
        if (fflistener != null) matchesdb.orderByChild("isFF").equalTo("true").removeEventListener(fflistener);
        // The banner listener is removed from the same Update/Banner path it was added on.
        database.getReference("Update").child("Banner").removeEventListener(bannerlistener);
    }
}
