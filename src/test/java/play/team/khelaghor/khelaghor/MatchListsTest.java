/*
 * Exercises the older match screens under Robolectric: the Solo and Squad lists, the daily PUBG
 * and Free Fire lists reached from the tiles of HomeFragment, the home's upcoming rows and the
 * Clash Squad list. Every test calls signUp first, then seeds data with put, opens a screen and
 * reads rows back by view id. It checks the Intent extras that the join button and a row tap hand
 * to Joining_Match and MatchSingleView. Several tests take the listeners() count before a screen
 * opens and expect the same count once the activity is destroyed, so each screen must let go of
 * everything it registered.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.slider.library.SliderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import play.team.khelaghor.khelaghor.Activity.ClashSquadMatches;
import play.team.khelaghor.khelaghor.Activity.DailyMatchesActivity;
import play.team.khelaghor.khelaghor.Activity.FreeFireDailyMatch;
import play.team.khelaghor.khelaghor.Fragment.HomeFragment;
import play.team.khelaghor.khelaghor.MatchCategories.SoloActivity;
import play.team.khelaghor.khelaghor.MatchCategories.SquadActivity;

/**
 * The older match lists under Match: the Solo and Squad lists, which nothing in the app starts, and the daily lists
 * behind the tiles of HomeFragment, which no screen hosts any more. Each hands its matches on to the details and
 * joining screens.
 */
public class MatchListsTest extends AppTest {

    /** A match under Match in the shape these lists read (an admin-made node). */
    private static Map<String, Object> match(String title, String matchtype, String gametype, String force, int position) {
        // Only title, match type, game type, force and position vary; entry fee "10", limit "100"
        // and the chat link are the same in every match, and the assertions below rely on that, as
        // in EntryFee 10 and "1/100".
        return map("matchtitle", title, "matchdate", "01-01-2030", "matchtime", "08:00 PM",
                "matchwinprize", "200", "matchperkill", "5", "matchentryfee", "10", "matchtype", matchtype,
                "matchversion", "TPP", "matchmap", "Erangel", "gametype", gametype, "limit", "100",
                "whatsapplink", "https://chat.example/g1", "force", force, "position", position);
    }

    /**
     * Runs pending main-looper work after the click so the start goes through, then returns the
     * next started Intent; the callers read its component and extras, so the click must start an
     * activity.
     */
    private static Intent click(View view) {
        view.performClick();
        idle();
        return nextStarted();
    }

