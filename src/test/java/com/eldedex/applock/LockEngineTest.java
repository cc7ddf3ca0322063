/*
 * Drives the lock path end to end under Robolectric. ForegroundMonitor receives a window-state
 * accessibility event and starts LockService with the package in the "locked_app" extra.
 * LockService then puts an overlay into the shadow WindowManager, and a correct PIN, pattern or
 * fingerprint removes it. The tests share static state through the StaticStats tokens and
 * DatabaseManager. Those that drive the monitor set both tokens to "none" first, either directly
 * or through TestSupport.openApp, so no earlier unlock lets a package through.
 */
package com.eldedex.applock;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldedex.applock.activities.ResetPatternActivity;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.data.LocktypeKeys;
import com.eldedex.applock.engine.lock.ForegroundMonitor;
import com.eldedex.applock.engine.lock.LockService;
import com.eldedex.applock.locksystem.fingerprint.FingerprintHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockEngineTest {

    /**
     * The Robolectric application, whose shadow records the services, activities and broadcasts
     * that the assertions read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so the first package is locked whenever the monitor or an overlay is
     * checked against it.
     */
    @Before
    public void lockWhatsapp() {
        DatabaseManager.lockApp("com.whatsapp");
    }

    /**
     * Feeds one window event to the monitor and returns the package it asked LockService to lock,
     * or null when no service was started. A started service other than LockService fails the
     * test. Only the next queued start is taken, so each call uses up at most one.
     */
    private String lockAsked(ForegroundMonitor monitor, String packageName, String className) {
        monitor.onAccessibilityEvent(TestSupport.windowEvent(packageName, className));
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return null;
        }
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        return started.getStringExtra("locked_app");
    }

    @Test
    public void monitorAsksForTheLockOnlyWhereItIsDue() {
        // Both tokens are reset so that no earlier unlock excuses a package from the lock.
        StaticStats.TOKEN_FOR_LOCK = "none";
        StaticStats.TOKEN_CORRUPTER = "none";
        // Makes the example keyboard the default input method and also locks its package. Its
        // soft-input window can then be checked below: it asks for no lock even though its package
        // is locked.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                "com.example.keyboard/.Ime");
        DatabaseManager.lockApp("com.example.keyboard");
        ForegroundMonitor monitor = Robolectric.buildService(ForegroundMonitor.class).create().get();

        assertEquals("com.whatsapp", lockAsked(monitor, "com.whatsapp", "com.whatsapp.Main"));
        assertNull(lockAsked(monitor, "com.example.notes", "com.example.notes.Main"));
        // The app's own package asks for the lock with its main activity, but not with its new-app
        // dialog below.
        assertEquals("com.applock.applocker2",
                lockAsked(monitor, "com.applock.applocker2", "com.eldedex.applock.activities.MainActivity"));
        assertNull(lockAsked(monitor, "com.example.keyboard", "android.inputmethodservice.SoftInputWindow"));
        assertNull(lockAsked(monitor, "com.applock.applocker2",
                "com.eldedex.applock.engine.newappnotify.NewAppInstalledDialogActivity"));

        // Once unlocked, the app stays open until another app comes to the front.
        StaticStats.TOKEN_FOR_LOCK = "com.whatsapp";
        assertNull(lockAsked(monitor, "com.whatsapp", "com.whatsapp.Chat"));
        // The notes window still passes because notes is not locked. It does bring another app to
        // the front, which is why the next window of the first package asks for the lock again.
        assertNull(lockAsked(monitor, "com.example.notes", "com.example.notes.Main"));
        assertEquals("com.whatsapp", lockAsked(monitor, "com.whatsapp", "com.whatsapp.Main"));
    }

    @Test
    public void pinOverlayOpensOnlyWithTheRightPin() {
        // The PIN and lock type are set before openApp, so the overlay that LockService builds is
        // the PIN one.
        DatabaseManager.setPIN("1234");
        DatabaseManager.setCurrentLockType(LocktypeKeys.PIN_LOCK);
        View overlay = TestSupport.openApp(app, "com.whatsapp");
        EditText entered = overlay.findViewById(R.id.enterPinEditText);

        // Four wrong digits count as a full attempt: the field is emptied rather than kept, and
        // the overlay stays up.
        TestSupport.pressPin(overlay, "1235");
        assertEquals("", entered.getText().toString());
        assertTrue(TestSupport.overlays(app).contains(overlay));

        TestSupport.pressPin(overlay, "1234");
        assertFalse(TestSupport.overlays(app).contains(overlay));
        // Unlocking removes the overlay and broadcasts "applocker.unlocked" with the package. It
        // also sets TOKEN_FOR_LOCK, the token that the monitor test shows letting that package's
        // later windows through.
        Intent unlocked = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "applocker.unlocked".equals(i.getAction())).findFirst().get();
        assertEquals("com.whatsapp", unlocked.getStringExtra("unlocked_app"));
        assertEquals("com.whatsapp", StaticStats.TOKEN_FOR_LOCK);
    }

    @Test
    public void patternOverlayShowsTheAppAndLeadsToAPatternReset() {
        View overlay = TestSupport.openApp(app, "com.whatsapp");
        assertEquals("???", ((TextView) overlay.findViewById(R.id.lock_pattern_app_name)).getText().toString());

        // Forgot-pattern starts the home screen first. ResetPatternActivity is looked for only
        // after the main looper has run for 1000 ms.
        overlay.findViewById(R.id.pattern_forget_pattern_text).performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ResetPatternActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After a further 1500 ms the current lock type is checked to be PATTERN_LOCK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(LocktypeKeys.PATTERN_LOCK, DatabaseManager.getCurrentLockType());
    }

    @Test
    public void fingerprintResultsReachTheOverlay() {
        View overlay = TestSupport.openApp(app, "com.whatsapp");
        // The handler's callbacks are called directly, as the fingerprint system would call them.
        // Each result reaches the overlay only after the main looper runs.
        FingerprintHandler handler = new FingerprintHandler(app);

        // A failure only changes the overlay's fingerprint text; the overlay stays on screen.
        handler.onAuthenticationFailed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.authentication_failed),
                ((TextView) overlay.findViewById(R.id.fingerprint_text)).getText().toString());
        assertTrue(TestSupport.overlays(app).contains(overlay));

        // A success that does not come from this app's fingerprint handler unlocks nothing.
        app.sendBroadcast(new Intent("FINGERPRINT_SUCCESFULL"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TestSupport.overlays(app).contains(overlay));

        // Passing null as the result is accepted on the success path, which removes the overlay.
        handler.onAuthenticationSucceeded(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(TestSupport.overlays(app).contains(overlay));
    }

    @Test
    public void withoutPermissionsTheLockSendsTheUserToTheStart() {
        // No permissions are granted in this test, so LockService adds no overlay and starts
        // StartUpActivity instead.
        Robolectric.buildService(LockService.class).create();
        assertTrue(TestSupport.overlays(app).isEmpty());
        assertEquals("com.eldedex.applock.activities.StartUpActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
