/*
 * Covers joining a match under Robolectric. Each test signs a player up, seeds the match, its
 * participant count and the wallet, opens the details or joining screen with the extras built
 * here, then checks buttons, texts and the database nodes a join writes. Money and counts are
 * stored and expected as strings, while the fee, limit and per-kill values in the match node are
 * numbers. The entry fee is charged per player, so a duo pays twice and a squad four times; the
 * wallet pays from balance before the withdrawable amount. Some tests write while a screen is open
 * to check live updates, and count listeners to check they are released.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import play.team.khelaghor.khelaghor.Activity.JoinFinishActivity;
import play.team.khelaghor.khelaghor.Activity.MyWallet;
import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;
import play.team.khelaghor.khelaghor.Activity.RulesActivity;

/**
 * A match as the app reaches it: a game's match list (a home tile opens it) leads to the match's details and to
 * Joining_Match, which takes the entry fee from the wallet and registers the players. The screens are opened with
 * the extras that list passes.
 */
public class MatchJoiningTest extends AppTest {

    /** A match under FreeFireMatch as the match list reads it (an admin-made node). */
    private static Map<String, Object> match(String gametype, String matchtype, int fee, int limit, String force) {
        // Only gametype, matchtype, fee, limit and force vary. matchnumber stays m1 even when the
        // node is stored under m2 or m3, and perkill is fixed at 5, which the details screen shows
        // as ৳5.
        return map("gametype", gametype, "matchtitle", "Evening Clash", "registration", "true", "date", "01-01-2030",
                "time", "08:00 PM", "map", "Bermuda", "matchtype", matchtype, "version", "TPP", "winprize", "200",
                "totalwinprize", "", "isResult", "false", "isLive", "false", "whatsapplink", "https://chat.example/g1",
                "force", force, "image", "", "isTournament", "false", "matchnumber", "m1", "matchentryfee", fee,
                "limit", limit, "perkill", 5);
    }

    /** The extras a game's match list (CSPlayFragment) puts on a row's tap: the details of the match. */
    private static MatchSingleView details(String id) {
        // Reads the stored match back so that the extras agree with what was seeded; a missing
        // match would throw a NullPointerException here.
        Map<?, ?> match = (Map<?, ?>) get("FreeFireMatch/" + id);
        // The Number cast accepts either Integer or Long before limit becomes an int extra.
        return open(MatchSingleView.class, new Intent().putExtra("CurrentMatch", id)
                .putExtra("MatchType", (String) match.get("matchtype")).putExtra("GameType", (String) match.get("gametype"))
                .putExtra("limit", ((Number) match.get("limit")).intValue()));
    }

    /** The extras a game's match list (CSPlayFragment) puts on a row's join button. */
    private static Joining_Match joining(String id) {
        // Opens the joining screen with the extras from joiningIntent.
        return open(Joining_Match.class, joiningIntent(id));
    }

    private static Intent joiningIntent(String id) {
        // Entry fee and limit become int extras, and force and the chat link go as strings; force
        // is empty for a match that is not forced.
        Map<?, ?> match = (Map<?, ?>) get("FreeFireMatch/" + id);
        return new Intent().putExtra("ID", id)
                .putExtra("EntryFee", ((Number) match.get("matchentryfee")).intValue())
                .putExtra("MatchType", (String) match.get("matchtype")).putExtra("GameType", (String) match.get("gametype"))
                .putExtra("limit", ((Number) match.get("limit")).intValue())
                .putExtra("Whatsapp", (String) match.get("whatsapplink")).putExtra("Force", (String) match.get("force"))
                .putExtra("Date", (String) match.get("date"));
    }

    private static void players(Joining_Match join, String... names) {
        // Fills up to four name fields in order; passing fewer names leaves the remaining fields
        // untouched.
        int[] ids = {R.id.player1, R.id.player2, R.id.player3, R.id.player4};
        for (int i = 0; i < names.length; i++) ((EditText) join.findViewById(ids[i])).setText(names[i]);
    }

