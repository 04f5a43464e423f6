// Stand-in for the sign-in service's AuthResult: that service is not rebuilt here.
package com.google.firebase.auth;

public interface AuthResult {
}
