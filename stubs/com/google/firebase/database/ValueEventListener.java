// Stand-in for Firebase Realtime Database's interface ValueEventListener, in-memory, used because
// the real library is not served.
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
