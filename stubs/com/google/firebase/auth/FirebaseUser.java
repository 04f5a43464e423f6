// Stand-in for the sign-in service's FirebaseUser: that service is not rebuilt here. One object per
// in-memory account (see FirebaseAuth); the uid is random, made when the account is created.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

/**
 * Profile, password and reauthentication calls act on this object alone and return Tasks that are
 * already finished. updatePassword never asks for a recent sign-in, which the real service can
 * require, and failures are plain Exception objects.
 */
public class FirebaseUser {

    private final String uid;
    private final String email;
    private String password;
    private String displayName;

    FirebaseUser(String email, String password) {
        this.uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
        this.email = email;
        this.password = password;
    }

    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public synchronized String getDisplayName() {
        return displayName;
    }

    @NonNull
    public Task<Void> updateProfile(@NonNull UserProfileChangeRequest request) {
        synchronized (this) {
            if (request.getDisplayName() != null) {
                displayName = request.getDisplayName();
            }
        }
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    @NonNull
    public Task<Void> updatePassword(@NonNull String newPassword) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (newPassword.length() < 6) {
            source.setException(new Exception("The password must be at least 6 characters long."));
        } else {
            synchronized (this) {
                password = newPassword;
            }
            source.setResult(null);
        }
        return source.getTask();
    }

    @NonNull
    public Task<Void> reauthenticate(@NonNull AuthCredential credential) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (credential.getEmail() == null
                || !FirebaseAuth.key(credential.getEmail()).equals(FirebaseAuth.key(email))) {
            source.setException(new Exception("The credential does not belong to this user."));
        } else if (!hasPassword(credential.getPassword())) {
            source.setException(new Exception("The password is wrong."));
        } else {
            source.setResult(null);
        }
        return source.getTask();
    }

    synchronized boolean hasPassword(String candidate) {
        return password.equals(candidate);
    }
}
