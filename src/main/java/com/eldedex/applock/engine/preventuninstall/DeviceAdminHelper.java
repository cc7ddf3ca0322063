package com.eldedex.applock.engine.preventuninstall;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device admin component; while it is active, Android refuses to uninstall the app.
 */
public class DeviceAdminHelper extends DeviceAdminReceiver {
}