    /** Taps the join button, then Next on the confirmation of the names. */
    private static void confirmJoin(Joining_Match join) {
        // The join button first opens a confirmation dialog, and the join happens only after Next
        // is tapped on it.
        join.findViewById(R.id.checkout_join).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.join_next).performClick();
        idle();
    }

    private static void wallet(String uid, String balance, String withdrawable) {
        // Both amounts are written as strings, the form the wallet's other fields take.
        put("Wallet/" + uid + "/balance", balance);
        put("Wallet/" + uid + "/withdrawableamount", withdrawable);
    }

    @Test
    public void soloJoinPaysTheFeeAndRegistersThePlayer() {
        String uid = signUp();
        // Balance 30 plus withdrawable 5 makes ৳35 available.
        wallet(uid, "30", "5");
        put("FreeFireMatch/m1", match("FreeFireClassic", "Solo", 10, 48, ""));
        // 3 joined of limit 48 gives 45 spots left.
        put("FFParticipants/m1", map("joined", "3", "amount", 0));

        Joining_Match join = joining("m1");
        assertEquals("Evening Clash", text(join, R.id.checkout_match_title));
        assertEquals("৳10", text(join, R.id.checkout_entry_fee));
        assertEquals("৳35", text(join, R.id.availablebalance));
        assertEquals("45 Spots left", text(join, R.id.slots_left));
        players(join, "Ana");
        confirmJoin(join);

        // The finish screen receives the fee and the match's chat link.
        Intent finish = nextStarted();
        assertEquals(JoinFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(10, finish.getIntExtra("EntryFee", 0));
        assertEquals("https://chat.example/g1", finish.getStringExtra("Whatsapp"));
        // The balance alone covers the fee, so the withdrawable amount is left alone.
        assertEquals("20", get("Wallet/" + uid + "/balance"));
        assertEquals("5", get("Wallet/" + uid + "/withdrawableamount"));
        // transaction goes from 0 to 10 and totalplayed from 0 to 1.
        assertEquals("10", get("Wallet/" + uid + "/transaction"));
        assertEquals("1", get("Wallet/" + uid + "/totalplayed"));
        // The participant entry is keyed by the uid and holds the typed name and the fee paid.
        assertEquals("Ana", get("Participants/m1/" + uid + "/player_id"));
        assertEquals("10", get("Participants/m1/" + uid + "/payment"));
        // The count rises from 3 to 4, one for each player.
        assertEquals("4", get("FFParticipants/m1/joined"));
        assertEquals("Joined", get("MyMatches/" + uid + "/m1/Status"));
        assertEquals("10", get("MyStatistics/" + uid + "/Stat/m1/payment"));
        assertEquals("unused", get("MyScratchCard/" + uid + "/m1/status"));
        // MyHistory gets one entry under a key the test does not know, so the test takes the first
        // value.
        Map<?, ?> history = (Map<?, ?>) get("MyHistory/" + uid);
        Map<?, ?> debit = (Map<?, ?>) history.values().iterator().next();
        assertEquals("debited", debit.get("transactionStatus"));
        assertEquals("10", debit.get("transactionamount"));
        // serial starts at 0 at sign-up and is 1 after the first join.
        assertEquals(1L, get("Players/" + uid + "/serial"));
    }

    @Test
    public void walletPaysFromBalanceFirstThenWithdrawableAndSendsAShortPlayerToAddMoney() {
        String uid = signUp();
        // Balance 4 is short of the fee of 10, so the balance is emptied and the other 6 come from
        // the withdrawable 10, leaving 4.
        wallet(uid, "4", "10");
        put("FreeFireMatch/m1", match("FreeFireClassic", "Solo", 10, 48, ""));
        put("FFParticipants/m1", map("joined", "0", "amount", 0));

        Joining_Match join = joining("m1");
        players(join, "Ana");
        confirmJoin(join);
        assertStarted(JoinFinishActivity.class);
        assertEquals("0", get("Wallet/" + uid + "/balance"));
        assertEquals("4", get("Wallet/" + uid + "/withdrawableamount"));

        // 4 left in all is short of the next fee: nothing is taken and the button leads to the wallet.
        put("FreeFireMatch/m2", match("FreeFireClassic", "Solo", 5, 48, ""));
        put("FFParticipants/m2", map("joined", "0", "amount", 0));
        Joining_Match shortJoin = joining("m2");
        // Total funds are 0 + 4 = 4, below the fee of 5, so the low-balance notice shows as soon
        // as the screen opens.
        assertEquals(View.VISIBLE, shortJoin.findViewById(R.id.low_balance).getVisibility());
        assertEquals("ADD MONEY", text(shortJoin, R.id.checkout_join));
        players(shortJoin, "Ana");
        // With funds short, the button goes to the wallet instead of to the confirmation dialog.
        shortJoin.findViewById(R.id.checkout_join).performClick();
        idle();
        assertStarted(MyWallet.class);
        // Nothing is registered, and the wallet keeps 0 and 4.
        assertNull(get("Participants/m2"));
        assertEquals("0", get("Wallet/" + uid + "/balance"));
        assertEquals("4", get("Wallet/" + uid + "/withdrawableamount"));
    }

    @Test
    public void duoAndSquadPayTheFeeForEveryPlayer() {
        String uid = signUp();
        wallet(uid, "100", "0");
        put("FreeFireMatch/m1", match("FreeFireClassic", "Duo", 10, 48, ""));
        put("FFParticipants/m1", map("joined", "3", "amount", 0));

        Joining_Match duo = joining("m1");
        // A Duo match that is not forced offers solo or duo.
        assertEquals("This is Duo Match. You can join as Solo or Duo", text(duo, R.id.notice_joining));
        duo.findViewById(R.id.duo_radio).performClick();
        idle();
        // The team fee is the entry fee times the number of players: 10 × 2 = 20.
        assertEquals("৳20", text(duo, R.id.team_entry_fee));
        players(duo, "Ana");
        // With duo chosen, one name is not enough, so the join is refused with a toast before any
        // dialog opens.
        duo.findViewById(R.id.checkout_join).performClick();
        idle();
        assertEquals("You need to fill all the players details", lastToast());
        players(duo, "Ana", "Bo");
        confirmJoin(duo);
        assertStarted(JoinFinishActivity.class);
        // 100 − 20 = 80.
        assertEquals("80", get("Wallet/" + uid + "/balance"));
        // The second player is stored under the uid with 2 appended, paying the per-player 10,
        // while the first player keeps the plain uid.
        assertEquals("Bo", get("Participants/m1/" + uid + "2/player_id"));
        assertEquals("10", get("Participants/m1/" + uid + "2/payment"));
        assertEquals("Ana", get("Participants/m1/" + uid + "/player_id"));
        // 3 + 2 = 5.
        assertEquals("5", get("FFParticipants/m1/joined"));
        assertEquals("Joined", get("MyMatches/" + uid + "/m1/Status"));

        // A forced squad match offers the squad registration only.
        put("FreeFireMatch/m2", match("FreeFireClassic", "Squad", 10, 48, "true"));
        put("FFParticipants/m2", map("joined", "0", "amount", 0));
        Joining_Match squad = joining("m2");
        assertEquals("This is a Squad match. Please Join With Squad", text(squad, R.id.notice_joining));
        assertEquals(View.GONE, squad.findViewById(R.id.solo_radio).getVisibility());
        assertEquals(View.GONE, squad.findViewById(R.id.duo_radio).getVisibility());
        squad.findViewById(R.id.squad_radio).performClick();
        idle();
        // 10 × 4 = 40, taken from the 80 left after the duo join.
        assertEquals("৳40", text(squad, R.id.team_entry_fee));
        players(squad, "Ana", "Bo", "Cy", "Di");
        confirmJoin(squad);
        assertStarted(JoinFinishActivity.class);
        assertEquals("40", get("Wallet/" + uid + "/balance"));
        // The fourth player goes under the uid with 4 appended.
        assertEquals("Di", get("Participants/m2/" + uid + "4/player_id"));
        assertEquals("10", get("Participants/m2/" + uid + "4/payment"));
        // A fresh count of 0 becomes 4.
        assertEquals("4", get("FFParticipants/m2/joined"));
        assertEquals("Joined", get("MyMatches/" + uid + "/m2/Status"));
    }

    @Test
    public void aReferredPlayersFirstJoinRewardsTheReferral() {
        String uid = signUp();
        wallet(uid, "40", "0");
        // The player is marked as referred by the uid friend and has not yet joined any match.
        put("Players/" + uid + "/referstat", "true");
        put("Players/" + uid + "/referedperson", "friend");
        put("FreeFireMatch/m1", match("FreeFireClassic", "Squad", 10, 48, "true"));
        // Balance 40 pays exactly the squad fee of 10 × 4.
        put("FFParticipants/m1", map("joined", "8", "amount", 0));

        Joining_Match squad = joining("m1");
        squad.findViewById(R.id.squad_radio).performClick();
        idle();
        players(squad, "Ana", "Bo", "Cy", "Di");
        confirmJoin(squad);
        assertStarted(JoinFinishActivity.class);
        // The referring friend may now claim 10; the new player gets 5 on top of what the fee left.
        assertEquals("10", get("MyRefer/friend/" + uid + "/ref_amount"));
        assertEquals("true", get("MyRefer/friend/" + uid + "/ref_status"));
        // 40 − 40 leaves 0, so the balance of 5 is the reward alone.
        assertEquals("5", get("Wallet/" + uid + "/balance"));
        // The flag is set to the string "false", not to the empty value that a sign-up without a
        // code gets.
        assertEquals("false", get("Players/" + uid + "/referstat"));
        // 8 + 4 = 12.
        assertEquals("12", get("FFParticipants/m1/joined"));
        assertEquals("Joined", get("MyMatches/" + uid + "/m1/Status"));
    }

    @Test
    public void matchDetailsShowTheRulesOfItsGameAndItsParticipants() {
        signUp();
        // One rules node holds the text for each game type, and the details screen picks the field
        // by the match's gametype.
        put("Rules/01", map("rules", "PUBG rules", "ffrules", "Free Fire rules", "csrules", "Clash Squad rules"));
        put("FreeFireMatch/m1", match("FreeFireClassic", "Solo", 10, 48, ""));
        put("FFParticipants/m1", map("joined", "0", "amount", 0));

        MatchSingleView view = details("m1");
        assertEquals("Evening Clash", text(view, R.id.ms_match_title));
        assertEquals("৳10", text(view, R.id.ms_entryfee));
        // Date and time are joined with " at ".
        assertEquals("01-01-2030 at 08:00 PM", text(view, R.id.ms_time_date));
        assertEquals("৳5", text(view, R.id.ms_perkill));
        assertEquals("Free Fire rules", text(view, R.id.htmlView));

        // Loading participants with none stored gives a toast instead of a list.
        view.findViewById(R.id.load_participants).performClick();
        idle();
        assertEquals("No players are registered yet", lastToast());
        // Bo is written first, yet the first row must be Ana, numbered 1; rows are not in write
        // order and are counted from one.
        put("Participants/m1/p2", map("player_id", "Bo", "slot_position", "002"));
        put("Participants/m1/p1", map("player_id", "Ana", "slot_position", "001"));
        view.findViewById(R.id.load_participants).performClick();
        idle();
        View first = row(view.findViewById(R.id.participants_recycler), 0);
        assertEquals("Ana", ((TextView) first.findViewById(R.id.participant_pubgid)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.participant_sl_no)).getText().toString());

        // Join now passes the match on to the joining screen as ID, fee, type and limit extras.
        view.findViewById(R.id.join_now_button).performClick();
        idle();
        Intent join = nextStarted();
        assertEquals(Joining_Match.class.getName(), join.getComponent().getClassName());
        assertEquals("m1", join.getStringExtra("ID"));
        assertEquals(10, join.getIntExtra("EntryFee", 0));
        assertEquals("Solo", join.getStringExtra("MatchType"));
        assertEquals(48, join.getIntExtra("limit", 0));

        // Clash Squad and PUBG matches show their own rules.
        put("FreeFireMatch/m2", match("FreeFireCS", "Solo", 10, 48, ""));
        // This gametype reads the csrules field.
        assertEquals("Clash Squad rules", text(details("m2"), R.id.htmlView));
        put("FreeFireMatch/m3", match("PUBGM", "Solo", 10, 48, ""));
        // This gametype reads the plain rules field.
        assertEquals("PUBG rules", text(details("m3"), R.id.htmlView));
    }

    @Test
    public void aJoinedPlayerGetsTheRoomDetailsAndTheRules() {
        String uid = signUp();
        put("Rules/01", map("rules", "Be on time", "ffrules", "Free Fire rules", "csrules", "Clash Squad rules"));
        put("FreeFireMatch/m1", match("FreeFireClassic", "Solo", 10, 48, ""));
        // The room details live under the match at ROOMID/room.
        put("FreeFireMatch/m1/ROOMID/room", map("roomid", "4711", "roompass", "tiger"));
        put("FFParticipants/m1", map("joined", "1", "amount", 0));
        // The player is marked as joined before the screen opens.
        put("MyMatches/" + uid + "/m1/Status", "Joined");

        MatchSingleView view = details("m1");
        Button join = view.findViewById(R.id.join_now_button);
        assertEquals("ALREADY JOINED", join.getText().toString());
        assertFalse(join.isEnabled());
        // A joined player gets the room dialog at once, showing the stored id and password.
        Dialog room = ShadowDialog.getLatestDialog();
        assertTrue(room.isShowing());
        assertEquals("4711", ((TextView) room.findViewById(R.id.room_id)).getText().toString());
        assertEquals("tiger", ((TextView) room.findViewById(R.id.room_password)).getText().toString());

        // Cancel on the room dialog goes on to the rules screen, which shows the general rules
        // field rather than the game's.
        room.findViewById(R.id.play_cancel).performClick();
        idle();
        Intent rules = nextStarted();
        assertEquals(RulesActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals("Be on time", text(open(RulesActivity.class, rules), R.id.rules_view));

        // When the match fills up, the player still sees that he has joined.
        put("FFParticipants/m1/joined", "48");
        Button full = details("m1").findViewById(R.id.join_now_button);
        // With the match full the label is "Already Joined", which differs in case from the
        // "ALREADY JOINED" shown above.
        assertEquals("Already Joined", full.getText().toString());
        assertFalse(full.isEnabled());
    }

    @Test
    public void aFullOrClosedMatchCannotBeJoined() {
        String uid = signUp();
        wallet(uid, "100", "0");
        put("FreeFireMatch/m1", match("FreeFireClassic", "Solo", 10, 48, ""));
        // 47 of 48 spots are taken, so one spot is left, enough for a solo join.
        put("FFParticipants/m1", map("joined", "47", "amount", 0));

        Joining_Match join = joining("m1");
        assertEquals("JOIN NOW", text(join, R.id.checkout_join));
        // Someone else takes the last spot while the player is on the screen.
        put("FFParticipants/m1/joined", "48");
        // The open screen follows the live count: 48 of 48 leaves none.
        assertEquals("SPOTS ARE FULL", text(join, R.id.checkout_join));
        assertFalse(join.findViewById(R.id.checkout_join).isEnabled());

        // The details screen shows its own label for a full match.
        Button full = details("m1").findViewById(R.id.join_now_button);
        assertEquals("MATCH IS FULL", full.getText().toString());
        assertFalse(full.isEnabled());

        // A squad needs four spots; two are left.
        put("FreeFireMatch/m2", match("FreeFireClassic", "Squad", 10, 48, "true"));
        // 46 of 48 leaves 2 spots, fewer than the 4 a squad needs; this label says SLOTS where the
        // solo one says SPOTS.
        put("FFParticipants/m2", map("joined", "46", "amount", 0));
        Joining_Match squad = joining("m2");
        squad.findViewById(R.id.squad_radio).performClick();
        idle();
        assertEquals("SLOTS ARE FULL", text(squad, R.id.checkout_join));
        assertFalse(squad.findViewById(R.id.checkout_join).isEnabled());

        // Spots are free again, but registration is the string "false", which must close the match
        // anyway.
        put("FFParticipants/m1/joined", "2");
        put("FreeFireMatch/m1/registration", "false");
        Button closed = details("m1").findViewById(R.id.join_now_button);
        assertEquals("CLOSED", closed.getText().toString());
        assertFalse(closed.isEnabled());
        // None of the refusals registered anyone or touched the wallet's 100.
        assertNull(get("Participants/m1"));
        assertEquals("100", get("Wallet/" + uid + "/balance"));
    }

    @Test
    public void aJoinKeepsWhatOthersChangedWhileThePlayerConfirmed() {
        String uid = signUp();
        wallet(uid, "30", "0");
        put("FreeFireMatch/m1", match("FreeFireClassic", "Solo", 10, 48, ""));
        // At this point joined is 3 and the balance is 30.
        put("FFParticipants/m1", map("joined", "3", "amount", 0));
        Joining_Match join = joining("m1");
        players(join, "Ana");
        join.findViewById(R.id.checkout_join).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Meanwhile another player joins, and money reaches the wallet.
        put("FFParticipants/m1/joined", "4");
        put("Wallet/" + uid + "/balance", "80");
        // Next is tapped after both writes, so the join must work from the values stored now.
        confirm.findViewById(R.id.join_next).performClick();
        idle();
        assertStarted(JoinFinishActivity.class);
        // 4 + 1 = 5 and 80 − 10 = 70; a join from the values read at open would have written 4 and
        // 20.
        assertEquals("5", get("FFParticipants/m1/joined"));
        assertEquals("70", get("Wallet/" + uid + "/balance"));
        assertEquals("10", get("Wallet/" + uid + "/transaction"));
    }

    @Test
    public void theChosenRegistrationTypeAloneSetsTheButtonAndTheScreenReleasesItsListeners() {
        String uid = signUp();
        wallet(uid, "100", "0");
        // The match is Squad but not forced, so all three choices are offered; 46 of 48 leaves 2
        // spots.
        put("FreeFireMatch/m1", match("FreeFireClassic", "Squad", 10, 48, ""));
        put("FFParticipants/m1", map("joined", "46", "amount", 0));
        int before = listeners();
        // A controller is built so the screen can be destroyed at the end and its listeners
        // counted.
        ActivityController<Joining_Match> screen = Robolectric.buildActivity(Joining_Match.class, joiningIntent("m1")).setup();
        idle();
        Joining_Match join = screen.get();
        join.findViewById(R.id.squad_radio).performClick();
        idle();
        // A squad needs 4 spots, more than the 2 that are left.
        assertEquals("SLOTS ARE FULL", text(join, R.id.checkout_join));
        // Two spots are left: a duo fits, whatever changes afterwards.
        join.findViewById(R.id.duo_radio).performClick();
        idle();
        // After the switch to duo the count drops and money arrives, and the button must keep
        // following the duo choice, not the squad choice tried before.
        put("FFParticipants/m1/joined", "45");
        put("Wallet/" + uid + "/balance", "90");
        assertEquals("JOIN NOW", text(join, R.id.checkout_join));
        assertTrue(join.findViewById(R.id.checkout_join).isEnabled());
        // 48 − 45 = 3.
        assertEquals("3 Spots left", text(join, R.id.slots_left));
        players(join, "Ana", "Bo");
        confirmJoin(join);
        // 45 + 2 = 47 and 90 − 20 = 70.
        assertEquals("47", get("FFParticipants/m1/joined"));
        assertEquals("70", get("Wallet/" + uid + "/balance"));

        // Destroying the screen must release every listener it added.
        screen.destroy();
        idle();
        assertEquals(before, listeners());
    }

    @Test
    public void matchDetailsFollowTheMatchWithOneListenerEachAndReleaseThem() {
        String uid = signUp();
        put("FreeFireMatch/m1", match("FreeFireClassic", "Solo", 10, 48, ""));
        put("FreeFireMatch/m1/ROOMID/room", map("roomid", "4711", "roompass", "tiger"));
        put("FFParticipants/m1", map("joined", "1", "amount", 0));
        int before = listeners();
        // A controller is built so the screen can be destroyed and its listeners compared with the
        // count taken before it.
        ActivityController<MatchSingleView> screen = Robolectric.buildActivity(MatchSingleView.class, new Intent()
                .putExtra("CurrentMatch", "m1").putExtra("MatchType", "Solo").putExtra("GameType", "FreeFireClassic")
                .putExtra("limit", 48)).setup();
        idle();
        // Two count updates and a participant load happen while the screen is open, so a listener
        // added on each update would show in the final count.
        put("FFParticipants/m1/joined", "2");
        put("FFParticipants/m1/joined", "3");
        screen.get().findViewById(R.id.load_participants).performClick();
        idle();
        // The player joins on another screen: the room is offered once.
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Marking the player joined while the screen is open must show exactly one more dialog and
        // switch the button label.
        put("MyMatches/" + uid + "/m1/Status", "Joined");
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        assertEquals("ALREADY JOINED", text(screen.get(), R.id.join_now_button));

        screen.destroy();
        idle();
        assertEquals(before, listeners());
    }

    @Test
    public void doneAfterJoiningStartsHomeOnAFreshTask() {
        // Opened with an empty chat link and a fee of 10.
        JoinFinishActivity done = open(JoinFinishActivity.class, new Intent().putExtra("Whatsapp", "").putExtra("EntryFee", 10));
        done.findViewById(R.id.join_done).performClick();
        Intent home = nextStarted();
        assertEquals(RedeisgnHome.class.getName(), home.getComponent().getClassName());
        // Only these two flag bits are compared, so other flags on the intent do not matter.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, home.getFlags() & flags);
        // Back must start home with the same flags as the Done button.
        done.onBackPressed();
        home = nextStarted();
        assertEquals(flags, home.getFlags() & flags);
    }
}
