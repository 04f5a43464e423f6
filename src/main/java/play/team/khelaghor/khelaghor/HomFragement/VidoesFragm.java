/*
 * Shows a scrolling list of video entries read live from the Firebase node StartingSoon/Test, and
 * opens an entry's link in the YoutubePlayer activity when its card is tapped. onCreateView
 * inflates the layout, makes the fragment's toolbar the host activity's action bar, wires the
 * notification and balance buttons to MyNotifications and MyWallet, then calls loadMyVideos.
 * loadMyVideos builds a FirebaseRecyclerAdapter over that node and starts it listening. The
 * adapter field links that call to onDestroyView, which stops the listening when the view goes
 * away.
 */
package play.team.khelaghor.khelaghor.HomFragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.nex3z.notificationbadge.NotificationBadge;
import com.squareup.picasso.Picasso;

import play.team.khelaghor.khelaghor.Activity.MyNotifications;
import play.team.khelaghor.khelaghor.Activity.MyWallet;
import play.team.khelaghor.khelaghor.Activity.YoutubePlayer;
import play.team.khelaghor.khelaghor.Model.VideoClass;
import play.team.khelaghor.khelaghor.R;
import play.team.khelaghor.khelaghor.ViewHolder.YoutubeViewHolder;

public class VidoesFragm extends Fragment {

    RecyclerView youtube_recycler;
    DatabaseReference youtubevideodb;
    LinearLayoutManager linearLayoutManager;
    /**
     * Set by loadMyVideos and read by onDestroyView, so it holds the live database listener
     * between those two calls.
     */
    FirebaseRecyclerAdapter<VideoClass, YoutubeViewHolder> adapter;

    MaterialRippleLayout toolbalance;
    NotificationBadge badge;
    RelativeLayout notifications_view;

    View mView;
    Toolbar toolbar;


    public VidoesFragm() {
        // Required empty public constructor
    }


    public static VidoesFragm newInstance(String param1, String param2) {
        VidoesFragm fragment = new VidoesFragm();
        Bundle args = new Bundle();

        fragment.setArguments(args);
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
        mView = inflater.inflate(R.layout.fragment_vidoes, container, false);

        youtube_recycler = mView.findViewById(R.id.youtube_recycler);

        toolbar = mView.findViewById(R.id.video_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        // These three views are looked up inside the toolbar, so they must be descendants of
        // video_toolbar in fragment_vidoes.
        notifications_view = toolbar.findViewById(R.id.notifications_view);
        toolbalance = (MaterialRippleLayout) toolbar.findViewById(R.id.mybalanceripple);
        badge = (NotificationBadge) toolbar.findViewById(R.id.badge);

        // Each child under StartingSoon/Test becomes one row of the list.
        youtubevideodb = FirebaseDatabase.getInstance().getReference("StartingSoon").child("Test");
        linearLayoutManager = new LinearLayoutManager(getContext());
        youtube_recycler.setLayoutManager(linearLayoutManager);


        notifications_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myintent = new Intent(getContext(), MyNotifications.class);
                startActivity(myintent);
            }
        });

        toolbalance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent myintent = new Intent(getContext(), MyWallet.class);
                startActivity(myintent);
            }
        });


        // Called after the layout manager is set, so the recycler can lay out rows as soon as the
        // adapter is attached.
        loadMyVideos();

        return mView;
    }


    /**
     * Each row is built from a VideoClass parsed from one child snapshot of the node.
     */
    private void loadMyVideos() {
        FirebaseRecyclerOptions<VideoClass> option = new FirebaseRecyclerOptions.Builder<VideoClass>()
                .setQuery(youtubevideodb, VideoClass.class).build();

        adapter = new FirebaseRecyclerAdapter<VideoClass, YoutubeViewHolder>(option) {
            @Override
            protected void onBindViewHolder(@NonNull YoutubeViewHolder holder, int i, @NonNull final VideoClass videoClass) {
                // Picasso shows a placeholder drawable while the thumbnail loads, then puts the
                // loaded image into the row's image view.
                Picasso.with(getContext()).load(videoClass.getVideoimage()).placeholder(R.drawable.freefire).into(holder.videoimage);
                holder.videotitle.setText(videoClass.getVideotitle());
                // The listener captures this row's videoClass, which is why the parameter is
                // final.
                holder.youtube_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Tapping a row with an empty link does nothing. Otherwise the link and
                        // title are passed to YoutubePlayer under the extras "Link" and "Title".
                        if(!videoClass.getVideolink().isEmpty()){
                            Intent playyoutube = new Intent(getContext(), YoutubePlayer.class);
                            playyoutube.putExtra("Link",videoClass.getVideolink());
                            playyoutube.putExtra("Title",videoClass.getVideotitle());
                            startActivity(playyoutube);

                        }


                    }
                });
            }

            @NonNull
            @Override
            public YoutubeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                // The view is inflated with attachToRoot set to false because the RecyclerView
                // attaches the row itself.
                View view = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.video_thumbnail_layout,viewGroup,false);
                return new YoutubeViewHolder(view);
            }
        };

        youtube_recycler.setAdapter(adapter);
        // Until this call the adapter reads nothing and the list stays empty; it pairs with
        // stopListening in onDestroyView.
        adapter.startListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the database listener so it stops updating rows of a destroyed view.
        adapter.stopListening();
    }
}
