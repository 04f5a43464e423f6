// Stand-in for Firebase Realtime Database's class DatabaseError, in-memory, used because the real
// library is not served. The stand-in never reports errors itself.
package com.google.firebase.database;

public class DatabaseError {

    private DatabaseError() {
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error");
    }
}
