/*
 * Static wrappers that write info messages, and error messages with their throwable, to the
 * Android log.
 */
package com.renratia;

import android.util.Log;

public class Logging {
    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logErrorWithException(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
