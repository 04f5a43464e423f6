/*
 * Drives the home activity under Robolectric. Each test signs a player in, seeds database nodes,
 * opens the screen, then checks tabs, dialogs, the next started activity or the database. Several
 * tests write to the database after the screen is open, so they check that home reacts to live
 * changes. shown() reads the fragment in the main container and queued() reads the number of
 * messages waiting on the main looper. Listener counts from the base class are compared before and
 * after a change or a tap to prove nothing piles up.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.time.Duration;
import java.util.Map;

import play.team.khelaghor.khelaghor.Activity.AccountSusspended;
import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;
import play.team.khelaghor.khelaghor.Activity.UpdateApp2;
import play.team.khelaghor.khelaghor.Features.EarnFrag;
import play.team.khelaghor.khelaghor.Features.NewsFragment;
import play.team.khelaghor.khelaghor.Fragment.HomeGameList;
import play.team.khelaghor.khelaghor.Fragment.ProfileFragment;
import play.team.khelaghor.khelaghor.HomFragement.VidoesFragm;

public class HomeTest extends AppTest {

    /**
     * Returns the fragment now held in main_container, or null when none is there; a class check
     * on null would throw.
     */
    private static Fragment shown(RedeisgnHome home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void bottomNavigationSwapsTheTabs() {
        player();
        RedeisgnHome home = open(RedeisgnHome.class, null);
        // Right after opening, the home tab shows the game list.
        assertTrue(shown(home) instanceof HomeGameList);
        BottomNavigationView navigation = home.findViewById(R.id.bottomNavigationView);
        // items and tabs are parallel arrays, so items[i] must open tabs[i]; the last pair returns
        // to the home tab, which checks a swap back after four others.
        int[] items = {R.id.nav_videos, R.id.nav_ongoing, R.id.nav_result, R.id.nav_me, R.id.navigation_home};
        Class<?>[] tabs = {VidoesFragm.class, EarnFrag.class, NewsFragment.class, ProfileFragment.class, HomeGameList.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            idle();
            assertEquals(tabs[i], shown(home).getClass());
        }
    }

    @Test
    public void homeStoresTheTokenAndFillsMissingPlayerFields() {
        String uid = player();
        // The stored player holds only an email, so every other field checked below must have been
        // written by opening home.
        put("Players/" + uid, map("email", "p@example.com"));
        open(RedeisgnHome.class, null);
        // Only the token id's length is checked, not its value.
        assertTrue(((String) get("Token/" + uid + "/id")).length() > 0);
        Map<?, ?> player = (Map<?, ?>) get("Players/" + uid);
        assertEquals("false", player.get("block"));
        assertEquals("", player.get("referstat"));
        // The expected 0L is a Long, so a stored Integer 0 or a string "0" would fail this check.
        assertEquals(0L, player.get("serial"));
        assertEquals("this-device", player.get("deviceID"));
        // Filling in the record must not move the player anywhere.
        assertNull(nextStarted());
    }

    @Test
    public void maintenanceAndUpdatesReachASignedInPlayer() {
        player();
        // Maintenance is on before the screen opens, so the dialog appears during open.
        put("Update/Maintenance/App", map("status", "true", "message", "Back at noon"));
        open(RedeisgnHome.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Back at noon", ((TextView) dialog.findViewById(R.id.maintenace_message)).getText().toString());
        assertExits(() -> dialog.findViewById(R.id.okay).performClick());

        // These writes come after the screen is open, so the update screen starting proves home
        // still reacts to later changes after the maintenance dialog.
        put("Update/UpdateApp", map("appversion", "1.8.0"));
        put("Update/Maintenance/App", map("status", "false", "message", ""));
        assertStarted(UpdateApp2.class);
    }

    @Test
    public void aBlockedPlayerIsSentToTheSuspendedScreen() {
        String uid = player();
        // Only the block flag is written, as the string "true".
        put("Players/" + uid + "/block", "true");
        open(RedeisgnHome.class, null);
        assertStarted(AccountSusspended.class);

        AccountSusspended screen = open(AccountSusspended.class, null);
        assertExits(screen::onBackPressed);
    }

    @Test
    public void aLoginOnAnotherDeviceOffersOnlyLogout() {
        String uid = player();
        // The player was signed in on another phone; signing in here takes the session over.
        put("Players/" + uid + "/deviceID", "another-device");
        // Opening with the other device id stored must show no logout dialog; home writes this
        // device's id over it instead.
        open(RedeisgnHome.class, null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("this-device", get("Players/" + uid + "/deviceID"));
        // Then the other phone signs in again.
        put("Players/" + uid + "/deviceID", "another-device");
        // The second write happens while home is open, so this dialog comes from a listener that
        // is still active.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button must sign the player out and open Login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertStarted(Login.class);
    }

    @Test
    public void profileLogoutReturnsToLogin() {
        player();
        // A controller is built so that the test can drive the lifecycle by hand before it uses
        // the screen.
        ActivityController<RedeisgnHome> controller = Robolectric.buildActivity(RedeisgnHome.class).setup();
        // The player went to another screen and came back.
        controller.pause().stop().restart().resume(); // restart() starts it again
        idle();
        RedeisgnHome home = controller.get();
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_me);
        idle();
        home.findViewById(R.id.profile_logout).performClick();
        idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertStarted(Login.class);
        // Logout starts exactly one activity and finishes home.
        assertNull(nextStarted());
        assertTrue(home.isFinishing());
    }

    /** The match the admin puts in the home tab's starting-soon card. */
    private static Map<String, Object> startingMatch() {
        // matchnumber KG7 is the key that the tests use for the participant count
        // (FFParticipants/KG7), and isStarting is the string "true".
        return map("matchnumber", "KG7", "gametype", "FreeFireCS", "matchentryfee", 10, "limit", 4, "perkill", 2,
                "winprize", "100", "registration", "true", "isStarting", "true", "date", "01-01-2030",
                "time", "08:00 PM", "map", "Bermuda", "matchtype", "Squad", "version", "TPP", "image", "");
    }

    private static int queued() {
        // Counts the messages waiting on the main looper through Robolectric's paused message
        // queue shadow; the cast holds only in paused looper mode.
        return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
    }

    @Test
    public void theHomeTabFollowsChangesWithoutPilingUp() {
        player();
        put("MatchInformation/n1", map("message", "Old news", "date", "01-06-2024", "link", ""));
        put("StartingSoon/KGSTARTING", startingMatch());
        put("FFParticipants/KG7", map("joined", "1", "amount", 5));
        RedeisgnHome home = open(RedeisgnHome.class, null);
        // These baselines are taken once the screen is open, so later updates must add neither
        // listeners nor queued messages.
        int listening = listeners(), ticking = queued();
        put("StartingSoon/KGSTARTING/winprize", "150");
        put("FFParticipants/KG7/joined", "2");
        assertEquals(listening, listeners());
        assertEquals(ticking, queued());

        put("MatchInformation/n1/message", "New news");
        // The new announcement is read only after the main looper has advanced two seconds; no
        // check is made before that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("New news", text(home, R.id.announceText));

        // The admin takes the starting match down, then flags another entry without filling KGSTARTING.
        put("StartingSoon/KGSTARTING", null);
        // Deleting the node must hide the starting card.
        assertEquals(View.GONE, home.findViewById(R.id.startinglayout).getVisibility());
        // No assertion follows, so this write must only not throw while KGSTARTING is missing.
        put("StartingSoon/KG9/isStarting", "true");
    }

    @Test
    public void theHomeTabLeavesNoListenerBehind() {
        player();
        put("StartingSoon/KGSTARTING", startingMatch());
        put("FFParticipants/KG7", map("joined", "1", "amount", 5));
        RedeisgnHome home = open(RedeisgnHome.class, null);
        int listening = listeners();
        // Tapping the center button must leave the listener count where it was with home open.
        home.findViewById(R.id.center_play_fab).performClick();
        idle();
        assertEquals(listening, listeners());
    }
}
