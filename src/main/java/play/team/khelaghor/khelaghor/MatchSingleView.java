/*
 * Shows one match's details, its rules text and its list of registered players, and keeps the join
 * button in step with the database. onCreate reads the match id, match type, game type and player
 * limit from the launching intent and builds references to the match node, the signed-in user's
 * MyMatches entry for that match and the shared rules node. It then starts loadDetails,
 * checkParticipants and the rules listener. checkParticipants chains three listeners (joined
 * count, then the user's own entry, then the registration flag) so the button's label and enabled
 * state reflect all three at once. Participants load only when the user asks, through a
 * FirebaseRecyclerAdapter ordered by slot, and onDestroy detaches each stored listener and stops
 * the adapter.
 */
package play.team.khelaghor.khelaghor;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.squareup.picasso.Picasso;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import play.team.khelaghor.khelaghor.Activity.RulesActivity;
import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Model.HowManyJoined;
import play.team.khelaghor.khelaghor.Model.Match_New_Class;
import play.team.khelaghor.khelaghor.Model.Participants_Class;
import play.team.khelaghor.khelaghor.Model.RoomClass;
import play.team.khelaghor.khelaghor.Model.Rules;
import play.team.khelaghor.khelaghor.Model.SquadTeamClass;
import play.team.khelaghor.khelaghor.ViewHolder.ParticipantsViewholder;
import play.team.khelaghor.khelaghor.ViewHolder.SquadTeamViewHolder;

public class MatchSingleView extends AppCompatActivity {

    TextView ms_type,ms_version, ms_map,ms_matchtype,ms_time_date,ms_entryfee,ms_winningprize,ms_perkill,ms_match_title;

    Button join_now_button,load_participants;

    ImageView imageView;

    ProgressDialog progressDialog;


    /**
     * Values taken from the intent; they stay empty strings until onCreate reads them, and
     * gametype later decides which rules text is shown.
     */
    String currentMatch="",matchType="",gametype="";

    /**
     * Player cap that the joined count is compared with in checkParticipants; 1000 when the intent
     * carries no "limit" extra.
     */
    int limit;

    /**
     * matchDetails is the match node, mymatchDB is the user's own entry for this match (present
     * only once he has joined), rulesdb is the shared rules node.
     */
    DatabaseReference matchDetails,mymatchDB,rulesdb;

    // the listeners this screen keeps, each released when replaced and at destroy
    ValueEventListener joinedListener, mymatchListener, registrationListener, detailsListener, rulesListener;


    RecyclerView duo_Recycler,squad_Recycler,participantsRecycler;

    GridLayoutManager duolayout,squadLayout;

    LinearLayoutManager participantLayout;


    FirebaseRecyclerAdapter<SquadTeamClass, SquadTeamViewHolder> squadAdapter;

    /**
     * Rebuilt on each loadParticipants call; the previous one is stopped first so only one adapter
     * is listening to the participants query at a time.
     */
    FirebaseRecyclerAdapter<Participants_Class, ParticipantsViewholder> participantsAdapter;


    ShimmerFrameLayout matchShimmerlayout;


