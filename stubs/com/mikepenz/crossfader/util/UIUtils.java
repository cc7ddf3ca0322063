/*
 * Stand-in for the crossfader library's UIUtils (com.mikepenz:crossfader is not served here): the
 * one member the app calls.
 */
package com.mikepenz.crossfader.util;

import android.content.Context;

public class UIUtils {

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
