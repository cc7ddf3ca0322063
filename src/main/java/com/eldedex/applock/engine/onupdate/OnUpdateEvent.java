/*
 * Runs at startup to compare the stored app version with the installed one. When the stored value
 * is 0, it migrates a version-one locked-app list into the database. The current version is then
 * always saved, so the check fires only on the first launch after a change.
 */
package com.eldedex.applock.engine.onupdate;

import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.data.SharedPrefsManager;
import com.eldedex.applock.utils.Helper;

public class OnUpdateEvent {

    private static int lastAppVersion;
    private static int currentAppVersion;

    public static void init() {
        lastAppVersion = DatabaseManager.getLastAppVersion();
        currentAppVersion = Helper.getAppVersion();
        if (lastAppVersion != currentAppVersion) {
            switch (lastAppVersion) {
                case 0:  firstLaunch();
                    // The completed flag stops the migration from locking the old list a second
                    // time if a stored version of 0 is seen again.
                    if (isFromVersionOne()
                            && !DatabaseManager.getVersionOneUpdateCompleted()) {
                        versionOneToTwoUpdate();
                    }
                    break;
            }
        }
        DatabaseManager.setLastAppVersion(Helper.getAppVersion());
    }

    private static void firstLaunch() {

    }

    private static boolean isFromVersionOne() {
        // Version one is detected by a stored "mail" value other than the "nomail" default.
        return !SharedPrefsManager.getString("mail", "nomail").equals("nomail");
    }

    private static void versionOneToTwoUpdate() {
        // The old list is kept as one space-separated string, and each piece is locked on its own.
        String[] oldLockedApps = SharedPrefsManager.getString("lockedappskey", "-nothing-").split(" ");
        for (String app : oldLockedApps)
            DatabaseManager.lockApp(app);
        DatabaseManager.setVersionOneUpdateCompleted();
    }

}
