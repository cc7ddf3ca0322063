/*
 * Application subclass whose onCreate sets up the context helper, preferences, database, uninstall
 * protection and update handling in that order; loadAd puts a banner ad into a layout the caller
 * supplies.
 */
package com.eldedex.applock;

import android.app.Application;
import android.widget.LinearLayout;

import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.data.SharedPrefsManager;
import com.eldedex.applock.engine.onupdate.OnUpdateEvent;
import com.eldedex.applock.engine.preventuninstall.PreventUninstallManager;

import inside.android.sdk.ads.InsideAd;

/**
 * Readies the context, preferences and database before any screen or service runs.
 */
public class AppClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because the shown helpers read AppContextHelper.APP_CONTEXT.
        AppContextHelper.init(this);
        SharedPrefsManager.init();
        DatabaseManager.createOrConnectToDB(this);
        PreventUninstallManager.init();
        OnUpdateEvent.init();
    }

    public void loadAd(LinearLayout adLayout) {
        InsideAd.loadBannerAd(this, adLayout);
    }
}
