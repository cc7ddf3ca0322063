/*
 * Holds string constants: the SQLite database file name and the SharedPreferences keys.
 * DatabaseManager extends this class, so it can use these names unqualified.
 */
package com.eldedex.applock.data;

public class DataVariables {
    /**
     * Renaming this value, or any key below, leaves data already stored under the old name
     * unreachable.
     */
    public static String DATABASE_NAME = "applockdb";
    // SharedPreferences variables
    public static String PATTERN_KEY = "pattern";
    public static String HIDE_PATTERN = "hide_pattern";
    public static String PATTERN_VIBRATION = "pattern_vibration";
    public static String LOCK_TYPE = "lock_type";
    // TODO: Change RAW PIN to something more secure
    public static String PIN = "pin";
    public static String DISABLE_LOCK_FOR_NEXT = "disable_lock_for_next";
    public static String SHORTCUT_ADDED = "shortcut_added";
    public static String VERSION_ONE_UPDATE_COMPLETED = "version_one_update_completed";
    public static String NOTIFY_NEW_APP_INSTALLED = "notify_new_app_installed";
    public static String LAST_APP_VERSION = "last_app_version";
    public static String RATE_TO_UNLOCK_COMPLETED = "rate_to_unlock_completed";
    public static String THEME = "theme";
    public static String INSTALLED_RECOMMENDED_PACKAGE_NAME = "installed_recommended_package_name";
    public static String LOCK_RECOMMEND_APPS = "lock_recommend_apps";
    public static String THEME_CHANGE_WAITING = "theme_change_waiting";
    /**
     * The stored key text differs from the constant's name, and existing preference values live
     * under the text.
     */
    public static String FINGERPRINT_ENABLED = "fingerprint_unlock";

}
