/*
 * Lists the TopPlayers entries from Firebase in a RecyclerView, showing each with a rank, the
 * amount won and the player name. A FirebaseUI adapter built from the whole node keeps the list in
 * step with the database once startListening is called. The toolbar's up button closes the screen.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Model.TopPlayerClass;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.Top_ViewHolder;

public class TopPlayers extends AppCompatActivity {
    Toolbar topPlayerToolbar;
    DatabaseReference topplayerDb;

    LinearLayoutManager topPlayerLayoutManger;
    RecyclerView topPlayerRecycerl;
    /**
     * Created in loadTopPlayer and set on the RecyclerView; it binds each TopPlayerClass row into
     * a Top_ViewHolder.
     */
    FirebaseRecyclerAdapter<TopPlayerClass, Top_ViewHolder>topplayeradapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_players);
        topPlayerToolbar  = findViewById(R.id.top_toolbar);
        setSupportActionBar(topPlayerToolbar );
        getSupportActionBar().setTitle("Top Players");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reads the whole TopPlayers node; no ordering or limit is applied.
        topplayerDb = FirebaseDatabase.getInstance().getReference("TopPlayers");

        topPlayerRecycerl = findViewById(R.id.top_Players_recyclerview);
        topPlayerRecycerl.hasFixedSize();
        topPlayerLayoutManger   = new LinearLayoutManager(this);
        topPlayerRecycerl.setLayoutManager(topPlayerLayoutManger);
        loadTopPlayer();

    }

    private void loadTopPlayer() {
        // With no orderBy call, rows come in the database's default key order, so the rank shown
        // follows that order and not the amount won.
        Query Topplayerlist = topplayerDb;
        FirebaseRecyclerOptions<TopPlayerClass>topplayeroption = new FirebaseRecyclerOptions.Builder<TopPlayerClass>()
                .setQuery(Topplayerlist, TopPlayerClass.class)
                .build();

        topplayeradapter = new FirebaseRecyclerAdapter<TopPlayerClass, Top_ViewHolder>(topplayeroption) {
            @Override
            protected void onBindViewHolder(@NonNull Top_ViewHolder holder, int i, @NonNull TopPlayerClass model) {

                // The zero-based adapter position plus one is the rank, so the first row shows 1.
                holder.top_position.setText(String.valueOf(i+1));
                // Prefixes the taka sign to the stored amount as given.
                holder.top_amount.setText("৳"+model.getAmountwon());
                holder.top_name.setText(model.getPlayername());

                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View v, int position, boolean isLongClick) {

                    }
                });


            }

            @Override
            public Top_ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // The row layout is inflated without attaching it, since the RecyclerView attaches
                // it itself.
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.top_players_layout,parent,false);

                return new Top_ViewHolder(itemView);
            }


        };

        topPlayerRecycerl.setAdapter(topplayeradapter);
        // Syncing with the database begins only here; before this the adapter shows no rows.
        topplayeradapter.startListening();

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity; any other item shows its title in a short toast, and
        // both then go on to the superclass handler.
        if (id== android.R.id.home){
            finish();
        }else {
            Toast.makeText(getApplicationContext(),item.getTitle(),Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
