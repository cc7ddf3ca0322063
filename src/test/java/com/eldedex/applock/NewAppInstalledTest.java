/*
 * Checks the package-added flow. The receivers that match ACTION_PACKAGE_ADDED get the broadcast
 * by hand, and the test reads the activity they start. For a new package that activity is
 * NewAppInstalledDialogActivity, which offers to lock it; for the stored recommended package it is
 * that app's own launch intent. Updates, already locked packages and a disabled notice start
 * nothing.
 */
package com.eldedex.applock;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.engine.newappnotify.NewAppInstalledDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewAppInstalledTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the broadcast the way the system does: the package goes in a "package:" data URI and
     * EXTRA_REPLACING marks an update. Returns the next started activity, or null when no receiver
     * started one.
     */
    private Intent install(String packageName, boolean replacing) {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName))
                .putExtra(Intent.EXTRA_REPLACING, replacing);
        // The system hands the broadcast to the receivers that the manifest registers.
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(added)) {
            // Receivers run directly on the test thread, so whatever they start is already
            // recorded when the loop ends.
            receiver.onReceive(app, added);
        }
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aNewAppIsOfferedForLocking() throws Exception {
        // The package is installed with a label so the dialog can show "Chat". Notes below is
        // never installed, yet it still gets a dialog.
        TestSupport.installApp(app, "com.example.chat", "Chat");
        Intent dialog = install("com.example.chat", false);
        assertEquals(NewAppInstalledDialogActivity.class.getName(), dialog.getComponent().getClassName());
        // Offering the dialog also sets the disable-lock-for-next-activity flag.
        assertTrue(DatabaseManager.getDisableLockForNextActivity());

        Activity activity = Robolectric.buildActivity(NewAppInstalledDialogActivity.class, dialog).setup().get();
        assertEquals("Chat", ((TextView) activity.findViewById(R.id.new_app_name)).getText().toString());
        // The lock button locks the package and closes the dialog; cancel, below, closes it and
        // locks nothing.
        activity.findViewById(R.id.new_app_lock_button).performClick();
        assertTrue(DatabaseManager.isAppLocked("com.example.chat"));
        assertTrue(activity.isFinishing());

        Activity declined = Robolectric.buildActivity(NewAppInstalledDialogActivity.class,
                install("com.example.notes", false)).setup().get();
        declined.findViewById(R.id.new_app_cancel_button).performClick();
        assertFalse(DatabaseManager.isAppLocked("com.example.notes"));
        assertTrue(declined.isFinishing());
    }

    @Test
    public void updatesLockedAppsAndDisabledNoticesAreNotOffered() {
        // Three cases start no activity: an update (replacing is true), a package that is already
        // locked, and any package once setNewAppNotifyEnabled(false) has been set.
        assertNull(install("com.example.chat", true));
        DatabaseManager.lockApp("com.example.chat");
        assertNull(install("com.example.chat", false));
        DatabaseManager.setNewAppNotifyEnabled(false);
        assertNull(install("com.example.notes", false));
    }

    @Test
    public void theRecommendedAppIsLaunchedInstead() throws Exception {
        TestSupport.installApp(app, "com.example.game", "Game");
        // The added package matches the stored recommended package, so the activity started is
        // that app's launch intent. installApp gave it a launcher activity for that intent to
        // resolve.
        DatabaseManager.setInstalledRecommendedPackage("com.example.game");
        Intent launched = install("com.example.game", false);
        assertEquals("com.example.game", launched.getPackage());
    }
}
