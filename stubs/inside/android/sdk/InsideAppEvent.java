/*
 * Stand-in for the inside.android.sdk ad service's start event: it reports nothing and logs.
 */
package inside.android.sdk;

import android.app.Activity;
import android.util.Log;

public class InsideAppEvent {

    public static void onCreateMainActivity(Activity activity) {
        Log.i("InsideAppEvent", "main activity created: " + activity.getClass().getName());
    }
}
