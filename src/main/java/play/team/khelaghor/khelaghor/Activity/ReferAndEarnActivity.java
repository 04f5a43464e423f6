/*
 * Shows the signed-in player's invite code and lets them copy or share it. On creation it reads
 * the player's record under Players once: if the record has an eligibility child, the stored
 * username becomes the code; otherwise a dialog asks for a username. A name accepted by the dialog
 * must not already be a key under ReferDB. Accepting it writes the username, the eligibility flag
 * and a ReferDB entry linking that code to the user's uid, then reads the profile again so the
 * code appears. The options menu opens the player's referral list.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelaghor.Model.ReferDataClass;
import play.team.khelaghor.khelaghor.Model.User;
import play.team.khelaghor.khelaghor.R;

public class ReferAndEarnActivity extends AppCompatActivity {

    TextView invitecode;
    Button referbutton;
    ProgressDialog progressDialog;
    Toolbar toolrefer;
    /**
     * playerprofile is this user's node under Players; referdb is the ReferDB root, whose child
     * keys are the invite codes themselves.
     */
    DatabaseReference playerprofile,referdb;
    private ClipData clipData;
    private ClipboardManager clipboardManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);
        // Requires a signed-in user, because getCurrentUser() is dereferenced at once to build the
        // profile path.
        playerprofile= FirebaseDatabase.getInstance().getReference("Players").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        referdb=FirebaseDatabase.getInstance().getReference("ReferDB");

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        invitecode=findViewById(R.id.referCode);
        progressDialog = new ProgressDialog(ReferAndEarnActivity.this);
        progressDialog.setMessage("Please wait...");
        // The dialog stays up until checkplayerinformation's callback dismisses it, in either of
        // its two branches.
        progressDialog.show();
        //Toolbar
        toolrefer=findViewById(R.id.tool_refer);
        setSupportActionBar(toolrefer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The read is asynchronous, so the click listeners below are attached before the code text
        // is known and may see an empty field.
        checkplayerinformation();


        referbutton=findViewById(R.id.referButton);

        invitecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever the field holds, including the empty string set for a player who
                // has no code yet.
                String text=invitecode.getText().toString();
                clipData=ClipData.newPlainText("text",text);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(ReferAndEarnActivity.this, "Copied", Toast.LENGTH_SHORT).show();
            }
        });
        referbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field means the profile had no eligibility child, so there is no code
                // to share yet.
                if (!invitecode.getText().toString().isEmpty()){
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Khelaghor");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nInterested to play PUBG Tounarments? Want to make some cash out of it??"
                            + " Try out Khelaghor, an eSports Platform. Join Daily PUBG Matches & Get Rewards on Each Kill you Score. Get Huge Prize on Getting Chicken Dinner."
                            + " Just Download the Khelaghor Android App & Register and Prove your Skills \n" + "\n" +
                            "Download Link: https://download.example" + "\n" + "Promo Code: " + invitecode.getText().toString());
                    // The chooser lets the user pick any app that accepts plain text; the code is
                    // appended at the end of the message body.
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));

                }
                else {
                    Toast.makeText(ReferAndEarnActivity.this, "Promo is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the profile once, not as a live listener, which is why the success path below calls
     * this method again to refresh the screen.
     */
    private void checkplayerinformation() {
        playerprofile.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    // user is only read in the eligibility branch, where the snapshot has a child
                    // and so is non-null.
                    User user = snapshot.getValue(User.class);
                    try {
                        // The dialog is built on every call but only shown in the branch with no
                        // eligibility child.
                        final Dialog showupdatename = new Dialog(ReferAndEarnActivity.this);
                        showupdatename.setContentView(R.layout.referdialog);
                        // These layout params are applied after show() at the end of the else
                        // branch, so the dialog window spans the full screen width.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(showupdatename.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

                        final EditText setusernane = showupdatename.findViewById(R.id.unique_username);
                        final Button cancel = showupdatename.findViewById(R.id.cancel_setusername);
                        final Button update = showupdatename.findViewById(R.id.set_name);
                        // Only the presence of eligibility matters, not its value, so any stored
                        // value counts as eligible.
                        if (snapshot.child("eligibility").exists()) {
                            showupdatename.dismiss();
                            // The invite code is simply the player's username.
                            invitecode.setText(user.getUsername());
                            progressDialog.dismiss();
                        } else {
                            // Clearing the field makes the share button report that no promo is
                            // available until a name is set.
                            invitecode.setText("");
                            progressDialog.dismiss();
                            cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    showupdatename.dismiss();
                                }
                            });
                            update.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // An empty entry does nothing and the dialog stays open.
                                    // A name with '.', '#', '$', '[' or ']' is refused, as it
                                    // can't be a Realtime Database key and child() would throw.
                                    if (setusernane.getText().toString().matches("(?s).*[\\[\\].#$].*")) {
                                        Toast.makeText(ReferAndEarnActivity.this, "Username can't contain . # $ [ ]", Toast.LENGTH_SHORT).show();
                                    } else if (!setusernane.getText().toString().isEmpty()) {
                                        // The typed text is used directly as a ReferDB key.
                                        referdb.child(setusernane.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()) {
                                                    Toast.makeText(ReferAndEarnActivity.this, "Username is already exists", Toast.LENGTH_SHORT).show();
                                                    // The dialog is still open here, so show() just
                                                    // keeps it on screen for another attempt.
                                                    showupdatename.show();

                                                } else {
                                                    // The display name update runs asynchronously and
                                                    // only logs on success; the database writes below
                                                    // run without waiting for it.
                                                    FirebaseAuth.getInstance().getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder()
                                                            .setDisplayName(setusernane.getText().toString())
                                                            .build())
                                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                @Override
                                                                public void onComplete(@NonNull Task<Void> task) {
                                                                    if (task.isSuccessful()) {
                                                                        Log.d("AppDebug", "User profile updated.");
                                                                    }
                                                                }
                                                            });
                                                    // These three writes are separate and not atomic;
                                                    // each can succeed or fail independently of the
                                                    // others.
                                                    playerprofile.child("username").setValue(setusernane.getText().toString());
                                                    playerprofile.child("eligibility").setValue("true");
                                                    ReferDataClass referDataClass = new ReferDataClass();
                                                    referDataClass.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                    referDataClass.setInvitecode(setusernane.getText().toString());
                                                    // Reserves the name by storing the owner's uid and
                                                    // the code under ReferDB/<name>, so a later
                                                    // uniqueness check for the same name finds it.
                                                    referdb.child(setusernane.getText().toString()).setValue(referDataClass);

                                                    showupdatename.dismiss();
                                                    progressDialog.dismiss();
                                                    Toast.makeText(ReferAndEarnActivity.this, "Done", Toast.LENGTH_SHORT).show();
                                                    // Re-reading the profile takes the eligibility
                                                    // branch and fills the invite field with the new
                                                    // username.
                                                    checkplayerinformation();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });


                                    }

                                }
                            });
                            showupdatename.show();
                            // Must follow show(), as the window attributes are applied to the
                            // dialog's live window.
                            showupdatename.getWindow().setAttributes(lp);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Inflates the referral menu, which holds the my_refer and my_terms items handled below.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.referalmenu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // Opens the list of this player's referrals.
        if (id==R.id.my_refer){
            startActivity(new Intent(ReferAndEarnActivity.this,MyReferrals.class));
            return true;
        }
        if (id==R.id.my_terms){

            return true;
        }
        // Any other item, such as the toolbar's home arrow, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the system back button.
        onBackPressed();
        return true;
    }

}
