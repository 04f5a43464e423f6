/*
 * Robolectric tests for the home game list, the Play and Ongoing tabs of TabActForCs, the bottom
 * sheets their rows open, and the Timer countdown. Each test signs up, seeds match nodes built by
 * match() with dates from at(), opens a screen and reads rows through laidOut() and row(); the
 * tall screen qualifier lets every seeded row be laid out. Several tests write to the database
 * while a screen is open, to check that join buttons, spot counts and lists follow the change
 * without reopening. Listener counts taken before and after a screen's life check that tabs, rows
 * and the Timer let go of the database.
 */
package play.team.khelaghor.khelaghor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.daimajia.slider.library.SliderLayout;
import com.nex3z.notificationbadge.NotificationBadge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import play.team.khelaghor.khelaghor.Activity.BottomPrizePool;
import play.team.khelaghor.khelaghor.Activity.MyWallet;
import play.team.khelaghor.khelaghor.Activity.RedeisgnHome;
import play.team.khelaghor.khelaghor.Activity.RulesActivity;
import play.team.khelaghor.khelaghor.Activity.TabActForCs;
import play.team.khelaghor.khelaghor.Activity.Timer;
import play.team.khelaghor.khelaghor.Features.CSPlayFragment;
import play.team.khelaghor.khelaghor.Features.OnGoingFrag;
import play.team.khelaghor.khelaghor.Fragment.HomeGameList;

/** The home game list, a game's tabs (Play and Ongoing), their rows' sheets and the starting-soon countdown. */
@Config(qualifiers = "h2000dp") // tall enough for every row of a tab to be laid out
public class GameTabsTest extends AppTest {

    /**
     * One minute in milliseconds; offsets passed to at() are built from it.
     */
    private static final long MINUTE = 60_000L;

    @Test
    public void homeListsGamesAnnouncementsAndBannersAndOpensAGamesTabs() {
        signUp();
        put("GameList/g1", map("name", "Clash Squad", "type", "FreeFireCS"));
        put("MatchInformation/n1", map("message", "Room IDs ten minutes before start"));
        put("Update/Banner/b1", map("name", "Cup", "menuId", "https://example.com/cup"));
        // The second banner has an empty menuId, so clicking it is expected to start nothing.
        put("Update/Banner/b2", map("name", "Notice", "menuId", ""));
        HomeGameList home = home();
        View view = home.getView();

        assertEquals("Room IDs ten minutes before start", ((TextView) view.findViewById(R.id.announceText)).getText().toString());
        // One MatchInformation child gives a badge count of "1".
        assertEquals("1", ((NotificationBadge) view.findViewById(R.id.badge)).getTextView().getText().toString());

        // Of the two banners, the one with a link opens it; the one without does nothing.
        SliderLayout slider = view.findViewById(R.id.slider);
        String opened = null;
        // The order of the two slides is not fixed, so both positions are clicked. Only a click
        // that starts an intent records the slide's description and link.
        for (int i = 0; i < 2; i++) {
            slider.setCurrentPosition(i, false);
            slider.getCurrentSlider().getView().performClick();
            idle();
            Intent link = nextStarted();
            if (link != null) {
                assertEquals(Intent.ACTION_VIEW, link.getAction());
                opened = slider.getCurrentSlider().getDescription() + " " + link.getDataString();
            }
        }
        // Only the linked banner may open anything; had "Notice" started an intent, opened would
        // have been overwritten with its name and an empty link.
        assertEquals("Cup https://example.com/cup", opened);

        // The balance in the toolbar opens the wallet (the ripple hands its clicks to its child).
        ((MaterialRippleLayout) view.findViewById(R.id.mybalanceripple)).getChildView().performClick();
        assertStarted(MyWallet.class);

        RecyclerView games = laidOut(view.findViewById(R.id.recyclerView));
        View tile = games.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Clash Squad", ((TextView) tile.findViewById(R.id.gameName)).getText().toString());
        tile.performClick();
        Intent tabs = nextStarted();
        // The tile passes its game type and name to TabActForCs as the "Type" and "Title" extras.
        assertEquals(TabActForCs.class.getName(), tabs.getComponent().getClassName());
        assertEquals("FreeFireCS", tabs.getStringExtra("Type"));
        assertEquals("Clash Squad", tabs.getStringExtra("Title"));
    }

