/*
 * Opens the page from the launching intent in an embedded browser view with JavaScript on, and
 * closes when the toolbar's up arrow is tapped.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import play.team.khelaghor.khelaghor.R;

/**
 * Plays a video by loading its link (extra "Link") in a WebView under a toolbar titled "Title".
 */
public class YoutubePlayer extends AppCompatActivity {

    Toolbar youtube_toolbar;
    WebView youtube_webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        String link = getIntent().getStringExtra("Link");
        String title = getIntent().getStringExtra("Title");

        youtube_toolbar = (Toolbar) findViewById(R.id.youtube_toolbar);
        setSupportActionBar(youtube_toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran just above;
        // moving these calls before it would throw a NullPointerException.
        getSupportActionBar().setTitle(title);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        youtube_webview = (WebView) findViewById(R.id.youtube_webview);
        youtube_webview.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages the user navigates to inside this WebView instead of
        // handing them to an outside browser.
        youtube_webview.setWebViewClient(new WebViewClient());
        youtube_webview.loadUrl(link);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate reports android.R.id.home; finish returns to the screen
        // that started this one.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
