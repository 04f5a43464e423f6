/*
 * Checks the videos tab of RedeisgnHome with its YoutubePlayer screen, and the MyNotifications
 * screen. Videos are seeded under StartingSoon/Test and announcements under MatchInformation
 * before a screen opens. Rows are read through their view holders' fields and taps are checked
 * through the next started Intent. The last test compares listeners() counts to show that closing
 * the notifications and reselecting the videos tab leave nothing registered.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import play.team.khelaghor.khelaghor.Activity.MyNotifications;
import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;
import play.team.khelaghor.khelaghor.Activity.YoutubePlayer;
import play.team.khelaghor.khelaghor.ViewHolder.NotificationViewHolder;
import play.team.khelaghor.khelaghor.ViewHolder.YoutubeViewHolder;

/** The videos tab and its player, and the notifications screen. */
public class MediaTest extends AppTest {

    private static RedeisgnHome home() {
        // Calls player() before opening RedeisgnHome without an Intent.
        player();
        return open(RedeisgnHome.class, null);
    }

    /**
     * Switches the bottom navigation to the given item, then idles so the tab's content is shown
     * before the caller reads it.
     */
    private static void select(RedeisgnHome home, int item) {
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(item);
        idle();
    }

    /** Announcements as the admin posts them; an empty link means no "view more". */
    private static void announcements() {
        // Two announcements: a1 with an empty link hides "view more", a2 with a link shows it.
        put("MatchInformation", map(
                "a1", map("message", "Room IDs at 7 PM", "date", "01-01-2024", "link", ""),
                "a2", map("message", "New tournament", "date", "02-01-2024", "link", "https://example.com/tour")));
    }

    /**
     * Expects a1 at position 0 and a2 at position 1; tapping a2's "view more" must start an
     * ACTION_VIEW Intent on its stored link.
     */
    private static void assertAnnouncements(RecyclerView list) {
        assertEquals(2, list.getAdapter().getItemCount());
        NotificationViewHolder plain = (NotificationViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Room IDs at 7 PM", plain.message.getText().toString());
        assertEquals("01-01-2024", plain.date.getText().toString());
        assertEquals(View.GONE, plain.viewmorebtn.getVisibility());
        NotificationViewHolder linked = (NotificationViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals(View.VISIBLE, linked.viewmorebtn.getVisibility());
        linked.viewmorebtn.performClick();
        Intent link = nextStarted();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/tour", link.getDataString());
    }

    @Test
    public void videosTabPlaysTheTappedVideo() {
        // v1 has an empty link and must start nothing when tapped; v2 has a link and must open the
        // player.
        put("StartingSoon/Test", map(
                "v1", map("videotitle", "Coming soon", "videolink", ""),
                "v2", map("videotitle", "Grand Final", "videolink", "https://example.com/embed/final")));
        RedeisgnHome home = home();
        select(home, R.id.nav_videos);
        RecyclerView list = laidOut(home.findViewById(R.id.youtube_recycler));
        assertEquals(2, list.getAdapter().getItemCount());

        YoutubeViewHolder noLink = (YoutubeViewHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("Coming soon", noLink.videotitle.getText().toString());
        noLink.youtube_card.performClick();
        // A card whose video link is empty starts no activity.
        assertNull(nextStarted());

        ((YoutubeViewHolder) list.findViewHolderForAdapterPosition(1)).youtube_card.performClick();
        Intent intent = nextStarted();
        assertEquals(YoutubePlayer.class.getName(), intent.getComponent().getClassName());
        YoutubePlayer player = open(YoutubePlayer.class, intent);
        assertEquals("Grand Final", player.getSupportActionBar().getTitle());
        WebView web = player.findViewById(R.id.youtube_webview);
        // The player's WebView must load the link exactly as stored on the video.
        assertEquals("https://example.com/embed/final", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void notificationsOpenFromTheBellsOfHomeAndVideos() {
        announcements();
        RedeisgnHome home = home();
        // The bell on the home tab; the same view id on the videos tab must open the notifications
        // too.
        home.findViewById(R.id.notifications_view).performClick();
        Intent fromHome = nextStarted();
        assertEquals(MyNotifications.class.getName(), fromHome.getComponent().getClassName());
        select(home, R.id.nav_videos);
        home.findViewById(R.id.notifications_view).performClick();
        assertStarted(MyNotifications.class);

        MyNotifications screen = open(MyNotifications.class, fromHome);
        assertAnnouncements(laidOut(screen.findViewById(R.id.notifications_recycler)));
    }

    @Test
    public void aLinkNoAppOpensLeavesTheNotificationsOpen() {
        announcements();
        MyNotifications screen = open(MyNotifications.class, null);
        // With checkActivities on, Robolectric throws when no activity resolves the Intent, so the
        // screen must cope with the tap, start nothing and stay open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no browser here
        RecyclerView list = laidOut(screen.findViewById(R.id.notifications_recycler));
        ((NotificationViewHolder) list.findViewHolderForAdapterPosition(1)).viewmorebtn.performClick();
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void notificationsAndVideosLeaveNoListenerBehind() {
        announcements();
        int before = listeners();
        ActivityController<MyNotifications> notifications = Robolectric.buildActivity(MyNotifications.class).setup();
        idle();
        notifications.destroy();
        idle();
        assertEquals(before, listeners());

        RedeisgnHome home = home();
        select(home, R.id.nav_videos);
        int videos = listeners();
        // Selecting the videos tab a second time must not add to the count.
        select(home, R.id.nav_videos);
        assertEquals(videos, listeners());
    }
}
