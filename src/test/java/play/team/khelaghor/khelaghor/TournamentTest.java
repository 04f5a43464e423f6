/*
 * Robolectric tests for the tournament screens: the home tile, each game's match list, the details
 * page with its rules and teams sheets, and the older list and registration form. Each test seeds
 * database nodes with put, opens a screen, clicks views, calls idle so the queued work runs, and
 * then checks text, toasts, started intents or listener counts. Sheets are found by the fragment
 * tag "TAG". Screens that must survive recreate or destroy are built with ActivityController, not
 * open. The helpers tournament and olderTournament give the node shapes each screen reads.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;
import play.team.khelaghor.khelaghor.Activity.TabActForCs;
import play.team.khelaghor.khelaghor.Activity.TournamentJoining;
import play.team.khelaghor.khelaghor.Activity.TournamentDetailsPage;
import play.team.khelaghor.khelaghor.Activity.TournamentJoining;
import play.team.khelaghor.khelaghor.Activity.TournamentsActivity;

/**
 * Tournaments as the app reaches them: a game tile on the home screen opens that game's matches, a tournament row
 * there opens TournamentDetailsPage (rules, registered teams); registering is CsJoiningTest's.
 */
public class TournamentTest extends AppTest {

    /** A tournament under FreeFireMatch as the match list reads it (an admin-made node). */
    private static Map<String, Object> tournament(String gametype) {
        // The test values come from here. matchentryfee 20 gives "Entry Fee: 20", totalwinprize
        // (not winprize) gives the "1000" prize pool, and date and time joined give the "Starting
        // From" line. gametype decides which game's list shows the row and which rules field the
        // details page reads.
        return map("gametype", gametype, "matchtitle", "Weekend Cup", "registration", "true", "date", "01-01-2030",
                "time", "08:00 PM", "map", "Bermuda", "matchtype", "Squad", "version", "TPP", "winprize", "500",
                "totalwinprize", "1000", "isResult", "false", "isLive", "false", "whatsapplink", "", "force", "",
                "image", "", "isTournament", "true", "matchnumber", "t1", "matchentryfee", 20, "limit", 12,
                "perkill", 0);
    }

    private static View sheet(AppCompatActivity activity) {
        // The rules and team sheets are both looked up by the one tag "TAG". A missing sheet fails
        // with "no sheet shown" instead of a NullPointerException on getView.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("TAG");
        assertNotNull("no sheet shown", fragment);
        return fragment.getView();
    }

    /** Opens the matches of a game as its home tile does, then taps the first row's view with the given id. */
    private static Intent tapTournament(String gametype, int viewId) {
        // These are the extras the home tile sends. The test expects row 0 to be a match whose
        // gametype equals Type.
        Intent games = new Intent().putExtra("Type", gametype).putExtra("Title", "Free Fire");
        TabActForCs tabs = open(TabActForCs.class, games);
        row(tabs.findViewById(R.id.cs_recycler), 0).findViewById(viewId).performClick();
        // idle runs the click's queued work before nextStarted reads the intent. Robolectric only
        // records the intent, so each caller opens it itself.
        idle();
        return nextStarted();
    }

