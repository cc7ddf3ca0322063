/*
 * Stand-in for the inside.android.sdk ad service: it shows no ad and leaves the slot empty.
 */
package inside.android.sdk.ads;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

public class InsideAd {

    public static void loadBannerAd(Context context, LinearLayout adLayout) {
        Log.i("InsideAd", "no ad shown");
    }
}
