package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import play.team.khelaghor.khelaghor.Activity.AllTransaction;
import play.team.khelaghor.khelaghor.Activity.MyWallet;
import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;
import play.team.khelaghor.khelaghor.Activity.WithdrawActivity;

/** The wallet: reaching it, its balances, the transaction history and withdrawing. */
public class WalletTest extends AppTest {

    @Test
    public void walletOpensFromTheHomeBalanceAndShowsTheBalances() {
        String uid = player();
        // Deposited 150 plus winnings 1250 gives the "1,400" expected at current_amount. The bonus
        // of 35 is shown on its own and is not part of that total.
        put("Wallet/" + uid + "/balance", "150");
        put("Wallet/" + uid + "/withdrawableamount", "1250");
        put("Wallet/" + uid + "/bonus", "35");
        RedeisgnHome home = open(RedeisgnHome.class, null);
        while (nextStarted() != null) ;
        ((MaterialRippleLayout) home.findViewById(R.id.mybalanceripple)).getChildView().performClick();
        idle();
        MyWallet wallet = open(MyWallet.class, started(MyWallet.class));

        assertEquals("\u09F31,400", text(wallet, R.id.current_amount));
        assertEquals("\u09F3150", text(wallet, R.id.w_deposited));
        assertEquals("\u09F31,250", text(wallet, R.id.w_winning));
        assertEquals("\u09F335", text(wallet, R.id.bonush_text));
        // Writing while the screen is open checks that the total follows live changes: 2150 + 1250
        // gives "3,400" without reopening.
        put("Wallet/" + uid + "/balance", "2150");
        assertEquals("\u09F33,400", text(wallet, R.id.current_amount));
    }

    @Test
    public void withdrawTakesTheAmountFromWithdrawableAndFilesARequest() {
        String uid = signUp();
        put("Players/" + uid + "/firstname", "Rahim");
        put("Players/" + uid + "/lastname", "Khan");
        put("Wallet/" + uid + "/balance", "70");
        put("Wallet/" + uid + "/withdrawableamount", "500");
        WithdrawActivity screen = openWithdraw();

        // 200 is taken from the 500 withdrawable, leaving the "300" checked below. The deposited
        // balance of 70 must stay as it is.
        fill(screen, "200", "01712345678");
        // A payment option has to be chosen before submitting. The success screen then shows its
        // label in success_mode.
        screen.findViewById(R.id.withdraw_bkash).performClick();
        screen.findViewById(R.id.withdraw_submit).performClick();
        idle();

        assertEquals("300", get("Wallet/" + uid + "/withdrawableamount"));
        assertEquals("70", get("Wallet/" + uid + "/balance"));
        Map<?, ?> requests = (Map<?, ?>) get("MyWithdraw/" + uid);
        // Exactly one request must be filed. Its key is generated, so the test reads it back and
        // expects it to equal the orderid field and the "Order ID: " text.
        assertEquals(1, requests.size());
        String orderid = (String) requests.keySet().iterator().next();
        Map<?, ?> request = (Map<?, ?>) requests.get(orderid);
        assertEquals("200", request.get("withdrawamount"));
        assertEquals("pending", request.get("status"));
        assertEquals("01712345678", request.get("mobilenumber"));
        assertEquals(orderid, request.get("orderid"));
        assertEquals("\u09F3200", text(screen, R.id.success_money));
        // The success name is firstname and lastname joined by one space.
        assertEquals("Rahim Khan", text(screen, R.id.success_name));
        assertEquals("bKash", text(screen, R.id.success_mode));
        assertEquals("Order ID: " + orderid, text(screen, R.id.txnorderid));
        assertCoversTheScreen(screen);
    }

    @Test
    public void withdrawRefusesWhatIsNotANumberOrAboveWithdrawable() {
        String uid = signUp();
        put("Wallet/" + uid + "/withdrawableamount", "500");
        WithdrawActivity screen = openWithdraw();
        // The option is chosen first, so only the amount checks can refuse the submits below.
        screen.findViewById(R.id.withdraw_nagad).performClick();

        // An empty amount is not a number and gives "Enter a valid amount".
        fill(screen, "", "01712345678");
        screen.findViewById(R.id.withdraw_submit).performClick();
        idle();
        assertEquals("Enter a valid amount", lastToast());

        // 501 is one above the 500 withdrawable, so this is the boundary case that must be
        // refused.
        fill(screen, "501", "01712345678");
        screen.findViewById(R.id.withdraw_submit).performClick();
        idle();
        assertEquals("Insufficient withdrawable balance", lastToast());

        // Neither refused submit may change the withdrawable amount or create any MyWithdraw node.
        assertEquals("500", get("Wallet/" + uid + "/withdrawableamount"));
        assertNull(get("MyWithdraw/" + uid));
    }

