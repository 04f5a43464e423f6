/*
 * Displays the rules text stored as HTML at Rules/01 in the Realtime Database. The text is
 * rendered in an HtmlTextView, with images fetched over HTTP through HtmlHttpImageGetter. A
 * progress dialog blocks the screen until the first snapshot in which that node exists.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

import play.team.khelaghor.khelaghor.Model.Rules;
import play.team.khelaghor.khelaghor.R;

public class RulesActivity extends AppCompatActivity {
    public DatabaseReference rulesdb;
    ProgressDialog progressDialog;
    public HtmlTextView rules_view;
    Toolbar rules_toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        rules_toolbar=findViewById(R.id.rules_toolbar);
        setSupportActionBar(rules_toolbar);
        getSupportActionBar().setTitle("Rules");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rules_view=findViewById(R.id.rules_view);
        // The rules live at one fixed child key, so every user sees the same document.
        rulesdb= FirebaseDatabase.getInstance().getReference("Rules").child("01");
        progressDialog = new ProgressDialog(RulesActivity.this);
        progressDialog.setMessage("Please wait...");
        // The dialog cannot be closed by tapping outside, so it stays until the rules arrive.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // A live listener, so any later edit to the stored HTML re-renders the view while the
        // screen is open.
        rulesdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the node is absent nothing is rendered and the dialog is not dismissed.
                if (snapshot.exists()){
                    Rules rules=snapshot.getValue(Rules.class);
                    rules_view.setVisibility(View.VISIBLE);
                    // The image getter is tied to this view so downloaded images are placed into
                    // this same text.
                    rules_view.setHtml(rules.getRules(),new HtmlHttpImageGetter(rules_view));
                    progressDialog.dismiss();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    //ActionBar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // The home arrow closes the screen; any other item only shows its title as a toast.
        if (id==android.R.id.home){
            finish();}
        else {
            Toast.makeText(getApplicationContext(),item.getTitle(),Toast.LENGTH_SHORT).show();}
        return super.onOptionsItemSelected(item);
    }
}
