/*
 * Binds every view of a match card once and keeps two kinds of per-row state that outlive a single
 * bind. The first is a self-rescheduling countdown on a main-thread handler. The second is a pair
 * of nested database listeners that keep the join button current: the outer one watches the
 * participant count and, on each change, detaches the inner one, then attaches a fresh one on the
 * player's own entry when the match is neither full nor closed. Calling startTime or
 * checkMatchJoinInformations again replaces its own state, and calling release on recycle keeps an
 * old match from updating the row.
 */
package play.team.khelaghor.khelaghor.ViewHolder;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import play.team.khelaghor.khelaghor.Interface.ItemClickListener;
import play.team.khelaghor.khelaghor.Model.HowManyJoined;
import play.team.khelaghor.khelaghor.R;

/**
 * One match card (matchinfo_layout), shared by the match, live and result lists. Each list shows
 * or hides the parts it needs. startTime runs the countdown in timerlayout, and
 * checkMatchJoinInformations sets the join button the way the home screen's starting-soon card does.
 */
public class MatchView extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView match_title, match_time, win_prize, perkill, entryfee, match_type, match_version, match_map;
    public TextView spots, playercount, h_win, joinedview, timeleft;
    public ProgressBar playerProgress;
    public Button join, room_details_newbutton, spectated_button, ongoingbutton, resultview;
    public ImageView coverimage, imagematch;
    public LinearLayout matchLayoutMain, timerlayout, ludo_layout, total_prize_details, linearprogress, joinbar, barview;
    public ShimmerFrameLayout ongoingShimmer;
    public ItemClickListener itemClickListener;

    /**
     * Tied to the main looper so every countdown tick runs on the UI thread, where it may set
     * timeleft.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The countdown currently scheduled for this row, kept so a later startTime or release can
     * cancel exactly this runnable.
     */
    private Runnable ticker;
    // The join button's listeners for the match this row shows, removed when it shows another match or is recycled.
    private DatabaseReference joinedRef, myMatchRef;
    private ValueEventListener joinedListener, myMatchListener;
    // The join button's own look, put back when a recycled row becomes joinable again.
    private Drawable joinBackground;
    private ColorStateList joinTextColors;

    public MatchView(View itemView) {
        super(itemView);

        matchLayoutMain = (LinearLayout)itemView.findViewById(R.id.matchLayoutMain);
        coverimage = (ImageView)itemView.findViewById(R.id.coverimage);
        imagematch = (ImageView)itemView.findViewById(R.id.imagematch);
        match_title = (TextView)itemView.findViewById(R.id.match_title);
        match_time = (TextView)itemView.findViewById(R.id.match_time);
        ongoingShimmer = (ShimmerFrameLayout)itemView.findViewById(R.id.ongoingShimmer);
        ludo_layout = (LinearLayout)itemView.findViewById(R.id.ludo_layout);
        match_type = (TextView)itemView.findViewById(R.id.match_type);
        match_version = (TextView)itemView.findViewById(R.id.match_version);
        match_map = (TextView)itemView.findViewById(R.id.match_map);
        h_win = (TextView)itemView.findViewById(R.id.h_win);
        win_prize = (TextView)itemView.findViewById(R.id.win_prize);
        perkill = (TextView)itemView.findViewById(R.id.perkill);
        entryfee = (TextView)itemView.findViewById(R.id.entryfee);
        total_prize_details = (LinearLayout)itemView.findViewById(R.id.total_prize_details);
        linearprogress = (LinearLayout)itemView.findViewById(R.id.linearprogress);
        playerProgress = (ProgressBar)itemView.findViewById(R.id.playerProgress);
        spots = (TextView)itemView.findViewById(R.id.spots);
        playercount = (TextView)itemView.findViewById(R.id.playercount);
        joinbar = (LinearLayout)itemView.findViewById(R.id.somethinggood);
        timerlayout = (LinearLayout)itemView.findViewById(R.id.timerlayout);
        timeleft = (TextView)itemView.findViewById(R.id.match_timeleft);
        room_details_newbutton = (Button)itemView.findViewById(R.id.room_details_newbutton);
        join = (Button)itemView.findViewById(R.id.join);
        spectated_button = (Button)itemView.findViewById(R.id.spectated_button);
        ongoingbutton = (Button)itemView.findViewById(R.id.ongoingbutton);
        barview = (LinearLayout)itemView.findViewById(R.id.barview);
        joinedview = (TextView)itemView.findViewById(R.id.joinedview);
        resultview = (Button)itemView.findViewById(R.id.resultview);

        // Captured before any disableJoin call can change them, so they hold the layout's own look
        // for the enabled branch to restore.
        joinBackground = join.getBackground();
        joinTextColors = join.getTextColors();

        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View v) {
        // Several lists never set a listener, so a tap on their rows does nothing.
        if (itemClickListener != null) {
            itemClickListener.onClick(v, getAdapterPosition(), false);
        }
    }

    /**
     * Counts down in timerlayout to the moment given as date "dd-MM-yyyy" and time "hh:mm a",
     * refreshing every second, and shows STARTED once it has passed. A new call replaces the
     * countdown of the row's previous match. The dialog is dismissed as the row shows.
     */
    public void startTime(String date, String time, ProgressDialog progressDialog) {
        // Joined with one space to match the single space between the date and time parts of the
        // parse pattern below.
        final String endDateTime = date + " " + time;

        // A reused row would otherwise run the old match's countdown alongside the new one, with
        // both writing the same label.
        if (ticker != null) {
            handler.removeCallbacks(ticker);
        }

        ticker = new Runnable() {
            @Override
            public void run() {
                // Locale.ENGLISH lets the AM/PM marker parse the same in any device language; the
                // formatter is rebuilt on each tick.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
                Date endDate, startDate;
                long different;
                try {
                    // A string that does not fit the pattern throws here, and the catch below then
                    // posts no further tick, so the label keeps its last text.
                    endDate = dateFormat.parse(endDateTime);
                    startDate = new Date();

                    // Past the start the label no longer changes, so the ticking stops.
                    if (startDate.after(endDate)) {
                        timeleft.setText("STARTED");
                        return;
                    }

                    // The gap is split into units by repeated division and remainder. For example,
                    // 93,784,000 ms gives 1 day, then 7,384,000 gives 2 hours, then 184,000 gives
                    // 3 minutes, leaving 4 seconds, shown as 01d:02h:03m:04s.
                    different = endDate.getTime() - startDate.getTime();

                    long secondsInMilli = 1000;
                    long minutesInMilli = secondsInMilli * 60;
                    long hoursInMilli = minutesInMilli * 60;
                    long daysInMilli = hoursInMilli * 24;

                    long elapsedDays = different / daysInMilli;
                    different = different % daysInMilli;

                    long elapsedHours = different / hoursInMilli;
                    different = different % hoursInMilli;

                    long elapsedMinutes = different / minutesInMilli;
                    different = different % minutesInMilli;

                    long elapsedSeconds = different / secondsInMilli;

                    // %02d pads to at least two digits, so a wait of 100 days or more prints all
                    // three.
                    String formattedDays = String.format("%02d", elapsedDays);
                    String formattedHours = String.format("%02d", elapsedHours);
                    String formattedMinutes = String.format("%02d", elapsedMinutes);
                    String formattedSeconds = String.format("%02d", elapsedSeconds);

                    // Under an hour this reads as on the home card, e.g. "02m:05s" or "05s";
                    // further away the hours and days lead, e.g. "01h:02m:05s".
                    if (elapsedDays > 0L) {
                        timeleft.setText(formattedDays + "d:" + formattedHours + "h:" + formattedMinutes + "m:" + formattedSeconds + "s");
                    } else if (elapsedHours > 0L) {
                        timeleft.setText(formattedHours + "h:" + formattedMinutes + "m:" + formattedSeconds + "s");
                    } else if (elapsedMinutes > 0L) {
                        timeleft.setText(formattedMinutes + "m:" + formattedSeconds + "s");
                    } else {
                        timeleft.setText(formattedSeconds + "s");
                    }

                    // The tick reposts itself one second later; only the STARTED branch, an
                    // exception or removeCallbacks ends the chain.
                    handler.postDelayed(this, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Posted rather than run inline, so the first label is set on the next pass of the main
        // queue.
        handler.post(ticker);

        // Dismissed as soon as the first tick is queued, not after it has drawn.
        progressDialog.dismiss();
    }

    /**
     * Sets the join button in the home card's order: FULL once FFParticipants/<matchKey>/joined
     * reaches the limit, CLOSED when registration is "false", Joined when
     * MyMatches/<uid>/<matchKey> exists, and otherwise the entry fee, enabled.
     */
    public void checkMatchJoinInformations(final Resources resources, final int fee, final String registration, final String matchKey, final int limit, final String whatsapp, final Context context) {
        // Detaches the previous match's listeners before attaching new ones, so at most one outer
        // listener is attached to this row at a time.
        removeJoinListeners();
        // Shows the fee with the U+09F3 currency sign in front until the first snapshot decides
        // the button's state.
        join.setText("\u09F3" + String.valueOf(fee));

        DatabaseReference myparticipants = FirebaseDatabase.getInstance().getReference("FFParticipants").child(matchKey);
        final DatabaseReference mymatches = FirebaseDatabase.getInstance().getReference("MyMatches").child(FirebaseAuth.getInstance().getUid());

        // Kept with its listener so removeJoinListeners detaches from the same node the listener
        // was added to.
        joinedRef = myparticipants;
        joinedListener = myparticipants.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Each count change drops the inner listener first, so at most one inner listener
                // is attached per row.
                if (myMatchListener != null) myMatchRef.removeEventListener(myMatchListener);
                try {
                    // No participant node counts as nobody joined.
                    int joined = 0;
                    if (snapshot.exists()) {
                        HowManyJoined howManyJoined = snapshot.getValue(HowManyJoined.class);
                        // joined is stored as text; a non-numeric value throws, and the catch
                        // leaves the button as it was.
                        joined = Integer.parseInt(howManyJoined.getJoined());
                    }

                    // FULL is tested first, so a full match shows FULL even when registration is
                    // closed or the player has joined. For example, a limit of 48 with 48 joined
                    // gives FULL.
                    if (joined >= limit) {
                        disableJoin(resources, "FULL");
                    } else if (registration.equals("false")) {
                        disableJoin(resources, "CLOSED");
                    } else {
                        myMatchRef = mymatches.child(matchKey);
                        // This listener stays attached, so joining or leaving this match flips the
                        // button while the row is on screen.
                        myMatchListener = myMatchRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    disableJoin(resources, "Joined");
                                } else {
                                    // Restores the fee text and the saved colors and background,
                                    // undoing a FULL, CLOSED or Joined look left from an earlier
                                    // state or from another match this recycled row showed.
                                    join.setText("\u09F3" + String.valueOf(fee));
                                    join.setTextColor(joinTextColors);
                                    join.setBackground(joinBackground);
                                    join.setEnabled(true);
                                }
                            }

                            // A cancelled read is ignored and the button keeps its current state.
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /** Stops the countdown and removes the join button's listeners, when the row is recycled or shows another match. */
    public void release() {
        // Stopping the countdown first means no tick writes to the row after it is handed to
        // another match.
        handler.removeCallbacks(ticker);
        removeJoinListeners();
    }

    private void removeJoinListeners() {
        // The null checks cover rows where checkMatchJoinInformations has not run yet, or where
        // the count never led to an inner listener.
        if (joinedListener != null) joinedRef.removeEventListener(joinedListener);
        if (myMatchListener != null) myMatchRef.removeEventListener(myMatchListener);
        // Clearing both fields makes a repeated call a no-op.
        joinedListener = myMatchListener = null;
    }

    /**
     * Shared by the FULL, CLOSED and Joined outcomes: it greys the text, swaps in the disabled
     * drawable and turns off taps, and only the enabled branch above undoes it.
     */
    private void disableJoin(Resources resources, String text) {
        join.setText(text);
        join.setTextColor(resources.getColor(R.color.grey_40));
        join.setBackground(resources.getDrawable(R.drawable.btn_disabled));
        join.setEnabled(false);
    }
}