    HtmlTextView htmlTextView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_single_view);

        if (getIntent()!=null) {

            // currentMatch keys every per-match path used here: the FreeFireMatch, MyMatches,
            // Participants and FFParticipants children all use it as their child name.
            currentMatch = getIntent().getStringExtra("CurrentMatch");
            matchType = getIntent().getStringExtra("MatchType");
            gametype = getIntent().getStringExtra("GameType");

            // Falls back to 1000 when no "limit" extra was put on the intent, so the match is
            // treated as full only after 1000 joins.
            limit = getIntent().getIntExtra("limit", 1000);


            matchDetails = FirebaseDatabase.getInstance().getReference("FreeFireMatch").child(currentMatch);

            // The path is keyed by the signed-in user's uid, so this screen expects a user to be
            // signed in before it opens.
            mymatchDB = FirebaseDatabase.getInstance().getReference("MyMatches").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(currentMatch);

            // One fixed rules child serves every match; the game type only picks which of its
            // fields is rendered.
            rulesdb = FirebaseDatabase.getInstance().getReference("Rules").child("01");


            ms_type = findViewById(R.id.ms_type);
            ms_version = findViewById(R.id.ms_version);
            ms_map = findViewById(R.id.ms_map);
            ms_matchtype = findViewById(R.id.ms_matchtype);
            ms_entryfee = findViewById(R.id.ms_entryfee);
            ms_time_date = findViewById(R.id.ms_time_date);
            ms_winningprize = findViewById(R.id.ms_winningprize);
            ms_perkill = findViewById(R.id.ms_perkill);
            join_now_button = findViewById(R.id.join_now_button);
            ms_match_title = findViewById(R.id.ms_match_title);


            participantsRecycler = findViewById(R.id.participants_recycler);
            load_participants = findViewById(R.id.load_participants);
            imageView = findViewById(R.id.imageSingle);

            participantsRecycler.hasFixedSize();
            participantLayout = new LinearLayoutManager(MatchSingleView.this);

            participantsRecycler.setLayoutManager(participantLayout);
            participantLayout.setSmoothScrollbarEnabled(true);


            matchShimmerlayout = findViewById(R.id.matchAboutShimmer);
            // The shimmer runs until the rules snapshot arrives; the rules listener then stops and
            // hides it.
            matchShimmerlayout.startShimmer();

            htmlTextView = findViewById(R.id.htmlView);


            // Both calls attach persistent listeners, so the details and the button state keep
            // updating while the screen is open.
            loadDetails();

            checkParticipants();

            load_participants.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new progress dialog is made on each tap; it is dismissed either when the
                    // first participant row is bound or when checkemptyornot finds no
                    // participants.
                    progressDialog = new ProgressDialog(MatchSingleView.this);
                    progressDialog.setMessage("Loading Participants");
                    progressDialog.show();
                    participantsRecycler.setVisibility(View.VISIBLE);

                    loadParticipants();

                    // checkemptyornot does a one-shot read of the same node; when players exist it
                    // calls loadParticipants again, which stops and replaces the adapter built
                    // just above.
                    checkemptyornot();

                }
            });


        }
        else
        {
            Toast.makeText(this, "Match details not available", Toast.LENGTH_SHORT).show();
        }

        // Attached even when the intent branch is skipped; it keeps firing on every change to the
        // rules node until onDestroy removes it.
        rulesListener = rulesdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {


                // Until the rules node exists, the shimmer keeps running and the HTML view stays
                // hidden.
                if (snapshot.exists()) {
                    matchShimmerlayout.stopShimmer();
                    matchShimmerlayout.setVisibility(View.GONE);

                    Rules rules = snapshot.getValue(Rules.class);



                    htmlTextView.setVisibility(View.VISIBLE);
                    // Matching is by substring except for the custom-room case: "PUBGSolo" shows
                    // the rules field, "FreeFireCS" shows csrules, "FreeFireSolo" shows ffrules;
                    // any other game type leaves the view visible but empty.
                    if (gametype.contains("PUBG")) {

                        htmlTextView.setHtml(rules.getRules(), new HtmlHttpImageGetter(htmlTextView));

                    } else if (gametype.contains("FreeFire")) {

                        if (gametype.equals("FreeFireCS")) {
                            htmlTextView.setHtml(rules.getCsrules(), new HtmlHttpImageGetter(htmlTextView));
                        } else {
                            htmlTextView.setHtml(rules.getFfrules(), new HtmlHttpImageGetter(htmlTextView));
                        }

                    }

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {


            }
        });


    }

    /**
     * One-shot existence check on the participants node; it either triggers a participants load or
     * tells the user nobody is registered and closes the progress dialog.
     */
    private void checkemptyornot() {


            FirebaseDatabase.getInstance().getReference("Participants").child(currentMatch).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {

                        loadParticipants();

                    } else {
                        Toast.makeText(MatchSingleView.this, "No players are registered yet", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

    }

    private void loadParticipants() {
        try {

                // Rows come ordered by each participant's slot_position value rather than by key.
                Query query = FirebaseDatabase.getInstance().getReference("Participants").child(currentMatch).orderByChild("slot_position");

                FirebaseRecyclerOptions<Participants_Class> options = new FirebaseRecyclerOptions.Builder<Participants_Class>()
                        .setQuery(query, Participants_Class.class)
                        .build();

                // Stopping the old adapter before replacing it keeps a discarded adapter from
                // still listening to the query.
                if (participantsAdapter != null) participantsAdapter.stopListening();
                participantsAdapter = new FirebaseRecyclerAdapter<Participants_Class, ParticipantsViewholder>(options) {

                    @Override
                    protected void onBindViewHolder(@NonNull ParticipantsViewholder viewholder, int i, @NonNull Participants_Class model) {
                        try {
                            viewholder.pubgid.setText(model.getPlayer_id());
                            // The serial number is the row's position plus one, not the stored
                            // slot, so slots 3, 7 and 12 show as 1, 2 and 3.
                            viewholder.sl_no.setText(String.valueOf(i + 1));
                            // Binding a row means data arrived, so the load button is hidden and
                            // the progress dialog closed; this runs on every bind, not only the
                            // first.
                            load_participants.setVisibility(View.GONE);
                            progressDialog.dismiss();
                            viewholder.setItemClickListener(new ItemClickListener() {
                                @Override
                                public void onClick(View view, int position, boolean isLongClick) {
                                    Toast.makeText(MatchSingleView.this, "" + model.getPlayer_id(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @NonNull
                    @Override
                    public ParticipantsViewholder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

                        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.participants_layout, viewGroup, false);

                        return new ParticipantsViewholder(view);

                    }
                };

                participantsRecycler.setAdapter(participantsAdapter);

                // FirebaseRecyclerAdapter fills the list only after startListening; it is stopped
                // again in onDestroy or on the next reload.
                participantsAdapter.startListening();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Reacts to the joined count under FFParticipants: each count update re-attaches the user's
     * MyMatches listener, and each MyMatches update re-attaches the registration listener, so the
     * innermost listener always sees the latest count and joined state.
     */
    private void checkParticipants() {
        joinedListener = FirebaseDatabase.getInstance().getReference("FFParticipants").child(currentMatch).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // A missing count node (null model) or a non-numeric joined value throws inside
                // this block and is swallowed by the empty catch, leaving the button as it was.
                try {

                    HowManyJoined howManyJoined = snapshot.getValue(HowManyJoined.class);

                    // The joined count is stored as a string and parsed here.
                    int size = Integer.parseInt(howManyJoined.getJoined());


                    // Removing the earlier listener first keeps exactly one MyMatches listener
                    // alive however many count updates arrive.
                    if (mymatchListener != null) mymatchDB.removeEventListener(mymatchListener);
                    mymatchListener = mymatchDB.addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                            // The user's MyMatches entry existing means he has joined, so the
                            // button is locked and the room details are looked up.
                            if (dataSnapshot.exists()) {
                                join_now_button.setText("ALREADY JOINED");
                                join_now_button.setEnabled(false);
                                join_now_button.setBackgroundColor(getResources().getColor(R.color.grey_40));

                                // One-shot read of the room node; when nothing is stored there
                                // yet, no dialog is shown.
                                matchDetails.child("ROOMID").child("room").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot roomSnapshot) {


                                        if (roomSnapshot.exists()) {


                                            try {

                                                RoomClass room = roomSnapshot.getValue(RoomClass.class);

                                                Dialog myDialog = new Dialog(MatchSingleView.this);
                                                myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                myDialog.setContentView(R.layout.roomdetails_layout);
                                                myDialog.setCancelable(true);
                                                Button btnYes = myDialog.findViewById(R.id.play_now);
                                                Button btnNo = myDialog.findViewById(R.id.play_cancel);
                                                btnYes.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // A browsable VIEW intent for a fixed web address,
                                                        // handled by whichever installed app or browser
                                                        // claims it.
                                                        Intent intent = new Intent();
                                                        intent.setAction("android.intent.action.VIEW");
                                                        intent.addCategory("android.intent.category.BROWSABLE");

                                                        intent.setData(Uri.parse("https://app.example/h2u"));

                                                        startActivity(intent);

                                                    }
                                                });
                                                btnNo.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // The second dialog button opens the rules screen
                                                        // rather than dismissing the dialog.
                                                        Intent intent = new Intent(MatchSingleView.this, RulesActivity.class);
                                                        startActivity(intent);

                                                    }
                                                });

                                                // Copies the dialog window's attributes and widens
                                                // them to the full screen width with height fitted
                                                // to content.
                                                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                                lp.copyFrom(myDialog.getWindow().getAttributes());
                                                lp.width = WindowManager.LayoutParams.FILL_PARENT;
                                                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                                                TextView roomid_set = myDialog.findViewById(R.id.room_id);
                                                TextView roompass_set = myDialog.findViewById(R.id.room_password);

                                                roomid_set.setText(room.getRoomid());
                                                roompass_set.setText(room.getRoompass());

                                                myDialog.show();
                                                // The widened attributes are applied after show(),
                                                // once the dialog window exists on screen.
                                                myDialog.getWindow().setAttributes(lp);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }


                                        }

                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });

                            }

                            if (registrationListener != null) matchDetails.removeEventListener(registrationListener);
                            // The listener captures size and dataSnapshot from the enclosing
                            // calls; since it is replaced on each outer update, its decisions use
                            // the most recent count and joined state.
                            registrationListener = matchDetails.addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot matchSnapshot) {

                                    try {

                                        Match_New_Class newClass = matchSnapshot.getValue(Match_New_Class.class);


                                        // Registration is stored as the string "true" or "false";
                                        // any other value leaves the button untouched.
                                        if (newClass.getRegistration().equals("true")) {


                                            // When the joined count reaches the limit, the button
                                            // is disabled; a player whose MyMatches entry for this
                                            // match exists sees that he has joined.
                                            if (size >= limit) {

                                                    // Example with limit 48: a count of 48 disables the
                                                    // button, labelled "Already Joined" for a user with
                                                    // a MyMatches entry and "MATCH IS FULL" with a grey
                                                    // background for everyone else.
                                                    if (dataSnapshot.exists()) {

                                                        join_now_button.setText("Already Joined");
                                                        join_now_button.setEnabled(false);

                                                    }
                                                    else{

                                                        join_now_button.setText("MATCH IS FULL");
                                                        join_now_button.setEnabled(false);
                                                        join_now_button.setBackgroundColor(getResources().getColor(R.color.grey_40));

                                                    }

                                            }
                                            else if (size < limit) {

                                                // Below the limit, only a user without a MyMatches
                                                // entry gets the button enabled; a joined user keeps
                                                // the disabled state set above.
                                                if (!dataSnapshot.exists())
                                                {
                                                    join_now_button.setEnabled(true);
                                                }


                                            }

                                        } else if (newClass.getRegistration().equals("false")) {
                                            // Closed registration overrides the count: the button
                                            // is disabled and greyed whatever the joined number.
                                            join_now_button.setText("CLOSED");
                                            join_now_button.setEnabled(false);
                                            join_now_button.setBackgroundColor(getResources().getColor(R.color.grey_40));

                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });
                }
                catch (Exception e)
                {

                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



    }

    /**
     * Keeps the header fields filled from the match node and, on each update, rebinds the join
     * button so its click sends the latest match values to the joining screen.
     */
    private void loadDetails() {


        detailsListener = matchDetails.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                try {


                    if (snapshot.exists()) {

                        final Match_New_Class detailsMatch = snapshot.getValue(Match_New_Class.class);


                        ms_type.setText(detailsMatch.getMatchtype());
                        ms_version.setText(detailsMatch.getVersion());
                        ms_map.setText(detailsMatch.getMap());
                        // Fee, prize and per-kill amounts are shown with a currency sign prepended
                        // to the stored value.
                        ms_entryfee.setText("৳" + String.valueOf(detailsMatch.getMatchentryfee()));
                        ms_time_date.setText(detailsMatch.getDate() + " at " + detailsMatch.getTime());
                        ms_winningprize.setText("৳" + detailsMatch.getWinprize());
                        ms_perkill.setText("৳" + String.valueOf(detailsMatch.getPerkill()));
                        ms_match_title.setText(detailsMatch.getMatchtitle());

                        // The image view stays hidden unless the match has a non-empty image
                        // address; Picasso shows a placeholder while it loads.
                        if (!detailsMatch.getImage().isEmpty())
                        {

                            imageView.setVisibility(View.VISIBLE);
                            Picasso.with(MatchSingleView.this).load(detailsMatch.getImage()).placeholder(R.drawable.pubgback).into(imageView);

                        }

                        // The click listener is replaced on every update, so the extras below
                        // always come from the most recent snapshot.
                        join_now_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent i = new Intent(MatchSingleView.this, Joining_Match.class);
                                i.putExtra("ID", currentMatch);
                                i.putExtra("EntryFee", detailsMatch.getMatchentryfee());
                                i.putExtra("MatchType", detailsMatch.getMatchtype());
                                i.putExtra("GameType", detailsMatch.getGametype());
                                // The joining screen gets the limit stored on the match itself,
                                // not the one this screen received from its intent.
                                i.putExtra("limit", detailsMatch.getLimit());
                                i.putExtra("Force", detailsMatch.getForce());
                                i.putExtra("Whatsapp", detailsMatch.getWhatsapplink());
                                startActivity(i);

                            }
                        });


                    } else {

                        // Shown when the match node has no data, for example when the id from the
                        // intent does not exist.
                        Toast.makeText(MatchSingleView.this, "Something went wrong", Toast.LENGTH_SHORT).show();

                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The FFParticipants reference is built again from the same path, since no field holds it;
        // removal works by matching that path and listener.
        if (joinedListener != null) FirebaseDatabase.getInstance().getReference("FFParticipants").child(currentMatch).removeEventListener(joinedListener);
        if (mymatchListener != null) mymatchDB.removeEventListener(mymatchListener);
        if (registrationListener != null) matchDetails.removeEventListener(registrationListener);
        if (detailsListener != null) matchDetails.removeEventListener(detailsListener);
        if (rulesListener != null) rulesdb.removeEventListener(rulesListener);
        if (participantsAdapter != null) participantsAdapter.stopListening();
    }

}
