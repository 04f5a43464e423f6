// Stand-in for Firebase Realtime Database's class DatabaseException, in-memory, used because the
// real library is not served.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }
}