    @Test
    public void homeTileLeadsToTournamentDetailsAndItsRules() {
        player();
        // One game tile, so home row 0 is this game, and its "type" becomes the Type extra checked
        // below.
        put("GameList/g1", map("name", "Free Fire E-Sports", "type", "FreeFireESports"));
        put("FreeFireMatch/t1", tournament("FreeFireESports"));
        // The two nodes differ only in gametype, so each game's list shows a different one. That
        // lets the rules checks tell the games apart.
        put("FreeFireMatch/t2", tournament("PUBGTOUR"));
        // One node holds both rule texts: ffrules for the Free Fire game and rules for the PUBG
        // one.
        put("Rules/TournamentRules", map("rules", "PUBG rules", "ffrules", "Free Fire rules"));

        RedeisgnHome home = open(RedeisgnHome.class, null);
        while (nextStarted() != null) ;
        row(home.findViewById(R.id.recyclerView), 0).performClick();
        idle();
        Intent games = nextStarted();
        assertEquals(TabActForCs.class.getName(), games.getComponent().getClassName());
        assertEquals("FreeFireESports", games.getStringExtra("Type"));

        Intent details = tapTournament(games.getStringExtra("Type"), R.id.matchLayoutMain);
        assertEquals(TournamentDetailsPage.class.getName(), details.getComponent().getClassName());
        TournamentDetailsPage page = open(TournamentDetailsPage.class, details);
        assertEquals("Weekend Cup", text(page, R.id.tour_title));
        assertEquals("Entry Fee: 20", text(page, R.id.tour_n_entryfee));
        assertEquals("Map: Bermuda", text(page, R.id.tour_n_map));
        assertEquals("1000", text(page, R.id.tournament_total_prizepools));
        assertEquals("Starting From: 01-01-2030 at 08:00 PM", text(page, R.id.tour_time));

        page.findViewById(R.id.ins_rules).performClick();
        idle();
        assertEquals("Free Fire rules", ((TextView) sheet(page).findViewById(R.id.htmlView)).getText().toString());

        // A PUBG game gets the PUBG rules from the same node.
        TournamentDetailsPage pubg = open(TournamentDetailsPage.class, tapTournament("PUBGTOUR", R.id.matchLayoutMain));
        pubg.findViewById(R.id.ins_rules).performClick();
        idle();
        assertEquals("PUBG rules", ((TextView) sheet(pubg).findViewById(R.id.htmlView)).getText().toString());
    }

    @Test
    public void rulesSheetOutlivesTheRecreationOfItsScreen() {
        signUp();
        put("FreeFireMatch/t1", tournament("FreeFireESports"));
        put("Rules/TournamentRules", map("rules", "PUBG rules", "ffrules", "Free Fire rules"));
        // Built with a controller and not with open, so that recreate() can replace the activity
        // afterwards.
        ActivityController<TournamentDetailsPage> page = Robolectric.buildActivity(TournamentDetailsPage.class,
                tapTournament("FreeFireESports", R.id.matchLayoutMain)).setup();
        idle();
        page.get().findViewById(R.id.ins_rules).performClick();
        idle();
        // After recreation the sheet must still show its text with no further click. It is looked
        // up on page.get(), the new instance.
        page.recreate();
        idle();
        assertEquals("Free Fire rules", ((TextView) sheet(page.get()).findViewById(R.id.htmlView)).getText().toString());
    }

    @Test
    public void olderTournamentListMarksThePlayersRegistrations() {
        String uid = signUp();
        // The older list reads other fields: title, isPlay, slots and joined.
        put("FreeFireMatch/a", map("title", "Old Cup", "isPlay", "true", "slots", 50, "joined", 2));
        put("FreeFireMatch/b", map("title", "Old Cup 2", "isPlay", "true", "slots", 50, "joined", 2));
        // Only "a" has a Joined status, so row 0 must read "Registered" and row 1 "Register".
        put("MyMatches/" + uid + "/a/Status", "Joined");
        // No screen starts this older list any more; it is opened as it stands.
        RecyclerView list = open(TournamentsActivity.class, null).findViewById(R.id.tournament_recycler);
        assertEquals("Registered", text(row(list, 0), R.id.tour_join_button));
        assertEquals("Register", text(row(list, 1), R.id.tour_join_button));
    }

