// Stand-in for the Facebook SDK's logging kinds.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