    @Test
    public void startingSoonCardCountsDownAndFollowsTheJoinState() {
        String uid = signUp();
        // The match starts 30 minutes from now, so the countdown checked below has only minutes
        // and seconds.
        String[] at = at(30 * MINUTE);
        put("StartingSoon/KGSTARTING", match("KG7", "FreeFireCS", "Starting match", 10, 2, "true", "false", at));
        put("FFParticipants/KG7", map("joined", "1", "amount", 5));
        Locale locale = Locale.getDefault();
        // The switch comes after at() has stored the time, so the screen has to parse the stored
        // marker while the default locale differs from it.
        Locale.setDefault(Locale.KOREA); // its AM/PM markers are not the stored "AM"/"PM"
        View view = home().getView();
        Button join = view.findViewById(R.id.joinButton);

        assertEquals(View.VISIBLE, view.findViewById(R.id.startinglayout).getVisibility());
        // joined 1 of limit 2 shows as "1/2", and the join button shows the taka sign followed by
        // the fee of 10.
        assertEquals("1/2", text(view, R.id.slots));
        assertEquals("\u09F310", join.getText().toString());
        assertTrue(join.isEnabled());
        // Advancing the main looper by one second lets the countdown tick at least once before its
        // text is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The text is passed as the failure message so that a mismatch shows what the timer
        // displayed.
        assertTrue(text(view, R.id.timer_upcoming), text(view, R.id.timer_upcoming).matches("\\d\\dm:\\d\\ds"));
        Locale.setDefault(locale);

        join.performClick();
        Intent joining = nextStarted();
        assertEquals(Joining_Match.class.getName(), joining.getComponent().getClassName());
        assertEquals("KG7", joining.getStringExtra("ID"));
        assertEquals(10, joining.getIntExtra("EntryFee", -1));
        assertEquals(2, joining.getIntExtra("limit", -1));

        put("MyMatches/" + uid + "/KG7/Status", "Joined");
        // Writing the player's MyMatches status while the home screen is open must switch the
        // button to a disabled "Joined".
        assertEquals("Joined", join.getText().toString());
        assertFalse(join.isEnabled());
        put("FFParticipants/KG7/joined", "2");
        // Once joined reaches the limit of 2, the button shows "FULL" in place of "Joined".
        assertEquals("FULL", join.getText().toString());
    }

