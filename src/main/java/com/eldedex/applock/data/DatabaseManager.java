/*
 * Gives static access to lock state and settings. Locked apps are rows in a single-column SQLite
 * table, one package name per row, reached through the shared SQliteDB.database handle, so
 * createOrConnectToDB must run before any table method. Settings go through SharedPrefsManager,
 * which must be initialised first, and each getter supplies its own default.
 */
package com.eldedex.applock.data;

import android.content.Context;
import android.database.Cursor;

public class DatabaseManager extends DataVariables{

    public static void createOrConnectToDB(Context context) {
        SQliteDB.database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        // IF NOT EXISTS lets this run on every start without touching existing rows. The column
        // has no uniqueness constraint, so lockApp's check is what keeps a package from appearing
        // twice.
        SQliteDB.database.execSQL("CREATE TABLE IF NOT EXISTS lockedapps(packagename VARCHAR);");
    }

    /**
     * Joins all stored package names, putting a comma after each one: rows a and b give "a,b,". An
     * empty table or any read error yields an empty string.
     */
    public static String getLockedApps() {
        Cursor rs = SQliteDB.database.rawQuery("SELECT * FROM lockedapps WHERE 1", null);
        String lockedapps = "";
        try {
            while (rs.moveToNext()) {
                lockedapps += rs.getString(0);
                lockedapps += ",";
            }
            rs.close();
        } catch (Exception e) {
            rs.close();
            lockedapps = "";
        }
        return lockedapps;
    }

    public static boolean isAppLocked(String packageName) {
        // String.valueOf turns a null argument into the text "null", so the query never binds a
        // null.
        Cursor rs = SQliteDB.database.rawQuery("SELECT `packagename` FROM lockedapps WHERE `packagename`=?", new String[]{String.valueOf(packageName)});
        rs.moveToFirst();
        // Only the row count matters: one or more matching rows mean the package is locked.
        if (rs.getCount()==0) {
            rs.close();
            return false;
        } else {
            rs.close();
            return true;
        }
    }

    /**
     * This counts rows, so it equals the number of distinct locked apps only while lockApp's
     * duplicate check has kept each package to one row.
     */
    public static int getLockedAppCount() {
        Cursor rs = SQliteDB.database.rawQuery("SELECT `packagename` FROM lockedapps", null);
        int count = rs.getCount();
        rs.close();
        return count;
    }

    public static void lockApp(String packageName) {
        if(!isAppLocked(packageName)) {
            SQliteDB.database.execSQL("INSERT INTO lockedapps VALUES(?);", new Object[]{String.valueOf(packageName)});
        }
    }

    public static void unlockApp(String packageName) {
        if(isAppLocked(packageName)) {
            SQliteDB.database.execSQL("DELETE FROM lockedapps WHERE `packagename`=?", new Object[]{String.valueOf(packageName)});
        }
    }

    /**
     * The current state is read first, then lockApp or unlockApp checks it again, so each toggle
     * runs the lookup twice.
     */
    public static void switchLock(String packageName) {
        if(isAppLocked(packageName)) {
            unlockApp(packageName);
        } else {
            lockApp(packageName);
        }
    }

    public static String getCurrentLockType() {
        // When no lock type has been saved, pattern lock is the default.
        return SharedPrefsManager.getString(LOCK_TYPE, LocktypeKeys.PATTERN_LOCK);
    }

    public static void setCurrentLockType(String lockType) {
        SharedPrefsManager.putString(LOCK_TYPE, lockType);
    }

    public static String getPIN() {
        return SharedPrefsManager.getString(PIN, "0");
    }

    public static void setPIN(String pin) {
        SharedPrefsManager.putString(PIN, pin);
    }

    /**
     * The flag stays set until enableLockForNextActivity clears it; getDisableLockForNextActivity
     * reads it.
     */
    public static void disableLockForNextActivity() {
        SharedPrefsManager.putBoolean(DISABLE_LOCK_FOR_NEXT, true);
    }

    public static boolean getDisableLockForNextActivity() {
        return SharedPrefsManager.getBoolean(DISABLE_LOCK_FOR_NEXT, false);
    }

    public static void enableLockForNextActivity() {
        SharedPrefsManager.putBoolean(DISABLE_LOCK_FOR_NEXT, false);
    }

    public static void setShortcutAdded() {
        SharedPrefsManager.putBoolean(SHORTCUT_ADDED, true);
    }

    public static boolean getShortcutAdded() {
        return SharedPrefsManager.getBoolean(SHORTCUT_ADDED, false);
    }

    public static void setNewAppNotifyEnabled(boolean newAppNotifyEnabled) {
        SharedPrefsManager.putBoolean(NOTIFY_NEW_APP_INSTALLED, newAppNotifyEnabled);
    }

    public static boolean getNewAppNotifyEnabled() {
        // This defaults to true, so new-app notifications are on until explicitly turned off.
        return SharedPrefsManager.getBoolean(NOTIFY_NEW_APP_INSTALLED, true);
    }

    public static int getLastAppVersion() {
        return SharedPrefsManager.getInt(LAST_APP_VERSION, 0);
    }

    public static void setLastAppVersion(int version) {
        SharedPrefsManager.putInt(LAST_APP_VERSION, version);
    }

    public static void setRateToUnlockCompleted() {
        SharedPrefsManager.putBoolean(RATE_TO_UNLOCK_COMPLETED, true);
    }

    public static boolean getRateToUnlockCompleted() {
        return SharedPrefsManager.getBoolean(RATE_TO_UNLOCK_COMPLETED, false);
    }

    public static void setLockRecommendApps() {
        SharedPrefsManager.putBoolean(LOCK_RECOMMEND_APPS, true);
    }

    public static boolean getLockRecommendApps() {
        return SharedPrefsManager.getBoolean(LOCK_RECOMMEND_APPS, false);
    }

    public static void setTheme(String theme) {
        SharedPrefsManager.putString(THEME, theme);
    }

    public static String getTheme() {
        return SharedPrefsManager.getString(THEME, "defaultTheme");
    }

    public static boolean getThemeChangeWaiting() {
        return SharedPrefsManager.getBoolean(THEME_CHANGE_WAITING, false);
    }

    public static void setThemeChangeWaiting(boolean themeChangeWaiting) {
        SharedPrefsManager.putBoolean(THEME_CHANGE_WAITING, themeChangeWaiting);
    }

    public static void setInstalledRecommendedPackage(String pkgname) {
        SharedPrefsManager.putString(INSTALLED_RECOMMENDED_PACKAGE_NAME, pkgname);
    }

    public static String getInstalledRecommendedPackage() {
        // The marker "nopackage" is returned when no package name has been stored.
        return SharedPrefsManager.getString(INSTALLED_RECOMMENDED_PACKAGE_NAME, "nopackage");
    }

    public static void setVersionOneUpdateCompleted() {
        SharedPrefsManager.putBoolean(VERSION_ONE_UPDATE_COMPLETED, true);
    }

    public static boolean getVersionOneUpdateCompleted() {
        return SharedPrefsManager.getBoolean(VERSION_ONE_UPDATE_COMPLETED, false);
    }

    public static boolean getFingerprintEnabled() {
        // Fingerprint unlocking counts as enabled unless false has been stored under this key.
        return SharedPrefsManager.getBoolean(FINGERPRINT_ENABLED, true);
    }
}
