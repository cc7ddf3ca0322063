/*
 * Follows StartUpActivity through first setup and checks the version-one data move run by the
 * application's onCreate. On each start or resume, StartUpActivity sends the user to whatever is
 * still missing, in order: a PIN, then a pattern made through LockPatternActivity for a result,
 * then PermissionCheckerActivity. At that last step it finishes itself. The move depends on the
 * stored LAST_APP_VERSION and on SharedPrefs values in version one's layout.
 */
package com.eldedex.applock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.eldedex.applock.activities.PermissionCheckerActivity;
import com.eldedex.applock.activities.ResetPINActivity;
import com.eldedex.applock.activities.StartUpActivity;
import com.eldedex.applock.data.DataVariables;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.data.SharedPrefsManager;
import com.eldedex.applock.locksystem.lockpattern.LockPatternActivity;
import com.eldedex.applock.locksystem.lockpattern.widget.LockPatternUtils;
import com.eldedex.applock.locksystem.lockpattern.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void firstStartAsksForPinThenPatternThenPermissions() {
        // No PIN is stored yet, so the first screen started is ResetPINActivity.
        ActivityController<StartUpActivity> startUp = Robolectric.buildActivity(StartUpActivity.class).setup();
        assertEquals(ResetPINActivity.class.getName(),
                shadowOf(startUp.get()).getNextStartedActivity().getComponent().getClassName());

        // Storing a PIN directly and resuming is enough for the next step, the pattern request, to
        // be made.
        DatabaseManager.setPIN("1234");
        startUp.pause().resume();
        ShadowActivity.IntentForResult create = shadowOf(startUp.get()).getNextStartedActivityForResult();
        assertEquals(LockPatternActivity.ACTION_CREATE_PATTERN, create.intent.getAction());

        Activity patternScreen = Robolectric.buildActivity(LockPatternActivity.class, create.intent).setup().get();
        LockPatternView patternView = patternScreen.findViewById(R.id.create_pattern_view);
        // The same pattern is drawn twice, as first draw and confirmation, so the pattern screen
        // finishes with a result.
        TestSupport.drawPattern(patternView, 0, 1, 2, 5);
        TestSupport.drawPattern(patternView, 0, 1, 2, 5);
        shadowOf(startUp.get()).receiveResult(create.intent, shadowOf(patternScreen).getResultCode(),
                shadowOf(patternScreen).getResultIntent());
        // The stored value is compared with a fixed string, so the stored form of a pattern cannot
        // change without this expectation changing too.
        assertEquals("101b2a675e9fb9546336d5b9ef70418b594184f4",
                SharedPrefsManager.getString(DataVariables.PATTERN_KEY, "none"));
        // After the pattern the activity starts itself again; a fresh start with both PIN and
        // pattern set goes on to PermissionCheckerActivity.
        assertEquals(StartUpActivity.class.getName(),
                shadowOf(startUp.get()).getNextStartedActivity().getComponent().getClassName());

        Activity again = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        assertEquals(PermissionCheckerActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // Only one install-shortcut broadcast is sent, across both starts and the resume.
        long shortcuts = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
        assertEquals(1, shortcuts);
    }

    @Test
    public void versionOneLockedAppsMoveIntoTheTableOnce() {
        // Version-one data: the locked packages as one space-separated string under
        // "lockedappskey", with LAST_APP_VERSION 0 marking an install that has not been moved yet.
        SharedPrefsManager.putString("lockedappskey", "com.whatsapp com.android.settings");
        SharedPrefsManager.putInt(DataVariables.LAST_APP_VERSION, 0);
        // Calling onCreate by hand runs the startup move again. After this run the version reads 2
        // even though nothing moved.
        app.onCreate();
        // Without version one's "mail" the string is not version one's data.
        assertEquals(0, DatabaseManager.getLockedAppCount());
        assertEquals(2, DatabaseManager.getLastAppVersion());

        // The marker is added, but LAST_APP_VERSION is already 2 from the run above, so nothing
        // moves until it is reset to 0 below.
        SharedPrefsManager.putString("mail", "user@example.com");
        app.onCreate();
        assertEquals(0, DatabaseManager.getLockedAppCount());

        SharedPrefsManager.putInt(DataVariables.LAST_APP_VERSION, 0);
        app.onCreate();
        assertTrue(DatabaseManager.isAppLocked("com.whatsapp"));
        assertTrue(DatabaseManager.isAppLocked("com.android.settings"));
        // The string is split on spaces, so the joined text is never locked as a package of its
        // own.
        assertFalse(DatabaseManager.isAppLocked("com.whatsapp com.android.settings"));
        assertEquals(2, DatabaseManager.getLockedAppCount());

        // Once done, the migration does not come back to lock an app the user has unlocked.
        DatabaseManager.unlockApp("com.whatsapp");
        SharedPrefsManager.putInt(DataVariables.LAST_APP_VERSION, 0);
        app.onCreate();
        assertFalse(DatabaseManager.isAppLocked("com.whatsapp"));
    }
}
