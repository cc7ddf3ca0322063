/*
 * Robolectric tests that drive MainActivity through TestSupport helpers and check the outcome
 * through DatabaseManager, the shadow application's broadcasts and receivers, dialogs, toasts and
 * preference widgets. They cover the app list's loading, sorting, locking and filtering, the
 * one-time recommendation dialog, and the Extra security switches.
 */
package com.eldedex.applock;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.*;
import android.content.pm.PackageInfo;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.*;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.TextView;

import com.eldedex.applock.activities.MainActivity;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.engine.preventuninstall.DeviceAdminHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6 and 7: the Lock apps list with its first-time dialog, and Extra security. */
@RunWith(RobolectricTestRunner.class)
public class AppListAndExtraSecurityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lockAppsListsLaunchableAppsByLabelLocksOnTapAndFilters() throws Exception {
        // Labels sort as alpha, WhatsApp, Zebra only when case is ignored, and the package names
        // sort the other way round, so the expected order proves sorting by label without case.
        TestSupport.installApp(app, "com.zeta.mail", "alpha Mail");
        TestSupport.installApp(app, "com.whatsapp", "WhatsApp");
        TestSupport.installApp(app, "com.alpha.notes", "Zebra Notes");
        // A bare package with only a name, added straight to the shadow package manager; the
        // three-label check below shows it is left out of the list.
        PackageInfo library = new PackageInfo();
        library.packageName = "com.example.library";
        shadowOf(app.getPackageManager()).installPackage(library);
        // Records the recommendation question as answered, so the first-start dialog does not
        // appear over the list.
        DatabaseManager.setLockRecommendApps();
        TestSupport.grantPermissions(app);
        // The user leaves before the list has loaded, held back behind a waiting task, and comes back.
        CountDownLatch hold = new CountDownLatch(1);
        // AsyncTask's serial executor runs one task at a time, so this blocking task holds back
        // any task queued after it until countDown.
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try { hold.await(); } catch (InterruptedException ignored) { }
        });
        // The activity is set up and then paused while the load is still held back; the load then
        // finishes while paused, and the rows must still be there after resume.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup().pause();
        hold.countDown();
        TestSupport.finishLoading();
        c.resume();
        TestSupport.finishLoading();
        MainActivity a = c.get();
        RecyclerView list = a.findViewById(R.id.app_recyclerview);
        assertEquals(Arrays.asList("alpha Mail", "WhatsApp", "Zebra Notes"), labels(list));

        // Each tap also lets 200 ms of main-looper time pass, so delayed work after the click
        // runs.
        tap(list, "WhatsApp");
        assertTrue(DatabaseManager.isAppLocked("com.whatsapp"));
        assertEquals("APP_LOCKED", lastBroadcast());
        // Two taps on the same row lock and then unlock it, and the second tap sends APP_UNLOCKED.
        tap(list, "Zebra Notes");
        tap(list, "Zebra Notes");
        assertFalse(DatabaseManager.isAppLocked("com.alpha.notes"));
        assertEquals("APP_UNLOCKED", lastBroadcast());

        // Only WhatsApp is still locked, so the locked tab lists just it.
        a.findViewById(R.id.filter_tab_lockedapps).performClick();
        idle();
        assertEquals(Arrays.asList("WhatsApp"), labels(list));

        // Opening search goes back to all apps; the query matches package names, not labels.
        MenuItem search = ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Upper-case ZETA matches com.zeta.mail even though its label is alpha Mail, so the match
        // also ignores case.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("ZETA", false);
        idle();
        assertEquals(Arrays.asList("alpha Mail"), labels(list));

        // Choosing the all-apps tab lists all three again although the query was set, so the tab
        // drops the search filter.
        a.findViewById(R.id.filter_tab_allapps).performClick();
        idle();
        assertEquals(3, labels(list).size());
    }

    @Test
    public void firstStartAsksOnceToLockRecommendedAppsAndPreventsUninstall() throws Exception {
        // No answer is stored yet, so starting shows the question; the package installer is
        // already locked before the user answers.
        TestSupport.startMain(app);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertTrue(DatabaseManager.isAppLocked("com.android.packageinstaller"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(DatabaseManager.getLockRecommendApps());
        assertFalse(DatabaseManager.isAppLocked("com.whatsapp"));
        int shown = ShadowDialog.getShownDialogs().size();
        TestSupport.startMain(app);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Asked again (answer forgotten), yes locks the recommended apps.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().remove("lock_recommend_apps").commit();
        // Removing lock_recommend_apps above is enough to make the app ask again; receivers for
        // APP_LOCKED are counted first, so that a yes can be seen to register one more and destroy
        // to remove it.
        long receivers = lockReceivers();
        ActivityController<MainActivity> c = TestSupport.startMain(app);
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.finishLoading();
        assertEquals(receivers + 1, lockReceivers());
        assertTrue(DatabaseManager.isAppLocked("com.whatsapp"));
        assertEquals(app.getString(R.string.recommended_apps_locked), ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseManager.getLockRecommendApps());
        c.pause().stop().destroy();
        assertEquals(receivers, lockReceivers());
    }

    @Test
    public void extraSecurityTogglesInstallerLockDeviceAdminAndFingerprintByHardware() throws Exception {
        DatabaseManager.setLockRecommendApps();
        ActivityController<MainActivity> c = TestSupport.startMain(app);
        MainActivity a = c.get();
        PreferenceFragmentCompat f = TestSupport.openDrawerEntry(a, 1);
        CheckBoxPreference prevent = (CheckBoxPreference) f.findPreference("prevent_uninstall");
        assertFalse(prevent.isChecked());
        // One click locks the two installer packages and the store package together, and a second
        // click unlocks all three.
        TestSupport.clickPreference(f, f.findPreference("prevent_uninstall"));
        assertTrue(DatabaseManager.isAppLocked("com.android.packageinstaller"));
        assertTrue(DatabaseManager.isAppLocked("com.google.android.packageinstaller"));
        assertTrue(DatabaseManager.isAppLocked("com.android.vending"));
        assertTrue(prevent.isChecked());
        TestSupport.clickPreference(f, f.findPreference("prevent_uninstall"));
        assertFalse(DatabaseManager.isAppLocked("com.android.packageinstaller"));
        assertFalse(DatabaseManager.isAppLocked("com.google.android.packageinstaller"));
        assertFalse(DatabaseManager.isAppLocked("com.android.vending"));
        assertFalse(prevent.isChecked());

        CheckBoxPreference admin = (CheckBoxPreference) f.findPreference("device_admin");
        ComponentName helper = new ComponentName(a, DeviceAdminHelper.class);
        // The checkbox only asks the system: it starts ACTION_ADD_DEVICE_ADMIN for
        // DeviceAdminHelper, and the box follows the real admin state after a pause and resume.
        TestSupport.clickPreference(f, f.findPreference("device_admin"));
        Intent ask = shadowOf(a).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, ask.getAction());
        assertEquals(helper, ask.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        DevicePolicyManager dpm = (DevicePolicyManager) a.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(helper);
        c.pause().resume();
        assertTrue(admin.isChecked());
        TestSupport.clickPreference(f, f.findPreference("device_admin"));
        assertFalse(dpm.isAdminActive(helper));
        c.pause().resume();
        assertFalse(admin.isChecked());

        CheckBoxPreference finger = (CheckBoxPreference) f.findPreference("fingerprint_unlock");
        // Without fingerprint hardware the option is disabled and its summary says so.
        assertFalse(finger.isEnabled());
        assertEquals(a.getString(R.string.fingerprint_hardware_does_not_exists), finger.getSummary());
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        ((ShadowFingerprintManager) Shadow.extract(a.getSystemService(FingerprintManager.class))).setIsHardwareDetected(true);
        // Opening another entry and then entry 1 again rebuilds the screen, which checks the
        // hardware afresh.
        TestSupport.openDrawerEntry(a, 3);
        finger = (CheckBoxPreference) TestSupport.<PreferenceFragmentCompat>openDrawerEntry(a, 1).findPreference("fingerprint_unlock");
        assertTrue(finger.isEnabled());
    }

    private static List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.list_app_name_textview)).getText().toString());
        }
        return labels;
    }

    private static void tap(RecyclerView list, String label) {
        list.getChildAt(labels(list).indexOf(label)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private long lockReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction("APP_LOCKED")).count();
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.get(sent.size() - 1).getAction();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
