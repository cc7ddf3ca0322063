/*
 * Keeps one Context in a static field that init sets and any code can read later.
 */
package com.eldedex.applock;

import android.content.Context;

public class AppContextHelper {

    public static Context APP_CONTEXT;

    public static void init(Context ctx) {

        APP_CONTEXT = ctx;
    }
}