    @Test
    public void timerCountsDownToTheStartingMatch() {
        signUp();
        // The match starts 26 hours from now, so the countdown shows one day and a few hours.
        String[] at = at(26 * 60 * MINUTE);
        put("StartingSoon/KGSTARTING", match("KG7", "FreeFireCS", "Starting match", 10, 2, "true", "false", at));
        Timer timer = open(Timer.class, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(at[0] + " " + at[1], text(timer, R.id.end_date));
        assertEquals("01D: ", text(timer, R.id.days_left));
        // The stored time keeps only the minute, so the hours left can read 01 or 02 depending on
        // when the timer reads the clock.
        assertTrue(text(timer, R.id.hrs_left).matches("0[12]H: "));
        assertTrue(text(timer, R.id.sec_left).matches("\\d\\dS"));
    }

    @Test
    public void timerWaitsForItsMatchReadsItsTimeInAnyLanguageAndStopsWithItsScreen() {
        signUp();
        String[] at = at(26 * 60 * MINUTE);
        // Another match is starting before the KGSTARTING entry is written.
        put("StartingSoon/other", match("KG8", "FreeFireCS", "Other match", 10, 2, "true", "false", at));
        int before = listeners();
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREA); // its AM/PM markers are not the stored "AM"/"PM"
        try {
            ActivityController<Timer> screen = Robolectric.buildActivity(Timer.class, new Intent()).setup();
            idle();
            put("StartingSoon/KGSTARTING", match("KG7", "FreeFireCS", "Starting match", 10, 2, "true", "false", at));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Timer timer = screen.get();
            assertEquals("01D: ", text(timer, R.id.days_left));

            screen.destroy();
            idle();
            // After destroy, the listener count must return to where it was before the Timer was
            // built.
            assertEquals(before, listeners());
            ((TextView) timer.findViewById(R.id.sec_left)).setText("");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals("", text(timer, R.id.sec_left));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void prizePoolSheetOutlivesTheRecreationOfItsScreen() {
        signUp();
        ActivityController<RulesActivity> screen = Robolectric.buildActivity(RulesActivity.class, new Intent()).setup();
        // The sheet is shown under the same tag that assertSheet looks up.
        new BottomPrizePool("CS Night", "1st: 300", "PRIZE POOL").show(screen.get().getSupportFragmentManager(), "exampleBottomSheet");
        idle();
        // Recreating the activity rebuilds the fragment manager's fragments, and the sheet must
        // come back with the same title, match and text.
        screen.recreate();
        assertSheet(screen.get(), "PRIZE POOL", "CS Night", "1st: 300");
    }

    @Test
    public void playTabListsTheTypesMatchesAndOpensTheirJoining() {
        signUp();
        String[] at = at(3 * 60 * MINUTE);
        put("FreeFireMatch/m1", match("m1", "FreeFireCS", "CS Night", 10, 4, "true", "false", at));
        put("FreeFireMatch/m2", match("m2", "FreeFireCS", "CS Cup", 20, 48, "true", "true", at));
        put("FreeFireMatch/p1", match("p1", "PUBGM", "Erangel", 5, 100, "true", "false", at));
        put("FFParticipants/m1", map("joined", "1", "amount", 5));
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.KOREA); // its AM/PM markers are not the stored "AM"/"PM"
        TabActForCs tabs = tabs("FreeFireCS", "Clash Squad");
        // The locale switch covers the list's first binding, when each row reads the stored date
        // and time.
        RecyclerView list = laidOut(fragment(tabs, CSPlayFragment.class).dailyMatchesRecycerlView);
        Locale.setDefault(locale);

        assertEquals("Clash Squad", tabs.getSupportActionBar().getTitle().toString());
        // Only the two FreeFireCS matches are listed; the PUBGM match p1 is left out.
        assertEquals(2, list.getAdapter().getItemCount());
        View row = row(list, 0);
        assertEquals("CS Night", text(row, R.id.match_title));
        assertEquals("\u09F310", text(row, R.id.entryfee));
        // Worked numbers: limit 4 minus 1 joined gives "Only 3 spots left", and m2 has no
        // FFParticipants node, so its 48 spots are all free.
        assertEquals("Only 3 spots left", text(row, R.id.spots));
        assertEquals("1/4", text(row, R.id.playercount));
        assertEquals("\u09F310", text(row, R.id.join));
        // With the start three hours away at minute precision, the hours read 02 or 03.
        assertTrue(text(row, R.id.match_timeleft), text(row, R.id.match_timeleft).matches("0[23]h:\\d\\dm:\\d\\ds"));
        assertEquals("Only 48 spots left", text(row(list, 1), R.id.spots));

        // An ordinary match joins on Joining_Match (a tournament's registration is in CsJoiningTest).
        row.findViewById(R.id.join).performClick();
        Intent joining = nextStarted();
        assertEquals(Joining_Match.class.getName(), joining.getComponent().getClassName());
        assertEquals("m1", joining.getStringExtra("ID"));
        assertEquals(10, joining.getIntExtra("EntryFee", -1));
        assertEquals(4, joining.getIntExtra("limit", -1));
        // The Joining_Match extras carry the match number, fee, limit and the match's
        // whatsapplink.
        assertEquals("https://chat.example.com/m1", joining.getStringExtra("Whatsapp"));
    }

    @Test
    public void playTabJoinButtonShowsFullClosedJoinedOrTheFee() {
        String uid = signUp();
        String[] later = at(3 * 60 * MINUTE);
        // Both of the first two matches have registration "false". m1 also has joined equal to its
        // limit of 2 and shows FULL, while m2 without participants shows CLOSED.
        put("FreeFireMatch/m1", match("m1", "FreeFireCS", "Full", 10, 2, "false", "false", later));
        put("FreeFireMatch/m2", match("m2", "FreeFireCS", "Closed", 10, 2, "false", "false", later));
        put("FreeFireMatch/m3", match("m3", "FreeFireCS", "Mine", 10, 2, "true", "false", later));
        // m4 has a fee of 0 and started a day ago; it still shows an enabled fee button, and its
        // time-left text reads STARTED.
        put("FreeFireMatch/m4", match("m4", "FreeFireCS", "Open", 0, 2, "true", "false", at(-24 * 60 * MINUTE)));
        put("FFParticipants/m1", map("joined", "2", "amount", 5));
        put("MyMatches/" + uid + "/m3/Status", "Joined");
        RecyclerView list = laidOut(fragment(tabs("FreeFireCS", "Clash Squad"), CSPlayFragment.class).dailyMatchesRecycerlView);

        assertJoin(row(list, 0), "FULL", false);
        assertJoin(row(list, 1), "CLOSED", false);
        assertJoin(row(list, 2), "Joined", false);
        assertJoin(row(list, 3), "\u09F30", true);
        assertEquals("STARTED", text(row(list, 3), R.id.match_timeleft));

        // The state follows the database while the tab is open.
        put("MyMatches/" + uid + "/m4/Status", "Joined");
        // Row 3 changes to "Joined" after the write, without rebinding the list by hand.
        assertJoin(row(list, 3), "Joined", false);
    }

    @Test
    public void rowSheetsShowThePrizePoolAndTheRoomOnceJoined() {
        String uid = signUp();
        String[] at = at(3 * 60 * MINUTE);
        // m0 keeps the empty totalwinprize from match(), so its row hides the prize details; m1
        // sorts after it as row 1.
        put("FreeFireMatch/m0", match("m0", "FreeFireCS", "Early", 10, 4, "true", "false", at));
        Map<String, Object> m1 = match("m1", "FreeFireCS", "CS Night", 10, 4, "true", "false", at);
        m1.put("totalwinprize", "1st: 300\n2nd: 100");
        put("FreeFireMatch/m1", m1);
        TabActForCs tabs = tabs("FreeFireCS", "Clash Squad");
        RecyclerView list = laidOut(fragment(tabs, CSPlayFragment.class).dailyMatchesRecycerlView);
        View row = row(list, 1);

        assertEquals(View.GONE, row(list, 0).findViewById(R.id.total_prize_details).getVisibility());
        assertEquals("TOTAL PRIZE", text(row, R.id.h_win));
        row.findViewById(R.id.total_prize_details).performClick();
        assertSheet(tabs, "PRIZE POOL", "CS Night", "1st: 300\n2nd: 100");

        row.findViewById(R.id.room_details_newbutton).performClick();
        // Before the player has joined, the room sheet shows a fixed message instead of room
        // details.
        assertSheet(tabs, "Room Details", "CS Night", "আপনি এই ম্যাচে এখনও জয়েন করেননি।");

        put("MyMatches/" + uid + "/m1/Status", "Joined");
        row.findViewById(R.id.room_details_newbutton).performClick();
        // Once joined, with no ROOMID node yet, the sheet shows a second fixed message.
        assertSheet(tabs, "Room Details", "CS Night", "রুম আইডি এবং পাসওয়ার্ড এখনও দেয়া হইনি। ম্যাচ টাইমের ৮-১০ মিনিট আগে পাবেন। ");

        // Posting the room changes the match, so its row is bound anew.
        put("FreeFireMatch/m1/ROOMID/room", map("roomid", "4471", "roompass", "kg9"));
        // The row is fetched again because the write rebinds it.
        row(list, 1).findViewById(R.id.room_details_newbutton).performClick();
        // The sheet joins roomid and roompass as "ROOM ID: …\nPASS: …".
        assertSheet(tabs, "Room Details", "CS Night", "ROOM ID: 4471\nPASS: kg9");

        // When the match above leaves the list, the row moves up without a new binding and still shows its own room.
        put("FreeFireMatch/m0", null);
        row = row(list, 0);
        assertEquals("CS Night", text(row, R.id.match_title));
        row.findViewById(R.id.room_details_newbutton).performClick();
        assertSheet(tabs, "Room Details", "CS Night", "ROOM ID: 4471\nPASS: kg9");
    }

    @Test
    public void ongoingTabListsLiveMatchesToSpectate() {
        signUp();
        Map<String, Object> live = match("m5", "FreeFireCS-live", "Live Final", 0, 4, "false", "false", at(-10 * MINUTE));
        // A match is listed in a game's Ongoing tab when its isLive value names that game's type.
        live.put("isLive", "FreeFireCS");
        live.put("totalwinprize", "1st: 500");
        put("FreeFireMatch/m5", live);
        // The spectate button takes its video link from Rules/03 and opens it with ACTION_VIEW.
        put("Rules/03", map("youtubelink", "https://video.example.com/live"));
        TabActForCs tabs = tabs("FreeFireCS", "Clash Squad");
        View ongoing = fragment(tabs, OnGoingFrag.class).getView();

        View row = row(laidOut(ongoing.findViewById(R.id.live_recycler)), 0);
        assertEquals("Live Final", text(row, R.id.match_title));
        // A fee of 0 shows as "Free", and live rows have no join button.
        assertEquals("Free", text(row, R.id.entryfee));
        assertEquals(View.GONE, row.findViewById(R.id.join).getVisibility());
        assertEquals(View.GONE, ongoing.findViewById(R.id.no_result_found).getVisibility());

        assertEquals(View.VISIBLE, row.findViewById(R.id.total_prize_details).getVisibility());
        row.findViewById(R.id.total_prize_details).performClick();
        assertSheet(tabs, "PRIZE POOL", "Live Final", "1st: 500");

        row.findViewById(R.id.spectated_button).performClick();
        idle();
        Intent watch = nextStarted();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        assertEquals("https://video.example.com/live", watch.getDataString());

        // Once no match is live, the list is empty and the no-result view is shown.
        put("FreeFireMatch/m5/isLive", "false");
        assertEquals(View.VISIBLE, ongoing.findViewById(R.id.no_result_found).getVisibility());
    }

    @Test
    public void playAndOngoingTabsFollowTheirOwnRowsAndLetGoWithTheirViews() {
        String uid = signUp();
        String[] at = at(3 * 60 * MINUTE);
        put("FreeFireMatch/m1", match("m1", "FreeFireCS", "CS Night", 10, 4, "true", "false", at));
        put("FreeFireMatch/m2", match("m2", "FreeFireCS", "CS Cup", 20, 48, "true", "false", at));
        put("FFParticipants/m1", map("joined", "1", "amount", 5));
        RecyclerView list = laidOut(fragment(tabs("FreeFireCS", "Clash Squad"), CSPlayFragment.class).dailyMatchesRecycerlView);
        // The first row, bound to the other match as a recycled row is, shows that one's spots only.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Binding holder 0 to position 1 makes it show m2, as a recycled row would after
        // scrolling.
        list.getAdapter().bindViewHolder(first, 1);
        idle();
        put("FFParticipants/m1/joined", "2");
        // The change to m1's joined count must not reach the rebound row, which keeps m2's 48 free
        // spots.
        assertEquals("Only 48 spots left", text(first.itemView, R.id.spots));
        put("MyMatches/" + uid + "/m1", map("matchtitle", "CS Night"));
        // Likewise the player's m1 entry leaves the row on m2's enabled ৳20 fee.
        assertJoin(first.itemView, "\u09F320", true);

        // A play tab, its rows' join buttons included, and an ongoing tab let go of the database with their views.
        Map<String, Object> live = match("m5", "FreeFireCS-live", "Live Final", 0, 4, "false", "false", at);
        // isLive names PUBGM, so this match belongs to the PUBGM Ongoing tab added below.
        live.put("isLive", "PUBGM");
        put("FreeFireMatch/m5", live);
        int open = listeners();
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The tabs are hosted in a plain activity so that destroying it removes both fragments and
        // their views.
        CSPlayFragment play = CSPlayFragment.newInstance("", "FreeFireCS");
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, play)
                .add(android.R.id.content, OnGoingFrag.newInstance("", "PUBGM")).commitNow();
        laidOut(play.dailyMatchesRecycerlView);
        // This count includes the listeners of the play list, its rows' join buttons and the
        // ongoing tab.
        int shown = listeners();
        // Each change of the live matches builds the ongoing list anew; the old one lets go.
        put("FreeFireMatch/m5/matchtitle", "Live Final 2");
        // Renaming the live match rebuilds the ongoing list; an unchanged count shows the old
        // list's listeners were removed.
        assertEquals(shown, listeners());
        host.destroy();
        idle();
        assertEquals(open, listeners());
    }

