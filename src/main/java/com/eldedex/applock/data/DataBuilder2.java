package com.eldedex.applock.data;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.eldedex.applock.AppContextHelper;

import java.util.List;

public class DataBuilder2 {
    /**
     * Returns every installed package, launchable or not, in PackageManager order.
     */
    public static List<PackageInfo> getAppList() {
        PackageManager pm = AppContextHelper.APP_CONTEXT.getPackageManager();
        // Flag 0 requests no extra package details.
        return pm.getInstalledPackages(0);
    }
}
