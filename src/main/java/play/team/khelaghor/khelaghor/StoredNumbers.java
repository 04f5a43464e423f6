package play.team.khelaghor.khelaghor;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;

/** The numbers the app keeps as text (balances, counts), changed where another device may change them too. */
public class StoredNumbers {

    // adds amount to the number kept as text at node, in a transaction, so that another device's change in between is kept;
    // a missing number counts as 0; the task succeeds once the sum is committed
    public static Task<Void> add(DatabaseReference node, int amount) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        node.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                String value = currentData.getValue(String.class);
                currentData.setValue(String.valueOf((value == null ? 0 : Integer.parseInt(value)) + amount));
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData) {
                if (error == null && committed) done.setResult(null);
                else done.setException(error != null ? error.toException() : new Exception("not committed"));
            }
        });
        return done.getTask();
    }
}
