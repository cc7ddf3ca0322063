package com.eldedex.applock;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.eldedex.applock.activities.MainActivity;
import com.eldedex.applock.engine.lock.ForegroundMonitor;
import com.eldedex.applock.engine.lock.LockService;
import com.eldedex.applock.locksystem.lockpattern.widget.LockPatternView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests set up on the device: permissions, installed apps, and a finger on the pattern.
 */
public class TestSupport {

    /**
     * Grants the overlay and turns the app's accessibility service on.
     */
    public static void grantPermissions(Context context) {
        ShadowSettings.setCanDrawOverlays(true);
        AccessibilityServiceInfo service = new AccessibilityServiceInfo();
        service.setComponentName(new ComponentName(context, ForegroundMonitor.class));
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(manager).setEnabledAccessibilityServiceList(Collections.singletonList(service));
    }

    /**
     * Installs a launchable app with the given label.
     */
    public static void installApp(Context context, String packageName, String label) throws Exception {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(pm).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(main, filter);
    }

    /**
     * Draws a pattern through the cells given as row * 3 + column, one finger stroke.
     */
    public static void drawPattern(LockPatternView view, int... cells) {
        if (view.getWidth() == 0) {
            view.layout(0, 0, 300, 300);
        }
        float cellWidth = (view.getWidth() - view.getPaddingLeft() - view.getPaddingRight()) / 3f;
        float cellHeight = (view.getHeight() - view.getPaddingTop() - view.getPaddingBottom()) / 3f;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float x = view.getPaddingLeft() + (cell % 3 + 0.5f) * cellWidth;
            float y = view.getPaddingTop() + (cell / 3 + 0.5f) * cellHeight;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static AccessibilityEvent windowEvent(String packageName, String className) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(packageName);
        event.setClassName(className);
        return event;
    }

    /**
     * Brings the app to the front as the accessibility service sees it and starts the lock service
     * that it asks for; returns the overlay on the screen, or null when none was put up.
     */
    public static View openApp(Application app, String packageName) {
        StaticStats.TOKEN_FOR_LOCK = "none";
        StaticStats.TOKEN_CORRUPTER = "none";
        grantPermissions(app);
        ForegroundMonitor monitor = Robolectric.buildService(ForegroundMonitor.class).create().get();
        monitor.onAccessibilityEvent(windowEvent(packageName, packageName + ".Main"));
        Intent lock = shadowOf(app).getNextStartedService();
        if (lock == null) {
            return null;
        }
        Robolectric.buildService(LockService.class, lock).create();
        List<View> views = overlays(app);
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    public static List<View> overlays(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews();
    }

    /**
     * Opens the main screen with both permissions granted and waits for its list to load.
     */
    public static ActivityController<MainActivity> startMain(Application app) throws Exception {
        grantPermissions(app);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        finishLoading();
        return main;
    }

    /**
     * Taps an entry of the mini drawer, the visible one while the full drawer panel is folded,
     * and returns the screen that it opens.
     */
    public static <T extends Fragment> T openDrawerEntry(MainActivity activity, int position) throws Exception {
        ViewGroup panels = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragment_content).getParent()).getChildAt(0);
        assertEquals(View.GONE, panels.getChildAt(0).getVisibility());
        RecyclerView mini = (RecyclerView) ((ViewGroup) panels.getChildAt(1)).getChildAt(0);
        assertEquals(View.VISIBLE, mini.getVisibility());
        mini.findViewHolderForAdapterPosition(position).itemView.performClick();
        finishLoading();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    public static void clickPreference(PreferenceFragmentCompat fragment, Preference preference) {
        RecyclerView list = fragment.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(preference);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * AsyncTask runs doInBackground on its real serial executor under the PAUSED looper: a marker
     * queued behind the loads returns once they are done, then the main looper runs onPostExecute.
     */
    public static void finishLoading() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the PIN keypad's keys under the given view: digits, and '<' for delete.
     */
    public static void pressPin(View root, String keys) {
        for (char key : keys.toCharArray()) {
            int id = key == '<' ? R.id.pin_button_del : root.getResources()
                    .getIdentifier("pin_button_" + key, "id", root.getContext().getPackageName());
            root.findViewById(id).performClick();
        }
    }
}