    @Test
    public void historyShowsAddsAndWithdrawsInTheirTabs() {
        String uid = signUp();
        // A requested add shows its amount without a sign and "Last 4 digit : " from lastMobileNo.
        put("MyHistory/" + uid + "/r1", map("transactionamount", "100", "transactionStatus", "requested",
                "transactionid", "KGAB12C", "lastMobileNo", "1234", "transactionDate", "01-Jan-2026", "serial", 1));
        // an add the new add-money screen verified: it carries no lastMobileNo
        put("MyHistory/" + uid + "/TX9", map("transactionamount", "1250", "transactionStatus", "accepted",
                "transactionid", "TX9", "transactionDate", "02-Jan-2026", "serial", 2));
        MyWallet wallet = open(MyWallet.class, null);
        wallet.findViewById(R.id.check_transaction).performClick();
        AllTransaction screen = open(AllTransaction.class, started(AllTransaction.class));

        // layOut makes the list lay its rows out, so findViewHolderForAdapterPosition has holders
        // to return. The rows are expected in serial order 1, 2.
        RecyclerView adds = layOut(screen, R.id.transactionRecycler);
        assertEquals(2, adds.getAdapter().getItemCount());
        View requested = adds.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("\u09F3100", text(requested, R.id.trans_amount));
        assertEquals("TXN ID: KGAB12C", text(requested, R.id.txnid));
        assertEquals("Last 4 digit : 1234", text(requested, R.id.digit));
        View accepted = adds.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("+ \u09F31,250", text(accepted, R.id.trans_amount));
        assertEquals("TXN ID: TX9", text(accepted, R.id.txnid));

        // transaction_card_2 switches to the withdraw tab, which starts empty and so shows
        // no_transaction_found.
        screen.findViewById(R.id.transaction_card_2).performClick();
        idle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.no_transaction_found).getVisibility());
        // The request is written after the tab is shown, with no further click. The tab must react
        // live by hiding the empty notice and wallet_linear, and by listing the row.
        put("MyWithdraw/" + uid + "/KG12345", map("withdrawamount", "200", "status", "pending", "orderid", "KG12345",
                "mobilenumber", "01712345678", "date", "03-Jan-2026", "time", "10:00:00 AM"));
        assertEquals(View.GONE, screen.findViewById(R.id.no_transaction_found).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.wallet_linear).getVisibility());
        RecyclerView withdraws = layOut(screen, R.id.withdrawRecycler);
        View row = withdraws.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("\u09F3200", text(row, R.id.trans_amount));
        assertEquals("Order ID: KG12345", text(row, R.id.txnid));
        assertEquals("Number: 01712345678", text(row, R.id.digit));
    }

    @Test
    public void aPlayerWithoutAWalletOpensIt() {
        String uid = signUp();
        // The wallet node is removed. The wallet screen must open without it and must not write a
        // new one, which the null check below confirms.
        put("Wallet/" + uid, null);
        open(MyWallet.class, null);
        assertNull(get("Wallet/" + uid));
    }

    @Test
    public void historyLetsGoOfTheDatabaseOnTabSwitchesAndAtClose() {
        signUp();
        int before = listeners();
        ActivityController<AllTransaction> controller = Robolectric.buildActivity(AllTransaction.class, null).setup();
        idle();
        controller.get().findViewById(R.id.transaction_card_2).performClick();
        idle();
        // The count with both tabs visited is the baseline. Switching back and forth must not add
        // to it, so each switch may not leave an extra listener behind.
        int bothTabs = listeners();
        controller.get().findViewById(R.id.transaction_card_1).performClick();
        controller.get().findViewById(R.id.transaction_card_2).performClick();
        idle();
        assertEquals(bothTabs, listeners());
        // Going through pause, stop and destroy must release every listener the screen added,
        // returning to the count taken before it opened.
        controller.pause().stop().destroy();
        idle();
        assertEquals(before, listeners());
    }

    /**
     * Reaches the withdraw screen through the wallet's withdraw button, the route a player takes,
     * so the wallet screen's button wiring is tested too.
     */
    private static WithdrawActivity openWithdraw() {
        MyWallet wallet = open(MyWallet.class, null);
        wallet.findViewById(R.id.withdraw_new_button).performClick();
        return open(WithdrawActivity.class, started(WithdrawActivity.class));
    }

    private static void fill(Activity screen, String amount, String mobile) {
        ((EditText) screen.findViewById(R.id.withdraw_amount)).setText(amount);
        ((EditText) screen.findViewById(R.id.withdraw_mobile)).setText(mobile);
    }

    private static Intent started(Class<?> type) {
        Intent intent = nextStarted();
        // Fails with "expected" and the class name when no intent was recorded or it targets
        // another activity. Otherwise it hands back the intent for open.
        assertTrue("expected " + type.getSimpleName(), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private static RecyclerView layOut(Activity screen, int id) {
        return laidOut(screen.findViewById(id));
    }

}
