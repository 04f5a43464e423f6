/*
 * Registers a team for a FreeFireCS tournament as a player would: tabs opens the game's tab
 * screen, registration taps join on the Play tab's first row and opens the screen that tap starts,
 * fill types a team name and four player ids, and confirm taps join and answers Yes. Each test
 * then reads the wallet, participant, match, scratch card, statistics and history nodes back. The
 * two-argument confirm uses later to slip another phone's writes in after the wallet is read, to
 * check which values survive.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import play.team.khelaghor.khelaghor.Activity.JoinActivityForCSNew;
import play.team.khelaghor.khelaghor.Activity.JoinFinishActivity;
import play.team.khelaghor.khelaghor.Activity.JoiningNewAct;
import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;
import play.team.khelaghor.khelaghor.Activity.TabActForCs;
import play.team.khelaghor.khelaghor.Features.CSPlayFragment;

/** Registering a team for a tournament from a game's Play tab: what is paid and written, and where it ends. */
public class CsJoiningTest extends AppTest {

    /**
     * Fee 10 against balance 6 and withdrawable 20, with three of the 48 slots already taken.
     */
    @Test
    public void tournamentJoinPaysBalanceFirstAndRegistersTheTeam() {
        String uid = signUp();
        put("Wallet/" + uid + "/balance", "6");
        put("Wallet/" + uid + "/withdrawableamount", "20");
        put("FreeFireMatch/m2", tournament("CS Cup", 10));
        // joined is a string count and amount a number; the scratch card prize below is checked
        // against 0 to 5.
        put("FFParticipants/m2", map("joined", "3", "amount", 5));
        TabActForCs tabs = tabs();
        JoinActivityForCSNew registration = registration(tabs);

        assertEquals("CS Cup", text(registration, R.id.tour_joining_match_title));
        // The button text carries the fee after a currency prefix.
        assertEquals("Join Now (Pay:\u09F310)", text(registration, R.id.buttonText));
        fill(registration, "Night Owls", "owl1", "owl2", "owl3", "owl4");
        confirm(registration);

        // The fee of 10 takes the balance of 6 first and the other 4 from the withdrawable amount.
        Map<?, ?> wallet = (Map<?, ?>) get("Wallet/" + uid);
        assertEquals("0", wallet.get("balance"));
        assertEquals("16", wallet.get("withdrawableamount"));
        // totalplayed goes from nothing to 1 for this join.
        assertEquals("1", wallet.get("totalplayed"));
        assertEquals("4", get("FFParticipants/m2/joined"));
        assertEquals("Night Owls", get("Participants/m2/" + uid + "/player_id"));
        // The fourth team of a 48-team match takes slot 4.
        assertEquals("004", get("Participants/m2/" + uid + "/slot_position"));
        Map<?, ?> team = (Map<?, ?>) get("TournamentPlayers/m2/" + uid);
        assertEquals("Night Owls", team.get("teamname"));
        assertEquals("owl4", team.get("player4"));
        // A four-player team stores the fifth player as an empty string.
        assertEquals("", team.get("player5"));
        assertEquals("Joined", get("MyMatches/" + uid + "/m2/Status"));
        Map<?, ?> card = (Map<?, ?>) get("MyScratchCard/" + uid + "/m2");
        assertEquals("unused", card.get("status"));
        // The prize is random, so only its range is checked.
        int won = Integer.parseInt((String) card.get("amountwon"));
        assertTrue(won >= 0 && won <= 5);
        assertEquals("10", get("MyStatistics/" + uid + "/Stat/m2/payment"));
        Map<?, ?> history = (Map<?, ?>) get("MyHistory/" + uid);
        assertEquals(1, history.size());
        Map<?, ?> debit = (Map<?, ?>) history.values().iterator().next();
        assertEquals("debited", debit.get("transactionStatus"));
        assertEquals("10", debit.get("transactionamount"));
        // Compared with 1L, so the serial must be stored as a whole number, not a string.
        assertEquals(1L, get("Players/" + uid + "/serial"));

        Intent finish = nextStarted();
        assertEquals(JoinFinishActivity.class.getName(), finish.getComponent().getClassName());
        JoinFinishActivity done = open(JoinFinishActivity.class, finish);
        // The chat button is visible, and tapping it starts an ACTION_VIEW intent for the match's
        // whatsapplink.
        assertEquals(View.VISIBLE, done.findViewById(R.id.wp_btn).getVisibility());
        done.findViewById(R.id.wp_btn).performClick();
        Intent group = nextStarted();
        assertEquals(Intent.ACTION_VIEW, group.getAction());
        assertEquals("https://chat.example.com/m2", group.getDataString());
        // Done goes back to the home screen.
        done.findViewById(R.id.join_done).performClick();
        assertStarted(RedeisgnHome.class);

        // Back on the Play tab the match shows as joined.
        assertEquals("Joined", text(row(tabs), R.id.join));
    }

