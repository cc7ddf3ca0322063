/*
 * Reacts to a package-install broadcast. A fresh install of the stored recommended package is
 * launched at once. Any other fresh install that is not locked raises the new-app dialog, but only
 * when notifications are enabled. Updates are ignored in both paths.
 */
package com.eldedex.applock.engine.newappnotify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eldedex.applock.data.DatabaseManager;

public class PackageInstalledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent data is a package: URI, so its scheme-specific part is the package name.
        String currentPkg = intent.getData().getEncodedSchemeSpecificPart();
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);

        if (currentPkg.equals(DatabaseManager.getInstalledRecommendedPackage())
                && !replacing) {
            Intent launchIntent =
                    context.getPackageManager().getLaunchIntentForPackage(currentPkg);
            if (launchIntent != null) {
                // NEW_TASK is needed because a receiver context is not an activity; the other
                // flags keep the launched app off the back stack once left and out of recents.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(launchIntent);
            }
        } else {
            if(!DatabaseManager.isAppLocked(currentPkg)
                    && !replacing && DatabaseManager.getNewAppNotifyEnabled()) {
                // This flag is stored before startActivity, so it is already in place when the
                // dialog activity opens.
                DatabaseManager.disableLockForNextActivity();
                context.startActivity(new Intent(context, NewAppInstalledDialogActivity.class)
                        .putExtra("packageName", currentPkg)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    }
}
