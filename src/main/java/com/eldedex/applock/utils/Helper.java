/*
 * Stateless static helpers over platform services; most read the context from
 * AppContextHelper.APP_CONTEXT, so that helper must be initialised before any of them runs, while
 * the rest take a context or activity from the caller and start activities or send broadcasts with
 * it.
 */
package com.eldedex.applock.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.provider.Settings;
import android.view.Surface;
import android.view.WindowManager;

import com.eldedex.applock.AppContextHelper;
import com.eldedex.applock.R;
import com.eldedex.applock.activities.StartUpActivity;

public class Helper {

    /**
     * Id of the default input method, e.g. "com.example.keyboard/.Service"; "" when none is set.
     */
    public static String getDefaultKeyboard() {
        String keyboard = Settings.Secure.getString(AppContextHelper.APP_CONTEXT.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        return keyboard == null ? "" : keyboard;
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) AppContextHelper.APP_CONTEXT
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Matches on the fully qualified class name of each running service; Integer.MAX_VALUE
        // asks for the whole list.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The device's natural orientation, as a screen orientation for the lock overlay.
     */
    public static int getDeviceDefaultOrientation() {
        WindowManager windowManager = (WindowManager) AppContextHelper.APP_CONTEXT
                .getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int orientation = AppContextHelper.APP_CONTEXT.getResources().getConfiguration().orientation;
        boolean upright = rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180;
        // The reported orientation combined with the rotation gives the natural one: rotation 0 or
        // 180 with landscape, or 90 or 270 with portrait, means the device is landscape at rest,
        // and the other two cases mean portrait.
        if (upright == (orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public static int getAppVersion() {
        try {
            // Returns versionCode, not the version name; 0 if the package manager cannot find this
            // app's own package.
            return AppContextHelper.APP_CONTEXT.getPackageManager()
                    .getPackageInfo(AppContextHelper.APP_CONTEXT.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void createShortcutIcon(Context context) {
        Intent shortcutIntent = new Intent(context.getApplicationContext(), StartUpActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);

        // Launcher broadcast asking for a shortcut that starts StartUpActivity with ACTION_MAIN,
        // named and iconed from the app's resources.
        Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(context, R.mipmap.ic_launcher));
        // False asks launchers that read this extra not to add a second copy of the shortcut.
        addIntent.putExtra("duplicate", false);
        context.sendBroadcast(addIntent);
    }

    /**
     * Starts the launcher activity in a fresh task and closes the current one, so every screen
     * reads the theme again.
     */
    public static void restartApp(Activity activity) {
        activity.startActivity(new Intent(activity, StartUpActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    public static void openMarket(String packageName, Context context) {
        try {
            // Tries the store app's market: URI first and falls back to the web page when no
            // activity handles it.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