    /**
     * Fee 0 and no seeded wallet: the balance reads 0 after joining.
     */
    @Test
    public void freeTournamentJoinEndsOnTheFreeMatchNote() {
        String uid = signUp();
        put("FreeFireMatch/m2", tournament("Free Cup", 0));
        put("FFParticipants/m2", map("joined", "0", "amount", 0));
        JoinActivityForCSNew registration = registration(tabs());
        fill(registration, "Zero", "z1", "z2", "z3", "z4");
        confirm(registration);

        assertEquals("0", get("Wallet/" + uid + "/balance"));
        assertEquals("Joined", get("MyMatches/" + uid + "/m2/Status"));
        JoinFinishActivity done = open(JoinFinishActivity.class, nextStarted());
        // The chat button is hidden even though the tournament map still carries a chat link.
        assertEquals(View.GONE, done.findViewById(R.id.wp_btn).getVisibility());
        assertEquals("Thank You For Joining this match", text(done, R.id.done_cooment));
    }

    /**
     * One form, three refusals: too little money, an empty player id, and a match that fills while
     * the form is open.
     */
    @Test
    public void registrationRefusesAShortWalletMissingNamesAndAFullMatch() {
        String uid = signUp();
        put("Wallet/" + uid + "/balance", "4");
        put("Wallet/" + uid + "/withdrawableamount", "5");
        put("FreeFireMatch/m2", tournament("CS Cup", 10));
        put("FFParticipants/m2", map("joined", "3", "amount", 5));
        JoinActivityForCSNew registration = registration(tabs());

        fill(registration, "Night Owls", "owl1", "owl2", "owl3", "owl4");
        confirm(registration);
        // Balance 4 plus withdrawable 5 is 9, short of the fee of 10, so the shortage toast shows
        // and the wallet, count and matches below are unchanged.
        assertEquals("আপনার একাউন্টে পর্যাপ্ত পরিমাণ টাকা নেই", lastToast());
        assertEquals("4", get("Wallet/" + uid + "/balance"));
        assertEquals("5", get("Wallet/" + uid + "/withdrawableamount"));
        assertEquals("3", get("FFParticipants/m2/joined"));
        assertNull(get("MyMatches/" + uid));
        // No finish screen was started.
        assertNull(nextStarted());

        // Raising the balance gets past the money check, so the empty fourth player id is what is
        // refused next.
        put("Wallet/" + uid + "/balance", "40");
        fill(registration, "Night Owls", "owl1", "owl2", "owl3", "");
        confirm(registration);
        assertEquals("Please Fill ALl the Informations", lastToast());
        assertEquals("40", get("Wallet/" + uid + "/balance"));

        // Another team takes the last slot while the form is open.
        put("FFParticipants/m2/joined", "48");
        // The screen follows the joined count while open: at 48 of 48 the button reads full and is
        // disabled.
        assertEquals("MATCH IS FULL", text(registration, R.id.buttonText));
        assertFalse(registration.findViewById(R.id.join_tournament).isEnabled());
    }

