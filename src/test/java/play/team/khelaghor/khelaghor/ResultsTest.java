/*
 * Checks the result screens against records seeded with put: finished matches under FreeFireMatch,
 * participants under Participants, statistics under MyStatistics/<uid>/Stat and the list under
 * TopPlayers. The results tab is reached by opening TabActForCs with a type and paging to its
 * third page. A single result opens ResultSingleView with the match key and type as extras, and
 * statistics and top players are reached from the Me tab. Several tests compare the listeners
 * count before a screen opens and after it is destroyed, so a screen that leaves a database
 * listener behind fails them.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import play.team.khelaghor.khelaghor.Activity.My_Statistics;
import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;
import play.team.khelaghor.khelaghor.Activity.ResultSingleView;
import play.team.khelaghor.khelaghor.Activity.TabActForCs;
import play.team.khelaghor.khelaghor.Activity.TopPlayers;
import play.team.khelaghor.khelaghor.HomFragement.ResultNewVersion;
import play.team.khelaghor.khelaghor.HomFragement.ResultsFragment;
import play.team.khelaghor.khelaghor.ViewHolder.MatchView;
import play.team.khelaghor.khelaghor.ViewHolder.StatisticsViewHold;
import play.team.khelaghor.khelaghor.ViewHolder.Top_ViewHolder;
import play.team.khelaghor.khelaghor.ViewHolder.WinnerViewHolder;

/** Results of finished matches, one result's winners and ranking, and the player's statistics and top players. */
public class ResultsTest extends AppTest {

    /** A match as the admin leaves it once its result is out: isResult holds the game type. */
    private static Map<String, Object> match(String title, String isResult) {
        // Fees are stored as numbers and prizes as strings, and the screens show both with a ৳
        // prefix: winprize "500" shows ৳500 and matchentryfee 20 shows ৳20.
        return map("matchtitle", title, "gametype", "FreeFireCS", "isResult", isResult, "isLive", "false",
                "date", "01-01-2024", "time", "08:00 PM", "matchtype", "Squad", "version", "TPP", "map", "Bermuda",
                "winprize", "500", "totalwinprize", "", "registration", "false", "image", "", "isTournament", "false",
                "whatsapplink", "", "force", "", "matchentryfee", 20, "perkill", 5, "limit", 48);
    }

