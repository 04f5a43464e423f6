// Stand-in for the sign-in service's EmailAuthProvider: that service is not rebuilt here.
package com.google.firebase.auth;

import androidx.annotation.NonNull;

public class EmailAuthProvider {

    private EmailAuthProvider() {
    }

    @NonNull
    public static AuthCredential getCredential(@NonNull String email, @NonNull String password) {
        return new AuthCredential(email, password);
    }
}
