/*
 * Shows a static About Us screen: onCreate only inflates the activity_about_us layout, with no
 * data loading or input handling.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import play.team.khelaghor.khelaghor.R;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