    @Test
    public void soloAndSquadListsShowTheirMatchesAndHandThemOn() {
        // The uid is kept for the squad participant path further down.
        String uid = signUp();
        // Nothing is under Match/Solo yet, so the empty-state view must show.
        SoloActivity empty = open(SoloActivity.class, null);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_matches_found).getVisibility());

        // MatchSingleView takes its text from Rules/01; for this PUBG match the "rules" field is
        // the one expected.
        put("Rules/01", map("rules", "PUBG rules", "ffrules", "Free Fire rules", "csrules", "Clash Squad rules"));
        put("Match/Solo/s1", match("Night Drop", "Solo", "PUBG", "", 1));
        // One participant under s1 gives the counts traced below: limit 100 minus 1 joined is 99
        // spots left, shown as "1/100".
        put("Participants/s1/other", map("player_id", "Bo"));
        SoloActivity solo = open(SoloActivity.class, null);
        View row = row(solo.findViewById(R.id.soloRecycler), 0);
        assertEquals("Night Drop", text(row, R.id.match_title));
        assertEquals("Only 99 spots left", text(row, R.id.spots));
        assertEquals("1/100", text(row, R.id.playercount));

        // The entry fee is stored as the string "10" but must reach Joining_Match as an int extra.
        Intent join = click(row.findViewById(R.id.join));
        assertEquals(Joining_Match.class.getName(), join.getComponent().getClassName());
        assertEquals("s1", join.getStringExtra("ID"));
        assertEquals(10, join.getIntExtra("EntryFee", 0));
        assertEquals("Solo", join.getStringExtra("MatchType"));
        assertEquals("https://chat.example/g1", join.getStringExtra("Whatsapp"));

        // A tap on the row itself, not on its join button, opens the details screen keyed by the
        // match id.
        Intent details = click(row);
        assertEquals(MatchSingleView.class.getName(), details.getComponent().getClassName());
        assertEquals("s1", details.getStringExtra("CurrentMatch"));
        assertEquals("PUBG rules", text(open(MatchSingleView.class, details), R.id.htmlView));

        // The squad list shows the player's own squad as joined, where joining writes it.
        put("Match/Squad/q1", match("Squad Rush", "Squad", "PUBG", "false", 1));
        put("Match/Squad/q2", match("Squad Clash", "Squad", "PUBG", "false", 2));
        // Only q1 holds the signed-in user, so row 0 must show as joined and disabled while row 1
        // stays joinable.
        put("Participants/q1/" + uid, map("player_id", "Ana"));
        SquadActivity squad = open(SquadActivity.class, null);
        // Moves the clock one second so the squad list's shimmer delay ends and its rows load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView squads = squad.findViewById(R.id.squadRecycler);
        Button joined = row(squads, 0).findViewById(R.id.join);
        assertEquals("JOINED", joined.getText().toString());
        assertFalse(joined.isEnabled());
        Intent squadJoin = click(row(squads, 1).findViewById(R.id.join));
        assertEquals("q2", squadJoin.getStringExtra("ID"));
        assertEquals(10, squadJoin.getIntExtra("EntryFee", 0));
        Joining_Match joining = open(Joining_Match.class, squadJoin);
        // The notice text follows from MatchType "Squad" carried in the join Intent.
        assertEquals("This is a Squad match. you can join as Solo, Duo or Squad", text(joining, R.id.notice_joining));
    }

    @Test
    public void homeTilesCountTheDailyMatchesAndOpenTheirLists() {
        signUp();
        Map<String, Object> morning = match("Morning PUBG", "Solo", "PUBG", "", 1);
        // isPlay marks the PUBG daily matches and isFF the Free Fire one, so two isPlay and one
        // isFF give "2 Matches found" and "1 Matches found".
        morning.put("isPlay", "true");
        Map<String, Object> noon = match("Noon PUBG", "Solo", "PUBG", "", 2);
        noon.put("isPlay", "true");
        Map<String, Object> evening = match("Evening Free Fire", "Duo", "FREEFIRE", "true", 3);
        evening.put("isFF", "true");
        put("Match/a", morning);
        put("Match/b", noon);
        put("Match/c", evening);
        // A banner without a link.
        put("Update/Banner/b1", map("name", "Notice", "menuId", ""));

        // No screen of the app hosts this older home any more, so it is shown in a bare activity.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment fragment = new HomeFragment();
        // commitNow attaches the fragment at once, so after idle its view exists and can be read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        View home = fragment.getView();
        assertEquals("2 Matches found", text(home, R.id.pubg_matchesfound));
        assertEquals("1 Matches found", text(home, R.id.free_matchesfound));
        // The slider shows the banner's name as the description of its current slide.
        assertEquals("Notice", ((SliderLayout) home.findViewById(R.id.slider)).getCurrentSlider().getDescription());

        Intent pubg = click(home.findViewById(R.id.pubg_home));
        assertEquals(DailyMatchesActivity.class.getName(), pubg.getComponent().getClassName());
        RecyclerView daily = open(DailyMatchesActivity.class, pubg).findViewById(R.id.dailyRecycler);
        assertEquals("Morning PUBG", text(row(daily, 0), R.id.match_title));
        // A count of 2 confirms the Free Fire match under Match/c stays out of the daily PUBG
        // list.
        assertEquals(2, daily.getAdapter().getItemCount());

        Intent freeFire = click(home.findViewById(R.id.free_home));
        assertEquals(FreeFireDailyMatch.class.getName(), freeFire.getComponent().getClassName());
        RecyclerView ff = open(FreeFireDailyMatch.class, freeFire).findViewById(R.id.dailyRecycler);
        View row = row(ff, 0);
        assertEquals("Evening Free Fire", text(row, R.id.match_title));
        assertEquals(1, ff.getAdapter().getItemCount());
        Intent join = click(row.findViewById(R.id.join));
        assertEquals(Joining_Match.class.getName(), join.getComponent().getClassName());
        assertEquals("c", join.getStringExtra("ID"));
        assertEquals(10, join.getIntExtra("EntryFee", 0));
        assertEquals("Duo", join.getStringExtra("MatchType"));
        // Force reaches the join screen as the string stored on the match.
        assertEquals("true", join.getStringExtra("Force"));
        Intent details = click(row);
        assertEquals(MatchSingleView.class.getName(), details.getComponent().getClassName());
        // The details screen gets the game type exactly as stored, "FREEFIRE".
        assertEquals("FREEFIRE", details.getStringExtra("GameType"));
    }

    private static Map<String, Object> upcoming(String title) {
        // Just enough fields for a row in the home's upcoming list.
        return map("matchtitle", title, "gametype", "PUBG", "matchtype", "Solo", "status", "upcoming");
    }

    @Test
    public void homeUpcomingRowsFollowTheirOwnRoomAndLeaveNoListenerBehind() {
        String uid = signUp();
        // The room details live on the match node Match/C while the row itself comes from
        // MyMatches, so the row must read both.
        put("Match/C", map("status", "upcoming", "ROOMID", map("room", map("roomid", "111", "roompass", "p"))));
        put("MyMatches/" + uid + "/C", upcoming("Charlie"));
        int before = listeners();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Fragment fragment = new HomeFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        RecyclerView list = fragment.getView().findViewById(R.id.upcoming_recycler);
        assertEquals("ROOM ID: 111 Password: p", text(row(list, 0), R.id.room_details_text));
        // The count with the home shown; the later title edit must not raise it.
        int shown = listeners();
        // A change to the title alone must rebind the same row to "Charlie Cup" without
        // registering anything more.
        put("MyMatches/" + uid + "/C/matchtitle", "Charlie Cup");
        assertEquals("Charlie Cup", text(row(list, 0), R.id.up_title));
        assertEquals(shown, listeners());
        // Destroying the host activity must bring the count back to the baseline taken before the
        // home opened.
        host.destroy();
        idle();
        assertEquals(before, listeners());
    }

    // ---- rows that follow their own match, and lists that let go when closed

    /** Binds the list's first row to the match at the given position, as a recycled row is bound to another match. */
    private static View rebindFirstRow(RecyclerView list, int position) {
        // laidOut makes sure position 0 has a holder; binding it to another position mimics
        // recycling.
        RecyclerView.ViewHolder holder = laidOut(list).findViewHolderForAdapterPosition(0);
        list.getAdapter().bindViewHolder(holder, position);
        idle();
        return holder.itemView;
    }

    @Test
    public void soloAndSquadRowsFollowTheirOwnMatchAndLetGoWhenClosed() {
        signUp();
        int before = listeners();
        put("Match/Solo/s1", match("Night Drop", "Solo", "PUBG", "", 1));
        put("Match/Solo/s2", match("Day Drop", "Solo", "PUBG", "", 2));
        put("Participants/s1/other", map("player_id", "Bo"));
        ActivityController<SoloActivity> solo = Robolectric.buildActivity(SoloActivity.class).setup();
        RecyclerView soloList = solo.get().findViewById(R.id.soloRecycler);
        // Row 0 now shows s2, which has no participants, so the new participant in s1 must not
        // reach it and it reads "0/100".
        View row = rebindFirstRow(soloList, 1);
        put("Participants/s1/third", map("player_id", "Cy"));
        assertEquals("0/100", text(row, R.id.playercount));
        // The match above leaves the list: the row that moves up joins its own match.
        put("Match/Solo/s1", null);
        Intent join = click(row(soloList, 0).findViewById(R.id.join));
        assertEquals("s2", join.getStringExtra("ID"));
        solo.destroy();
        idle();
        assertEquals(before, listeners());

        put("Match/Squad/q1", match("Squad Rush", "Squad", "PUBG", "false", 1));
        put("Match/Squad/q2", match("Squad Clash", "Squad", "PUBG", "false", 2));
        ActivityController<SquadActivity> squad = Robolectric.buildActivity(SquadActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView squadList = squad.get().findViewById(R.id.squadRecycler);
        laidOut(squadList);
        // The count once the squad list is laid out, the level it must keep across a rebuild.
        int open = listeners();
        // A change under Match/Squad builds the list anew; the old one lets go.
        put("Match/Squad/q2/matchmap", "Miramar");
        laidOut(squadList);
        assertEquals(open, listeners());
        // The first row now shows q2, so the participant added to q1 must leave it at "0/100".
        row = rebindFirstRow(squadList, 1);
        put("Participants/q1/other", map("player_id", "Bo"));
        assertEquals("0/100", text(row, R.id.playercount));
        squad.destroy();
        idle();
        assertEquals(before, listeners());

        // Closed before its one-second shimmer ends, the squad list registers nothing.
        Robolectric.buildActivity(SquadActivity.class).create().destroy();
        // Runs past the one-second delay so any late registration would have happened before the
        // count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before, listeners());
    }

    @Test
    public void clashSquadListClosesItsDialogAndRowsFollowTheirOwnMatch() {
        signUp();
        int before = listeners();
        // Opens the Clash Squad list with nothing under FreeFireMatch.
        ActivityController<ClashSquadMatches> empty = Robolectric.buildActivity(ClashSquadMatches.class).setup();
        idle();
        // Even with no matches, the loading dialog must be dismissed.
        assertFalse("dialog left open on an empty list", ShadowDialog.getLatestDialog().isShowing());
        empty.destroy();

        // Clash Squad matches live under FreeFireMatch and their map and time under
        // MatchInformation; with no MatchInformation yet, the dialog must still close.
        Map<String, Object> c1 = map("matchtitle", "CS One", "matchentryfee", 10, "registration", "true");
        put("FreeFireMatch/c1", c1);
        put("FreeFireMatch/c2", map("matchtitle", "CS Two", "matchentryfee", 10, "registration", "true"));
        ActivityController<ClashSquadMatches> cs = Robolectric.buildActivity(ClashSquadMatches.class).setup();
        laidOut(cs.get().findViewById(R.id.cs_recycler));
        assertFalse("dialog left open without match details", ShadowDialog.getLatestDialog().isShowing());

        put("MatchInformation/c2", map("map", "Kalahari", "datetime", "01-01-2030 08:00 PM"));
        // The first row is rebound to c2 and must show c2's map.
        View row = rebindFirstRow(cs.get().findViewById(R.id.cs_recycler), 1);
        assertEquals("Kalahari", text(row, R.id.match_map));
        // Writing c1's information afterwards must not overwrite the row now bound to c2.
        put("MatchInformation/c1", map("map", "Bermuda", "datetime", "01-01-2030 09:00 PM"));
        assertEquals("Kalahari", text(row, R.id.match_map));
        cs.destroy();
        idle();
        assertEquals(before, listeners());
    }
}
