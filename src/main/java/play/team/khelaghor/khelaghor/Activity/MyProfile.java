/*
 * Shows the signed-in player's profile from the Players database node. It lets the player edit
 * first name, last name and mobile, and change the account password through Firebase
 * Authentication. onCreate first checks connectivity; when offline it only shows a blocking dialog
 * and sets up none of the form. When online it binds the fields, wires the password button, then
 * calls loadProfiles, which fills the form from the database and only after that wires the save
 * button. The current FirebaseUser and its email, read once in onCreate, are shared by the
 * password flow.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import dmax.dialog.SpotsDialog;

import play.team.khelaghor.khelaghor.Common.Common;
import play.team.khelaghor.khelaghor.Model.User;
import play.team.khelaghor.khelaghor.R;

/**
 * onCreate dereferences the current Firebase user without a null check, so this screen must be
 * opened with a user already signed in.
 */
public class MyProfile extends AppCompatActivity {

    Toolbar myprofiletoolbar;
    /**
     * Points at the Players node, where each player's record sits under their auth uid; it stays
     * null when onCreate takes the offline branch.
     */
    DatabaseReference userdetails;
    AlertDialog progressdialog;
    /**
     * Bound only in the online branch of onCreate, so in the offline branch every one of these
     * stays null.
     */
    TextInputEditText profile_first_name,profile_last_name,profile_username,profile_email,profile_number,profile_old_pass,
            profile_new_pass,profile_confirm_pass;
    Button saveprofile,changePassword;
    /**
     * Captured once in onCreate; the password flow reauthenticates and updates this object, and
     * useremail supplies the email half of the credential.
     */
    FirebaseUser user;
    String useremail;
    Toast toast;
    /**
     * The no-internet dialog; it is made non-cancelable, so its button is the only way to leave
     * it.
     */
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);



        myprofiletoolbar = findViewById(R.id.myprofiletoolbar);
        setSupportActionBar(myprofiletoolbar);
        getSupportActionBar().setTitle("My Profile");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);

        // Everything in this branch is set up only when a connection is present; otherwise the
        // activity just shows the no-internet dialog and the form stays unbound and empty.
        if (Common.isConnectedToINternet(MyProfile.this)){

            userdetails = FirebaseDatabase.getInstance().getReference("Players");

            profile_first_name = findViewById(R.id.profile_first_name);
            profile_last_name = findViewById(R.id.profile_last_name);
            profile_number = findViewById(R.id.profile_mobile);
            profile_username = findViewById(R.id.profile_username);
            profile_email = findViewById(R.id.profile_email);
            profile_old_pass = findViewById(R.id.profile_old_pass);
            profile_new_pass = findViewById(R.id.profile_new_pass);
            profile_confirm_pass = findViewById(R.id.profile_confirm_pass);

            saveprofile = findViewById(R.id.saveprofile);
            changePassword = findViewById(R.id.changePassword);

            // Username and email are display-only: the save handler in loadProfiles writes neither
            // field, so only name and mobile change.
            profile_username.setEnabled(false);
            profile_email.setEnabled(false);

            user = FirebaseAuth.getInstance().getCurrentUser();
            // getCurrentUser returns null when nobody is signed in, so this line relies on an
            // active session.
            useremail = user.getEmail();

            changePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new spinner is built on each tap and stored in the field; every branch
                    // below dismisses it, either at once for a validation failure or later from
                    // the async callbacks.
                    progressdialog = new SpotsDialog.Builder().setContext(MyProfile.this).setMessage("Please wait...").build();
                    progressdialog.show();

                    // All three password fields must be non-empty; only then are new and confirm
                    // compared, so an empty password never reaches Firebase.
                    if (!profile_old_pass.getText().toString().isEmpty()
                            && !profile_new_pass.getText().toString().isEmpty()
                            && !profile_confirm_pass.getText().toString().isEmpty()){
                        // Exact string comparison with no trimming, e.g. "abc123" against "abc123
                        // " counts as a mismatch.
                        if (profile_new_pass.getText().toString().equals(profile_confirm_pass.getText().toString())){
                            // Firebase requires a recent sign-in before the password can be changed
                            AuthCredential authCredential = EmailAuthProvider.getCredential(useremail,profile_old_pass.getText().toString());

                            // Runs asynchronously and reports back on the callback; any failure of
                            // this task is shown to the user as an incorrect old password.
                            user.reauthenticate(authCredential).addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()){

                                        // Reached only after reauthentication succeeds; the
                                        // confirm field is sent, which equals the new field by the
                                        // check above.
                                        user.updatePassword(profile_confirm_pass.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()){
                                                    progressdialog.dismiss();
                                                    // Each outcome builds its own Toast from the
                                                    // toast_icon_text layout, setting message, icon and
                                                    // card colour: green with a tick for success, red
                                                    // with a cross for every failure.
                                                    Toast toast = new Toast(getApplicationContext());
                                                    toast.setDuration(Toast.LENGTH_LONG);
                                                    View custoasst = getLayoutInflater().inflate(R.layout.toast_icon_text,null);

                                                    TextView textView = custoasst.findViewById(R.id.message);
                                                    textView.setText("Password Updated Successfully");
                                                    ImageView imageView = custoasst.findViewById(R.id.icon);
                                                    imageView.setImageResource(R.drawable.ic_done_black_24dp);
                                                    CardView cardView = custoasst.findViewById(R.id.parent_view);
                                                    cardView.setCardBackgroundColor(getResources().getColor(R.color.green_500));

                                                    toast.setView(custoasst);;
                                                    toast.show();
                                                }else {
                                                    // Reauthentication passed but Firebase rejected the
                                                    // update itself, for example a password it treats as
                                                    // too weak.
                                                    progressdialog.dismiss();
                                                    Toast toast = new Toast(getApplicationContext());
                                                    toast.setDuration(Toast.LENGTH_LONG);
                                                    View custoasst = getLayoutInflater().inflate(R.layout.toast_icon_text,null);

                                                    TextView textView = custoasst.findViewById(R.id.message);
                                                    textView.setText("Something went wrong!");
                                                    ImageView imageView = custoasst.findViewById(R.id.icon);
                                                    imageView.setImageResource(R.drawable.ic_close_black_24dp);
                                                    CardView cardView = custoasst.findViewById(R.id.parent_view);
                                                    cardView.setCardBackgroundColor(getResources().getColor(R.color.red_400));

                                                    toast.setView(custoasst);
                                                    toast.show();
                                                }
                                            }
                                        });

                                    }else {
                                        // Reauthentication failed, so updatePassword is never
                                        // called and the password stays as it was.
                                        progressdialog.dismiss();

                                        Toast toast = new Toast(getApplicationContext());
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        View custoasst = getLayoutInflater().inflate(R.layout.toast_icon_text,null);

                                        TextView textView = custoasst.findViewById(R.id.message);
                                        textView.setText("Old password is incorrect!");
                                        ImageView imageView = custoasst.findViewById(R.id.icon);
                                        imageView.setImageResource(R.drawable.ic_close_black_24dp);
                                        CardView cardView = custoasst.findViewById(R.id.parent_view);
                                        cardView.setCardBackgroundColor(getResources().getColor(R.color.red_400));

                                        toast.setView(custoasst);;
                                        toast.show();
                                    }
                                }
                            });
                        }else {
                            // New and confirm differ; no network call is made at all.
                            progressdialog.dismiss();
                            Toast toast = new Toast(getApplicationContext());
                            toast.setDuration(Toast.LENGTH_LONG);
                            View custoasst = getLayoutInflater().inflate(R.layout.toast_icon_text,null);

                            TextView textView = custoasst.findViewById(R.id.message);
                            textView.setText("Password mismatch!");
                            ImageView imageView = custoasst.findViewById(R.id.icon);
                            imageView.setImageResource(R.drawable.ic_close_black_24dp);
                            CardView cardView = custoasst.findViewById(R.id.parent_view);
                            cardView.setCardBackgroundColor(getResources().getColor(R.color.red_400));

                            toast.setView(custoasst);;
                            toast.show();
                        }
                    }else {
                        // At least one of the three password fields was empty.
                        progressdialog.dismiss();
                        Toast toast = new Toast(getApplicationContext());
                        toast.setDuration(Toast.LENGTH_LONG);
                        View custoasst = getLayoutInflater().inflate(R.layout.toast_icon_text,null);

                        TextView textView = custoasst.findViewById(R.id.message);
                        textView.setText("Please fill all the details");
                        ImageView imageView = custoasst.findViewById(R.id.icon);
                        imageView.setImageResource(R.drawable.ic_close_black_24dp);
                        CardView cardView = custoasst.findViewById(R.id.parent_view);
                        cardView.setCardBackgroundColor(getResources().getColor(R.color.red_400));

                        toast.setView(custoasst);;
                        toast.show();
                    }
                }
            });

            // Called last, after the views it fills and the fields it reads are all bound.
            loadProfiles();

        }else {
            // Offline path: the form views and userdetails are never assigned here, and
            // loadProfiles is not called.
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.nointernet_dialog);
            dialog.setCancelable(false);
            Button enable = dialog.findViewById(R.id.enablewifi);
            enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Starts this activity again with its own intent, so the new instance repeats
                    // the connectivity check in onCreate.
                    startActivity(getIntent());
                }
            });
            dialog.show();
        }

    }

    /**
     * Attaches a persistent listener to the current player's record. onDataChange runs once with
     * the current data and again on every later change, each time refilling the fields and setting
     * the save listener anew, so text typed but not yet saved is replaced whenever the record
     * changes. The try covers only attaching the listener, e.g. a null current user; exceptions
     * thrown later inside the callbacks are not caught by it.
     */
    private void loadProfiles() {
        try {
            userdetails.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // When the player has no record the form stays blank and the save button never
                    // gets a listener, so tapping it does nothing.
                    if (snapshot.exists()){
                        // Maps the stored record onto User; each text field is filled from the
                        // matching getter.
                        User user = snapshot.getValue(User.class);
                        profile_first_name.setText(user.getFirstname());
                        profile_last_name.setText(user.getLastname());
                        profile_username.setText(user.getUsername());
                        profile_email.setText(user.getEmail());
                        profile_number.setText(user.getMobile());

                        // Wired only after a record has loaded, so saving cannot happen before the
                        // form shows the stored values.
                        saveprofile.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // First name, last name and mobile must each be non-empty; no
                                // other check is made on the mobile text.
                                if (!profile_first_name.getText().toString().isEmpty()
                                        && !profile_last_name.getText().toString().isEmpty()
                                        && !profile_number.getText().toString().isEmpty()){
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    View custoasst = getLayoutInflater().inflate(R.layout.toast_icon_text,null);

                                    TextView textView = custoasst.findViewById(R.id.message);
                                    textView.setText("Profile Updated Successfully");
                                    ImageView imageView = custoasst.findViewById(R.id.icon);
                                    imageView.setImageResource(R.drawable.ic_done_black_24dp);
                                    CardView cardView = custoasst.findViewById(R.id.parent_view);
                                    cardView.setCardBackgroundColor(getResources().getColor(R.color.green_500));

                                    toast.setView(custoasst);
                                    toast.show();
                                    // Each field is written as its own child setValue, so
                                    // username, email and any other children of the record stay
                                    // unchanged. Each write also fires the listener above, which
                                    // refills the form with the saved values.
                                    userdetails.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("firstname")
                                            .setValue(profile_first_name.getText().toString());
                                    userdetails.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("lastname")
                                            .setValue(profile_last_name.getText().toString());
                                    userdetails.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("mobile")
                                            .setValue(profile_number.getText().toString());
                                }else {
                                    Toast toast = new Toast(getApplicationContext());
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    View custoasst = getLayoutInflater().inflate(R.layout.toast_icon_text,null);

                                    TextView textView = custoasst.findViewById(R.id.message);
                                    textView.setText("Please fill all the details");
                                    ImageView imageView = custoasst.findViewById(R.id.icon);
                                    imageView.setImageResource(R.drawable.ic_close_black_24dp);
                                    CardView cardView = custoasst.findViewById(R.id.parent_view);
                                    cardView.setCardBackgroundColor(getResources().getColor(R.color.red_500));

                                    toast.setView(custoasst);
                                    toast.show();
                                }
                            }
                        });
                    }
                }

                // Read errors are ignored here, so the form simply keeps what it showed before.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and closes the
     * screen; any other item only toasts its title. Every item is still passed on to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home){
            finish();
        }else {
            Toast.makeText(getApplicationContext(),item.getTitle(),Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }
}
