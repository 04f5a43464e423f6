/*
 * Main screen after sign-in. It hosts five bottom-navigation tabs that swap fragments in
 * main_container, and it runs account checks against the Realtime Database. onCreate wires the
 * buttons and starts a connectivity monitor. It also stores the messaging token under
 * Token/<uid>/id and attaches listeners on Players/<uid> and on Update. Those listeners can show a
 * device-change or maintenance dialog, open the update screen when the stored version differs from
 * currentversion, or open the suspended-account screen. An auth-state listener, active between
 * onStart and onStop, sends a signed-out user to Login and saves the Login preference as "false".
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.androidstudy.networkmanager.Tovuti;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import play.team.khelaghor.khelaghor.Features.EarnFrag;
import play.team.khelaghor.khelaghor.Features.NewsFragment;
import play.team.khelaghor.khelaghor.Fragment.HomeGameList;
import play.team.khelaghor.khelaghor.Fragment.ProfileFragment;
import play.team.khelaghor.khelaghor.HomFragement.VidoesFragm;
import play.team.khelaghor.khelaghor.Login;
import play.team.khelaghor.khelaghor.Model.MaintainanceClass;
import play.team.khelaghor.khelaghor.Model.UpdateClass;
import play.team.khelaghor.khelaghor.Model.User;
import play.team.khelaghor.khelaghor.R;

public class RedeisgnHome extends AppCompatActivity {

    BottomNavigationView bottomNavigationView;
    DatabaseReference updatedb,tokendb;
    FirebaseAuth mAuth;
    /**
     * Compared by exact string equality with Update/UpdateApp/appversion. Any difference, higher
     * or lower, opens UpdateApp2.
     */
    String currentversion ="1.7.5";
    FirebaseAuth.AuthStateListener mAuthListener;
    FloatingActionButton center_play_fab;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    /**
     * Filled with ANDROID_ID in onCreate. It is written to Players/<uid>/deviceID and compared
     * there to spot a sign-in from another device.
     */
    String deviceid="";
    FloatingActionButton fab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeisgn_home);
         center_play_fab = (FloatingActionButton)findViewById(R.id.center_play_fab);
        tokendb = FirebaseDatabase.getInstance().getReference("Token");
         bottomNavigationView = (BottomNavigationView)findViewById(R.id.bottomNavigationView);
         deviceid = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
       fab = (FloatingActionButton)findViewById(R.id.fab);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        loadInternet();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the link to whatever app handles ACTION_VIEW for it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/sample_support_channel"));
                startActivity(browserIntent);
            }
        });


        center_play_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selecting the home item runs the navigation listener, which replaces the
                // container with a new HomeGameList.
                bottomNavigationView.setSelectedItemId(R.id.navigation_home);
            }
        });



        checkdevicelogin();
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure the token is not stored. On success it overwrites
                        // Token/<uid>/id, so each device that signs in replaces the previous
                        // device's token.
                        if (task.isSuccessful()){
                          String token = task.getResult();
                            Log.d("FcmToken","Messaging token received");
                            tokendb.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("id").setValue(token);
                        }
                    }
                });

        // mAuthListener is only attached in onStart, which runs after onCreate, so both fields are
        // set by the time it is used.
        mAuth = FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                if (firebaseAuth.getCurrentUser() == null){
                    startActivity(new Intent(RedeisgnHome.this, Login.class));
                    // The Login preference mirrors the auth state as the strings "true" or
                    // "false", written asynchronously with apply().
                    editor = preferences.edit();
                    editor.putString("Login","false");
                    editor.apply();
                    finish();
                }else {
                    editor = preferences.edit();
                    editor.putString("Login","true");
                    editor.apply();
                }
            }
        };

        updatedb = FirebaseDatabase.getInstance().getReference("Update");
        // Both calls attach persistent listeners, so their callbacks run again on every later
        // change to the nodes they watch.
        checkMaintenanceAndUpdate();
        loadBlockthings();
// The home fragment is added directly because the setSelectedItemId call below runs before the
// navigation listener is attached, so that call does not replace the container itself.
HomeGameList f = new HomeGameList();
FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
transaction.replace(R.id.main_container, f, "Home");
transaction.commit();
bottomNavigationView.setSelectedItemId(R.id.navigation_home);

