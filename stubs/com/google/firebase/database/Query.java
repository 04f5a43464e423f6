// Stand-in for Firebase Realtime Database's class Query: an in-memory query over the stand-in tree
// (orderByChild, equalTo, limitToLast), used because the real library is not served.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each call returns a new Query, and snapshot() re-reads the tree and applies the ordering, then
 * the equality filter, then the last-N limit. Only orderByChild, a String equalTo and limitToLast
 * are offered, unlike the real class's wider set of orderings and filters.
 */
public class Query {

    final String path;
    final String orderBy;      // child path to order by, or null to order by key
    final boolean hasEqual;
    final Object equal;
    final int limitLast;       // 0: no limit

    Query(String path, String orderBy, boolean hasEqual, Object equal, int limitLast) {
        this.path = path;
        this.orderBy = orderBy;
        this.hasEqual = hasEqual;
        this.equal = equal;
        this.limitLast = limitLast;
    }

    /**
     * A second ordering replaces the first here, where the real library throws on combined orderBy
     * calls.
     */
    public Query orderByChild(String path) {
        return new Query(this.path, path, hasEqual, equal, limitLast);
    }

    public Query equalTo(String value) {
        return new Query(path, orderBy, true, value, limitLast);
    }

    /**
     * Zero or a negative limit means no limit here, whereas the real library throws
     * IllegalArgumentException for a limit below one.
     */
    public Query limitToLast(int limit) {
        return new Query(path, orderBy, hasEqual, equal, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.register(this, listener, false);
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.register(this, listener, true);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        DataSnapshot snapshot = snapshot();
        FirebaseDatabase.post(() -> listener.onDataChange(snapshot));
    }

    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unregister(listener, false);
    }

    public void removeEventListener(ChildEventListener listener) {
        FirebaseDatabase.unregister(listener, true);
    }

    /** The data this query selects now, its children in the query's order. */
    DataSnapshot snapshot() {
        Object node = FirebaseDatabase.read(FirebaseDatabase.segments(path));
        if (orderBy == null && !hasEqual && limitLast == 0) return new DataSnapshot(getRef(), node, null);
        List<Map.Entry<String, Object>> children = sortedChildren(node, orderBy);
        if (hasEqual) {
            List<Map.Entry<String, Object>> kept = new ArrayList<>();
            for (Map.Entry<String, Object> e : children) {
                Object v = orderBy == null ? e.getKey() : FirebaseDatabase.read(e.getValue(), FirebaseDatabase.segments(orderBy));
                if (compareValues(v, equal) == 0) kept.add(e);
            }
            children = kept;
        }
        if (limitLast > 0 && children.size() > limitLast) {
            children = children.subList(children.size() - limitLast, children.size());
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children) map.put(e.getKey(), e.getValue());
        return new DataSnapshot(getRef(), map.isEmpty() ? null : map, orderBy);
    }

    // ---- ordering: no value, false, true, numbers, strings, objects; ties by key

    @SuppressWarnings("unchecked")
    static List<Map.Entry<String, Object>> sortedChildren(Object node, String orderBy) {
        List<Map.Entry<String, Object>> children = new ArrayList<>();
        if (node instanceof Map) children.addAll(((Map<String, Object>) node).entrySet());
        Comparator<Map.Entry<String, Object>> byKey = (a, b) -> compareKeys(a.getKey(), b.getKey());
        if (orderBy == null) {
            children.sort(byKey);
        } else {
            List<String> p = FirebaseDatabase.segments(orderBy);
            Comparator<Map.Entry<String, Object>> byChild =
                    (a, b) -> compareValues(FirebaseDatabase.read(a.getValue(), p), FirebaseDatabase.read(b.getValue(), p));
            children.sort(byChild.thenComparing(byKey));
        }
        return children;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    static int compareKeys(String a, String b) {
        boolean ia = isInt(a), ib = isInt(b);
        if (ia && ib) return Integer.compare(Integer.parseInt(a), Integer.parseInt(b));
        if (ia != ib) return ia ? -1 : 1;
        return a.compareTo(b);
    }

    private static boolean isInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return false;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE;
    }
}