    // ---- helpers

    /** Opens the home screen as the app shows it after sign-in (no maintenance) and returns its game list. */
    private static HomeGameList home() {
        // Maintenance is set off so that the home screen shows its game list rather than a
        // maintenance state.
        put("Update/Maintenance/App", map("status", "false", "message", ""));
        RedeisgnHome activity = open(RedeisgnHome.class, null);
        // The fragment is looked up on the activity's fragment manager, so the home screen must
        // have attached it by the time open returns.
        return fragment(activity, HomeGameList.class);
    }

    private static TabActForCs tabs(String type, String title) {
        // The tabs screen reads its game type and title from these two extras, as the home tile
        // sends them.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActForCs.class);
        intent.putExtra("Type", type);
        intent.putExtra("Title", title);
        return open(TabActForCs.class, intent);
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // The first attached fragment of the wanted class is returned; the search fails with
            // an AssertionError if none is attached.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The list once the window has laid out its rows. */

    private static void assertJoin(View row, String text, boolean enabled) {
        Button join = row.findViewById(R.id.join);
        assertEquals(text, join.getText().toString());
        assertEquals(enabled, join.isEnabled());
    }

    private static void assertSheet(FragmentActivity activity, String title, String match, String body) {
        // Idling first lets the sheet shown by the preceding click be attached before it is looked
        // up by tag.
        idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("exampleBottomSheet");
        View view = sheet.getView();
        assertEquals(title, text(view, R.id.noteTitle));
        assertEquals(match, text(view, R.id.matchID));
        assertEquals(body, text(view, R.id.prizePoolText));
        // Closing the sheet and checking that its tag is gone lets the next assertSheet call find
        // a fresh sheet rather than this one.
        view.findViewById(R.id.closeBtn).performClick();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("exampleBottomSheet"));
    }

