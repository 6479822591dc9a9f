/*
 * Keeps one FirebaseAnalytics instance, set by init, in a static field and logs each purchase as a
 * purchase event with item_id, currency and value; calling logEventPurchase before init throws a
 * NullPointerException on that field.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/** Sends the game's purchase events to Firebase Analytics. */
public class GoogleAnalytics {

    private static FirebaseAnalytics firebaseAnalytics;

    public static void init(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public static void logEventPurchase(String id, String currency, double price) {
        Bundle params = new Bundle();
        params.putString("item_id", id);
        params.putString("currency", currency);
        params.putDouble("value", price);
        firebaseAnalytics.logEvent("purchase", params);
    }
}