// Each tab creates a new fragment and replaces the container's content without adding to the back
// stack. Only the videos tab uses the tag "Videos"; the others reuse "Home". Returning false for
// an unknown ID leaves the selection unchanged.
bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_videos){
            VidoesFragm f = new VidoesFragm();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(R.id.main_container, f, "Videos");
            transaction.commit();
            return true;
        }else  if(id == R.id.nav_ongoing){
            EarnFrag f = new EarnFrag();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(R.id.main_container, f, "Home");
            transaction.commit();
            return true;
        }else  if(id == R.id.navigation_home){
            HomeGameList f = new HomeGameList();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(R.id.main_container, f, "Home");
            transaction.commit();
            return true;
        }else  if(id == R.id.nav_result){
            NewsFragment f = new NewsFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(R.id.main_container, f, "Home");
            transaction.commit();
            return true;
        }else if(id == R.id.nav_me){
            ProfileFragment f = new ProfileFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(R.id.main_container, f, "Home");
            transaction.commit();
            return true;
        }
        return false;
    }
});

    }

    private void loadInternet() {
        // Called on each connectivity change. When offline, main_container is hidden and
        // noInternet is shown; when online, the reverse. connectionType and isFast are not used.
        Tovuti.from(getApplicationContext()).monitor((connectionType, isConnected, isFast) -> {
            if (isConnected) {
                findViewById(R.id.main_container).setVisibility(View.VISIBLE);
                findViewById(R.id.noInternet).setVisibility(View.GONE);
            } else {
                findViewById(R.id.main_container).setVisibility(View.GONE);
                findViewById(R.id.noInternet).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Keeps a live listener on Players/<uid>. If deviceID is stored and differs from this device's
     * ANDROID_ID, it shows a non-cancelable dialog whose only button signs out. If deviceID is
     * absent, this device's ID is stored. A missing player node does nothing.
     */
    private void checkdevicelogin() {
        DatabaseReference userdb = FirebaseDatabase.getInstance().getReference("Players")
                .child(FirebaseAuth.getInstance().getUid());
        userdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    if (snapshot.hasChild("deviceID")){
                        User user = snapshot.getValue(User.class);
                        if (user.getDeviceID().equals(deviceid)){
                        }else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(RedeisgnHome.this);
                            builder.setMessage("New Device Login!!!");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Signing out fires mAuthListener while it is registered,
                                    // which opens Login, saves Login as "false" and finishes this
                                    // activity.
                                    FirebaseAuth.getInstance().signOut();

                                }
                            });
                            builder.show();
                        }
                    }else {
                        userdb.child("deviceID").setValue(deviceid);
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Watches Update/Maintenance/App. A status of "true" shows a non-cancelable dialog with the
     * stored message, and its button closes the task's activities and ends the process. Any other
     * status attaches a listener on Update/UpdateApp that compares versions. A missing maintenance
     * node starts Login.
     */
    private void checkMaintenanceAndUpdate() {
        updatedb.child("Maintenance").child("App").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                MaintainanceClass maintainanceClass = snapshot.getValue(MaintainanceClass.class);
                if (snapshot.exists()){
                    if (maintainanceClass.getStatus().equals("true")){
                        Dialog maintenanceDialog = new Dialog(RedeisgnHome.this);
                        maintenanceDialog.setContentView(R.layout.maintaince_message);
                        maintenanceDialog.setCancelable(false);
                        // Width MATCH_PARENT and height WRAP_CONTENT are applied to the dialog
                        // window after show(), stretching the dialog to the screen width.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        Button oka = (Button)maintenanceDialog.findViewById(R.id.okay);
                        TextView maintenanceMessage = (TextView)maintenanceDialog.findViewById(R.id.maintenace_message);
                        maintenanceMessage.setText(maintainanceClass.getMessage());
                        oka.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ActivityCompat.finishAffinity(RedeisgnHome.this);
                                System.exit(0);
                            }
                        });
                        maintenanceDialog.show();
                        maintenanceDialog.getWindow().setAttributes(lp);
                    }else {
                        updatedb.child("UpdateApp").addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                UpdateClass u = snapshot.getValue(UpdateClass.class);
                                if (snapshot.exists()){
                                    // Example: a stored appversion of "1.7.6" or "1.7.4" differs
                                    // from "1.7.5" and opens UpdateApp2 with version, changelogs,
                                    // link and date extras. Only exactly "1.7.5" opens nothing.
                                    if (!currentversion.equals(u.getAppversion())){
                                        Intent updateIntent = new Intent(RedeisgnHome.this, UpdateApp2.class);
                                        updateIntent.putExtra("version",u.getAppversion());
                                        updateIntent.putExtra("changelogs",u.getChangelogs());
                                        updateIntent.putExtra("link",u.getApplink());
                                        updateIntent.putExtra("date",u.getUpdatedate());
                                        startActivity(updateIntent);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });


                    }
                }else {
                    startActivity(new Intent(RedeisgnHome.this, Login.class));

                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Writes this device's ID to Players/<uid>/deviceID. A live listener then opens
     * AccountSusspended whenever block equals "true" and fills a missing block with "false" and a
     * missing referstat with "". Writing a missing child changes the node, which fires the
     * listener again with that child now present.
     */
    private void loadBlockthings() {
        DatabaseReference playerinformation = FirebaseDatabase.getInstance()
                .getReference("Players").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
         playerinformation.child("deviceID").setValue(deviceid);
            playerinformation.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    User user = snapshot.getValue(User.class);

                        if (snapshot.hasChild("block")){
                            if (user.getBlock().equals("true")){
                                Intent suspendedIntent = new Intent(RedeisgnHome.this, AccountSusspended.class);
                                startActivity(suspendedIntent);

                            }


                        }else {
                            playerinformation.child("block").setValue("false");
                        }
                        if (snapshot.hasChild("referstat")){

                        }else {
                            playerinformation.child("referstat").setValue("");

                        }



                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        // A one-time read that only sets serial to 0 when it is absent; an existing serial is
        // never overwritten here.
        playerinformation.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.hasChild("serial")){

                }
                else {
                    playerinformation.child("serial").setValue(0);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Firebase calls an auth-state listener once as soon as it is added, so a signed-out user
        // is redirected on every start, not only on a later sign-out.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mAuth.removeAuthStateListener(mAuthListener);
    }



    @Override
    public void onBackPressed() {
        // Back from this screen closes every activity in the task's affinity and ends the process,
        // rather than returning to an earlier screen.
        super.onBackPressed();
        finish();
        ActivityCompat.finishAffinity( this );
        System.exit( 0 );
    }
}
