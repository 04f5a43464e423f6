/*
 * Builds the home screen. It has a toolbar with a notification badge and a wallet shortcut, a
 * rotating announcement line, a card for the match flagged as starting soon with its countdown and
 * join button, a three-column grid of games, and a banner slider. Each section is fed by Firebase
 * Realtime Database listeners registered in onCreateView. The starting-match listeners nest three
 * deep: match, then participant count, then whether the signed-in user joined. Each level detaches
 * its inner listener before adding a new one, so only one chain stays live. onDestroyView uses the
 * listeners and references kept in fields to detach everything, clear the countdown handler and
 * stop the grid adapter.
 */
package play.team.khelaghor.khelaghor.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.nex3z.notificationbadge.NotificationBadge;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import play.team.khelaghor.khelaghor.Activity.MyNotifications;
import play.team.khelaghor.khelaghor.Activity.MyWallet;
import play.team.khelaghor.khelaghor.Activity.TabActForCs;
import play.team.khelaghor.khelaghor.Activity.Timer;
import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Joining_Match;
import play.team.khelaghor.khelaghor.Model.Banner;
import play.team.khelaghor.khelaghor.Model.GameListClass;
import play.team.khelaghor.khelaghor.Model.HowManyJoined;
import play.team.khelaghor.khelaghor.Model.Match_New_Class;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.GameListView;

