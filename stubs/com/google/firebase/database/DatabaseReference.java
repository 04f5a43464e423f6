// Stand-in for Firebase Realtime Database's class DatabaseReference: a path into the in-memory tree,
// used because the real library is not served.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;
import java.util.Objects;

public class DatabaseReference extends Query {

    DatabaseReference(String path) {
        super(String.join("/", FirebaseDatabase.segments(path)), null, false, null, 0);
    }

    public DatabaseReference child(String path) {
        // As Firebase checks a child path
        if (path.matches("(?s).*[\\[\\].#$].*")) {
            throw new DatabaseException("Invalid Firebase Database path: " + path
                    + ". Firebase Database paths must not contain '.', '#', '$', '[', or ']'");
        }
        return new DatabaseReference(this.path + "/" + path);
    }

    public String getKey() {
        List<String> s = FirebaseDatabase.segments(path);
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }

    @Override
    public DatabaseReference getRef() {
        return this;
    }

    public void keepSynced(boolean keepSynced) {
    }

    /** Writes the value at once (null removes it); listeners hear of it through the main looper. */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.set(FirebaseDatabase.segments(path), DataSnapshot.toNode(value));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /**
     * Runs doTransaction on the current value, again (as Firebase retries) while the value changed under it, and
     * writes its result on success; onComplete is posted to the main looper.
     */
    public void runTransaction(Transaction.Handler handler) {
        List<String> p = FirebaseDatabase.segments(path);
        Object input;
        Transaction.Result result;
        int tries = 0;
        do {
            input = FirebaseDatabase.read(p);
            result = handler.doTransaction(new MutableData(new Object[]{input}, p.subList(0, 0)));
        } while (++tries < 25 && !Objects.equals(input, FirebaseDatabase.read(p)));
        if (result.success) FirebaseDatabase.set(p, result.value);
        DataSnapshot snapshot = new DataSnapshot(this, FirebaseDatabase.read(p), null);
        boolean committed = result.success;
        FirebaseDatabase.post(() -> handler.onComplete(null, committed, snapshot));
    }
}
