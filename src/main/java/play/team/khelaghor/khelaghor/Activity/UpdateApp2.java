/*
 * Shows the version, changelog, link and date passed in the intent as plain text, and the button
 * hands the link to the system as a view intent.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import play.team.khelaghor.khelaghor.R;

/**
 * Tells of a newer app version (extras version, changelogs, link, date); Update opens the link.
 */
public class UpdateApp2 extends AppCompatActivity {

    TextView update_version, update_changelogs, update_link, update_date;
    Button update_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_app2);
        // Declared final so the click listener below can capture link; a missing extra leaves its
        // TextView empty.
        final String version = getIntent().getStringExtra("version");
        final String changelogs = getIntent().getStringExtra("changelogs");
        final String link = getIntent().getStringExtra("link");
        final String date = getIntent().getStringExtra("date");

        update_version = (TextView) findViewById(R.id.update_version);
        update_changelogs = (TextView) findViewById(R.id.update_changelogs);
        update_link = (TextView) findViewById(R.id.update_link);
        update_date = (TextView) findViewById(R.id.update_date);
        update_button = (Button) findViewById(R.id.update_button);

        update_version.setText(version);
        update_changelogs.setText(changelogs);
        update_link.setText(link);
        update_date.setText(date);

        update_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW lets the system choose an app that can open the URI, such as a
                // browser for an http link; if none can, startActivity throws
                // ActivityNotFoundException.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                startActivity(browserIntent);
            }
        });
    }
}
