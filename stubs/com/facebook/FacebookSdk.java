// Stand-in for the Facebook SDK's settings that the code calls: they are only noted.
package com.facebook;

import java.util.EnumSet;
import java.util.Set;

public class FacebookSdk {
    static boolean debugEnabled;
    static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

    /** Turns debug logging on or off. */
    public static void setIsDebugEnabled(boolean enabled) {
        // Only stored; nothing here logs more when it is set.
        debugEnabled = enabled;
    }

    /** Adds a kind of logging. */
    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }
}
