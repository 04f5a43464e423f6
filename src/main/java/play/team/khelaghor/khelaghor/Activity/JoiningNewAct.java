/*
 * Checkout screen for joining a match. It reads the match details from the launching intent, binds
 * the entry-form views, and then starts watching connectivity. Whenever the connectivity monitor
 * reports a connection, it attaches a persistent listener to the signed-in user's Players node.
 * That listener compares the stored deviceID with this device's ANDROID_ID, writes the id when it
 * is absent, and shows a logout dialog that cannot be cancelled when the two differ. The
 * devicelistener field holds the current listener, so a reconnect replaces it and onDestroy
 * removes it.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.androidstudy.networkmanager.Tovuti;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelaghor.Model.User;
import play.team.khelaghor.khelaghor.R;

public class JoiningNewAct extends AppCompatActivity {

    String matchID = "";
    int matchFee = 1000;
    String matchType = "";
    String gametype = "";
    String force = "";
    int limit = 1000;
    String whastapplink = "";

    DatabaseReference checkingdevicedb;
    ValueEventListener devicelistener;
    public RadioButton soloradio;
    public RadioButton duoradio;
    public RadioButton squadradio;
    public RadioGroup typeofregGroup;


    TextView available_balance;
    TextView entryfee;
    TextView matchTitle;
    TextView slotsleft;
    TextView team_entry_fee;
    public TextView notice_joining;
    public TextView pubgidlevel;
    public TextView exactname;
    TextView lowBalance;
    Button join_now_final;
    TextInputEditText player1;
    TextInputEditText player2;
    TextInputEditText player3;
    TextInputEditText player4;
    TextView registrationtype;
    TextView teamentryfeehint;





    Toolbar joiningtoolbar;

    public ProgressDialog loadingprogress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joining_new);

        // getStringExtra returns null for a missing extra, so these String fields then become null
        // rather than keeping the empty strings they start with.
        matchID = getIntent().getStringExtra("ID");
        // If the EntryFee extra is missing, getIntExtra falls back to 1000; limit below uses the
        // same fallback.
        matchFee = getIntent().getIntExtra("EntryFee",1000);
        matchType = getIntent().getStringExtra("MatchType");
        gametype = getIntent().getStringExtra("GameType");
        whastapplink = getIntent().getStringExtra("Whatsapp");
        Log.d("WP",whastapplink);
        force = getIntent().getStringExtra("Force");
        limit = getIntent().getIntExtra("limit",1000);


        // The path is Players/<uid> of the current user, so the screen expects a signed-in user by
        // this point; checkdevicelogin both reads and writes this node.
        checkingdevicedb = FirebaseDatabase.getInstance().getReference("Players").child(FirebaseAuth.getInstance().getUid());

        matchTitle = findViewById(R.id.checkout_match_title);
        entryfee = findViewById(R.id.checkout_entry_fee);
        available_balance = findViewById(R.id.availablebalance);

        slotsleft = findViewById(R.id.slots_left);

        team_entry_fee = findViewById(R.id.team_entry_fee);

        notice_joining = findViewById(R.id.notice_joining);

        pubgidlevel = findViewById(R.id.pubg_id);
        exactname = findViewById(R.id.exactname);


        join_now_final = findViewById(R.id.checkout_join);

        lowBalance = findViewById(R.id.low_balance);


        player1 = findViewById(R.id.player1);
        player2 = findViewById(R.id.player2);
        player3 = findViewById(R.id.player3);
        player4 = findViewById(R.id.player4);

        registrationtype = findViewById(R.id.registationtype);

        teamentryfeehint = findViewById(R.id.teamentryfeehint);


        typeofregGroup = findViewById(R.id.type_ofreg_group);
        soloradio = findViewById(R.id.solo_radio);
        duoradio = findViewById(R.id.duo_radio);
        squadradio = findViewById(R.id.squad_radio);


        // The device check is started only from the connectivity callback, so nothing is read from
        // the database until a connection is reported.
        checkingconnection();



    }

    private void checkingconnection() {
        Tovuti.from(getApplicationContext()).monitor((connectionType, isConnected, isFast) -> {
            // This runs on every connectivity report, so each reconnect calls checkdevicelogin again, which
            // replaces the listener it added before; once the screen is destroyed it adds none.
            if (isConnected && !isDestroyed()) {
                checkdevicelogin();
            }
        });
    }

    // Binds the account to this device; a different device id prompts a logout
    private void checkdevicelogin() {
        // This id is the value compared with the stored deviceID; it is final so the anonymous
        // listener below can capture it.
        final String deviceid = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // This is a persistent listener, so any later change to the player node while the screen
        // is open runs the comparison again. It is removed at destroy.
        if (devicelistener != null) checkingdevicedb.removeEventListener(devicelistener);
        devicelistener = checkingdevicedb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // If the player node does not exist, nothing happens: no id is written and no
                // dialog is shown. Only an existing node that lacks deviceID gets this device's id
                // written into it.
                if(dataSnapshot.exists()){
                    if(dataSnapshot.hasChild("deviceID")){
                        User player = dataSnapshot.getValue(User.class);
                        // Example: stored "a1" and this device "b2" show the dialog, while equal
                        // ids fall through and do nothing.
                        if (!player.getDeviceID().equals(deviceid)){
                            AlertDialog.Builder builder=new AlertDialog.Builder(JoiningNewAct.this);
                            builder.setMessage("New Device Login!!!");
                            // Because the dialog cannot be cancelled, it closes only through
                            // Logout. Logout signs out of FirebaseAuth but does not finish this
                            // activity.
                            builder.setCancelable(false);
                            builder.setPositiveButton(
                                    "Logout",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            FirebaseAuth.getInstance().signOut();
                                        }
                                    });
                            builder.show();

                        }
                    } else {
                        // Writing deviceID changes the watched node, so the listener fires again.
                        // On that pass it finds the child, sees that it matches this device, and
                        // does nothing.
                        checkingdevicedb.child("deviceID").setValue(deviceid);
                    }
                }
            }

            // Errors are ignored, so a failed or denied read leaves the screen running without any
            // device check.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener here keeps later database changes from trying to show a dialog on
        // a destroyed activity.
        if (devicelistener != null) checkingdevicedb.removeEventListener(devicelistener);
    }

}
