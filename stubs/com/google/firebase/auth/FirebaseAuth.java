// Stand-in for Firebase Auth: no server. It keeps the signed-in user in memory. A credential's
// token carries its account as an unsigned JWT does, base64url JSON claims between dots: sub (the
// uid), name, email and picture. A token whose claims cannot be read, or that has no sub, is refused.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            // The signature and expiry are not checked; Firebase Auth verifies each credential on
            // its server.
            String[] parts = credential.token.split("\\.");
            JSONObject claims = new JSONObject(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            String picture = claims.optString("picture", null);
            currentUser = new FirebaseUser(claims.getString("sub"), claims.optString("name", null),
                    claims.optString("email", null), picture == null ? null : Uri.parse(picture));
            return new Task<>(new AuthResult(currentUser), null);
        } catch (Exception e) {
            return new Task<>(null, new IllegalArgumentException(
                    "The " + credential.provider + " credential is malformed", e));
        }
    }

    public void signOut() {
        // Nothing is notified; Firebase Auth also tells its auth-state listeners.
        currentUser = null;
    }
}
