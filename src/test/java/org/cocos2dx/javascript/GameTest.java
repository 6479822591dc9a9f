/*
 * Gives every test class here the same start. The @Before step nulls static singletons by
 * reflection, empties the recorded scripts and events, and then runs the activity up through
 * Robolectric. The helpers drain the bridge's script list, compare it call by call, and build
 * unsigned sign-in tokens.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.PlayStore;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.FirebaseFirestore;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts AppActivity as the launcher would, on a fresh process state: the singletons, the
 * stand-in store, account and database, and the scripts sent so far are cleared first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected AppActivity activity;

    @Before
    public void startActivity() throws Exception {
        // These are cleared before the activity starts, so its getInstance calls cannot return an
        // instance kept from an earlier test.
        clear(IAPManager.class, "INSTANCE");
        clear(FIREAuthentication.class, "INSTANCE");
        clear(PlayStore.class, "store");
        clear(FirebaseAuth.class, "instance");
        clear(FirebaseFirestore.class, "instance");
        AccessToken.setCurrentAccessToken(null);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        FirebaseAnalytics.events.clear();
        AppsFlyerLib.events.clear();
        // setup() runs create, start, resume and visible, so each test begins after AppActivity's
        // startup scripts were sent.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * getDeclaredField throws NoSuchFieldException for a wrong name, which fails the setup; a
     * static field is set with a null target.
     */
    private static void clear(Class<?> type, String field) throws Exception {
        Field singleton = type.getDeclaredField(field);
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /** The scripts sent since the last call, which then start anew. */
    protected static List<String> sent() {
        List<String> scripts = new ArrayList<>(Cocos2dxJavascriptJavaBridge.scripts);
        Cocos2dxJavascriptJavaBridge.scripts.clear();
        return scripts;
    }

    /** Asserts the calls sent since the last check, each on the given script component. */
    protected static void assertSent(String component, String... calls) {
        List<String> expected = new ArrayList<>();
        for (String call : calls) {
            expected.add("cc.find('" + component + "').getComponent('" + component + "')." + call + ";");
        }
        assertEquals(expected, sent());
    }

    /** A sign-in token carrying its account as unsigned JWT claims. */
    protected static String token(String uid, String name, String picture) throws Exception {
        // JSONObject.put with a null value removes the key, so a token built with a null picture
        // has no picture claim at all.
        String claims = new JSONObject().put("sub", uid).put("name", name).put("picture", picture).toString();
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        // The header is an empty JSON object and the signature part is empty, which leaves a
        // trailing dot.
        return base64.encodeToString("{}".getBytes(StandardCharsets.UTF_8)) + "."
                + base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
    }
}