    /** Date ("dd-MM-yyyy") and time ("hh:mm a") the given time from now, as matches store them. */
    private static String[] at(long fromNow) {
        // A negative offset gives a time in the past, as m4 and the live match use.
        Date when = new Date(System.currentTimeMillis() + fromNow);
        // Both formats use the default locale at the moment of the call, which is why the tests
        // switch locales only after calling this.
        return new String[]{new SimpleDateFormat("dd-MM-yyyy").format(when), new SimpleDateFormat("hh:mm a").format(when)};
    }

    /** A match node as the admin writes it under FreeFireMatch (and StartingSoon). */
    private static Map<String, Object> match(String number, String gametype, String title, int fee, int limit,
                                             String registration, String tournament, String[] at) {
        // registration, isTournament and isLive are strings, not booleans; matchentryfee and limit
        // are ints; and each match gets its own whatsapplink built from its number.
        return map("matchnumber", number, "gametype", gametype, "matchtitle", title, "matchentryfee", fee,
                "limit", limit, "perkill", 2, "winprize", "100", "totalwinprize", "", "registration", registration,
                "isTournament", tournament, "isStarting", "true", "isLive", "false", "isResult", "false",
                "date", at[0], "time", at[1], "map", "Bermuda", "matchtype", "Squad", "version", "TPP",
                "whatsapplink", "https://chat.example.com/" + number, "force", "", "image", "");
    }
}
