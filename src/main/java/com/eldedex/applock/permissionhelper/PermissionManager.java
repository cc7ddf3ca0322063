/*
 * Groups static helpers that check and request the grants the lock needs: an enabled accessibility
 * service, drawing over other apps, and the accounts and coarse location manifest permissions.
 * Check methods only query the system and keep no state, so each call reads the current grant
 * afresh. Request methods that have a matching check return early when the grant is present.
 * Otherwise they open the relevant system settings screen or the runtime permission dialog. Dialog
 * results arrive later in the calling activity, not here.
 */
package com.eldedex.applock.permissionhelper;

import android.Manifest;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.eldedex.applock.R;
import com.eldedex.applock.engine.lock.ForegroundMonitor;

import java.util.List;

public class PermissionManager {

    public static boolean isAccessibilityEnabled(Context context) {
        // Enabled services are matched by full id, package and service class joined by a slash,
        // against this fixed string.
        String id = "com.applock.applocker2/com.eldedex.applock.engine.lock.ForegroundMonitor";
        boolean enabled = false;

        AccessibilityManager am = (AccessibilityManager)
                context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        // FEEDBACK_ALL_MASK lists enabled services of every feedback type, so the match does not
        // depend on the type the service declares.
        List<AccessibilityServiceInfo> runningServices = am
                .getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK);
        for (AccessibilityServiceInfo service : runningServices) {
            // Stops at the first match; with no enabled services the loop is skipped and false is
            // returned.
            if (id.equals(service.getId())) {
                enabled = true;
                break;
            }
        }

        return enabled;
    }

    /**
     * Logs every installed service id, enabled or not, under the tag SERVICE:, showing the exact
     * strings isAccessibilityEnabled can match.
     */
    public static void logInstalledAccessiblityServices(Context context) {
        AccessibilityManager am = (AccessibilityManager)
                context.getSystemService(Context.ACCESSIBILITY_SERVICE);

        List<AccessibilityServiceInfo> runningServices = am
                .getInstalledAccessibilityServiceList();

        for (AccessibilityServiceInfo service:runningServices) {
            Log.i("SERVICE:", service.getId());
        }

    }

    public static void requestAccesibility(final Context context){

        // Returns with no side effects when already enabled, so callers can invoke this
        // repeatedly.
        if(isAccessibilityEnabled(context))
            return;

        // Starts the monitor service before opening accessibility settings; NEW_TASK is added
        // because the context may not be an activity.
        context.startService(new Intent(context, ForegroundMonitor.class));

        Intent intent = new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        Toast.makeText(context, R.string.request_accesibility_toast, Toast.LENGTH_LONG).show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermission(Activity activity){

        // Skips the request when overlays are already allowed; the package URI makes the settings
        // screen open for this app.
        if(Settings.canDrawOverlays(activity) == true)
            return;

        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);

        Toast.makeText(activity, R.string.request_overlay_toast, Toast.LENGTH_LONG).show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean isOverlayEnabled(Context context){

        // Before Android M drawing overlays needed no runtime grant, and canDrawOverlays does not
        // exist there, so true is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;

        return Settings.canDrawOverlays(context);
    }


    /**
     * Shows the dialog without checking first; the outcome reaches the activity's permission
     * result callback under requestCode.
     */
    public static void requestGetAccountsPermission(Activity activity, int requestCode){
        ActivityCompat.requestPermissions(activity,
                new String[]{
                        Manifest.permission.GET_ACCOUNTS
                },
                requestCode);
    }

    public static boolean isGetAccountsPermissionGiven(Activity activity){
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.GET_ACCOUNTS);

        // True only for PERMISSION_GRANTED; denied and never-asked both give false.
        return (permissionCheck == PackageManager.PERMISSION_GRANTED) ? true : false;
    }


    public static void requestLocationPermisson(Activity activity, int requestCode){
        ActivityCompat.requestPermissions(activity,
                new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION
                },
                requestCode);
    }

    public static boolean isGetLocationPermissionGiven(Context context){
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION);

        return (permissionCheck == PackageManager.PERMISSION_GRANTED) ? true : false;
    }


    public static void requestAllManifestPermissions(Activity activity, int requestCode){

        // With grants unchanged between checks, at most one branch runs: neither granted asks for
        // accounts, contacts and location together, one granted asks only for the other, and both
        // granted asks for nothing.
        if(!isGetAccountsPermissionGiven(activity) && !isGetLocationPermissionGiven(activity)) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.GET_ACCOUNTS,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    requestCode);
        }

        if(isGetAccountsPermissionGiven(activity) && !isGetLocationPermissionGiven(activity)){
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    requestCode);
        }

        if(!isGetAccountsPermissionGiven(activity) && isGetLocationPermissionGiven(activity)){
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            Manifest.permission.GET_ACCOUNTS
                    },
                    requestCode);
        }
    }

}
