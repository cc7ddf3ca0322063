/*
 * Offers two separate uninstall guards. One locks the package-installer apps and the store app
 * through the locked-app list. The other toggles this app's device-admin status through
 * DevicePolicyManager. init must run before any admin method, since those methods use the static
 * manager and component that init sets.
 */
package com.eldedex.applock.engine.preventuninstall;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.eldedex.applock.AppContextHelper;
import com.eldedex.applock.R;
import com.eldedex.applock.data.DatabaseManager;

public class PreventUninstallManager {

    private static DevicePolicyManager mDevicePolicyManager;
    private static ComponentName mDeviceAdmin;

    public static void init() {
        mDevicePolicyManager = (DevicePolicyManager) AppContextHelper.APP_CONTEXT
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        mDeviceAdmin = new ComponentName(AppContextHelper.APP_CONTEXT,
                DeviceAdminHelper.class);
    }

    /**
     * Reports enabled when either installer package is locked; the store package is not checked,
     * so a lock on it alone counts as disabled.
     */
    public static boolean isPreventUninstallEnabled() {
        return DatabaseManager.getLockedApps()
                .contains("com.android.packageinstaller")
                || DatabaseManager.getLockedApps()
                .contains("com.google.android.packageinstaller");
    }

    /**
     * Both installer package names are covered, so whichever of them is present on the device gets
     * locked.
     */
    public static void setEnabled() {
        DatabaseManager.lockApp("com.android.packageinstaller");
        DatabaseManager.lockApp("com.google.android.packageinstaller");
        DatabaseManager.lockApp("com.android.vending");
    }

    public static void setDisabled() {
        DatabaseManager.unlockApp("com.android.packageinstaller");
        DatabaseManager.unlockApp("com.google.android.packageinstaller");
        DatabaseManager.unlockApp("com.android.vending");
    }

    /**
     * Toggles by the installer check alone. For example, with only the store locked the state
     * reads as disabled, so all three packages get locked.
     */
    public static void switchState(Activity activity) {
        if (isPreventUninstallEnabled())
            setDisabled();
        else
            setEnabled();
    }

    public static void switchAdminState(Activity activity) {
        if (getAdminEnabled())
            setAdminDisabled();
        else
            setAdminEnabled(activity);
    }

    /**
     * Opens the system add-admin screen with an explanation string; the user must confirm there,
     * so getAdminEnabled stays false until they do.
     */
    public static void setAdminEnabled(Activity activity) {
        Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mDeviceAdmin);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.prevent_uninstall));
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    public static void setAdminDisabled() {
        mDevicePolicyManager.removeActiveAdmin(mDeviceAdmin);
    }

    public static boolean getAdminEnabled() {
        return mDevicePolicyManager.isAdminActive(mDeviceAdmin);
    }
}
