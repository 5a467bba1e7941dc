/*
 * Writes a message to the Android log at one of three levels, each mapped to the matching
 * android.util.Log priority constant.
 */
package com.mitetia.sdk.common;

import android.util.Log;

public class ForeSeeLog {

    public enum LogLevel {
        DEBUG(Log.DEBUG),
        WARN(Log.WARN),
        ERROR(Log.ERROR);

        final int priority;

        LogLevel(int priority) {
            this.priority = priority;
        }
    }

    public static void log(LogLevel level, String tag, String message) {
        Log.println(level.priority, tag, message);
    }
}
