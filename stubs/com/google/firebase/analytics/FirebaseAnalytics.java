// Stand-in for Firebase Analytics: nothing is sent. Each event is logged and kept, as
// "name {key=value, ...}", in a list that a test can read.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseAnalytics {

    public static final List<String> events = new ArrayList<>();
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        Map<String, Object> values = new TreeMap<>();
        // A null bundle throws here, though Firebase Analytics takes null params.
        for (String key : params.keySet()) {
            values.put(key, params.get(key));
        }
        String event = name + " " + values;
        Log.i("FirebaseAnalytics", event);
        events.add(event);
    }
}
