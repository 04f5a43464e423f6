/*
 * Drives the home screen's Me tab and the profile editor through their views, seeding player
 * records under Players/<uid> with put before a screen opens and reading them back with get after
 * a save. Each test clicks a control and calls idle so queued work runs. It then checks the toast
 * text or the stored values, and the Me-tab test also checks which screen each entry starts.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import play.team.khelaghor.khelaghor.Activity.AboutUs;
import play.team.khelaghor.khelaghor.Activity.MO;
import play.team.khelaghor.khelaghor.Activity.MyProfile;
import play.team.khelaghor.khelaghor.Activity.My_Statistics;
import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;
import play.team.khelaghor.khelaghor.Activity.TopPlayers;

/**
 * The "Me" tab of the home screen and the profile editing screen it opens.
 */
public class ProfileTest extends AppTest {

    /** The message of the latest toast; MyProfile's toasts carry it in their own view. */
    private static String toastMessage() {
        // The text is read from the view with id message inside the toast's own view, so this
        // fails with a null pointer if no toast was shown or its view lacks that id.
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) toast.getView().findViewById(R.id.message)).getText().toString();
    }

    /**
     * Sets the text of an edit field found by id on the screen; any other view type makes the cast
     * fail.
     */
    private static void type(MyProfile screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void meTabShowsThePlayerAndOpensItsEntries() {
        String uid = player();
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        put("Players/" + uid + "/firstname", "Rahim");
        put("Players/" + uid + "/lastname", "Khan");

        RedeisgnHome home = open(RedeisgnHome.class, null);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_me);
        idle();
        while (nextStarted() != null) ;
        assertEquals("Rahim Khan", ((TextView) home.findViewById(R.id.profile_name)).getText().toString());
        assertEquals(email, ((TextView) home.findViewById(R.id.profile_email)).getText().toString());

        int[] entries = {R.id.profile_my_profile, R.id.profile_statistics, R.id.profile_orders,
                R.id.profile_top_players, R.id.profile_about_us};
        Class<?>[] screens = {MyProfile.class, My_Statistics.class, MO.class, TopPlayers.class, AboutUs.class};
        // entries and screens pair by index, so a new entry needs its screen at the same place in
        // the other array; each click is checked before the next one.
        for (int i = 0; i < entries.length; i++) {
            home.findViewById(entries[i]).performClick();
            idle();
            assertStarted(screens[i]);
        }
    }

    @Test
    public void savingTheProfileWritesNameAndMobile() {
        String uid = signUp();
        put("Players/" + uid + "/username", "rahim77");
        MyProfile profile = open(MyProfile.class, null);
        assertEquals("rahim77", ((TextView) profile.findViewById(R.id.profile_username)).getText().toString());
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getEmail(),
                ((TextView) profile.findViewById(R.id.profile_email)).getText().toString());
        // The username is shown but disabled, and the save below leaves its stored value as
        // seeded.
        assertFalse(profile.findViewById(R.id.profile_username).isEnabled());

        type(profile, R.id.profile_first_name, "Rahim");
        type(profile, R.id.profile_last_name, "Khan");
        type(profile, R.id.profile_mobile, "01700000000");
        profile.findViewById(R.id.saveprofile).performClick();
        idle();
        assertEquals("Profile Updated Successfully", toastMessage());
        assertEquals("Rahim", get("Players/" + uid + "/firstname"));
        assertEquals("Khan", get("Players/" + uid + "/lastname"));
        assertEquals("01700000000", get("Players/" + uid + "/mobile"));
        assertEquals("rahim77", get("Players/" + uid + "/username"));

        // A blank field saves nothing and says so.
        type(profile, R.id.profile_first_name, "Karim");
        // Blanking the mobile blocks the whole save, so the first name typed just before is not
        // written either.
        type(profile, R.id.profile_mobile, "");
        profile.findViewById(R.id.saveprofile).performClick();
        idle();
        assertEquals("Please fill all the details", toastMessage());
        assertEquals("Rahim", get("Players/" + uid + "/firstname"));
        assertEquals("01700000000", get("Players/" + uid + "/mobile"));
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndAMatchingNewOne() {
        // The old password accepted as correct below is secret1, so it has to be the one signUp
        // registers.
        signUp();
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        MyProfile profile = open(MyProfile.class, null);

        profile.findViewById(R.id.changePassword).performClick();
        idle();
        assertEquals("Please fill all the details", toastMessage());

        // The old password is right but new and confirm differ, so the mismatch is reported
        // without the old password being rejected.
        type(profile, R.id.profile_old_pass, "secret1");
        type(profile, R.id.profile_new_pass, "newpass1");
        type(profile, R.id.profile_confirm_pass, "newpass2");
        profile.findViewById(R.id.changePassword).performClick();
        idle();
        assertEquals("Password mismatch!", toastMessage());

        // Now new and confirm match but the old password is wrong, so the old-password check is
        // what fails.
        type(profile, R.id.profile_old_pass, "wrong99");
        type(profile, R.id.profile_confirm_pass, "newpass1");
        profile.findViewById(R.id.changePassword).performClick();
        idle();
        assertEquals("Old password is incorrect!", toastMessage());

        type(profile, R.id.profile_old_pass, "secret1");
        profile.findViewById(R.id.changePassword).performClick();
        idle();
        assertEquals("Password Updated Successfully", toastMessage());
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "newpass1").isSuccessful());
        assertFalse(FirebaseAuth.getInstance().signInWithEmailAndPassword(email, "secret1").isSuccessful());
    }
}
