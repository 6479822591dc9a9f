/*
 * Drives the Google and Facebook sign-in screens through Robolectric. Each test starts a flow,
 * takes the activity it launched for a result, checks its action, and answers with a token in the
 * reply's extras. It then checks the success or fail call and what a later checkSignIn reports.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.AppsFlyerLib;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class SignInTest extends GameTest {
    private static final String FIRE = "FIREAuthentication";
    /**
     * A Facebook photo comes back unchanged as the avatar, unlike Google photos, whose s96-c
     * suffix becomes s250-c.
     */
    private static final String PHOTO = "https://graph.facebook.com/7/picture";

    /** Answers the sign-in screen the activity started, as the screen would, and checks its action. */
    private void reply(String action, int resultCode, Intent data) {
        // started is null, and the test fails with a NullPointerException, if the sign-in call
        // started no activity for a result.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        // Clears anything sent while launching, so the caller's assertSent sees only what the
        // result produced.
        sent();
        // receiveResult delivers through the activity's onActivityResult, which AppActivity passes
        // on to FIREAuthentication.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void googleSignInSignsTheAccountIn() throws Exception {
        FIREAuthentication.googleSignIn();
        reply("com.google.android.gms.auth.GOOGLE_SIGN_IN", Activity.RESULT_OK,
                new Intent().putExtra("idToken", token("g1", "Gia", "https://lh3.googleusercontent.com/g=s96-c")));
        assertSent(FIRE, "nativeCallGoogleSignInSuccess()");

        FIREAuthentication.checkSignIn("level=1");
        assertSent(FIRE, "nativeCallIsLoginNewData('g1|level=1|Gia|https://lh3.googleusercontent.com/g=s250-c')");
    }

    @Test
    public void googleReplyWithoutTokenFails() {
        FIREAuthentication.googleSignIn();
        reply("com.google.android.gms.auth.GOOGLE_SIGN_IN", Activity.RESULT_CANCELED, new Intent());
        assertSent(FIRE, "nativeCallGoogleSignInFail()");
    }

    @Test
    public void facebookSignInSignsTheAccountIn() throws Exception {
        FIREAuthentication.facebookSignIn();
        reply("com.facebook.LOGIN", Activity.RESULT_OK, new Intent().putExtra("access_token", token("f1", "Fay", PHOTO)));
        assertSent(FIRE, "nativeCallFacebookSignInSuccess()");

        FIREAuthentication.checkSignIn("level=2");
        assertSent(FIRE, "nativeCallIsLoginNewData('f1|level=2|Fay|" + PHOTO + "')");
        assertEquals(List.of("af_complete_registration {af_registration_method=Facebook}"), AppsFlyerLib.events);
    }

    @Test
    public void facebookAccountWithoutPhotoSignsIn() throws Exception {
        FIREAuthentication.facebookSignIn();
        reply("com.facebook.LOGIN", Activity.RESULT_OK, new Intent().putExtra("access_token", token("f2", "Fox", null)));
        assertSent(FIRE, "nativeCallFacebookSignInSuccess()");
    }

    @Test
    public void facebookCancelOrUnreadableTokenFails() {
        FIREAuthentication.facebookSignIn();
        reply("com.facebook.LOGIN", Activity.RESULT_CANCELED, null);
        assertSent(FIRE, "nativeCallFacebookSignInFail()");

        FIREAuthentication.facebookSignIn();
        // An OK result whose token cannot be read still fails and leaves no one signed in, as the
        // check below shows.
        reply("com.facebook.LOGIN", Activity.RESULT_OK, new Intent().putExtra("access_token", "not-a-token"));
        assertSent(FIRE, "nativeCallFacebookSignInFail()");
        FIREAuthentication.checkSignIn("level=2");
        assertSent(FIRE, "nativeCallIsNotLogin()");
    }
}
