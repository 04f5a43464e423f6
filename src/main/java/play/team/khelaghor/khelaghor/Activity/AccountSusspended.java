/*
 * Dead-end screen for a suspended account: it shows only its layout, and back ends everything,
 * finishing this activity and the rest of its task, then stopping the process with System.exit.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import play.team.khelaghor.khelaghor.R;

/**
 * Shown when Players/<uid>/block is "true"; back closes the app.
 */
public class AccountSusspended extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_susspended);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        ActivityCompat.finishAffinity( this );
        System.exit( 0 );
    }
}
