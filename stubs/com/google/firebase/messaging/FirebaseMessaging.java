// Stand-in for the push service's FirebaseMessaging: that service is not rebuilt here. getToken()
// gives a random token made once per process; no messages are ever delivered.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final String TOKEN =
            UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");

    private FirebaseMessaging() {
    }

    @NonNull
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
