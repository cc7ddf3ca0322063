/*
 * Watches accessibility window events to find which app has come to the foreground and decides
 * whether the lock overlay should run for it. Each event that passes the filter updates the static
 * package and class fields, broadcasts "applocker.launched" and hands the package to appLaunched.
 * appLaunched weighs the package against the StaticStats token fields and the locked-app list to
 * start or stop LockService. LockService sets TOKEN_FOR_LOCK when it unlocks, so the two classes
 * share that state. Events that fail the filter call enableLockForNextActivity instead.
 */
package com.eldedex.applock.engine.lock;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.eldedex.applock.AppContextHelper;
import com.eldedex.applock.StaticStats;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.utils.Helper;

public class ForegroundMonitor extends AccessibilityService {

    /**
     * Written on every event that passes the type check, before the filter runs, so other code
     * reading these may see excluded windows too.
     */
    public static String sPackageName;
    public static String sClassName;
    static private int sRecordCount;

    /**
     * Kept so appLaunched can read isFullScreen from the same event that triggered it.
     */
    private AccessibilityEvent event;

    private String storedPackageName = "NONE";

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        this.event = event;
        // Only window state and window content changes go on to the package checks.
        if (((event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
                || (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED))
                && (event.getEventType() != AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED)
                && (event.getEventType() != AccessibilityEvent.TYPE_VIEW_SCROLLED)) {

            try {
                // A null package or class name throws here; the catch below swallows it and the
                // event is dropped.
                sPackageName = event.getPackageName().toString();
                sClassName = event.getClassName().toString();
                sRecordCount = event.getRecordCount();

                Log.d("switched package", sPackageName);
                Log.d("switched class", sClassName);

                // Each clause rejects one kind of window. For example, an event from
                // com.android.systemui, a non-fullscreen window whose class contains "widget", or
                // a permission screen of a packageinstaller package all take the else branch.
                if (sPackageName != null
                        && !sPackageName.isEmpty()
                        && (!sPackageName.equals("android"))
                        && (!sPackageName.equals("com.android.systemui")
                        && (!sPackageName.equals("com.applock.applocker2") || !sClassName.equals("com.google.android.gms.ads.AdActivity"))
                        && (!sPackageName.equals("com.applock.applocker2") || !sClassName.contains("android")))
                        && (!sPackageName.equals("com.applock.applocker2") || !sClassName.equals("com.eldedex.applock.engine.newappnotify.NewAppInstalledDialogActivity"))
                        && !Helper.getDefaultKeyboard().contains(sPackageName)
                        && (!sPackageName.contains("packageinstaller") || !sClassName.contains("permission"))
                        && (sRecordCount == 0 || !sClassName.contains("android"))
                        && !(!event.isFullScreen() && sClassName.contains("widget"))) {

                    Intent intent = new Intent();
                    intent.setAction("applocker.launched");
                    intent.putExtra("launched_app", sPackageName);
                    // Set before the broadcast, so receivers of it can already read LAST_LAUNCHED.
                    StaticStats.LAST_LAUNCHED = sPackageName;

                    sendBroadcast(intent);
                    appLaunched(sPackageName);

                    storedPackageName = sPackageName;
                } else {
                    DatabaseManager.enableLockForNextActivity();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onInterrupt() {

    }

    /**
     * If the app matches neither TOKEN_FOR_LOCK nor TOKEN_CORRUPTER, the token is reset to "none"
     * and the app becomes the corrupter. Trace: unlocking A sets the token to A; opening B resets
     * it and records B; reopening A then finds A locked again. Repeated events from B change
     * nothing, because B already equals the corrupter.
     */
    private void appLaunched(String launchedApp) {

        if (!StaticStats.TOKEN_FOR_LOCK.equals(launchedApp) && !StaticStats.TOKEN_CORRUPTER.equals(launchedApp)) {

            Log.w("token was:", StaticStats.TOKEN_FOR_LOCK);
            StaticStats.TOKEN_FOR_LOCK = "none";
            Log.w("token is:", StaticStats.TOKEN_FOR_LOCK);

            StaticStats.TOKEN_CORRUPTER = launchedApp;
            Log.w("token is corrupted by:", StaticStats.TOKEN_CORRUPTER);

        }

        Log.i("applock", "launch broadcast taken: " + launchedApp);
        // The same static Intent object is used on every call, so a "locked_app" extra stays on it
        // until it is overwritten.
        Intent lockServiceIntent = LockServiceIntent.INTENT;

        // Unlisted apps other than com.applock.applocker2, and the app holding the token, stop the
        // service, but only on fullscreen events.
        if ((!DatabaseManager.isAppLocked(launchedApp) && !launchedApp.equals("com.applock.applocker2"))
                || launchedApp.equals(StaticStats.TOKEN_FOR_LOCK)) {
            if (event.isFullScreen()) {
                AppContextHelper.APP_CONTEXT.stopService(lockServiceIntent);
            }
        } else {
            Log.i("applock", "locked app detected: " + launchedApp);
            // LockService.onCreate reads this extra from the same shared intent instead of from a
            // start intent.
            lockServiceIntent.putExtra("locked_app", launchedApp);
            // When the service is already running it is not restarted, so the overlay that is
            // showing keeps its original app.
            if (!Helper.isMyServiceRunning(LockService.class)) {
                AppContextHelper.APP_CONTEXT.startService(lockServiceIntent);
                StaticStats.LAST_LOCKED = launchedApp;
            }

            // Logged on every locked-app detection, including when the service was already
            // running.
            Answers.getInstance().logContentView(new ContentViewEvent()
                    .putContentName("Lock Shown")
                    .putContentType(DatabaseManager.getCurrentLockType())
                    .putContentId(launchedApp)
            );

        }
    }
}
