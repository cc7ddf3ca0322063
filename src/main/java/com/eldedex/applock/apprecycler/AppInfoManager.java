/*
 * Looks up an installed package's display label and icon through one PackageManager taken from the
 * shared application context. When a package cannot be resolved, it substitutes a placeholder.
 */
package com.eldedex.applock.apprecycler;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.eldedex.applock.AppContextHelper;

public class AppInfoManager {
    /**
     * This is set when the class loads, so AppContextHelper.APP_CONTEXT must already be set before
     * any method here is first called.
     */
    private static PackageManager pm = AppContextHelper.APP_CONTEXT.getPackageManager();

    public static String getStringFromPkg(String packageName) {
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        // A package that is not installed gets the label "???" instead of an exception.
        return (String)(applicationInfo != null ? pm.getApplicationLabel(applicationInfo) : "???");
    }

    public static Drawable getIconFromPkg(String packageName) {
        Drawable icon;
        try {
            icon = pm.getApplicationIcon(packageName);
        } catch (Exception e) {
            // Any lookup failure, not only a missing package, falls back to the platform's default
            // app icon.
            icon = ContextCompat.getDrawable(AppContextHelper.APP_CONTEXT, android.R.drawable.sym_def_app_icon);
        }
        return icon;
    }
}
