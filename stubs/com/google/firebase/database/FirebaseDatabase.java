// Stand-in for Firebase Realtime Database's class FirebaseDatabase: one in-memory JSON-like tree per
// process, used because the real library is not served. The tree starts from the JSON file named by
// the system property khelaghor.database, or empty. Listener callbacks are posted to the main looper.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Writes replace the static root at once, reach no server and no other device, and pass no
 * security rules. So setValue and runTransaction never fail here and no listener gets onCancelled,
 * whereas the real service cancels listeners and fails writes that its rules deny.
 */
public class FirebaseDatabase {

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static Object root = load();
    private static final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference("").child(path);
    }

    // ---- the tree: maps are never changed once stored, every write copies the maps along its path

    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    static Object read(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Object write(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        if (value == null && !(node instanceof Map)) return node;
        Map<String, Object> map = node instanceof Map ? new HashMap<>((Map<String, Object>) node) : new HashMap<>();
        Object child = write(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i)); else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    static synchronized Object read(List<String> path) {
        return read(root, path);
    }

    /** Stores a node (already converted by DataSnapshot.toNode) and posts what changed to every listener. */
    static synchronized void set(List<String> path, Object node) {
        root = write(root, path, 0, node);
        for (Registration r : new ArrayList<>(registrations)) {
            if (r.last == null) continue; // its first event, still to come, carries this write
            DataSnapshot now = r.query.snapshot();
            deliver(r, r.last, now);
            r.last = now;
        }
    }

    private static Object load() {
        String file = System.getProperty("khelaghor.database");
        if (file == null) return null;
        try {
            String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            return fromJson(new JSONTokener(text).nextValue());
        } catch (Exception e) {
            throw new DatabaseException("Cannot read " + file + ": " + e);
        }
    }

    private static Object fromJson(Object v) throws Exception {
        Map<String, Object> map = new HashMap<>();
        if (v instanceof JSONObject) {
            JSONObject o = (JSONObject) v;
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                Object c = fromJson(o.get(k));
                if (c != null) map.put(k, c);
            }
        } else if (v instanceof JSONArray) {
            JSONArray a = (JSONArray) v;
            for (int i = 0; i < a.length(); i++) {
                Object c = fromJson(a.get(i));
                if (c != null) map.put(String.valueOf(i), c);
            }
        } else {
            return v == JSONObject.NULL ? null : DataSnapshot.toNode(v);
        }
        return map.isEmpty() ? null : map;
    }

    // ---- listeners

    static final class Registration {
        final Query query;
        final Object listener;
        final boolean child;
        DataSnapshot last;
        volatile boolean active = true;

        Registration(Query query, Object listener, boolean child) {
            this.query = query;
            this.listener = listener;
            this.child = child;
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static synchronized void register(Query query, Object listener, boolean child) {
        Registration r = new Registration(query, listener, child);
        registrations.add(r);
        // As in Firebase, the first event comes later and carries the value as it is then, this device's writes included.
        post(() -> first(r));
    }

    private static synchronized void first(Registration r) {
        if (!r.active) return;
        r.last = r.query.snapshot();
        deliver(r, null, r.last);
    }

    static synchronized void unregister(Object listener, boolean child) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration r = it.next();
            if (r.listener == listener && r.child == child) {
                r.active = false;
                it.remove();
            }
        }
    }

    private static void deliver(Registration r, DataSnapshot old, DataSnapshot now) {
        if (!r.child) {
            ValueEventListener l = (ValueEventListener) r.listener;
            if (old == null || !Objects.equals(old.node, now.node)) {
                post(() -> { if (r.active) l.onDataChange(now); });
            }
            return;
        }
        ChildEventListener l = (ChildEventListener) r.listener;
        Map<String, DataSnapshot> before = new HashMap<>();
        List<String> current = new ArrayList<>();
        List<DataSnapshot> after = new ArrayList<>();
        for (DataSnapshot s : now.getChildren()) after.add(s);
        List<String> afterKeys = new ArrayList<>();
        for (DataSnapshot s : after) afterKeys.add(s.getKey());
        if (old != null) {
            for (DataSnapshot s : old.getChildren()) {
                if (afterKeys.contains(s.getKey())) {
                    before.put(s.getKey(), s);
                    current.add(s.getKey());
                } else {
                    post(() -> { if (r.active) l.onChildRemoved(s); });
                }
            }
        }
        // Walk the new order; "current" mirrors the listener's list, so its first i keys always match.
        for (int i = 0; i < after.size(); i++) {
            DataSnapshot s = after.get(i);
            String prev = i == 0 ? null : afterKeys.get(i - 1);
            DataSnapshot o = before.get(s.getKey());
            if (o == null) {
                current.add(i, s.getKey());
                post(() -> { if (r.active) l.onChildAdded(s, prev); });
                continue;
            }
            if (!Objects.equals(o.node, s.node)) {
                post(() -> { if (r.active) l.onChildChanged(s, prev); });
            }
            if (!current.get(i).equals(s.getKey())) {
                current.remove(s.getKey());
                current.add(i, s.getKey());
                post(() -> { if (r.active) l.onChildMoved(s, prev); });
            }
        }
    }
}
