// Stand-in for the AppsFlyer SDK: nothing is sent. Each event is logged and kept, as
// "name {key=value, ...}", in a list that a test can read.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    public static final List<String> events = new ArrayList<>();
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String event = eventName + " " + new TreeMap<>(eventValues);
        Log.i("AppsFlyerLib", event);
        events.add(event);
    }
}
