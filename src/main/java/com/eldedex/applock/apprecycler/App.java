/*
 * Holds one app's label, package name, icon and lock flag; DataBuilder fills it and AppsAdapter
 * displays it.
 */
package com.eldedex.applock.apprecycler;

import android.graphics.drawable.Drawable;

public class App {
    public String name;
    public String pkgname;
    public Drawable icon;
    public Boolean isLocked;

    public App(String name, String pkgname, Drawable icon, Boolean isLocked) {
        this.name = name;
        this.pkgname = pkgname;
        this.icon = icon;
        this.isLocked = isLocked;
    }
}
