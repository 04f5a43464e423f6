/*
 * Counts down to the start of a match read from Firebase and shows the time left as days, hours,
 * minutes and seconds. onCreate watches the StartingSoon children whose isStarting is the string
 * "true". When any exist, it attaches a listener to the KGSTARTING child, which stores that
 * match's date and time in endDateTime and calls initView. initView binds the views, shows the end
 * time and restarts the once-a-second Handler loop in countDownStart, which hides the fields once
 * the time has passed. onDestroy stops the loop and detaches both listeners.
 */
package play.team.khelaghor.khelaghor.Activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import play.team.khelaghor.khelaghor.Model.Match_New_Class;
import play.team.khelaghor.khelaghor.R;

public class Timer extends AppCompatActivity {
    private TextView months_left;
    private TextView weeks_left;
    private TextView daysLeft;
    private TextView hrsLeft;
    private TextView minLeft;
    private TextView secLeft;
    private TextView endDate;
    /**
     * Holds the match date, one space and its time, and must match the "dd-MM-yyyy hh:mm a"
     * pattern parsed on every tick.
     */
    private String endDateTime = "";
    /**
     * One Handler per countdown; countDownStart clears the old one's callbacks before replacing
     * it, so only one tick loop runs.
     */
    private Handler handler;
    DatabaseReference db;
    // the listeners this screen keeps, released at destroy (the inner one also when replaced)
    ValueEventListener startingListener, matchListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        // Both listeners and their removal in onDestroy hang off this reference to StartingSoon.
        db = FirebaseDatabase.getInstance().getReference("StartingSoon");
        // Fires once on attach and again on each change; the filter compares against the string
        // "true", so a boolean true stored there does not match.
        startingListener = db.orderByChild("isStarting").equalTo("true").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    // Without this removal every change to the query would stack one more
                    // KGSTARTING listener, each restarting the countdown.
                    if (matchListener != null) db.child("KGSTARTING").removeEventListener(matchListener);
                    matchListener = db.child("KGSTARTING").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // another starting match may be the one that matched the query
                            if (!snapshot.exists()) return;
                            Match_New_Class match = snapshot.getValue(Match_New_Class.class);
                            // Joined with one space to fit the parse pattern's "dd-MM-yyyy" and
                            // "hh:mm a" halves.
                            endDateTime = match.getDate() +" "+match.getTime();
                            Log.d("Pappu",endDateTime);
                            // Called on each update of the match, so a changed start time restarts
                            // the countdown with the new value.
                            initView();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });



    }

    private void  initView() {
        months_left = (TextView) findViewById(R.id.months_left);
        weeks_left = (TextView) findViewById(R.id.weeks_left);
        daysLeft = (TextView) findViewById(R.id.days_left);
        hrsLeft = (TextView) findViewById(R.id.hrs_left);
        minLeft = (TextView) findViewById(R.id.min_left);
        secLeft = (TextView) findViewById(R.id.sec_left);
        endDate = (TextView) findViewById(R.id.end_date);
        endDate.setText(endDateTime);
        countDownStart();
    }
    /**
     * The first tick runs one second after this call, so until then the views keep their layout
     * text.
     */
    public void countDownStart() {
        // a later start time replaces the countdown that is running
        if (handler != null) handler.removeCallbacksAndMessages(null);
        handler = new Handler();
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                // Reposting before the work keeps the loop going even when parsing throws; only
                // removeCallbacksAndMessages ends it.
                handler.postDelayed(this, 1000);
                try {
                    @SuppressLint("SimpleDateFormat")
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH);
                    Date futureDate = dateFormat.parse(endDateTime);
                    Date currentDate = new Date();
                    // Equal times count as not after, giving all zeros; once now is past the
                    // start, the else branch hides the countdown views.
                    if (!currentDate.after(futureDate)) {
                        long diff = futureDate.getTime()
                                - currentDate.getTime();
                        // Example: diff 90,061,000 ms gives 1 day, leaving 3,661,000; then 1 hour,
                        // leaving 61,000; then 1 minute, leaving 1,000; then 1 second.
                        long days = diff / (24 * 60 * 60 * 1000);
                        diff -= days * (24 * 60 * 60 * 1000);
                        long hours = diff / (60 * 60 * 1000);
                        diff -= hours * (60 * 60 * 1000);
                        long minutes = diff / (60 * 1000);
                        diff -= minutes * (60 * 1000);
                        long seconds = diff / 1000;
                        // %02d pads to two digits, so 5 shows as "05"; counts of 100 or more keep
                        // all their digits.
                        String daysUpToNDays = "" + String.format("%02d", days);
                        String hoursUpToNHours = "" + String.format("%02d", hours);
                        String minutesUpToNMinutes = "" + String.format("%02d", minutes);
                        String secondsUpToNSeconds = "" + String.format("%02d", seconds);
                        // A unit reading zero is hidden; this method never sets a view back to
                        // visible, and seconds are never hidden.
                        if (days ==0){
                            daysLeft.setVisibility(View.GONE);
                        }if (hours ==0){
                            hrsLeft.setVisibility(View.GONE);
                        }if (minutes ==0){
                            minLeft.setVisibility(View.GONE);
                        }

                        daysLeft.setText(daysUpToNDays + "D: ");
                        hrsLeft.setText(hoursUpToNHours + "H: ");
                        minLeft.setText(minutesUpToNMinutes + "M: ");
                        secLeft.setText(secondsUpToNSeconds+"S");
                    } else {
                        // condition false
                        textViewGone();
                    }
                } catch (Exception e) {
                    // Parse and other errors are only printed; the next tick, already posted,
                    // tries again.
                    e.printStackTrace();
                }
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick loop so it no longer runs against this screen once it is destroyed.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // Detaches through a query built with the same ordering and filter as the one the listener
        // was added to.
        if (startingListener != null) db.orderByChild("isStarting").equalTo("true").removeEventListener(startingListener);
        if (matchListener != null) db.child("KGSTARTING").removeEventListener(matchListener);
    }

    /**
     * Hides all six countdown views but leaves the end date showing.
     */
    private void textViewGone() {
         months_left.setVisibility(View.GONE);
         weeks_left.setVisibility(View.GONE);
         daysLeft.setVisibility(View.GONE);
         hrsLeft.setVisibility(View.GONE);
         minLeft.setVisibility(View.GONE);
         secLeft.setVisibility(View.GONE);
    }
}
