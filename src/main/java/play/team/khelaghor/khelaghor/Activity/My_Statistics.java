/*
 * Shows the signed-in user's match statistics from the Realtime Database node
 * MyStatistics/<uid>/Stat in a RecyclerView, or shows a no-statistics panel when that node is
 * missing or empty. onCreate sets up the toolbar, a blocking progress dialog and a reversed list
 * layout. It then calls loadStat to bind a FirebaseRecyclerAdapter and checkStat to read the node
 * once. checkStat picks the visible panel, dismisses the dialog and, when data exists, calls
 * loadStat again, which stops the previous adapter before replacing it. The statAdapter field is
 * shared by loadStat and onDestroy.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Model.MatchStatistics_Class;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.StatisticsViewHold;

public class My_Statistics extends AppCompatActivity {

    RecyclerView statisticsRecycler;
    Toolbar mystatsticstoolbar;
    ProgressDialog progressDialog;
    /**
     * Current list adapter. loadStat replaces it after stopping the old one, and onDestroy stops
     * whichever one is left.
     */
    FirebaseRecyclerAdapter<MatchStatistics_Class,StatisticsViewHold> statAdapter;
    LinearLayoutManager statLinearlayoutmanager;
    /**
     * Points at the current user's node. It is set in onCreate before loadStat and checkStat run,
     * and both read its Stat child.
     */
    DatabaseReference mystatDB;
    /**
     * Panel shown when Stat has no data; checkStat always sets it and statisctis_bar to opposite
     * visibilities.
     */
    LinearLayout nostatfound;
    LinearLayout statisctis_bar;
    LinearLayout relativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__statistics);
        mystatsticstoolbar = (Toolbar)findViewById(R.id.statisticstoolbar);
        setSupportActionBar(mystatsticstoolbar);
        getSupportActionBar().setTitle("My Statistics");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        statisticsRecycler = (RecyclerView) findViewById(R.id.statistics_Recycler);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        // The dialog stays up until checkStat's single read reports whether Stat exists; both
        // outcomes dismiss it.
        progressDialog.show();

        statLinearlayoutmanager = new LinearLayoutManager(this);
        // Together with stack-from-end, reverse layout draws adapter position 0 at the bottom and
        // the highest position, the last child of Stat in key order, at the top.
        statLinearlayoutmanager.setReverseLayout(true);
        statLinearlayoutmanager.setStackFromEnd(true);
        statisticsRecycler.hasFixedSize();
        statisticsRecycler.setLayoutManager(statLinearlayoutmanager);

        // Requires a signed-in user, because getCurrentUser() returns null when nobody is signed
        // in.
        mystatDB = FirebaseDatabase.getInstance().getReference("MyStatistics")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        nostatfound = (LinearLayout)findViewById(R.id.no_stat_found);
        relativeLayout = (LinearLayout)findViewById(R.id.stat_relative);
        statisctis_bar = (LinearLayout)findViewById(R.id.stat_rec);
        // The list is bound at once; checkStat then does one read to choose the panel and may
        // rebuild the adapter.
        loadStat();
        checkStat();

    }

    /**
     * exists() is false for a missing or childless node. In that case the list bar is hidden and
     * nostatfound is shown; otherwise the bar is shown and loadStat rebinds the list.
     */
    private void checkStat() {
       mystatDB.child("Stat")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            nostatfound.setVisibility(View.GONE);
                            statisctis_bar.setVisibility(View.VISIBLE);
                            progressDialog.dismiss();
                            loadStat();
                        }else {
                            statisctis_bar.setVisibility(View.GONE);
                            nostatfound.setVisibility(View.VISIBLE);
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    /**
     * Maps each child of Stat to a MatchStatistics_Class, then attaches a new adapter and starts
     * listening. The adapter keeps rows in step with children as they are added, changed or
     * removed.
     */
    private void loadStat() {
        DatabaseReference matchhsitory = mystatDB.child("Stat");
        FirebaseRecyclerOptions<MatchStatistics_Class> options =
                new FirebaseRecyclerOptions.Builder<MatchStatistics_Class>()
                        .setQuery (matchhsitory, MatchStatistics_Class.class)
                        .build();

        // checkStat loads again once it finds statistics; the first adapter stops then.
        if (statAdapter != null) statAdapter.stopListening();
        statAdapter = new FirebaseRecyclerAdapter<MatchStatistics_Class, StatisticsViewHold>(options) {
            @Override
            protected void onBindViewHolder(@NonNull StatisticsViewHold holder, int position, @NonNull MatchStatistics_Class msc) {
                // The expression reduces to getItemCount() - position. With 3 rows, position 0
                // gets 3 and position 2 gets 1, so in the reversed layout the top row reads 1 and
                // the bottom row reads 3.
                holder.stat_sno.setText(String.valueOf(getItemCount()-1-position+1));
                holder.stat_title.setText(msc.getMatchtitle());
                // Amounts are shown as stored, with a currency sign in front; no formatting or
                // rounding is applied.
                holder.statwon.setText("৳"+msc.getAmountwon());
                holder.stat_time.setText("Played on "+msc.getMatchdate());
                holder.stat_paid.setText("৳"+msc.getPayment());
                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {
                    }
                });

            }

            @Override
            public StatisticsViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView attaches the row view itself.
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.statistics_layout, parent, false);

                return new StatisticsViewHold(itemView);
            }
        };
        statisticsRecycler.setAdapter(statAdapter);
        statAdapter.startListening();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home is the toolbar up arrow enabled in onCreate, and it closes this screen. Any other
        // item only toasts its title.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        else{
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        statAdapter.stopListening();
    }
}
