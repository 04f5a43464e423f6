// Stand-in for the sign-in service's AuthCredential: that service is not rebuilt here. Holds an
// email and password, made by EmailAuthProvider.getCredential.
package com.google.firebase.auth;

public class AuthCredential {

    private final String email;
    private final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }

    String getEmail() {
        return email;
    }

    String getPassword() {
        return password;
    }
}
