/*
 * Shows the result of one match, named by the "CurrentMatch" and "Type" intent extras. It reads
 * the match node under FreeFireMatch for the title, fees, prize, date and time, and for its
 * Notice/Board entry and its Winner children. The full standings come from the match's node under
 * Participants. Match details and the notice use live value listeners, and the winners and
 * participants lists use FirebaseUI adapters that update as data changes. All four are stopped or
 * removed in onDestroy.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Currency;

import play.team.khelaghor.khelaghor.Model.Match_New_Class;
import play.team.khelaghor.khelaghor.Model.NoticeClass;
import play.team.khelaghor.khelaghor.Model.Participants_Class;
import play.team.khelaghor.khelaghor.Model.Winner_Class;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.WinnerViewHolder;

public class ResultSingleView extends AppCompatActivity {
    /**
     * Both strings start empty but are replaced by the intent extras, so a missing extra leaves
     * them null.
     */
    String currentMatch="",type="";
    TextView result_title,result_time,result_perkill,result_winprize,win_slogan,noticetext,result_entryfee;
    DatabaseReference resultDB,participantsdb,noticeDB;
    /**
     * Kept so onDestroy can detach exactly the listeners that were added.
     */
    ValueEventListener noticeListener,matchListener;
    RecyclerView winnerRecy,fullResutlRecy;
    LinearLayoutManager winnerLinearlayout,fullResultLinearlayout;
    FirebaseRecyclerAdapter<Winner_Class, WinnerViewHolder> winnerAdapter;
    FirebaseRecyclerAdapter<Participants_Class,WinnerViewHolder> participantsAdapter;
    Currency currency;
    String symbol;
    ProgressDialog progressDialog;
    Toolbar resulttoolbar;
    LinearLayout fullresultLayout,noticeLayout;
    ShimmerFrameLayout shimmerFrameLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_single_view);
        //ToolBar
        resulttoolbar=findViewById(R.id.resulttoolbar);
        setSupportActionBar(resulttoolbar);
        getSupportActionBar().setTitle("Results");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //ShimmerLayout
        shimmerFrameLayout=findViewById(R.id.parentShimmerLayout);
        shimmerFrameLayout.startShimmer();
        fullresultLayout=findViewById(R.id.fullresultLayout);
        // Both extras must be present: type is logged and searched with contains(), and
        // currentMatch becomes a database path segment.
        if (getIntent()!=null){
            currentMatch=getIntent().getStringExtra("CurrentMatch");
            type=getIntent().getStringExtra("Type");
            Log.d("AppDebug",type);
            resultDB=FirebaseDatabase.getInstance().getReference("FreeFireMatch").child(currentMatch);
            participantsdb=FirebaseDatabase.getInstance().getReference("Participants").child(currentMatch);
            result_title=findViewById(R.id.result_title);
            result_time=findViewById(R.id.result_time);
            result_winprize=findViewById(R.id.result_winprize);
            result_perkill=findViewById(R.id.result_perkill);
            result_entryfee=findViewById(R.id.result_entryfee);
            winnerRecy=findViewById(R.id.winner_Recycler);
            fullResutlRecy=findViewById(R.id.result_Recycler);
            noticetext=findViewById(R.id.notice_message);
            noticeLayout=findViewById(R.id.noticelayout);
            win_slogan=findViewById(R.id.win_slogan);
            // This is a case-sensitive substring test; for example, a type of "FreeFire Squad"
            // shows BOOYAH, while "freefire" shows the other slogan.
            if (type.contains("FreeFire")) {
                win_slogan.setText("BOOYAH");
            }
            else {
                win_slogan.setText("WINNER WINNER CHICKEN DINNER");
            }
            progressDialog=new ProgressDialog(ResultSingleView.this);
            progressDialog.setMessage("Wait a sec...");
            progressDialog.show();
            winnerRecy.hasFixedSize();
            fullResutlRecy.hasFixedSize();
            winnerLinearlayout=new LinearLayoutManager(this);
            fullResultLinearlayout=new LinearLayoutManager(this);
            winnerRecy.setLayoutManager(winnerLinearlayout);
            // The winners query sorts by winning in ascending order, and reversing the layout puts
            // the highest winning at the top. For example, winnings 50, 100 and 200 sit at adapter
            // positions 0, 1 and 2, and 200 is drawn first.
            winnerLinearlayout.setStackFromEnd(true);
            winnerLinearlayout.setReverseLayout(true);
            fullResutlRecy.setLayoutManager(fullResultLinearlayout);
            // The fall-down animation plays when the participant rows are first laid out.
            LayoutAnimationController animationController= AnimationUtils.loadLayoutAnimation(fullResutlRecy.getContext(),R.anim.layout_fall_downl);
            fullResutlRecy.setLayoutAnimation(animationController);
            // Each of these calls only registers an asynchronous listener or adapter, so their
            // order does not decide which data arrives first.
            checknotice();
            loadWinner();
            loadFullResult();
            loadMatchDetails();

        }

    }

    private void checknotice() {
        // Stored in a field because onDestroy detaches the notice listener from this same
        // reference.
        noticeDB=resultDB.child("Notice").child("Board");
        noticeListener=noticeDB.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    // The notice section is shown only while a Board entry exists and is hidden
                    // again if the entry is removed.
                    if (snapshot.exists()){
                        noticeLayout.setVisibility(View.VISIBLE);
                        NoticeClass noticeClass=snapshot.getValue(NoticeClass.class);
                        noticetext.setText(noticeClass.getNoticemessage());
                    }
                    else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void loadFullResult() {
        // The shimmer is stopped as soon as the list is set up, before any participant data has
        // arrived.
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        fullresultLayout.setVisibility(View.VISIBLE);
        // Rows follow each participant's position child, but the number shown is the adapter index
        // plus one, not the stored position value.
        Query query_p=participantsdb.orderByChild("position");
        FirebaseRecyclerOptions<Participants_Class> options_p=new FirebaseRecyclerOptions.Builder<Participants_Class>()
                .setQuery(query_p,Participants_Class.class)
                .build();
        participantsAdapter=new FirebaseRecyclerAdapter<Participants_Class, WinnerViewHolder>(options_p) {
            @Override
            protected void onBindViewHolder(@NonNull WinnerViewHolder holder, int position, @NonNull Participants_Class participants_class) {
                holder.resultsno.setText(String.valueOf(position+1));
                holder.resultplayername.setText(participants_class.getPlayer_id());
                holder.resultwinning.setText("৳"+participants_class.getAmountwon());
                holder.resultkill.setText(participants_class.getKill());
                // The progress dialog closes when the first participant row binds, or when the
                // participants have loaded (onDataChanged), so with no participants it closes too.
                progressDialog.dismiss();
            }

            @Override
            public void onDataChanged() {
                // Runs after each data change, including an empty result, so the progress dialog
                // closes even when the match has no participants.
                progressDialog.dismiss();
            }

            @NonNull
            @Override
            public WinnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemview= LayoutInflater.from(parent.getContext()).inflate(R.layout.winner_view,parent,false);
                return new WinnerViewHolder(itemview);
            }
        };
        fullResutlRecy.setAdapter(participantsAdapter);
        participantsAdapter.startListening();
    }

    private void loadWinner() {
        try {
            Query query = resultDB.child("Winner").orderByChild("winning");
            FirebaseRecyclerOptions<Winner_Class> options = new FirebaseRecyclerOptions.Builder<Winner_Class>()
                    .setQuery(query, Winner_Class.class)
                    .build();
            // Unlike the participants adapter, this adapter never dismisses the progress dialog.
            winnerAdapter = new FirebaseRecyclerAdapter<Winner_Class, WinnerViewHolder>(options) {
                @Override
                protected void onBindViewHolder(@NonNull WinnerViewHolder holder, int position, @NonNull Winner_Class winner_class) {
                    // Simplifies to getItemCount() - position, which ranks from the reversed top.
                    // For example, with 3 winners, position 2 (the top row) shows 1 and position 0
                    // shows 3.
                    holder.resultsno.setText(String.valueOf(getItemCount() - 1 - position + 1));
                    holder.resultplayername.setText(winner_class.getPlayername());
                    holder.resultwinning.setText("৳" + winner_class.getWinning());
                    holder.resultkill.setText(winner_class.getKills());


                }

                @NonNull
                @Override
                public WinnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.winner_view, parent, false);
                    return new WinnerViewHolder(itemview);
                }
            };
            winnerRecy.setAdapter(winnerAdapter);
            winnerAdapter.startListening();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadMatchDetails() {
        // A live listener, so edits to the match node refresh the header. A snapshot that cannot
        // map to Match_New_Class throws here and is caught below, leaving the fields unchanged.
        matchListener=resultDB.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    Match_New_Class match_new_class = snapshot.getValue(Match_New_Class.class);
                    result_title.setText(match_new_class.getMatchtitle());
                    result_entryfee.setText("৳" + match_new_class.getMatchentryfee());
                    result_perkill.setText("৳" + String.valueOf(match_new_class.getPerkill()));
                    result_time.setText("Organized on " + match_new_class.getDate() + " at " + match_new_class.getTime());
                    result_winprize.setText("৳" + match_new_class.getWinprize());
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // The home arrow closes the screen; any other item only shows its title as a toast before
        // the default handling.
        if (id==android.R.id.home){
            finish();}
        else {
            Toast.makeText(getApplicationContext(),item.getTitle(),Toast.LENGTH_SHORT).show();}
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover a start where the intent branch in onCreate was skipped, so
        // nothing was registered.
        if (winnerAdapter!=null) winnerAdapter.stopListening();
        if (participantsAdapter!=null) participantsAdapter.stopListening();
        if (noticeListener!=null) noticeDB.removeEventListener(noticeListener);
        if (matchListener!=null) resultDB.removeEventListener(matchListener);
    }
}
