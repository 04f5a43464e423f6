/*
 * Activity whose onCreate only runs the superclass step and sets no layout or behaviour of its
 * own.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ConfirmAmount extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
