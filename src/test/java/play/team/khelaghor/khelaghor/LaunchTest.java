/*
 * Drives the splash screen and the update screen it can lead to under Robolectric. Each test seeds
 * the maintenance and update nodes, opens the splash, and checks the dialog, the next started
 * activity or the listener count. Routing depends on the maintenance status, on the stored app
 * version (1.8.0 opens the update screen, 1.7.5 does not), and on the Login preference together
 * with a signed-in user. Maintenance is followed live, so lifting it while the splash waits lets
 * the splash carry on.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import play.team.khelaghor.khelaghor.Activity.IntroActivity;
import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;
import play.team.khelaghor.khelaghor.Activity.UpdateApp2;

public class LaunchTest extends AppTest {

    private static void seedUpdate(String status, String appversion) {
        // Every seed writes the same maintenance message, so the tests that show the dialog can
        // expect that text.
        put("Update/Maintenance/App", map("status", status, "message", "Back at noon"));
        // These fields are what the update screen shows, plus the link that its button opens.
        put("Update/UpdateApp", map("appversion", appversion, "changelogs", "Faster lists",
                "applink", "https://example.com/app", "updatedate", "01-12-2026"));
    }

    private static void splash() {
        // Advances the main looper by 100 ms of virtual time; after that the tests expect the
        // splash to have routed unless maintenance holds it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void splashRoutesByTheLoginFlag() {
        seedUpdate("false", "1.7.5");
        open(IntroActivity.class, null);
        splash();
        assertStarted(Login.class);
        // Exactly one activity is started.
        assertNull(nextStarted());

        signUp();
        // commit() writes the preference synchronously, so a signed-up user and Login set to the
        // string "true" are both in place before the second open, which then goes to home.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("Login", "true").commit();
        open(IntroActivity.class, null);
        splash();
        assertStarted(RedeisgnHome.class);
    }

    @Test
    public void maintenanceShowsItsMessageAndEndsTheApp() {
        seedUpdate("true", "1.7.5");
        open(IntroActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Back at noon", ((TextView) dialog.findViewById(R.id.maintenace_message)).getText().toString());
        assertExits(() -> dialog.findViewById(R.id.okay).performClick());
    }

    @Test
    public void anotherVersionOpensTheUpdateScreen() {
        seedUpdate("false", "1.8.0");
        open(IntroActivity.class, null);
        // The update screen is started straight from opening the splash, with no splash delay run.
        Intent update = nextStarted();
        assertEquals(UpdateApp2.class.getName(), update.getComponent().getClassName());

        // The screen is opened with the very intent the splash sent.
        UpdateApp2 screen = open(UpdateApp2.class, update);
        assertEquals("1.8.0", text(screen, R.id.update_version));
        assertEquals("Faster lists", text(screen, R.id.update_changelogs));
        assertEquals("01-12-2026", text(screen, R.id.update_date));
        // The button must open the seeded applink in an ACTION_VIEW intent.
        screen.findViewById(R.id.update_button).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.com/app", browser.getDataString());
    }

    @Test
    public void maintenanceHoldsTheSplashUntilItIsLifted() {
        seedUpdate("true", "1.7.5");
        open(IntroActivity.class, null);
        splash();
        // With maintenance on, the splash delay passes without starting anything.
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Only the status changes here; the splash must react while it is still open and go on to
        // Login.
        put("Update/Maintenance/App/status", "false");
        assertStarted(Login.class);
        assertNull(nextStarted());
    }

    @Test
    public void theSplashLeavesNoListenerBehind() {
        seedUpdate("true", "1.7.5");
        // The count is taken before the splash exists and again after it is destroyed, and the two
        // must match.
        int before = listeners();
        ActivityController<IntroActivity> splash = Robolectric.buildActivity(IntroActivity.class).setup();
        idle();
        splash.destroy();
        idle();
        assertEquals(before, listeners());
    }
}
