/*
 * Shows every child of the MatchInformation node as a notification row with its message and date,
 * using a FirebaseUI adapter that starts in onCreate and stops in onDestroy. Rows with a non-empty
 * link show a view-more button that opens the link through a browsable ACTION_VIEW intent, and
 * other rows hide it. The query is the whole node with no per-user filter, so every user sees the
 * same list.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Model.NotificationClass;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.NotificationViewHolder;

public class MyNotifications extends AppCompatActivity {

    Toolbar toolbar_notifications;
    public RecyclerView notificationRecycler;
    public LinearLayoutManager layoutManager;
    public DatabaseReference databaseReference;

    FirebaseRecyclerAdapter<NotificationClass, NotificationViewHolder> notificationadapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_notifications);

        toolbar_notifications = findViewById(R.id.toolbar_notifications);
        setSupportActionBar(toolbar_notifications);
        getSupportActionBar().setTitle("My Notifications");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter reads directly from this reference with no orderBy or filter, so rows follow
        // the node's default child order, which is by key.
        databaseReference = FirebaseDatabase.getInstance().getReference("MatchInformation");

        notificationRecycler = findViewById(R.id.notifications_recycler);
        layoutManager = new LinearLayoutManager(this);
        notificationRecycler.setLayoutManager(layoutManager);

        loadNotifications();

    }

    private void loadNotifications() {
        FirebaseRecyclerOptions<NotificationClass> options = new FirebaseRecyclerOptions.Builder<NotificationClass>()
                .setQuery(databaseReference, NotificationClass.class)
                .build();

        // Started right after setAdapter and stopped only in onDestroy, so it keeps listening
        // while the activity sits in the background.
        notificationadapter = new FirebaseRecyclerAdapter<NotificationClass, NotificationViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull NotificationViewHolder holder, int position, @NonNull NotificationClass notificationClass) {
                holder.message.setText(notificationClass.getMessage());
                holder.date.setText(notificationClass.getDate());

                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {

                    }
                });

                // The button's visibility is set in both branches because recycled holders would
                // otherwise keep a button left over from an earlier row that had a link.
                if (!notificationClass.link.isEmpty()) {
                    holder.viewmorebtn.setVisibility(View.VISIBLE);
                    holder.viewmorebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // With ACTION_VIEW and the BROWSABLE category, only activities that
                            // accept browsable links can receive the intent. If none matches,
                            // startActivity throws ActivityNotFoundException, which is logged.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // Uri.parse does not validate the text. A link with no scheme may
                            // match no browsable activity and end up in the catch below.
                            intent.setData(Uri.parse(notificationClass.getLink()));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    holder.viewmorebtn.setVisibility(View.GONE);
                }
            }

            @NonNull
            @Override
            public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.mynotificationview, parent, false);
                return new NotificationViewHolder(itemView);
            }
        };

        notificationRecycler.setAdapter(notificationadapter);
        notificationadapter.startListening();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow finishes the activity; other items only toast their title before the call
        // is passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter that loadNotifications created during onCreate, ending its listener on
        // MatchInformation.
        notificationadapter.stopListening();
    }
}