    @Test
    public void registeredSquadIsListedWithItsPlayers() {
        String uid = signUp();
        put("FreeFireMatch/t1", tournament("FreeFireESports"));
        // No TournamentPlayers entry exists yet, so the first check of teams must give the toast
        // below.
        put("FFParticipants/t1", map("joined", "0", "amount", 0));

        TournamentDetailsPage page = open(TournamentDetailsPage.class, tapTournament("FreeFireESports", R.id.matchLayoutMain));
        page.findViewById(R.id.check_team).performClick();
        idle();
        assertEquals("No Team Registered Yet", lastToast());

        // A squad registered as JoinActivityForCSNew writes it.
        put("TournamentPlayers/t1/" + uid, map("teamname", "Tigers", "player1", "Ana", "player2", "Bo", "player3", "Cy",
                "player4", "Di", "player5", "", "player6", "Fa", "slotnumber", 12));

        // A team registering later gets the next lower slot number and is listed as number 2.
        put("TournamentPlayers/t1/later", map("teamname", "Lions", "player1", "Gi", "player2", "Ha", "player3", "Io",
                "player4", "Jo", "player5", "", "player6", "", "slotnumber", 11));

        // The second check must pick up the squads written after the page opened.
        page.findViewById(R.id.check_team).performClick();
        idle();
        RecyclerView teams = page.findViewById(R.id.registerd_team_recycler);
        // Rows come in ascending slotnumber and are numbered the other way round. Lions (11) is
        // row 0 labelled "2", and Tigers (12) is row 1 labelled "1".
        View later = row(teams, 0);
        assertEquals("Lions", ((TextView) later.findViewById(R.id.teamname_list)).getText().toString());
        assertEquals("2", ((TextView) later.findViewById(R.id.sl_no)).getText().toString());
        View team = row(teams, 1);
        assertEquals("Tigers", ((TextView) team.findViewById(R.id.teamname_list)).getText().toString());
        assertEquals("1", ((TextView) team.findViewById(R.id.sl_no)).getText().toString());

        // Tapping a team row opens its players sheet. The team name is shown as "TEAM: " plus the
        // name and each player as "n. name".
        team.performClick();
        idle();
        View players = sheet(page);
        assertEquals("TEAM: Tigers", ((TextView) players.findViewById(R.id.tour_teamname)).getText().toString());
        assertEquals("1. Ana", ((TextView) players.findViewById(R.id.tour_player1)).getText().toString());
        assertEquals("4. Di", ((TextView) players.findViewById(R.id.tour_player4)).getText().toString());
        assertEquals(View.GONE, players.findViewById(R.id.tour_player5).getVisibility());
        assertEquals("6. Fa", ((TextView) players.findViewById(R.id.tour_player6)).getText().toString());
    }

    // ---- Registering through TournamentJoining, and a team's sheet after a rotation

    @Test
    public void teamSheetIsShownAgainAfterARotation() {
        String uid = signUp();
        put("FreeFireMatch/t1", tournament("FreeFireESports"));
        // Here the participants count is "1", matching the one squad written below.
        put("FFParticipants/t1", map("joined", "1", "amount", 0));
        put("TournamentPlayers/t1/" + uid, map("teamname", "Tigers", "player1", "Ana", "player2", "Bo", "player3", "Cy",
                "player4", "Di", "player5", "", "player6", "Fa", "slotnumber", 12));
        ActivityController<TournamentDetailsPage> page = Robolectric.buildActivity(TournamentDetailsPage.class,
                tapTournament("FreeFireESports", R.id.matchLayoutMain)).setup();
        idle();
        page.get().findViewById(R.id.check_team).performClick();
        idle();
        // Row 0 is the only team, Tigers, and its click opens the players sheet before the
        // rotation.
        row(page.get().findViewById(R.id.registerd_team_recycler), 0).performClick();
        idle();

        page.recreate();
        idle();
        // The recreated page must show the same team's sheet again, found afresh on the new
        // activity.
        assertEquals("TEAM: Tigers", text(sheet(page.get()), R.id.tour_teamname));
        assertEquals("6. Fa", text(sheet(page.get()), R.id.tour_player6));
    }

    /** A tournament as TournamentJoining reads it, with the player's wallet and the joined count. */
    private static Intent olderTournament(String joined) {
        // Each call signs up a new player. The balance of 100 covers the entry fee of 20, so only
        // the slot count can refuse registration.
        String uid = signUp();
        put("Wallet/" + uid + "/balance", "100");
        put("FreeFireMatch/t9", map("title", "Old Cup", "prizepool", "500", "type", "Squad", "maps", "Bermuda",
                "entryfee", "20", "slots", 48, "joined", 0));
        // The joined argument goes into FFParticipants, while the match node itself keeps joined 0
        // against 48 slots.
        put("FFParticipants/t9", map("joined", joined, "amount", 0));
        return new Intent().putExtra("id", "t9");
    }

