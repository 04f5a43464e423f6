/*
 * Handles both sign-in and sign-up from one form. Sign-in and each successful sign-up end in
 * gotohome, which stores a "Login" flag of "true" in the default SharedPreferences and replaces
 * this screen with RedeisgnHome. Sign-up runs as a chain of callbacks: create the auth account,
 * look up the invite code once if it is usable, then have saveplayer write the player record, a
 * referral entry when one applies, and the wallet record once the player write succeeds. A failing
 * auth or write step shows its exception message as a toast and leaves the user on this screen.
 */
package play.team.khelaghor.khelaghor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;

/**
 * Email and password sign-in and sign-up. Sign-up creates the Players/<uid> and Wallet/<uid>
 * records; an invite code that is a ReferDB key marks the new player as referred by its owner.
 */
public class Login extends AppCompatActivity {

    EditText login_email, login_password, login_invitecode;
    Button login_button, signup_button;
    FirebaseAuth mAuth;
    DatabaseReference playerdb, walletdb, referdb;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    /**
     * Starts empty and is filled in onCreate, before any button can be tapped.
     */
    String deviceid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        login_email = (EditText) findViewById(R.id.login_email);
        login_password = (EditText) findViewById(R.id.login_password);
        login_invitecode = (EditText) findViewById(R.id.login_invitecode);
        login_button = (Button) findViewById(R.id.login_button);
        signup_button = (Button) findViewById(R.id.signup_button);

        mAuth = FirebaseAuth.getInstance();
        playerdb = FirebaseDatabase.getInstance().getReference("Players");
        walletdb = FirebaseDatabase.getInstance().getReference("Wallet");
        referdb = FirebaseDatabase.getInstance().getReference("ReferDB");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Login.this);
        // ANDROID_ID is read once per activity creation and stored in each new player record as
        // deviceID.
        deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email is trimmed, but the password is sent exactly as typed, spaces
                // included.
                String email = login_email.getText().toString().trim();
                String password = login_password.getText().toString();
                // Empty fields are caught here with a toast, so this path never calls FirebaseAuth
                // with an empty email or password.
                if (email.isEmpty()) {
                    Toast.makeText(Login.this, "Enter your email", Toast.LENGTH_SHORT).show();
                } else if (password.isEmpty()) {
                    Toast.makeText(Login.this, "Enter your password", Toast.LENGTH_SHORT).show();
                } else {
                    mAuth.signInWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                gotohome();
                            } else {
                                // On failure the user stays on this form and sees the auth
                                // exception's message.
                                Toast.makeText(Login.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });

        signup_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String email = login_email.getText().toString().trim();
                String password = login_password.getText().toString();
                // The invite code is read only when this button is clicked; sign-in ignores the
                // field.
                final String invitecode = login_invitecode.getText().toString().trim();
                if (email.isEmpty()) {
                    Toast.makeText(Login.this, "Enter your email", Toast.LENGTH_SHORT).show();
                } else if (password.isEmpty()) {
                    Toast.makeText(Login.this, "Enter your password", Toast.LENGTH_SHORT).show();
                } else {
                    mAuth.createUserWithEmailAndPassword(email, password).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // After a successful createUser, the new account is the current
                                // user, so its uid keys every record written next.
                                final String uid = mAuth.getCurrentUser().getUid();
                                // A code with '.', '#', '$', '[' or ']' can't be a ReferDB key, so no player has it.
                                if (invitecode.isEmpty() || invitecode.matches("(?s).*[\\[\\].#$].*")) {
                                    saveplayer(uid, email, "", "");
                                } else {
                                    // The invite code is a ReferDB key whose entry holds the
                                    // referring player's uid.
                                    referdb.child(invitecode).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            // A code counts only if its ReferDB entry exists and
                                            // has a uid child. For example, with code ABC and
                                            // ReferDB/ABC/uid = U, the player is saved with
                                            // referstat "true" and referedperson U.
                                            if (snapshot.exists() && snapshot.hasChild("uid")) {
                                                saveplayer(uid, email, "true", snapshot.child("uid").getValue(String.class));
                                            } else {
                                                saveplayer(uid, email, "", "");
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {
                                            // A cancelled lookup does not block sign-up; the
                                            // player is still saved, as not referred.
                                            saveplayer(uid, email, "", "");
                                        }
                                    });
                                }
                            } else {
                                Toast.makeText(Login.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Writes the new player's profile with empty name fields, serial 0 and block "false".
     * referstat is "true" only for a matched invite code and the empty string otherwise, and
     * referedperson is stored only in the "true" case.
     */
    private void saveplayer(final String uid, String email, String referstat, String referedperson) {
        HashMap<String, Object> player = new HashMap<>();
        player.put("email", email);
        player.put("firstname", "");
        player.put("lastname", "");
        player.put("mobile", "");
        player.put("deviceID", deviceid);
        player.put("serial", 0);
        player.put("block", "false");
        player.put("referstat", referstat);
        if (referstat.equals("true")) {
            player.put("referedperson", referedperson);
            // The referrer's My Referrals lists the new player as registered until the first match.
            HashMap<String, Object> referral = new HashMap<>();
            referral.put("ref_playername", email);
            // Formatted with the device's default locale and time zone as two-digit day,
            // abbreviated month and four-digit year.
            referral.put("ref_date", new SimpleDateFormat("dd-MMM-yyyy").format(new Date()));
            referral.put("ref_status", "false");
            referral.put("ref_amount", "0");
            // This write to MyRefer/<referrer uid>/<new uid> is not awaited, so whether it
            // succeeds has no effect on the navigation below.
            FirebaseDatabase.getInstance().getReference("MyRefer").child(referedperson).child(uid).setValue(referral);
        }

        final HashMap<String, Object> wallet = new HashMap<>();
        // Wallet amounts are stored as strings, all starting at "0", not as numbers.
        wallet.put("balance", "0");
        wallet.put("withdrawableamount", "0");
        wallet.put("transaction", "0");
        wallet.put("totalplayed", "0");
        wallet.put("bonus", "0");

        // The wallet is written only after the player write succeeds, so a failed player write
        // leaves no wallet, while a failed wallet write leaves the player record in place.
        playerdb.child(uid).setValue(player).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    walletdb.child(uid).setValue(wallet).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                gotohome();
                            } else {
                                Toast.makeText(Login.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    Toast.makeText(Login.this, task.getException().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void gotohome() {
        // The "Login" flag is saved before leaving, and finish removes this screen so Back from
        // home does not return here.
        editor = sharedPreferences.edit();
        editor.putString("Login", "true");
        editor.apply();
        startActivity(new Intent(Login.this, RedeisgnHome.class));
        finish();
    }
}
