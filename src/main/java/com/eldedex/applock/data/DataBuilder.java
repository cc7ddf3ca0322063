/*
 * Builds the App list for the lock selection screen. It fetches every installed package and sorts
 * the packages by lower-cased label. It then keeps those with a non-empty label and package name
 * and a launch intent, recording each one's current lock state from DatabaseManager.
 */
package com.eldedex.applock.data;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.eldedex.applock.apprecycler.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataBuilder {

    private PackageManager packageManager;
    private Context context;

    public DataBuilder(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
    }

    public List<App> getAppData() {
        List<App> apps = new ArrayList<App>();

        List<PackageInfo> packs = packageManager.getInstalledPackages(PackageManager.GET_META_DATA);

        // Sorting runs before filtering, so the comparator resolves labels for every installed
        // package, including ones dropped later. Lower-casing makes the order case-blind: "Maps"
        // and "calendar" compare as "maps" and "calendar", so Calendar sorts first.
        Collections.sort(packs, new Comparator<PackageInfo>() {
            @Override
            public int compare(PackageInfo o1, PackageInfo o2) {

                String s1 = packageManager.getApplicationLabel(o1.applicationInfo).toString().toLowerCase();
                String s2 = packageManager.getApplicationLabel(o2.applicationInfo).toString().toLowerCase();
                // ascending order
                return s1.compareTo(s2);
            }
        });

        for (PackageInfo packageInfo: packs) {
            String[] restrictedPkgNames = {"com.eldedex.applock"};
            // A null launch intent excludes packages that cannot be opened from a launcher, such
            // as many system services and libraries.
            if ((!packageManager.getApplicationLabel(packageInfo.applicationInfo).equals("")) && (!packageInfo.packageName.equals("")) && (packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null)) {
                String name;
                Drawable icon;
                String pkgname;
                Boolean isLocked;
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                name = packageManager.getApplicationLabel(applicationInfo).toString();
                icon = packageManager.getApplicationIcon(applicationInfo);
                pkgname = packageInfo.packageName;
                isLocked = DatabaseManager.isAppLocked(pkgname);
                App app = new App(name, pkgname, icon, isLocked);
                // Packages listed in restrictedPkgNames are built but never added to the result.
                if (!Arrays.asList(restrictedPkgNames).contains(pkgname)) {
                    apps.add(app);
                }
            }
        }
        return apps;
    }
}
