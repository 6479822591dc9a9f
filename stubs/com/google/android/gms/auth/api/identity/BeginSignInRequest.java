// Stand-in for Google Identity's one-tap sign-in request: a type only.
package com.google.android.gms.auth.api.identity;

public class BeginSignInRequest {
}
