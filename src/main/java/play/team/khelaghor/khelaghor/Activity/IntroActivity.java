/*
 * Runs the splash screen. It starts watching the app's maintenance record in the Firebase Realtime
 * Database and, 100 ms later, routes to the home screen or to Login depending on the stored
 * "Login" preference. The listener and the delayed runnable meet through appopen and routing:
 * whichever finishes last triggers the routing, and routing is held back while maintenance is on.
 * When maintenance is off, the listener also compares currentversion with the published version
 * and opens the update screen if they differ. The maintenance listener is detached in onDestroy.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import play.team.khelaghor.khelaghor.Login;
import play.team.khelaghor.khelaghor.Model.MaintainanceClass;
import play.team.khelaghor.khelaghor.Model.UpdateClass;
import play.team.khelaghor.khelaghor.R;

public class IntroActivity extends AppCompatActivity {

    FirebaseDatabase database;
    DatabaseReference bandevicedb,updatedb;
    /**
     * Delay in milliseconds before the splash first tries to route.
     */
    private static int SPLASH_TIME_OUT = 100;
    String mydevice = "";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    /**
     * This is compared as a plain string with the appversion published under Update/UpdateApp, so
     * any difference, older or newer, opens the update screen.
     */
    String currentversion = "1.7.5";
    // The splash's routing waits here until checkMaintenanceAndUpdate finds the app out of maintenance.
    Runnable routing;
    /**
     * Only the maintenance listener sets this. It stays false until the listener's first answer
     * arrives, and also while Update/Maintenance/App has status "true".
     */
    boolean appopen = false;
    ValueEventListener maintenancelistener;
    @Override
    protected void attachBaseContext(Context base) {

        // Wrapping the base context with ViewPump lets its interceptors act on every view this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_intro);
        mydevice = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // Firebase is initialised before FirebaseDatabase.getInstance is called just below.
        FirebaseApp.initializeApp(IntroActivity.this);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(IntroActivity.this);
        updatedb = FirebaseDatabase.getInstance().getReference("Update");

        // The listener is attached before the delay is posted, so its first result can arrive
        // either before or after the runnable fires.
        checkMaintenanceAndUpdate();

        // After 100 ms, and once checkMaintenanceAndUpdate has found the app out of maintenance, routing picks a
        // screen from the stored flag and finishes.
        new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               // If the maintenance check has not yet allowed the app to open, the runnable parks
               // itself in routing for the listener to rerun. For example, a database reply at 300
               // ms routes then instead of at 100 ms.
               if (!appopen) { routing = this; return; }
               // Clearing routing first keeps a later data-change callback from starting another
               // screen.
               routing = null;

//logged
               String storage_login = sharedPreferences.getString("Login","default");
               // Only the exact string "true" counts as logged in; a missing key yields "default"
               // and leads to Login.
               if (storage_login.equals("true")){
                   Intent mainIntent = new Intent(IntroActivity.this, RedeisgnHome.class);
                   startActivity(mainIntent);
                   finish();
               }else{
                   Intent mainIntent = new Intent(IntroActivity.this, Login.class);
                   startActivity(mainIntent);
                   finish();

               }

           }
       },SPLASH_TIME_OUT);
    }

    private void checkMaintenanceAndUpdate() {


        // This listener stays attached until the activity is destroyed: it runs on first load and
        // again whenever Update/Maintenance/App changes.
        maintenancelistener = updatedb.child("Maintenance").child("App").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // value is read before exists() is checked, and it is only dereferenced on paths
                // where the snapshot exists.
                MaintainanceClass value = snapshot.getValue(MaintainanceClass.class);

                if (snapshot.exists()){

                    // Status is compared as the string "true". On a match, a non-cancelable dialog
                    // shows the server's message, and its button closes every activity in the task
                    // and exits the process.
                    if (value.getStatus().equals("true")){

                        Dialog dialog = new Dialog(IntroActivity.this);
                        dialog.setContentView(R.layout.maintaince_message);
                        dialog.setCancelable(false);
                        // These params make the dialog full width and content height; they are
                        // applied to its window once it is shown.
                        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
                        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        final Button button = (Button) dialog.findViewById(R.id.okay);

                        final TextView textView = (TextView)dialog.findViewById(R.id.maintenace_message);
                        textView.setText(value.getMessage());

                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.finishAffinity(IntroActivity.this);
                                System.exit(0);
                            }
                        });

                        dialog.show();
                        dialog.getWindow().setAttributes(lWindowParams);

                    }else
                        {
//app is not in maintainance
                        updatedb.child("UpdateApp").addValueEventListener(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    UpdateClass value = snapshot.getValue(UpdateClass.class);
                                    if (snapshot.exists()){

//checking if app is the latest version
                                        if (!currentversion.equals(value.getAppversion())){

                                            // The published version, changelogs, link and date are
                                            // handed to UpdateApp2 as extras.
                                            Intent update = new Intent(IntroActivity.this,UpdateApp2.class);
                                            update.putExtra("version",value.getAppversion());
                                            update.putExtra("changelogs",value.getChangelogs());
                                            update.putExtra("link",value.getApplink());
                                            update.putExtra("date",value.getUpdatedate());
                                            startActivity(update);
                                        }

                                    }


                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                        }
                }
                else
                    {
                    // A missing maintenance record is treated like maintenance off: Login opens
                    // here, and appopen still becomes true below.
                    Intent mainIntent = new Intent(IntroActivity.this, Login.class);
                    startActivity(mainIntent);
                }

                // appopen is true when the record is missing or its status is anything but "true";
                // the short-circuit keeps value from being read when the snapshot does not exist.
                appopen = !(snapshot.exists() && value.getStatus().equals("true"));
                // This reruns a parked routing runnable, which clears routing itself so it
                // proceeds only once.
                if (appopen && routing != null) routing.run();

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the maintenance listener is removed, on the same path it was added to, so it stops
        // calling back into this destroyed activity.
        updatedb.child("Maintenance").child("App").removeEventListener(maintenancelistener);
    }
}
