/*
 * Keeps the context passed to init in a static field and hands it to every AppsFlyer logEvent
 * call, along with an event name and a map of values (empty for login), so init has to come first.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

/** Sends the game's purchase, login and registration events to AppsFlyer. */
public class MMPAF {

    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void logAFEventPurchase(String revenue, String currency, String contentId) {
        Map<String, Object> values = new HashMap<>();
        // Revenue goes in as a String here, unlike the double in GoogleAnalytics; BillingTest
        // expects af_revenue=0.99.
        values.put("af_revenue", revenue);
        values.put("af_currency", currency);
        values.put("af_content_id", contentId);
        AppsFlyerLib.getInstance().logEvent(context, "af_purchase", values);
    }

    public static void logAFEventLogin() {
        AppsFlyerLib.getInstance().logEvent(context, "af_login", new HashMap<>());
    }

    public static void logAFEventCompleteRegistration(String method) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_registration_method", method);
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", values);
    }
}