public class HomeGameList extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    View mView;
    Toolbar toolbar;
    /**
     * Views of the starting-soon card, filled from the KGSTARTING match whenever it changes;
     * timeleft shows the countdown and slots shows joined/limit.
     */
    TextView gamename,gametype,gamemap,gameversion,gamewinning,announceText,gameperkill,timeleft,startingtext,slots;
    Button joinbutton;
    /**
     * db points at StartingSoon and drives the match card; notidb points at MatchInformation and
     * drives the badge and announcement rotation.
     */
    DatabaseReference db,notidb;
    DatabaseReference dblistforgame;
    ImageView gameImage;
    FirebaseRecyclerAdapter<GameListClass, GameListView> matchAdapter;
    RelativeLayout notifications_view,startinglayout;
    MaterialRippleLayout toolbalance;
    NotificationBadge badge;
    ShimmerFrameLayout shimmer_view_container;
    NestedScrollView nestedScroll;

    private String mParam1;
    private String mParam2;

    public HomeGameList() {
        // Required empty public constructor
    }

    /**
     * Packs both strings into the arguments bundle rather than fields, so onCreate can read them
     * back even when the system recreates the fragment from its saved arguments.
     */
    public static HomeGameList newInstance(String param1, String param2) {
        HomeGameList fragment = new HomeGameList();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the public no-argument constructor,
        // so both params stay null in that case.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Slider and its key map, filled by setupSlider; keys join a banner's name and menuId with
     * "@@@" so one map entry carries both.
     */
    public SliderLayout mSlider;
    public HashMap<String,String> image_list;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         mView = inflater.inflate(R.layout.fragment_home_game_list, container, false);
        // setSupportActionBar needs the host activity to be an AppCompatActivity; any other host
        // makes this cast throw.
        toolbar = mView.findViewById(R.id.homelist_toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        notifications_view=toolbar.findViewById(R.id.notifications_view);
        toolbalance=toolbar.findViewById(R.id.mybalanceripple);
        badge=toolbar.findViewById(R.id.badge);

        dblistforgame= FirebaseDatabase.getInstance().getReference("GameList");
        notidb=FirebaseDatabase.getInstance().getReference("MatchInformation");

        db= FirebaseDatabase.getInstance().getReference("StartingSoon");
        gamename=mView.findViewById(R.id.gameName);
        gametype=mView.findViewById(R.id.gameType);
        gameversion=mView.findViewById(R.id.gameVersion);
        gamemap=mView.findViewById(R.id.gameMap);
        gamewinning=mView.findViewById(R.id.home_winning);
        gameperkill=mView.findViewById(R.id.home_perkill);
        joinbutton=mView.findViewById(R.id.joinButton);
        startinglayout=mView.findViewById(R.id.startinglayout);
        startingtext=mView.findViewById(R.id.startingtext);
        recyclerView=mView.findViewById(R.id.recyclerView);
        announceText=mView.findViewById(R.id.announceText);
        slots=mView.findViewById(R.id.slots);
        // Three columns per row for the game tiles filled by loadGameList.
        gridLayoutManager = new GridLayoutManager(getContext(),3);
        recyclerView.setLayoutManager(gridLayoutManager);
        shimmer_view_container=mView.findViewById(R.id.shimmer_view_container);
        nestedScroll=mView.findViewById(R.id.nestedScroll);

        timeleft=mView.findViewById(R.id.timer_upcoming);


        gameImage=mView.findViewById(R.id.gameImage);

        // Placeholder click target; once a starting match loads, its listener replaces this with a
        // listener that opens Joining_Match for that match.
        joinbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), Timer.class);
                startActivity(intent);
            }
        });

        announceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(),MyNotifications.class);
                startActivity(intent);
            }
        });

        // Sets the badge to the number of entries under MatchInformation and rotates their message
        // fields through announceText.
        notilistener = notidb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A change replaces the messages, and the rotations posted for the old ones stop.
                strings.clear();
                // Bumping rotation makes every runnable posted by an earlier delivery see a stale
                // value and stop on its next tick, so old rotations never touch the new list.
                rotation++;
                if(snapshot.exists()){

                    int count = (int)snapshot.getChildrenCount();
                    // The badge counts all children, including any whose message field is missing.
                    badge.setNumber(count);

                    for (DataSnapshot s:snapshot.getChildren()){
                        String message = s.child("message").getValue(String.class);
                        strings.add(message);
                        // One runnable is posted per child. Each one reads strings from index 0,
                        // wraps at count, and reposts itself every 2000 ms. With three messages, a
                        // runnable shows indices 0, 1, 2, 0, and so on.
                        announceText.post( new Runnable() {
                            // Index to keep track of the current text
                            int i = 0;
                            // Captures the generation current at post time; comparing it with
                            // rotation is the only way a rotation ends short of the view going
                            // away.
                            int mine = rotation;
                            public void run() {
                                if (mine != rotation) return;
                                announceText.setText(strings.get(i));
                                Log.d("Test",strings.get(i));
                                i++;
                                if (i == count) {
                                    i = 0;
                                }
                                announceText.postDelayed(this,2000);
                            }
                        });
                    }

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        notifications_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(getContext(),MyNotifications.class);
                startActivity(intent);
            }
        });

        toolbalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), MyWallet.class);
                startActivity(intent);
            }
        });

        // Shows the scroll content only when GameList has entries; with none, the shimmer
        // placeholder stays visible in its place.
        gamelistlistener = dblistforgame.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    nestedScroll.setVisibility(View.VISIBLE);

                }else{
                    nestedScroll.setVisibility(View.GONE);
                    shimmer_view_container.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



        // The filter compares isStarting against the string "true", so a boolean true stored in
        // the database would not match. Any match at all turns on the card, but the card always
        // reads the fixed child KGSTARTING rather than the matching entry.
        startinglistener = db.orderByChild("isStarting").equalTo("true").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){

                    // Each delivery of the outer query would otherwise stack another KGSTARTING
                    // listener, and their card updates and countdowns would fight.
                    if (startingmatchlistener != null) db.child("KGSTARTING").removeEventListener(startingmatchlistener);
                    startingmatchlistener = db.child("KGSTARTING").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // The previous match's participant listener and countdown stop here.
                            if (participantslistener != null) participantsref.removeEventListener(participantslistener);
                            // Clears the old match's countdown runnable before a new Handler
                            // replaces the field, since the old handler would be unreachable after
                            // that.
                            if (handler != null) handler.removeCallbacksAndMessages(null);
                            Match_New_Class match=snapshot.getValue(Match_New_Class.class);
                            // KGSTARTING may be missing while another entry is flagged, or removed.
                            if (match == null) return;
                            // Each bound value is prefixed with a bullet, and the money fields
                            // with the taka sign.
                            startingtext.setVisibility(View.VISIBLE);
                            startinglayout.setVisibility(View.VISIBLE);
                            gamemap.setText("\u2022 "+match.getMap());
                            gamename.setText("\u2022 "+match.getGametype());
                            gameversion.setText("\u2022 "+match.getVersion());
                            gamewinning.setText("\u09F3"+match.getWinprize());
                            gametype.setText("\u2022 "+match.getMatchtype());
                            joinbutton.setText("\u09F3"+String.valueOf(match.getMatchentryfee()));
                            gameperkill.setText("\u09F3"+String.valueOf(match.getPerkill()));

                            // Participant totals live under FFParticipants keyed by match number.
                            // MyMatches is keyed by the user's uid, then by match number, and
                            // marks that this user joined.
                            DatabaseReference myparticipants= FirebaseDatabase.getInstance().getReference("FFParticipants").child(match.getMatchnumber());
                            DatabaseReference mymatches=FirebaseDatabase.getInstance().getReference("MyMatches").child(FirebaseAuth.getInstance().getUid());


                            // Stored in a field so the next KGSTARTING change, or onDestroyView,
                            // can detach the listener from the same reference.
                            participantsref = myparticipants;
                            participantslistener = myparticipants.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // Each participant change drops the joined-state listener
                                    // first; a new one is attached only if the match is neither
                                    // full nor closed.
                                    if (joinedlistener != null) joinedref.removeEventListener(joinedlistener);
                                    if(snapshot.exists()){
                                        HowManyJoined howManyJoined=snapshot.getValue(HowManyJoined.class);
                                        // Example: joined "12" with limit 12 shows "12/12".
                                        // parseInt gives 12 >= 12, so the button reads FULL and is
                                        // disabled before registration or joined state is checked.
                                        slots.setText(howManyJoined.getJoined()+"/"+String.valueOf(match.getLimit()));


                                        if(Integer.parseInt(howManyJoined.getJoined())>=match.getLimit()){
                                            joinbutton.setText("FULL");
                                            joinbutton.setEnabled(false);
                                        }else {

                                            // Registration is stored as a string; only the exact
                                            // value "false" closes the match, and any other value
                                            // goes on to the joined check.
                                            if(match.getRegistration().equals("false")){
                                                joinbutton.setText("CLOSED");
                                                joinbutton.setEnabled(false);
                                            }else{
                                                joinedref = mymatches.child(match.getMatchnumber());
                                                joinedlistener = joinedref.addValueEventListener(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                        // Any node for this match under the user's MyMatches
                                                        // marks it joined. If the node is absent, the button
                                                        // resets to the entry fee and is re-enabled, which
                                                        // covers a user who leaves the match.
                                                        if(snapshot.exists()){
                                                            joinbutton.setText("Joined");
                                                            joinbutton.setEnabled(false);
                                                        }else {
                                                            joinbutton.setText("\u09F3"+String.valueOf(match.getMatchentryfee()));
                                                            joinbutton.setEnabled(true);
                                                        }

                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });
                                            }



                                        }


                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                            // Replaces the earlier click listener on each match change, so the
                            // extras always come from the match captured in this delivery.
                            joinbutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent newactivity = new Intent(getContext(), Joining_Match.class);
                                    newactivity.putExtra("ID", match.getMatchnumber());
                                    newactivity.putExtra("EntryFee", match.getMatchentryfee());
                                    newactivity.putExtra("MatchType", match.getMatchtype());
                                    newactivity.putExtra("GameType", match.getGametype());
                                    newactivity.putExtra("limit",match.getLimit());
                                    newactivity.putExtra("Whatsapp",match.getWhatsapplink());
                                    newactivity.putExtra("Force",match.getForce());
                                    newactivity.putExtra("Date",match.getDate());
                                    startActivity(newactivity);
                                }
                            });

                            // With an empty image string the previous picture stays in place; a
                            // null one would throw here.
                            if (!match.getImage().isEmpty()){
                                Picasso.with(getContext()).load(match.getImage())
                                        .placeholder(R.drawable.freefire).into(gameImage);
                            }

                            future_date=match.getDate();
                            future_time=match.getTime();
                            // The match's date and time are joined with a space and parsed below
                            // as "dd-MM-yyyy hh:mm a", a 12-hour clock with an AM/PM marker read
                            // in English.
                            String endDateTime=future_date+" "+future_time;

                            // A fresh handler per match; the field is read by the runnable and by
                            // onDestroyView, so it must be assigned before the first post.
                            handler = new Handler();

                            Runnable countdown=new Runnable() {

                                @Override
                                public void run() {
                                    // Refresh the countdown every second
                                    handler.postDelayed(this, 1000);
                                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
                                    Date endDate,startDate;
                                    long different;
                                    try {
                                        endDate = dateFormat.parse(endDateTime);
                                        startDate = new Date();

                                        // Once the current time passes the start, the label stays
                                        // at STARTED on every later tick.
                                        if (startDate.after(endDate)) {
                                            timeleft.setText("STARTED");

                                        } else {
                                            // The difference is split by days, hours and minutes,
                                            // and the remainder is carried down. Example: 90,500
                                            // ms gives 0 days, 0 hours, 1 minute, 30,500 ms left,
                                            // and so 30 seconds.
                                            different = endDate.getTime() - startDate.getTime();

                                            long secondsInMilli = 1000;
                                            long minutesInMilli = secondsInMilli * 60;
                                            long hoursInMilli = minutesInMilli * 60;
                                            long daysInMilli = hoursInMilli * 24;

                                            long elapsedDays = different / daysInMilli;
                                            different = different % daysInMilli;

                                            long elapsedHours = different / hoursInMilli;
                                            different = different % hoursInMilli;

                                            long elapsedMinutes = different / minutesInMilli;
                                            different = different % minutesInMilli;

                                            long elapsedSeconds = different / secondsInMilli;


                                            String formattedDays= "" + String.format("%02d", elapsedDays);
                                            String formattedHours= "" + String.format("%02d", elapsedHours);
                                            String formattedMinutes= "" + String.format("%02d", elapsedMinutes);
                                            String formattedSeconds= "" + String.format("%02d", elapsedSeconds);

                                            // Only minutes and seconds are shown. For the 90,500
                                            // ms example the label reads "01m:30s".
                                            timeleft.setText(formattedMinutes + "m:" + formattedSeconds + "s");

                                            // Under a minute the minutes part is dropped, so
                                            // 45,000 ms reads "45s".
                                            if (elapsedMinutes == 0L) {
                                                timeleft.setText(formattedSeconds + "s");
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            // The first tick runs after one second, so timeleft keeps its previous
                            // text until then.
                            handler.postDelayed(countdown,1000L);
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

                }else{
                    // No entry has isStarting equal to "true", so the card and its heading are
                    // hidden. The shimmer is hidden too, so an empty StartingSoon does not leave
                    // the placeholder showing.
                    startingtext.setVisibility(View.GONE);
                    startinglayout.setVisibility(View.GONE);
                    shimmer_view_container.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



        loadGameList();
        setupSlider();

        return mView;
    }

    /**
     * Countdown handler for the current starting match; null until the first KGSTARTING value
     * arrives.
     */
    private Handler handler;
    // What this view listens to, released in onDestroyView; the starting match's ones are also
    // replaced on each change. Each rotation of the announcements stops once this moves on.
    ValueEventListener notilistener, gamelistlistener, startinglistener, startingmatchlistener, participantslistener, joinedlistener, bannerlistener;
    DatabaseReference participantsref, joinedref;
    /**
     * Generation counter for the announcement rotations, bumped on each MatchInformation delivery.
     */
    int rotation;
    String future_date,future_time;
    ArrayList<String> myarry=new ArrayList<>();
    /**
     * Current announcement messages, shared by every rotation runnable; cleared and refilled on
     * each MatchInformation change.
     */
    List<String> strings= new ArrayList<>();


    /**
     * Binds the GameList node to the grid through a FirebaseRecyclerAdapter that reads each child
     * as GameListClass. The adapter fetches only between startListening here and stopListening in
     * onDestroyView.
     */
    private void loadGameList() {

        FirebaseRecyclerOptions<GameListClass> list=new FirebaseRecyclerOptions.Builder<GameListClass>()
                .setQuery(dblistforgame,GameListClass.class)
                .build();
        matchAdapter=new FirebaseRecyclerAdapter<GameListClass, GameListView>(list) {

            @Override
            protected void onBindViewHolder(@NonNull GameListView holder, int position, @NonNull GameListClass model) {

                // Picasso shows the freefire drawable while the tile image loads, and keeps it if
                // the load fails.
                Picasso.with(getContext()).load(model.getImage())
                        .placeholder(R.drawable.freefire).into(holder.gameImage);

                holder.gameName.setText(model.getName());

                // A marquee only scrolls when the TextView is single-line and selected; a repeat
                // limit of -1 makes it scroll forever.
                holder.gameName.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                holder.gameName.setSelected(true);

                holder.gameName.setSingleLine(true);
                holder.gameName.setMarqueeRepeatLimit(-1);

                // The first bound tile proves data has arrived, so the shimmer placeholder is
                // hidden from here.
                shimmer_view_container.setVisibility(View.GONE);
                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {

                        // Each of the six known types opens TabActForCs with that same type string
                        // and the game's name as title. Any other type leaves the click with no
                        // effect, and a null type throws.
                        if(model.getType().equals("FreeFireClassic")){
                            Intent intent = new Intent(getContext(), TabActForCs.class);
                            intent.putExtra("Type","FreeFireClassic" );
                            intent.putExtra("Title",model.getName());
                            startActivity(intent);
                        }

                        if(model.getType().equals("FreeFireCS")){
                            Intent intent = new Intent(getContext(), TabActForCs.class);
                            intent.putExtra("Type","FreeFireCS" );
                            intent.putExtra("Title",model.getName());
                            startActivity(intent);
                        }

                        if(model.getType().equals("FreeFireESports")){
                            Intent intent = new Intent(getContext(), TabActForCs.class);
                            intent.putExtra("Type","FreeFireESports" );
                            intent.putExtra("Title",model.getName());
                            startActivity(intent);
                        }

                        if(model.getType().equals("PUBGM")){
                            Intent intent = new Intent(getContext(), TabActForCs.class);
                            intent.putExtra("Type","PUBGM" );
                            intent.putExtra("Title",model.getName());
                            startActivity(intent);
                        }
                        if(model.getType().equals("PUBGTDM")){
                            Intent intent = new Intent(getContext(), TabActForCs.class);
                            intent.putExtra("Type","PUBGTDM" );
                            intent.putExtra("Title",model.getName());
                            startActivity(intent);
                        }

                        if(model.getType().equals("PUBGTOUR")){
                            Intent intent = new Intent(getContext(), TabActForCs.class);
                            intent.putExtra("Type","PUBGTOUR" );
                            intent.putExtra("Title",model.getName());
                            startActivity(intent);
                        }

                    }
                });




            }

            @NonNull
            @Override
            public GameListView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Tiles are inflated without attaching, since the RecyclerView adds them itself.
                View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.new_list_games_item,parent,false);
                return new GameListView(itemView);
            }
        };
        recyclerView.setAdapter(matchAdapter);
        matchAdapter.startListening();
    }

    private void setupSlider() {

        mSlider = mView.findViewById(R.id.slider);
        // A new map for each view creation; entries built by the banner listener accumulate here
        // across deliveries, and a repeated name and menuId overwrite one entry.
        image_list = new HashMap<>();

        final DatabaseReference banner = FirebaseDatabase.getInstance().getReference("Update").child("Banner");
        // Keeps the Banner node cached locally, so the slider can fill from the offline copy.
        banner.keepSynced(true);
        bannerlistener = banner.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                for (DataSnapshot postSnapShot : snapshot.getChildren()) {

                    Banner banner = postSnapShot.getValue(Banner.class);

                    //we need to concat string
                    image_list.put(banner.getName() + "@@@" + banner.getMenuId(), banner.getImage());
                }

                // HashMap iteration decides slide order, which need not follow the database order
                // of the banners.
                for (String key : image_list.keySet()) {
                    // A limit of -1 keeps trailing empty fields, so "Promo@@@" splits into "Promo"
                    // and "" rather than one element, and value[1] exists for a banner without a
                    // link.
                    String value[] = key.split("@@@", -1);
                    String name = value[0], menuId = value[1];

                    TextSliderView textSliderView = new TextSliderView(getContext());
                    textSliderView.description(name)
                            .image(image_list.get(key))
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {


                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    // menuId doubles as the link. An empty value makes the slide
                                    // inert, and a value no app can open is caught and logged
                                    // instead of crashing.
                                    if(!menuId.isEmpty()){
                                        try {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(menuId));
                                            startActivity(browserIntent);
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }
                                }

                            });


                    //add extra bundle
                    textSliderView.bundle(new Bundle());
                    // The menuId is also stored in the slide's bundle under FoodName.
                    textSliderView.getBundle()
                            .putString("FoodName", menuId);


                    mSlider.addSlider(textSliderView);

                    //remove event
                    banner.removeEventListener(this);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Slider presets: default page transformer, centred bottom indicator, an animated caption
        // and a five-second delay between slides.
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        mSlider.setDuration(5000);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches every listener registered in onCreateView and setupSlider. Without this their
        // callbacks would keep writing to the views of a destroyed layout.
        notidb.removeEventListener(notilistener);
        dblistforgame.removeEventListener(gamelistlistener);
        // The query is rebuilt with the same ordering and filter used when startinglistener was
        // added, so the removal targets that registration.
        db.orderByChild("isStarting").equalTo("true").removeEventListener(startinglistener);
        if (startingmatchlistener != null) db.child("KGSTARTING").removeEventListener(startingmatchlistener);
        if (participantslistener != null) participantsref.removeEventListener(participantslistener);
        if (joinedlistener != null) joinedref.removeEventListener(joinedlistener);
        // Clearing all callbacks stops the countdown runnable, which would otherwise repost itself
        // every second.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        FirebaseDatabase.getInstance().getReference("Update").child("Banner").removeEventListener(bannerlistener);
        // Pairs with startListening in loadGameList; the grid adapter stops observing GameList.
        matchAdapter.stopListening();
    }
}
