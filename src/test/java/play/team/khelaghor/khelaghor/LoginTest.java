/*
 * Tests the login screen's sign-up, sign-in, field checks and invite codes under Robolectric.
 * fill() opens a fresh Login screen and types the three fields. A test then taps the sign-up or
 * login button and checks the Firebase Auth user, the Players, Wallet and MyRefer nodes, toasts
 * and the next started activity. The referral entry's expected ref_date is today's date as
 * dd-MMM-yyyy in the default locale, so sign-up and assertion must fall on the same day.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;

public class LoginTest extends AppTest {

    private static Login fill(String email, String password, String invitecode) {
        // Each call opens a new Login screen, so text typed in an earlier call does not carry
        // over.
        Login login = open(Login.class, null);
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        ((EditText) login.findViewById(R.id.login_invitecode)).setText(invitecode);
        return login;
    }

    @Test
    public void signUpWritesThePlayerAndWalletThenSignInReachesHome() {
        // An empty invite code signs up without a referrer, which leaves referstat empty.
        fill("new@example.com", "secret1", "").findViewById(R.id.signup_button).performClick();
        idle();
        assertStarted(RedeisgnHome.class);
        String uid = FirebaseAuth.getInstance().getUid();
        Map<?, ?> player = (Map<?, ?>) get("Players/" + uid);
        assertEquals("new@example.com", player.get("email"));
        assertEquals("false", player.get("block"));
        assertEquals("", player.get("referstat"));
        assertEquals(0L, player.get("serial"));
        assertEquals("this-device", player.get("deviceID"));
        // Every wallet field starts as the string "0", not as a number.
        assertEquals(map("balance", "0", "bonus", "0", "totalplayed", "0", "transaction", "0",
                "withdrawableamount", "0"), get("Wallet/" + uid));
        // Sign-up also sets the Login preference to "true", the same value that LaunchTest sets to
        // reach home from the splash.
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("Login", ""));

        // Signing out first makes the login button start a new session, and the same uid proves it
        // reached the account made above.
        FirebaseAuth.getInstance().signOut();
        fill("new@example.com", "secret1", "").findViewById(R.id.login_button).performClick();
        idle();
        assertStarted(RedeisgnHome.class);
        assertEquals(uid, FirebaseAuth.getInstance().getUid());
    }

    @Test
    public void emptyFieldsAndWrongPasswordsAreRefused() {
        // The toast is read without idle(), so the email check must run before any request is
        // sent.
        fill("", "secret1", "").findViewById(R.id.login_button).performClick();
        assertEquals("Enter your email", lastToast());
        // An empty password is refused on the sign-up button too.
        fill("a@example.com", "", "").findViewById(R.id.signup_button).performClick();
        assertEquals("Enter your password", lastToast());

        // signUp() leaves a signed-in user, whose email is reused below with a wrong password.
        signUp();
        String email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
        FirebaseAuth.getInstance().signOut();
        fill(email, "wrong-password", "").findViewById(R.id.login_button).performClick();
        idle();
        assertEquals("The password is wrong.", lastToast());
        // A failed sign-in leaves nobody signed in and starts no screen.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(nextStarted());
    }

    @Test
    public void anInviteCodeRecordsTheReferrer() {
        // The referral node is keyed by the code and holds the referrer's uid.
        put("ReferDB/FRIEND7", map("uid", "referrer-uid", "invitecode", "FRIEND7"));
        fill("invited@example.com", "secret1", "FRIEND7").findViewById(R.id.signup_button).performClick();
        idle();
        String uid = FirebaseAuth.getInstance().getUid();
        Map<?, ?> player = (Map<?, ?>) get("Players/" + uid);
        assertEquals("true", player.get("referstat"));
        // referedperson holds the uid read from the code's node, not the code itself.
        assertEquals("referrer-uid", player.get("referedperson"));
        // The referrer's My Referrals lists the new player as registered.
        assertEquals(map("ref_amount", "0", "ref_date", new SimpleDateFormat("dd-MMM-yyyy").format(new Date()),
                "ref_playername", "invited@example.com", "ref_status", "false"), get("MyRefer/referrer-uid/" + uid));

        // A code that can't be a database key belongs to nobody: the sign-up goes on without a referrer.
        fill("typo@example.com", "secret1", "FRIEND.7").findViewById(R.id.signup_button).performClick();
        idle();
        // The second sign-up is a different player, and its referstat is empty, as for a sign-up
        // with no code.
        assertEquals("", ((Map<?, ?>) get("Players/" + FirebaseAuth.getInstance().getUid())).get("referstat"));
    }
}
