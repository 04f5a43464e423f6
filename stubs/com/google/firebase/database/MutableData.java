// Stand-in for Firebase Realtime Database's class MutableData: a transaction's private copy of the
// data, in-memory, used because the real library is not served.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class MutableData {

    final Object[] holder;     // holder[0]: the transaction's whole value
    private final List<String> path;

    MutableData(Object[] holder, List<String> path) {
        this.holder = holder;
        this.path = path;
    }

    public MutableData child(String path) {
        List<String> p = new ArrayList<>(this.path);
        p.addAll(FirebaseDatabase.segments(path));
        return new MutableData(holder, p);
    }

    public <T> T getValue(Class<T> valueType) {
        return DataSnapshot.convert(FirebaseDatabase.read(holder[0], path), valueType);
    }

    public void setValue(Object value) {
        holder[0] = FirebaseDatabase.write(holder[0], path, 0, DataSnapshot.toNode(value));
    }
}
