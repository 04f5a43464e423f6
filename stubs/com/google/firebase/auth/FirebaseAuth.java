// Stand-in for the sign-in service's FirebaseAuth: that service is not rebuilt here. Accounts are
// kept in memory for the life of the process; nothing leaves the device.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sign-up and sign-in set currentUser and post onAuthStateChanged to the main looper for each
 * registered listener. The returned Task is already finished when the method returns, while the
 * real service finishes it after a server reply. Failures here are plain Exception objects, not
 * the real FirebaseAuthInvalidCredentialsException, FirebaseAuthUserCollisionException,
 * FirebaseAuthWeakPasswordException or FirebaseAuthInvalidUserException.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    // Keyed by the lower-cased email.
    private static final Map<String, FirebaseUser> ACCOUNTS = new HashMap<>();

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<AuthResult> createUserWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        FirebaseUser user;
        synchronized (ACCOUNTS) {
            if (!isWellFormed(email)) {
                source.setException(new Exception("The email address is badly formatted."));
                return source.getTask();
            }
            if (password.length() < 6) {
                source.setException(new Exception("The password must be at least 6 characters long."));
                return source.getTask();
            }
            if (ACCOUNTS.containsKey(key(email))) {
                source.setException(new Exception("This email address is already used by another account."));
                return source.getTask();
            }
            user = new FirebaseUser(email, password);
            ACCOUNTS.put(key(email), user);
        }
        signIn(user);
        source.setResult(new AuthResult() {
        });
        return source.getTask();
    }

    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull String email, @NonNull String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        FirebaseUser user;
        synchronized (ACCOUNTS) {
            if (!isWellFormed(email)) {
                source.setException(new Exception("The email address is badly formatted."));
                return source.getTask();
            }
            user = ACCOUNTS.get(key(email));
            if (user == null) {
                source.setException(new Exception("There is no account with this email address."));
                return source.getTask();
            }
            if (!user.hasPassword(password)) {
                source.setException(new Exception("The password is wrong."));
                return source.getTask();
            }
        }
        signIn(user);
        source.setResult(new AuthResult() {
        });
        return source.getTask();
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    @Nullable
    public synchronized String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    public void signOut() {
        synchronized (this) {
            currentUser = null;
        }
        notifyListeners();
    }

    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void signIn(FirebaseUser user) {
        synchronized (this) {
            currentUser = user;
        }
        notifyListeners();
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            post(listener);
        }
    }

    private void post(AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    static boolean isWellFormed(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    static String key(String email) {
        return email.toLowerCase(Locale.ROOT);
    }
}
