// Stand-in for Google Sign-In's account: the ID token the sign-in screen gave.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String idToken;

    GoogleSignInAccount(String idToken) {
        this.idToken = idToken;
    }

    public String getIdToken() {
        return idToken;
    }

    /** No server auth code is asked for. */
    public String getServerAuthCode() {
        return null;
    }
}