    /**
     * Each call opens a fresh TabActForCs whose Type and Title extras pick the game type; page 2
     * of the pager holds the results fragment, found among the attached fragments after idle.
     */
    private static ResultNewVersion resultsTab(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActForCs.class)
                .putExtra("Type", type).putExtra("Title", "Clash Squad");
        TabActForCs tabs = open(TabActForCs.class, intent);
        ((ViewPager) tabs.findViewById(R.id.tab_viewpager)).setCurrentItem(2);
        idle();
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof ResultNewVersion) return (ResultNewVersion) f;
        }
        // Reached when page 2 attached no ResultNewVersion, so a changed tab order shows up as a
        // clear failure.
        throw new AssertionError("no Results tab");
    }

    @Test
    public void resultsTabListsTheFinishedMatchesOfItsTypeAndOpensOne() {
        String uid = player();
        // Only m1 counts as a finished Clash Squad match: m2's isResult names another type and
        // m3's is false.
        put("FreeFireMatch/m1", match("CS Final", "FreeFireCS"));
        put("FreeFireMatch/m2", match("PUBG Final", "PUBGM"));
        put("FreeFireMatch/m3", match("CS Tonight", "false"));
        // A Joined status for this player on m1 is what makes its row show JOINED.
        put("MyMatches/" + uid + "/m1/Status", "Joined");
        // The link stored under Rules/03 is what the row's result button opens.
        put("Rules/03", map("youtubelink", "https://example.com/channel"));

        ResultNewVersion results = resultsTab("FreeFireCS");
        View page = results.getView();
        assertEquals(View.GONE, page.findViewById(R.id.no_result_found).getVisibility());
        RecyclerView list = laidOut(page.findViewById(R.id.resultRecycler));
        // One row out of three seeded matches, because the filter compares isResult with the tab's
        // type.
        assertEquals(1, list.getAdapter().getItemCount());
        MatchView row = (MatchView) list.findViewHolderForAdapterPosition(0);
        assertEquals("CS Final", row.match_title.getText().toString());
        assertEquals("৳500", row.win_prize.getText().toString());
        assertEquals("৳20", row.entryfee.getText().toString());
        assertEquals("JOINED", row.joinedview.getText().toString());

        // The result button starts a view intent for the stored link rather than an app screen.
        row.resultview.performClick();
        idle();
        Intent watch = nextStarted();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://example.com/channel", watch.getDataString());

        // Tapping the row body opens the single result, passing the match key and the tab's type.
        row.matchLayoutMain.performClick();
        Intent opened = nextStarted();
        assertEquals(ResultSingleView.class.getName(), opened.getComponent().getClassName());
        assertEquals("m1", opened.getStringExtra("CurrentMatch"));
        assertEquals("FreeFireCS", opened.getStringExtra("Type"));

        // A type with no matching result shows the empty notice and an empty adapter.
        View empty = resultsTab("PUBGTDM").getView();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_result_found).getVisibility());
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.resultRecycler)).getAdapter().getItemCount());
    }

    @Test
    public void resultShowsTheMatchNoticeWinnersAndFullRanking() {
        player();
        Map<String, Object> m1 = match("CS Final", "FreeFireCS");
        // Notice and Winner sit inside the match record itself, so the result screen reads them
        // from the same node as the title.
        m1.put("Notice", map("Board", map("noticemessage", "Prizes are in your wallets")));
        m1.put("Winner", map(
                "w1", map("playername", "Bravo", "kills", "5", "winning", 450),
                "w2", map("playername", "Alpha", "kills", "8", "winning", 1200),
                "w3", map("playername", "Charlie", "kills", "2", "winning", 90)));
        put("FreeFireMatch/m1", m1);
        // Participants as joining writes them (position "90"), ranked afterwards by the admin.
        put("Participants/m1", map(
                "u1", map("player_id", "Delta", "player_uid", "u1", "position", "90", "amountwon", "0", "slot_position", "001"),
                "u2", map("player_id", "Alpha", "player_uid", "u2", "position", "1", "amountwon", "300", "kill", "8", "slot_position", "002"),
                "u3", map("player_id", "Bravo", "player_uid", "u3", "position", "2", "amountwon", "150", "kill", "5", "slot_position", "003")));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultSingleView.class)
                .putExtra("CurrentMatch", "m1").putExtra("Type", "FreeFireCS");
        ResultSingleView result = open(ResultSingleView.class, intent);
        assertEquals("CS Final", text(result.getWindow().getDecorView(), R.id.result_title));
        // The time line joins the match's date and time fields into one sentence.
        assertEquals("Organized on 01-01-2024 at 08:00 PM", text(result.getWindow().getDecorView(), R.id.result_time));
        assertEquals("৳5", text(result.getWindow().getDecorView(), R.id.result_perkill));
        // The slogan depends on the Type extra: FreeFireCS gives this one, and the PUBGM result
        // below gets the other.
        assertEquals("BOOYAH", text(result.getWindow().getDecorView(), R.id.win_slogan));
        assertEquals(View.VISIBLE, result.findViewById(R.id.noticelayout).getVisibility());
        assertEquals("Prizes are in your wallets", text(result.getWindow().getDecorView(), R.id.notice_message));

        RecyclerView winners = laidOut(result.findViewById(R.id.winner_Recycler));
        // Winners appear in ascending order of winnings, which here is also ascending kills, and
        // are numbered downward from the count: Charlie with ৳90 is row 0 with number 3, and Alpha
        // with ৳1200 is row 2 with number 1.
        String[][] expectedWinners = {{"Charlie", "3", "৳90"}, {"Bravo", "2", "৳450"}, {"Alpha", "1", "৳1200"}};
        for (int i = 0; i < 3; i++) {
            WinnerViewHolder row = (WinnerViewHolder) winners.findViewHolderForAdapterPosition(i);
            assertEquals(expectedWinners[i][0], row.resultplayername.getText().toString());
            assertEquals(expectedWinners[i][1], row.resultsno.getText().toString());
            assertEquals(expectedWinners[i][2], row.resultwinning.getText().toString());
        }
        RecyclerView ranking = laidOut(result.findViewById(R.id.result_Recycler));
        // The ranking sorts participants by position and numbers them by row, so Delta, stored at
        // position 90, shows 3 as the third row.
        String[] expectedRanking = {"Alpha", "Bravo", "Delta"};
        for (int i = 0; i < 3; i++) {
            WinnerViewHolder row = (WinnerViewHolder) ranking.findViewHolderForAdapterPosition(i);
            assertEquals(expectedRanking[i], row.resultplayername.getText().toString());
            assertEquals(String.valueOf(i + 1), row.resultsno.getText().toString());
        }
        // The loading dialog has to be dismissed once the data has arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // new Intent(intent) copies the extras, so only Type changes and the first screen's intent
        // stays as it was.
        ResultSingleView other = open(ResultSingleView.class, new Intent(intent).putExtra("Type", "PUBGM"));
        assertEquals("WINNER WINNER CHICKEN DINNER", text(other.getWindow().getDecorView(), R.id.win_slogan));
    }

    @Test
    public void resultWithoutParticipantsClosesItsDialogAndLeavingReleasesItsListeners() {
        player();
        put("FreeFireMatch/m1", match("CS Final", "FreeFireCS"));
        // The listener count is taken before the screen exists, to compare with the count after
        // destroy.
        int before = listeners();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultSingleView.class)
                .putExtra("CurrentMatch", "m1").putExtra("Type", "FreeFireCS");
        // Built through Robolectric directly so the test keeps the controller and can destroy the
        // activity.
        ActivityController<ResultSingleView> screen = Robolectric.buildActivity(ResultSingleView.class, intent).setup();
        idle();
        assertEquals("CS Final", text(screen.get(), R.id.result_title));
        // With no Participants node for m1 the dialog still closes.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        screen.destroy();
        idle();
        assertEquals(before, listeners());
    }

    /** Shows the fragment in a bare activity, as no screen hosts ResultsFragment any more. */
    private static ActivityController<AppCompatActivity> host(Fragment fragment) {
        // A bare AppCompatActivity provides the content container, and commitNow attaches the
        // fragment at once, so its view exists when the caller reads it.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return host;
    }

    @Test
    public void resultListsKeepOneListenerSetWhileDataChangesAndReleaseItWhenLeft() throws Exception {
        player();
        put("FreeFireMatch/m1", match("CS Final", "FreeFireCS"));
        int before = listeners();
        ActivityController<AppCompatActivity> tab = host(ResultNewVersion.newInstance("Clash Squad", "FreeFireCS"));
        // This count, with the tab attached, is the baseline for the write below.
        int open = listeners();
        put("FreeFireMatch/m2", match("CS Rematch", "FreeFireCS"));
        // A new matching record fires the existing listeners, and the count staying equal shows
        // the data change adds none.
        assertEquals(open, listeners());
        tab.destroy();
        idle();
        assertEquals(before, listeners());

        // The older results list, from "Match": its spinner stops when there is no result, and a pull to refresh
        // or a change replaces its listeners instead of adding to them.
        ResultsFragment fragment = new ResultsFragment();
        ActivityController<AppCompatActivity> older = host(fragment);
        SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.result_swipe);
        // With nothing under Match, the spinner is off and the empty notice is shown.
        assertFalse(swipe.isRefreshing());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.no_result_found).getVisibility());
        put("Match/a", map("matchtitle", "Old Final", "matchentryfee", "10", "image", "", "livelink", "",
                "totalprize", "", "isResult", "true"));
        open = listeners();
        // The older list holds listeners of its own while open, so the count is above the
        // baseline.
        assertTrue(open > before);
        swipe.setRefreshing(true);
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called as a pull gesture would call it; setRefreshing(true) above puts
        // the layout in the state a pull leaves it in.
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(swipe)).onRefresh();
        idle();
        // The count is unchanged after the refresh, so the pull swapped the listeners rather than
        // adding a second set, and the row from Match/a is shown.
        assertEquals(open, listeners());
        assertEquals("Old Final", text(row(fragment.getView().findViewById(R.id.resultRecycler), 0), R.id.match_title));
        older.destroy();
        idle();
        assertEquals(before, listeners());
    }

    @Test
    public void myStatisticsFromProfileListsTheMatchesJoined() {
        String uid = player();
        RedeisgnHome home = open(RedeisgnHome.class, null);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_me);
        idle();
        home.findViewById(R.id.profile_statistics).performClick();
        Intent intent = nextStarted();
        assertEquals(My_Statistics.class.getName(), intent.getComponent().getClassName());

        // The same intent opens the screen twice, first with no statistics, so the empty notice
        // shows and the list is hidden.
        My_Statistics none = open(My_Statistics.class, intent);
        assertEquals(View.VISIBLE, none.findViewById(R.id.no_stat_found).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.stat_rec).getVisibility());

        // As joining a match writes them.
        put("MyStatistics/" + uid + "/Stat/m1", map("amountwon", "0", "kill", "0", "matchdate", "01-01-2024",
                "matchtitle", "CS Final", "payment", "20"));
        put("MyStatistics/" + uid + "/Stat/m2", map("amountwon", "0", "kill", "0", "matchdate", "02-01-2024",
                "matchtitle", "CS Rematch", "payment", "0"));
        My_Statistics stats = open(My_Statistics.class, intent);
        assertEquals(View.GONE, stats.findViewById(R.id.no_stat_found).getVisibility());
        assertEquals(View.VISIBLE, stats.findViewById(R.id.stat_rec).getVisibility());
        RecyclerView list = laidOut(stats.findViewById(R.id.statistics_Recycler));
        // Rows keep key order, but serial numbers count down: with two entries, row 1 (m2) shows 1
        // and row 0 (m1) shows 2.
        StatisticsViewHold latest = (StatisticsViewHold) list.findViewHolderForAdapterPosition(1);
        assertEquals("1", latest.stat_sno.getText().toString());
        assertEquals("CS Rematch", latest.stat_title.getText().toString());
        assertEquals("Played on 02-01-2024", latest.stat_time.getText().toString());
        StatisticsViewHold first = (StatisticsViewHold) list.findViewHolderForAdapterPosition(0);
        assertEquals("2", first.stat_sno.getText().toString());
        // payment 20 shows as ৳20 paid and amountwon 0 as ৳0 won.
        assertEquals("৳20", first.stat_paid.getText().toString());
        assertEquals("৳0", first.statwon.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void topPlayersFromProfileAreRankedInListOrder() {
        player();
        put("TopPlayers", map(
                "01", map("playername", "Alpha", "amountwon", "1200"),
                "02", map("playername", "Bravo", "amountwon", "800")));
        RedeisgnHome home = open(RedeisgnHome.class, null);
        ((BottomNavigationView) home.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.nav_me);
        idle();
        home.findViewById(R.id.profile_top_players).performClick();
        Intent intent = nextStarted();
        assertEquals(TopPlayers.class.getName(), intent.getComponent().getClassName());
        // The click starts exactly one activity.
        assertNull(nextStarted());

        TopPlayers top = open(TopPlayers.class, intent);
        RecyclerView list = laidOut(top.findViewById(R.id.top_Players_recyclerview));
        assertEquals(2, list.getAdapter().getItemCount());
        Top_ViewHolder second = (Top_ViewHolder) list.findViewHolderForAdapterPosition(1);
        // The rank comes from the row's place in the list, keys 01 then 02, not from a stored
        // field: row 1 shows 2.
        assertEquals("2", second.top_position.getText().toString());
        assertEquals("Bravo", second.top_name.getText().toString());
        assertEquals("৳800", second.top_amount.getText().toString());
    }
}
