/*
 * Shows a screen that only inflates its layout, with no data loaded and no listeners attached
 * here.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import play.team.khelaghor.khelaghor.R;

public class Tournament_Single_View extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament__single__view);
    }
}
