/*
 * Fills the profile tab from two sources. The email comes straight from the signed-in FirebaseAuth
 * user. The name follows the Players/<uid> record through a persistent value listener, so edits
 * made elsewhere show up while the view lives. Each remaining entry starts one activity, and the
 * logout entry only calls signOut.
 */
package play.team.khelaghor.khelaghor.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelaghor.Activity.AboutUs;
import play.team.khelaghor.khelaghor.Activity.MO;
import play.team.khelaghor.khelaghor.Activity.MyProfile;
import play.team.khelaghor.khelaghor.Activity.My_Statistics;
import play.team.khelaghor.khelaghor.Activity.TopPlayers;
import play.team.khelaghor.khelaghor.Model.User;
import play.team.khelaghor.khelaghor.R;

/**
 * "Me" tab: the player's name and email, and entries to the profile, statistics, orders, top
 * players and about screens, and logout.
 */
public class ProfileFragment extends Fragment {

    View mView;
    TextView profile_name, profile_email;
    TextView profile_my_profile, profile_statistics, profile_orders, profile_top_players,
            profile_about_us, profile_logout;
    DatabaseReference playerdb;
    FirebaseUser user;

    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_profile, container, false);

        profile_name = mView.findViewById(R.id.profile_name);
        profile_email = mView.findViewById(R.id.profile_email);
        profile_my_profile = mView.findViewById(R.id.profile_my_profile);
        profile_statistics = mView.findViewById(R.id.profile_statistics);
        profile_orders = mView.findViewById(R.id.profile_orders);
        profile_top_players = mView.findViewById(R.id.profile_top_players);
        profile_about_us = mView.findViewById(R.id.profile_about_us);
        profile_logout = mView.findViewById(R.id.profile_logout);

        // The current user is read once when the view is created, and its uid picks which Players
        // child this screen follows.
        user = FirebaseAuth.getInstance().getCurrentUser();
        profile_email.setText(user.getEmail());

        // Players/<uid> is the same record that Login's saveplayer writes at sign-up.
        playerdb = FirebaseDatabase.getInstance().getReference("Players").child(user.getUid());
        // addValueEventListener fires once with the current data and again on every later change,
        // unlike a single-value read.
        playerdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // If the Players record is missing, the name keeps whatever text the layout gave
                // it.
                if (snapshot.exists()) {
                    User player = snapshot.getValue(User.class);
                    // The two name parts are joined with one space; a newly signed-up player has
                    // empty first and last names, so the view shows only a space.
                    profile_name.setText(player.getFirstname() + " " + player.getLastname());
                }
            }

            // A read error is ignored, so the name stays as last shown.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Each entry starts its activity on top of the host, so Back returns to this tab.
        profile_my_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MyProfile.class));
            }
        });

        profile_statistics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), My_Statistics.class));
            }
        });

        profile_orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), MO.class));
            }
        });

        profile_top_players.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), TopPlayers.class));
            }
        });

        profile_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), AboutUs.class));
            }
        });

        // RedeisgnHome's AuthStateListener opens Login once the user is signed out.
        profile_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAuth.getInstance().signOut();
            }
        });

        return mView;
    }
}
