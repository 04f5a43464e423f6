/*
 * Builds the news tab as a live list. onCreateView points a reference at the MatchInformation node
 * and sets a vertical layout manager. loadNews then binds a FirebaseUI adapter to that node and
 * starts it listening, so rows update as children change. Each child is mapped to
 * NotificationClass and shown in the shared notification row layout. A non-empty link turns on a
 * button that opens the link in an outside app.
 */
package play.team.khelaghor.khelaghor.Features;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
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

/**
 * News tab: the announcements under MatchInformation, listed as MyNotifications lists them.
 */
public class NewsFragment extends Fragment {

    View mView;
    public RecyclerView newsRecycler;
    public LinearLayoutManager layoutManager;
    public DatabaseReference databaseReference;

    FirebaseRecyclerAdapter<NotificationClass, NotificationViewHolder> newsadapter;

    public NewsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_news, container, false);

        // loadNews reads this field, so it must be set before loadNews runs.
        databaseReference = FirebaseDatabase.getInstance().getReference("MatchInformation");

        newsRecycler = mView.findViewById(R.id.news_recycler);
        layoutManager = new LinearLayoutManager(getContext());
        newsRecycler.setLayoutManager(layoutManager);

        // Runs after the layout manager is set, because loadNews attaches the adapter straight to
        // newsRecycler.
        loadNews();

        return mView;
    }

    private void loadNews() {
        // The query is the whole MatchInformation node, so every child appears, ordered by key,
        // with no limit.
        FirebaseRecyclerOptions<NotificationClass> options = new FirebaseRecyclerOptions.Builder<NotificationClass>()
                .setQuery(databaseReference, NotificationClass.class)
                .build();

        newsadapter = new FirebaseRecyclerAdapter<NotificationClass, NotificationViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull NotificationViewHolder holder, int position, @NonNull NotificationClass notificationClass) {
                holder.message.setText(notificationClass.getMessage());
                holder.date.setText(notificationClass.getDate());

                // Rows get an empty listener, so tapping a row anywhere but the button does
                // nothing.
                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {

                    }
                });

                // The "view more" button appears only when the link is non-empty.
                if (!notificationClass.link.isEmpty()) {
                    holder.viewmorebtn.setVisibility(View.VISIBLE);
                    holder.viewmorebtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            // A view intent with the browsable category lets the system pick an
                            // app for the link, such as a browser.
                            intent.setData(Uri.parse(notificationClass.getLink()));
                            startActivity(intent);
                        }
                    });
                } else {
                    // Rows are recycled, so the button must be hidden again here; otherwise a row
                    // reused from a linked message would keep showing it.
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

        newsRecycler.setAdapter(newsadapter);
        // startListening makes the adapter attach its database listener; the list stays empty
        // until this runs.
        newsadapter.startListening();
    }
}
