/*
 * Robolectric tests for the earning screens. Each test signs a player in, seeds database nodes,
 * opens an activity, drives its views and dialogs, and then checks both the screen and what was
 * written back. The refer tests go through the invite-code dialog that ReferAndEarnActivity shows
 * while no code is set, then the share chooser and the referrals menu. The referral and
 * scratch-card tests seed MyRefer, MyScratchCard and Wallet nodes and check that a claim adds to
 * the wallet only once. Most clicks are followed by idle() before anything is read back.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.anupkumarpanwar.scratchview.ScratchView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import play.team.khelaghor.khelaghor.Activity.MyReferrals;
import play.team.khelaghor.khelaghor.Activity.MyScratchCard;
import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;
import play.team.khelaghor.khelaghor.Activity.ReferAndEarnActivity;

/** The Earn tab and what it leads to: refer and earn, my referrals, scratch cards. */
public class EarnTest extends AppTest {

    /** Lays the list out and returns the row at position i. */

    @Test
    public void earnTabOpensReferAndScratchCards() {
        player();
        RedeisgnHome home = open(RedeisgnHome.class, null);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_ongoing);
        idle();
        home.findViewById(R.id.earn_refer).performClick();
        assertStarted(ReferAndEarnActivity.class);
        home.findViewById(R.id.earn_scratch_card).performClick();
        assertStarted(MyScratchCard.class);
    }

    @Test
    public void referAndEarnSetsAUniqueCodeAndSharesIt() {
        // No ReferDB entry exists for this player yet, so opening the screen is expected to raise
        // the set-code dialog, which is fetched next as the latest dialog.
        String uid = player();
        ReferAndEarnActivity screen = open(ReferAndEarnActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.unique_username)).setText("ace");
        dialog.findViewById(R.id.set_name).performClick();
        idle();

        // Claiming "ace" is expected to write three things: a ReferDB node keyed by the code that
        // points back to the uid, the username, and eligibility as the string "true", not a
        // boolean.
        assertEquals(map("uid", uid, "invitecode", "ace"), get("ReferDB/ace"));
        assertEquals("ace", get("Players/" + uid + "/username"));
        assertEquals("true", get("Players/" + uid + "/eligibility"));
        assertFalse(dialog.isShowing());
        assertEquals("ace", text(screen.getWindow().getDecorView(), R.id.referCode));

        screen.findViewById(R.id.referButton).performClick();
        // The share is wrapped in a chooser, so the share intent itself is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end of the shared text is checked: it must finish with the code the player just
        // set.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("Promo Code: ace"));

        shadowOf(screen).clickMenuItem(R.id.my_refer);
        assertStarted(MyReferrals.class);

        // Coming back, the code shows at once.
        ReferAndEarnActivity again = open(ReferAndEarnActivity.class, null);
        // With the code already stored, a second opening must not leave the set-code dialog
        // showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("ace", text(again.getWindow().getDecorView(), R.id.referCode));
    }

    @Test
    public void aTakenCodeIsRefusedAndNoCodeIsNotShared() {
        String uid = player();
        // The code is seeded as owned by a different uid, so the same "ace" request has to be
        // refused.
        put("ReferDB/ace", map("uid", "someone", "invitecode", "ace"));
        ReferAndEarnActivity screen = open(ReferAndEarnActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.unique_username)).setText("ace");
        dialog.findViewById(R.id.set_name).performClick();
        idle();
        assertEquals("Username is already exists", lastToast());
        assertTrue(dialog.isShowing());
        // Neither the other player's ReferDB entry nor this player's eligibility may change on
        // refusal.
        assertEquals("someone", get("ReferDB/ace/uid"));
        assertNull(get("Players/" + uid + "/eligibility"));

        dialog.findViewById(R.id.cancel_setusername).performClick();
        // After cancelling, the player still has no code, so the refer button only toasts and
        // nextStarted() gives null.
        screen.findViewById(R.id.referButton).performClick();
        assertEquals("Promo is not available", lastToast());
        assertNull(nextStarted());
    }

    @Test
    public void myReferralsListsThemAndAClaimPaysOnce() {
        String uid = player();
        // Worked number: the wallet starts at 5 and the referral is worth 10, so one claim must
        // leave 15.
        put("Wallet/" + uid + "/balance", "5");
        // As Joining_Match writes it when a referred player joins a first match.
        put("MyRefer/" + uid + "/friend", map("ref_amount", "10", "ref_status", "true"));
        MyReferrals screen = open(MyReferrals.class, null);
        // One MyRefer child gives a count of 1, and its ref_amount of 10 shows as ৳10.
        assertEquals("1", text(screen.getWindow().getDecorView(), R.id.referralsCount));
        assertEquals("৳10", text(screen.getWindow().getDecorView(), R.id.earnings));
        View row = row(screen.findViewById(R.id.recyclerView), 0);
        assertEquals("Claim", text(row, R.id.ref_status));

        row.findViewById(R.id.ref_claim_layout).performClick();
        idle();
        assertEquals("Claimed", get("MyRefer/" + uid + "/friend/ref_status"));
        assertEquals("15", get("Wallet/" + uid + "/balance"));
        row = row(screen.findViewById(R.id.recyclerView), 0);
        assertEquals("Claimed", text(row, R.id.ref_status));
        assertFalse(row.findViewById(R.id.ref_claim_layout).isEnabled());

        // The second click on the now disabled row must not pay again, so the balance stays at 15.
        row.findViewById(R.id.ref_claim_layout).performClick();
        idle();
        assertEquals("15", get("Wallet/" + uid + "/balance"));
    }

    @Test
    public void scratchingACardRevealsItAndClaimingPaysTheWallet() {
        String uid = player();
        put("Wallet/" + uid + "/balance", "20");
        put("Wallet/" + uid + "/bonus", "3");
        // The card is available, unused and not yet claimed, which is the only seeded state in
        // which both scratching and claiming are offered.
        put("MyScratchCard/" + uid + "/M1", map("amountwon", "7", "claim", "notclaimed", "availability", "true",
                "datetime", "01-Jan-2024 at 10:00:00 AM", "status", "unused", "matchno", "M1"));
        MyScratchCard screen = open(MyScratchCard.class, null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        View card = row(list, 0);
        // While the card is unscratched its cover image is shown on the row.
        assertEquals(View.VISIBLE, card.findViewById(R.id.cardImage).getVisibility());

        card.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's amount text has a space before the line break, while the row text checked
        // below has none.
        assertEquals("You've won \n৳7", text(dialog.getWindow().getDecorView(), R.id.amount_text));
        scratch(dialog.findViewById(R.id.scratch_view));
        idle();
        // Scratching the whole cover is expected to mark the card "used" and close the dialog.
        assertEquals("used", get("MyScratchCard/" + uid + "/M1/status"));
        assertFalse(dialog.isShowing());

        card = row(list, 0);
        // The row is bound anew after scratching, so it is fetched again before the cover and the
        // claim button are checked.
        assertEquals(View.GONE, card.findViewById(R.id.cardImage).getVisibility());
        assertEquals("You've won\n৳7", text(card, R.id.amountWon));
        assertEquals(View.VISIBLE, card.findViewById(R.id.claim_layout).getVisibility());
        card.findViewById(R.id.claim_layout).performClick();
        idle();
        assertEquals("claimed", get("MyScratchCard/" + uid + "/M1/claim"));
        Map<?, ?> wallet = (Map<?, ?>) get("Wallet/" + uid);
        // Worked numbers: claiming 7 adds to both wallet fields, so balance goes from 20 to 27 and
        // bonus from 3 to 10. The ৳10 rewards figure matches the new bonus.
        assertEquals("27", wallet.get("balance"));
        assertEquals("10", wallet.get("bonus"));
        assertEquals("৳10", text(screen.getWindow().getDecorView(), R.id.rewardsEarned));
        assertEquals("Claimed", text(row(list, 0), R.id.status));
        assertFalse(row(list, 0).findViewById(R.id.claim_layout).isEnabled());
    }

    @Test
    public void cardsNotYetAvailableLostOrClaimedOfferNothing() {
        String uid = player();
        // Three cards, read in key order A, B, C: A is not yet available, B was used and won 0,
        // and C is already claimed.
        put("MyScratchCard/" + uid, map(
                "A", map("amountwon", "5", "claim", "notclaimed", "availability", "false", "datetime", "d",
                        "status", "unused", "matchno", "A"),
                "B", map("amountwon", "0", "claim", "notclaimed", "availability", "true", "datetime", "d",
                        "status", "used", "matchno", "B"),
                "C", map("amountwon", "4", "claim", "claimed", "availability", "true", "datetime", "d",
                        "status", "used", "matchno", "C")));
        MyScratchCard screen = open(MyScratchCard.class, null);
        RecyclerView list = screen.findViewById(R.id.recyclerView);

        row(list, 0).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View popup = dialog.getWindow().getDecorView();
        // Tapping an unavailable card opens a dialog that names its matchno and hides the scratch
        // view instead of offering it.
        assertEquals("Available after Match #A Ends.", text(popup, R.id.noScratchText));
        assertEquals(View.GONE, popup.findViewById(R.id.scratch_view).getVisibility());
        popup.findViewById(R.id.closebutton).performClick();
        idle();
        assertFalse(dialog.isShowing());

        View lost = row(list, 1);
        assertEquals("Better Luck Next Time !!!", text(lost, R.id.amountWon));
        // A card that won 0 shows the consolation text, and its claim button is made INVISIBLE
        // rather than GONE.
        assertEquals(View.INVISIBLE, lost.findViewById(R.id.claim_layout).getVisibility());
        lost.performClick();
        idle();
        // The latest dialog is still the one closed above, so this asserts that tapping a lost
        // card opens no new dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        View claimed = row(list, 2);
        assertEquals("Claimed", text(claimed, R.id.status));
        assertFalse(claimed.findViewById(R.id.claim_layout).isEnabled());
        claimed.findViewById(R.id.claim_layout).performClick();
        idle();
        // The claim on C is disabled, so the wallet balance must stay at "0".
        assertEquals("0", get("Wallet/" + uid + "/balance"));
    }

    @Test
    public void aCodeThatCannotBeADatabaseKeyIsRefused() {
        String uid = player();
        open(ReferAndEarnActivity.class, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.unique_username)).setText("ace.1");
        dialog.findViewById(R.id.set_name).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertNull(get("Players/" + uid + "/eligibility"));
    }

    @Test
    public void referralsAndScratchCardsLetGoOfTheDatabaseAtClose() {
        player();
        // The listener count is taken after sign-in, so only the listeners added by each screen
        // are compared.
        int before = listeners();
        Robolectric.buildActivity(MyReferrals.class, null).setup().pause().stop().destroy();
        idle();
        assertEquals(before, listeners());
        // Each screen runs a full setup-to-destroy lifecycle on its own, and after each one the
        // count must return to the starting value.
        Robolectric.buildActivity(MyScratchCard.class, null).setup().pause().stop().destroy();
        idle();
        assertEquals(before, listeners());
    }

    /** Drags a finger across the whole cover, row by row, as a person scratches. */
    private static void scratch(ScratchView view) {
        // Width and height come from the laid-out view, so the dialog must already be shown when
        // this is called.
        int w = view.getWidth(), h = view.getHeight();
        // Strokes are 16dp apart. For example, at density 2 the step is 32px, so a 160px-tall
        // cover gets strokes at y = 0, 32, …, 160, six in all.
        float step = 16 * view.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        for (float y = 0; y <= h; y += step) {
            // Each stroke is a separate down, move and up at the same y, from the left edge to the
            // right edge. All events share one timestamp taken before the loop.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w, y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w, y, 0));
        }
    }
}