    @Test
    public void olderRegistrationRefusesAFullTournamentWhateverTheFunds() {
        // A joined count of "48" equals the 48 slots. The button must read "Slots are full" and be
        // disabled even though the balance would pay.
        TournamentJoining full = open(TournamentJoining.class, olderTournament("48"));
        Button button = full.findViewById(R.id.reg_now);
        assertEquals("Slots are full", button.getText().toString());
        assertFalse(button.isEnabled());
    }

    @Test
    public void olderRegistrationWithoutExtraPlayersChecksTheFourPlayers() {
        TournamentJoining form = open(TournamentJoining.class, olderTournament("3"));
        // The "no" choice drops the extra players, so only the four players' names and ids are
        // filled. Each gets the distinct non-empty text "p" plus its id.
        form.findViewById(R.id.no).performClick();
        int[] ids = {R.id.player1, R.id.player1_id, R.id.player2, R.id.player2_id, R.id.player3, R.id.player3_id,
                R.id.player4, R.id.player4_id};
        for (int id : ids) ((EditText) form.findViewById(id)).setText("p" + id);
        form.findViewById(R.id.reg_now).performClick();
        // The test expects a "Working" toast once the four-player check passes.
        assertEquals("Working", lastToast());
    }

    @Test
    public void olderRegistrationKeepsOneCountListenerAndDropsThemWhenClosed() {
        Intent intent = olderTournament("3");
        // listeners() is read after olderTournament's writes, so the baseline excludes nothing the
        // form adds.
        int before = listeners();
        ActivityController<TournamentJoining> form = Robolectric.buildActivity(TournamentJoining.class, intent).setup();
        idle();
        put("FreeFireMatch/t9/prizepool", "600");
        put("FreeFireMatch/t9/prizepool", "700");
        // The open form holds two listeners. The two prizepool changes must not add more, which
        // they would if each change registered again.
        assertEquals(before + 2, listeners());
        form.destroy();
        idle();
        // Destroying the form must release both listeners.
        assertEquals(before, listeners());
    }

    @Test
    public void olderTournamentListRegistersFollowsItsRowsAndLetsGoWhenClosed() {
        String uid = signUp();
        // The baseline is taken before the screen exists, so the check at the end covers every
        // listener the list and its rows add.
        int before = listeners();
        put("FreeFireMatch/b", map("title", "Old Cup", "isPlay", "true", "slots", 50, "joined", 2));
        put("FreeFireMatch/c", map("title", "Old Cup 2", "isPlay", "true", "slots", 50, "joined", 2));
        ActivityController<TournamentsActivity> screen = Robolectric.buildActivity(TournamentsActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.tournament_recycler);

        // The row body has no click, so the next started intent can only come from the join button
        // of row 1.
        row(list, 0).performClick(); // the row itself has no click of its own
        row(list, 1).findViewById(R.id.tour_join_button).performClick();
        Intent register = nextStarted();
        assertEquals(TournamentJoining.class.getName(), register.getComponent().getClassName());
        // The id extra carries the node key of row 1's tournament, "c".
        assertEquals("c", register.getStringExtra("id"));

        // The first row, bound to the other tournament as a recycled row is, shows that one's registration only.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Rebinds holder 0 with position 1's tournament, as recycling does. A status later written
        // for "b" must then leave the holder's button at "Register", so the holder has to let go
        // of "b" when rebound.
        list.getAdapter().bindViewHolder(first, 1);
        idle();
        put("MyMatches/" + uid + "/b/Status", "Joined");
        assertEquals("Register", text(first.itemView, R.id.tour_join_button));

        // Destroying the screen must release the per-row status listeners as well as the list's
        // own.
        screen.destroy();
        idle();
        assertEquals(before, listeners());
    }
}
