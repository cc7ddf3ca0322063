/*
 * Stand-in for the Crashlytics crash reporting service: sends nothing, it logs the exception.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "exception logged", throwable);
    }
}
