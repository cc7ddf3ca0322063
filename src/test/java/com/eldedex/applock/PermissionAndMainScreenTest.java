/*
 * Exercises PermissionCheckerActivity and MainActivity. The permission screen shows a card for
 * each missing permission, and each card opens the matching system settings. It finishes into
 * MainActivity only once both overlay and accessibility access are granted, and it checks again on
 * every resume. The main screen takes its colours from ThemeManager, starts ForegroundMonitor,
 * shows AppListFragment first and switches fragments from its mini drawer.
 * TestSupport.finishLoading follows each switch so the screens' AsyncTask loads complete before
 * the checks.
 */
package com.eldedex.applock;

import android.app.Application;
import android.content.*;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.TextView;

import com.eldedex.applock.activities.*;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.engine.lock.ForegroundMonitor;
import com.eldedex.applock.engine.theme.ThemeManager;
import com.eldedex.applock.fragments.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.util.concurrent.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4, 5 and 10: the permission screen, the main screen with its drawer, and About. */
@RunWith(RobolectricTestRunner.class)
public class PermissionAndMainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void permissionCardsOpenSettingsHideOnceGrantedAndLeadToMainScreen() {
        PermissionCheckerActivity a = Robolectric.buildActivity(PermissionCheckerActivity.class).setup().get();
        View overlay = a.findViewById(R.id.enable_permission_overlay_cardview);
        View access = a.findViewById(R.id.enable_permission_accesibility_cardview);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, access.getVisibility());

        // The overlay card opens the overlay permission settings for the app's own package and
        // leaves the checker running, unlike the accessibility card.
        overlay.performClick();
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:com.applock.applocker2", settings.getDataString());
        assertFalse(a.isFinishing());

        // The accessibility card leaves a fresh instance of the screen behind the settings.
        access.performClick();
        assertTrue(a.isFinishing());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        Intent again = shadowOf(a).getNextStartedActivity();
        assertEquals(PermissionCheckerActivity.class.getName(), again.getComponent().getClassName());
        // Tapping the accessibility card also starts ForegroundMonitor as a service.
        assertEquals(ForegroundMonitor.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Back with accessibility only: its card is gone, the overlay card stays.
        TestSupport.grantPermissions(app);
        // grantPermissions also grants the overlay, so the overlay is turned back off to leave
        // accessibility as the only permission held.
        ShadowSettings.setCanDrawOverlays(false);
        // Built from the relaunch intent that the accessibility card queued, the way the user
        // comes back to it.
        ActivityController<PermissionCheckerActivity> c = Robolectric.buildActivity(PermissionCheckerActivity.class, again).setup();
        PermissionCheckerActivity b = c.get();
        assertEquals(View.GONE, b.findViewById(R.id.enable_permission_accesibility_cardview).getVisibility());
        assertEquals(View.VISIBLE, b.findViewById(R.id.enable_permission_overlay_cardview).getVisibility());
        assertFalse(b.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // A pause and resume are enough for the screen to see the new overlay grant. With both
        // permissions held it hides the last card, finishes and starts MainActivity.
        c.pause().resume();
        assertEquals(View.GONE, b.findViewById(R.id.enable_permission_overlay_cardview).getVisibility());
        assertTrue(b.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenIsThemedStartsTheMonitorAndItsDrawerOpensEachScreen() throws Exception {
        // The theme is set before the activity is built so that its creation reads it. The first
        // colour becomes the toolbar background and the second the status bar colour.
        ThemeManager.setTheme("skyTheme", "#2196F3", "#1976D2", "#03A9F4", false);
        DatabaseManager.setLockRecommendApps();
        ActivityController<MainActivity> c = TestSupport.startMain(app);
        MainActivity a = c.get();
        assertEquals(Color.parseColor("#2196F3"),
                ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(Color.parseColor("#1976D2"), a.getWindow().getStatusBarColor());
        assertEquals(new ComponentName(a, ForegroundMonitor.class), shadowOf(app).getNextStartedService().getComponent());
        assertTrue(shown(a) instanceof AppListFragment);

        // The array index equals the drawer position, so position 0 is AppListFragment and
        // position 4 is AboutFragment.
        Class<?>[] screens = {AppListFragment.class, ExtraSecurityFragment.class, ThemesFragment.class,
                SettingsFragment.class, AboutFragment.class};
        // Visits positions 1 to 4 and then 0, so each tap is a real switch away from the screen
        // shown and the loop ends back on the app list.
        for (int position : new int[]{1, 2, 3, 4, 0}) {
            TestSupport.openDrawerEntry(a, position);
            assertEquals(screens[position], shown(a).getClass());
        }

        // A theme change made elsewhere opens Themes on the next resume, once.
        DatabaseManager.setThemeChangeWaiting(true);
        c.pause().resume();
        // The switch made on resume also loads through AsyncTask, so finishLoading runs before the
        // shown fragment is checked.
        TestSupport.finishLoading();
        assertTrue(shown(a) instanceof ThemesFragment);
        assertFalse(DatabaseManager.getThemeChangeWaiting());
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        DatabaseManager.setLockRecommendApps();
        MainActivity a = TestSupport.startMain(app).get();
        // Position 4 opens About; its version line is read after loading.
        TestSupport.openDrawerEntry(a, 4);
        assertEquals("Version 2", ((TextView) a.findViewById(R.id.about_version_text)).getText().toString());
    }


    /**
     * Returns the fragment in fragment_content, the container whose content the drawer switches.
     */
    private static Object shown(MainActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }
}
