/*
 * Drives the two add-money screens end to end: each test seeds wallet and payment nodes with put,
 * reaches a screen through the wallet's Add Money button with fromWallet, types and taps through
 * verify or request, then reads the results back with get. The newer screen checks a transaction
 * id and amount against Payments and credits the wallet at once, while the older one files a
 * request after a confirmation dialog. The older screen is reached only after oldScreenPlayer
 * seeds PaymentInstruction/04 with type Old.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.card.MaterialCardView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import play.team.khelaghor.khelaghor.Activity.AddMoneyActivity;
import play.team.khelaghor.khelaghor.Activity.AddMoneyNewActivity;
import play.team.khelaghor.khelaghor.Activity.MyWallet;

/** Adding money: the verified payment screen and the older request screen. */
public class AddMoneyTest extends AppTest {

    /**
     * A balance of 100 and an unclaimed payment of 500 under TX123: a matching id and amount give
     * 100 + 500 = 600, mark the payment claimed as 1 and write one history entry.
     */
    @Test
    public void verifiedPaymentIsCreditedToTheBalance() {
        String uid = signUp();
        put("Wallet/" + uid + "/balance", "100");
        put("PaymentInstruction/01", map("instruction", "Send money", "bkashnumber", "01711111111",
                "rocketnumber", "01822222222", "nagadnumber", "01933333333"));
        // Payment amounts are seeded as numbers and wallet values as strings, the same types the
        // assertions below read back.
        put("Payments/Bkash/TX123", map("amount", 500, "claimed", 0));
        AddMoneyNewActivity screen = open(AddMoneyNewActivity.class, fromWallet(AddMoneyNewActivity.class));

        // The first method card starts checked with its panel visible, so the test fills it
        // without tapping a card.
        assertTrue(((MaterialCardView) screen.findViewById(R.id.add_card_1)).isChecked());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bkash_pay).getVisibility());
        assertEquals("01711111111", text(screen, R.id.bkash_payment_number));
        verify(screen, R.id.bkash_txn_id, "TX123", R.id.bkash_amount_new, "500", R.id.verify_bkash);

        assertEquals("Successfully Added", lastToast());
        assertEquals(1L, ((Number) get("Payments/Bkash/TX123/claimed")).longValue());
        // The balance is stored back as a string.
        assertEquals("600", get("Wallet/" + uid + "/balance"));
        Map<?, ?> history = (Map<?, ?>) get("MyHistory/" + uid + "/TX123");
        assertEquals("accepted", history.get("transactionStatus"));
        assertEquals("500", history.get("transactionamount"));
        assertEquals(uid, history.get("uid"));
        // The request entry equals the history entry field for field, serial included.
        assertEquals(history, get("AmountRequest/TX123"));
        // The success text is the typed amount after a currency prefix, with no decimals added.
        assertEquals("\u09F3500", text(screen, R.id.money_amount_success));
        assertEquals("TxnID: TX123", text(screen, R.id.bkashTxnID));
        // The success overlay must cover the form, so the form underneath can't be tapped again.
        assertCoversTheScreen(screen);
        // Each top-up takes the next serial, by which AllTransaction sorts.
        put("Payments/Bkash/TX124", map("amount", 50, "claimed", 0));
        // history still holds the map read before this second top-up, so its serial of 1 belongs
        // to TX123; TX124 gets 2 and the player's serial ends at the last number used.
        verify(screen, R.id.bkash_txn_id, "TX124", R.id.bkash_amount_new, "50", R.id.verify_bkash);
        assertEquals(1L, ((Number) history.get("serial")).longValue());
        assertEquals(2L, ((Number) get("MyHistory/" + uid + "/TX124/serial")).longValue());
        assertEquals(2L, ((Number) get("Players/" + uid + "/serial")).longValue());
        // The floating button closes the screen; idle lets the finish take effect.
        screen.findViewById(R.id.fab).performClick();
        idle();
        assertTrue(screen.isFinishing());
    }

    /**
     * Four attempts, each refused; the checks at the end prove none of them wrote anything.
     */
    @Test
    public void paymentsThatDoNotMatchAreRefused() {
        String uid = signUp();
        put("Wallet/" + uid + "/balance", "100");
        put("Payments/Bkash/TX1", map("amount", 500, "claimed", 0));
        put("Payments/Bkash/TX2", map("amount", 300, "claimed", 1));
        AddMoneyNewActivity screen = open(AddMoneyNewActivity.class, fromWallet(AddMoneyNewActivity.class));

        // An empty amount is refused before any lookup.
        verify(screen, R.id.bkash_txn_id, "TX1", R.id.bkash_amount_new, "", R.id.verify_bkash);
        assertEquals("Fill all the details", lastToast());
        // A wrong amount for an existing payment gets the same message as a missing id.
        verify(screen, R.id.bkash_txn_id, "TX1", R.id.bkash_amount_new, "400", R.id.verify_bkash);
        assertEquals("Payment not found or already added", lastToast());
        // TX2 matches in amount but is already claimed.
        verify(screen, R.id.bkash_txn_id, "TX2", R.id.bkash_amount_new, "300", R.id.verify_bkash);
        assertEquals("Payment not found or already added", lastToast());
        // a bKash payment is not found under Nagad
        screen.findViewById(R.id.add_card_3).performClick();
        // Tapping the third card shows its panel and hides the first one's, so only one method's
        // form is open at a time.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.nagad_pay).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bkash_pay).getVisibility());
        verify(screen, R.id.nagad_txn_id, "TX1", R.id.nagad_amount_new, "500", R.id.verify_nagad);
        assertEquals("Payment not found or already added", lastToast());

        // Balance still 100, TX1 still claimed 0 and no history at all.
        assertEquals("100", get("Wallet/" + uid + "/balance"));
        assertEquals(0L, ((Number) get("Payments/Bkash/TX1/claimed")).longValue());
        assertNull(get("MyHistory/" + uid));
    }

    /**
     * On the older screen a method card must be tapped before the request; confirm answers Yes and
     * also runs the looper 2 seconds ahead, so anything the screen posts with a delay runs.
     */
    @Test
    public void oldScreenFilesARequestAfterConfirming() {
        String uid = oldScreenPlayer();
        AddMoneyActivity screen = open(AddMoneyActivity.class, fromWallet(AddMoneyActivity.class));
        assertEquals("01711111111", text(screen, R.id.bkash_number));

        screen.findViewById(R.id.add_card_1).performClick();
        request(screen, "200", "5678");
        confirm();

        // The request sits under a generated key, so the test takes the map's only key.
        Map<?, ?> requests = (Map<?, ?>) get("AmountRequest");
        assertEquals(1, requests.size());
        String key = (String) requests.keySet().iterator().next();
        Map<?, ?> request = (Map<?, ?>) requests.get(key);
        assertEquals("requested", request.get("transactionStatus"));
        assertEquals("200", request.get("transactionamount"));
        assertEquals("5678", request.get("lastMobileNo"));
        assertEquals("bKash", request.get("method"));
        // The name is the player's first and last name from Players, joined by a space.
        assertEquals("Rahim Khan", request.get("transactionName"));
        assertEquals(1L, ((Number) request.get("serial")).longValue());
        assertEquals(request, get("MyHistory/" + uid + "/" + key));
        assertEquals(1L, ((Number) get("Players/" + uid + "/serial")).longValue());
        // Filing a request does not touch the balance, which stays at the 0 a new player has.
        assertEquals("0", get("Wallet/" + uid + "/balance"));
        assertEquals("\u09F3200", text(screen, R.id.req_money));
        assertEquals("TxnID: 5678", text(screen, R.id.bkashTxnID));
        assertCoversTheScreen(screen);
        assertEquals("bKash", text(screen, R.id.req_mode));
        // The amount field is cleared once the request is filed.
        assertEquals("", text(screen, R.id.moneyamount));
    }

    /**
     * The verify tap is made by hand, then the screen is paused and stopped before idle runs the
     * database callbacks; the credit and toast must still arrive.
     */
    @Test
    public void aClaimIsCreditedAfterTheScreenStopsAndUndoneWithoutAWallet() {
        String uid = signUp();
        put("Wallet/" + uid + "/balance", "100");
        put("Payments/Bkash/TX1", map("amount", 500, "claimed", 0));
        ActivityController<AddMoneyNewActivity> controller =
                Robolectric.buildActivity(AddMoneyNewActivity.class, fromWallet(AddMoneyNewActivity.class)).setup();
        idle();
        ((EditText) controller.get().findViewById(R.id.bkash_txn_id)).setText("TX1");
        ((EditText) controller.get().findViewById(R.id.bkash_amount_new)).setText("500");
        // No idle follows the click here, so the callbacks it queued are still pending when the
        // screen stops.
        controller.get().findViewById(R.id.verify_bkash).performClick();
        // the player switches away before the credit comes back
        controller.pause().stop();
        idle();
        assertEquals("600", get("Wallet/" + uid + "/balance"));
        assertEquals("Successfully Added", lastToast());

        // with no wallet to credit, the payment is not spent
        put("Wallet/" + uid, null);
        put("Payments/Bkash/TX2", map("amount", 50, "claimed", 0));
        // A null intent opens the newer screen directly, without going through the wallet.
        AddMoneyNewActivity screen = open(AddMoneyNewActivity.class, null);
        verify(screen, R.id.bkash_txn_id, "TX2", R.id.bkash_amount_new, "50", R.id.verify_bkash);
        // The claimed flag is back at 0, so the payment can still be used once a wallet exists,
        // and no history entry is written.
        assertEquals(0L, ((Number) get("Payments/Bkash/TX2/claimed")).longValue());
        assertEquals("Database error", lastToast());
        assertNull(get("MyHistory/" + uid + "/TX2"));
    }

    /**
     * The Yes tap is made by hand so the screen can be stopped before the 2-second wait ends.
     */
    @Test
    public void oldScreenFilesTheRequestWhenLeftDuringTheWait() {
        String uid = oldScreenPlayer();
        ActivityController<AddMoneyActivity> controller =
                Robolectric.buildActivity(AddMoneyActivity.class, fromWallet(AddMoneyActivity.class)).setup();
        idle();
        controller.get().findViewById(R.id.add_card_1).performClick();
        request(controller.get(), "200", "5678");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        controller.pause().stop();
        // Exactly one history entry: the request is filed once even though the screen stopped
        // during the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, ((Map<?, ?>) get("MyHistory/" + uid)).size());
    }

    /**
     * Each refused request leaves the form, the request node and the history empty.
     */
    @Test
    public void oldScreenRefusesIncompleteRequests() {
        String uid = oldScreenPlayer();
        put("PaymentInstruction/03/rocketstatus", "inactive");
        AddMoneyActivity screen = open(AddMoneyActivity.class, fromWallet(AddMoneyActivity.class));
        // With rocketstatus inactive, the second method's card and panel are both hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.add_card_2).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rocket_layout).getVisibility());

        // No card tapped yet, so the request is refused for a missing method.
        request(screen, "200", "5678");
        assertEquals("Please Select atleast one Method", lastToast());
        // With the third card selected, a three-digit reference fails; that message is shown in a
        // custom toast view, so it is read from R.id.message instead of with lastToast, and no
        // dialog opens.
        screen.findViewById(R.id.add_card_3).performClick();
        request(screen, "200", "567");
        assertEquals("Please Check Last 4 digit or Amount",
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString());
        assertNull(ShadowDialog.getLatestDialog());
        // An amount of 9 reaches the dialog, yet after Yes the button is still visible and nothing
        // is filed.
        request(screen, "9", "5678");
        confirm();

        assertEquals(View.VISIBLE, screen.findViewById(R.id.add_money_button).getVisibility());
        assertNull(get("AmountRequest"));
        assertNull(get("MyHistory/" + uid));
    }

    /** A signed-up player with a name and number, and the admin nodes the older add-money screen reads. */
    private static String oldScreenPlayer() {
        String uid = signUp();
        put("Players/" + uid + "/firstname", "Rahim");
        put("Players/" + uid + "/lastname", "Khan");
        put("Players/" + uid + "/mobile", "01712345678");
        put("PaymentInstruction/01", map("instruction", "Send money, then enter the last 4 digits",
                "bkashnumber", "01711111111", "rocketnumber", "01822222222", "nagadnumber", "01933333333"));
        // All three methods start active; the last test turns one off.
        put("PaymentInstruction/03", map("bkashstatus", "active", "rocketstatus", "active", "nagadstatus", "active"));
        put("PaymentInstruction/04", map("type", "Old"));
        put("TokenAdmin/token", map("id", "admin-token"));
        return uid;
    }

    /** Opens the wallet and taps Add Money, returning what it started. */
    private static Intent fromWallet(Class<?> type) {
        // Opens a new wallet screen on every call and takes the next intent the application
        // started, which must be the add-money screen.
        open(MyWallet.class, null).findViewById(R.id.add_more).performClick();
        Intent intent = nextStarted();
        // Fails when the wallet starts the other add-money screen, or nothing.
        assertTrue("expected " + type.getSimpleName(), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /**
     * Sets both fields even when a value is empty, then idles so the click's toast and writes are
     * visible to the caller.
     */
    private static void verify(Activity screen, int txnId, String txn, int amountId, String amount, int button) {
        ((EditText) screen.findViewById(txnId)).setText(txn);
        ((EditText) screen.findViewById(amountId)).setText(amount);
        screen.findViewById(button).performClick();
        idle();
    }

    private static void request(Activity screen, String amount, String lastFour) {
        ((EditText) screen.findViewById(R.id.moneyamount)).setText(amount);
        ((EditText) screen.findViewById(R.id.bkashRef)).setText(lastFour);
        screen.findViewById(R.id.add_money_button).performClick();
        idle();
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

}