    /**
     * The screen is opened directly with its extras, not from the tabs.
     */
    @Test
    public void registrationDropsItsCountListenerWhenClosed() {
        signUp();
        put("FFParticipants/m2", map("joined", "3", "amount", 5));
        int before = listeners();
        Intent intent = new Intent().putExtra("ID", "m2").putExtra("limit", 48).putExtra("Title", "CS Cup");
        ActivityController<JoinActivityForCSNew> screen = Robolectric.buildActivity(JoinActivityForCSNew.class, intent).setup();
        idle();
        screen.destroy();
        idle();
        // The count before opening equals the count after destroy, so every listener the screen
        // added was removed.
        assertEquals(before, listeners());
    }

    @Test
    public void whatAnotherPhoneChangesWhileThePlayerPaysStays() {
        String uid = signUp();
        put("Wallet/" + uid + "/balance", "6");
        put("Wallet/" + uid + "/withdrawableamount", "20");
        put("FreeFireMatch/m2", tournament("CS Cup", 10));
        put("FFParticipants/m2", map("joined", "3", "amount", 5));
        JoinActivityForCSNew registration = registration(tabs());
        fill(registration, "Night Owls", "owl1", "owl2", "owl3", "owl4");

        // After the wallet is read, another team joins and a prize of 20 reaches the withdrawable amount.
        confirm(registration, () -> {
            FirebaseDatabase.getInstance().getReference("FFParticipants/m2/joined").setValue("4");
            // The prize is added through a transaction, as another phone crediting a winner would.
            FirebaseDatabase.getInstance().getReference("Wallet/" + uid + "/withdrawableamount").runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData prize) {
                    prize.setValue(String.valueOf(Integer.parseInt(prize.getValue(String.class)) + 20));
                    return Transaction.success(prize);
                }

                @Override
                public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                }
            });
        });

        // The other team's write made it 4, so this team is counted fifth and takes slot 005.
        assertEquals("5", get("FFParticipants/m2/joined"));
        assertEquals("005", get("Participants/m2/" + uid + "/slot_position"));
        assertEquals("0", get("Wallet/" + uid + "/balance"));
        // 20 + 20 of prize − 4 of fee = 36: the prize is kept, not overwritten with a value worked
        // out from the first read.
        assertEquals("36", get("Wallet/" + uid + "/withdrawableamount"));
        assertStarted(JoinFinishActivity.class);
    }

    /**
     * With 47 of 48 joined, the join starts, but the other team takes slot 48 before this one
     * writes.
     */
    @Test
    public void matchFilledWhileThePlayerPaysGivesTheFeeBack() {
        String uid = signUp();
        put("Wallet/" + uid + "/balance", "6");
        put("Wallet/" + uid + "/withdrawableamount", "20");
        put("FreeFireMatch/m2", tournament("CS Cup", 10));
        put("FFParticipants/m2", map("joined", "47", "amount", 5));
        JoinActivityForCSNew registration = registration(tabs());
        fill(registration, "Night Owls", "owl1", "owl2", "owl3", "owl4");

        // The last slot goes to another team after the wallet is read.
        confirm(registration, () -> FirebaseDatabase.getInstance().getReference("FFParticipants/m2/joined").setValue("48"));

        // The count stays at the other team's 48, the full toast shows and the dialog is closed.
        assertEquals("48", get("FFParticipants/m2/joined"));
        assertEquals("MATCH IS FULL", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Map<?, ?> wallet = (Map<?, ?>) get("Wallet/" + uid);
        // Balance and withdrawable are back at 6 and 20 and totalplayed reads 0, with no
        // participant or match entry left.
        assertEquals("6", wallet.get("balance"));
        assertEquals("20", wallet.get("withdrawableamount"));
        assertEquals("0", wallet.get("totalplayed"));
        assertNull(get("Participants/m2"));
        assertNull(get("MyMatches/" + uid));
        assertNull(nextStarted());
    }

    /**
     * The older joining screen is opened with an empty Whatsapp extra.
     */
    @Test
    public void olderJoiningScreenKeepsOneDeviceCheckAndDropsItWhenClosed() {
        signUp();
        int before = listeners();
        Intent intent = new Intent().putExtra("ID", "m2").putExtra("Whatsapp", "");
        ActivityController<JoiningNewAct> screen = Robolectric.buildActivity(JoiningNewAct.class, intent).setup();
        idle();
        // The network comes back twice while the screen is open, and once after it is closed.
        reconnect();
        reconnect();
        // One listener more than before, after two reconnects, so a reconnect replaces the device
        // check instead of adding another.
        assertEquals(before + 1, listeners());
        screen.destroy();
        idle();
        assertEquals(before, listeners());
        // After destroy, a reconnect adds no listener.
        reconnect();
        assertEquals(before, listeners());
    }

    // ---- helpers

    private static void reconnect() {
        // Sends the broadcast the system sends when connectivity changes; idle delivers it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /**
     * Confirms as confirm does, with another phone's writes landing after this player's wallet is read: the Yes
     * answer runs from the looper and reads the wallet, then the writes run, two turns of the looper later.
     */
    private static void confirm(JoinActivityForCSNew screen, Runnable meanwhile) {
        screen.findViewById(R.id.join_tournament).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Each later waits one database callback, so nesting two puts meanwhile behind the wallet
        // read that the Yes tap queued.
        later(() -> later(meanwhile));
        idle();
    }

    private static void later(Runnable action) {
        // A single-value read delivers its callback on a later looper turn, so it defers action;
        // Update is read only to get that turn.
        FirebaseDatabase.getInstance().getReference("Update").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                action.run();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /** A tournament of the FreeFireCS type as the admin writes it, starting in a day. */
    private static Map<String, Object> tournament(String title, int fee) {
        // Every value is a string except matchentryfee, limit and perkill, which are numbers.
        return map("matchnumber", "m2", "gametype", "FreeFireCS", "matchtitle", title, "matchentryfee", fee,
                "limit", 48, "perkill", 2, "winprize", "100", "totalwinprize", "", "registration", "true",
                "isTournament", "true", "isLive", "false", "isResult", "false", "date", "01-01-2099",
                "time", "08:00 PM", "map", "Bermuda", "matchtype", "Squad", "version", "TPP",
                "whatsapplink", "https://chat.example.com/m2", "force", "", "image", "");
    }

    /** The FreeFireCS game's tabs, opened as its home tile opens them. */
    private static TabActForCs tabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActForCs.class);
        intent.putExtra("Type", "FreeFireCS");
        intent.putExtra("Title", "Clash Squad");
        return open(TabActForCs.class, intent);
    }

    /** The Play tab's first row, as the window lays it out. */
    private static View row(TabActForCs tabs) {
        RecyclerView list = null;
        // If no fragment is a CSPlayFragment, list stays null and the lookup below throws.
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof CSPlayFragment) list = ((CSPlayFragment) f).dailyMatchesRecycerlView;
        }
        // Unlike AppTest.row, the list is not measured here; it relies on the window's own layout
        // after idle.
        idle();
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    /** Taps the row's join button and opens the registration screen it starts. */
    private static JoinActivityForCSNew registration(TabActForCs tabs) {
        row(tabs).findViewById(R.id.join).performClick();
        // Fails if the join tap started anything other than the registration screen.
        Intent intent = nextStarted();
        assertEquals(JoinActivityForCSNew.class.getName(), intent.getComponent().getClassName());
        return open(JoinActivityForCSNew.class, intent);
    }

    private static void fill(JoinActivityForCSNew screen, String team, String... players) {
        ((EditText) screen.findViewById(R.id.teamID)).setText(team);
        // Exactly four player ids are typed, so players must hold at least four values.
        int[] ids = {R.id.gameID, R.id.gameID1, R.id.gameID2, R.id.gameID3};
        for (int i = 0; i < ids.length; i++) ((EditText) screen.findViewById(ids[i])).setText(players[i]);
    }

    /** Taps the join button and answers Yes to the confirmation. */
    private static void confirm(JoinActivityForCSNew screen) {
        screen.findViewById(R.id.join_tournament).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Yes runs the join; idle lets its reads and writes finish before the test reads them
        // back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

}
