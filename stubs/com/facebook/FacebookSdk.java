// Stand-in for the Facebook SDK's settings, under the names the code calls: they are only noted.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public class FacebookSdk {
    static boolean debugEnabled;
    static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    /** Turns debug logging on or off. */
    public static void W(boolean enabled) {
        debugEnabled = enabled;
    }

    /** Adds a kind of logging. */
    public static void j(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
