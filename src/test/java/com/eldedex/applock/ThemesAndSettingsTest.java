/*
 * Robolectric tests that drive the app's themes, settings, personalize and rate-to-unlock screens
 * and check what each click writes to DatabaseManager and SharedPrefsManager or starts as an
 * activity. Drawer tests call DatabaseManager.setLockRecommendApps, start MainActivity through
 * TestSupport and open drawer entry 2 (themes) or 3 (settings). The fragment tests instead use
 * host, which mounts a fragment in a bare AppCompatActivity. Started activities are read back with
 * shadowOf(activity).getNextStartedActivity, so each check consumes the intent it inspects.
 */
package com.eldedex.applock;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.*;
import android.support.v7.preference.*;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import com.eldedex.applock.activities.*;
import com.eldedex.applock.data.*;
import com.eldedex.applock.engine.theme.ThemeManager;
import com.eldedex.applock.fragments.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 8, 9 and 11: themes, the settings screens, and rate to unlock. */
@RunWith(RobolectricTestRunner.class)
public class ThemesAndSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void selectingAThemeSavesItRestartsTheAppAndMarksItsRow() throws Exception {
        DatabaseManager.setLockRecommendApps();
        MainActivity a = TestSupport.startMain(app).get();
        TestSupport.openDrawerEntry(a, 2);
        RecyclerView list = a.findViewById(R.id.theme_recyclerview);
        // The button helper only scans row views that are currently attached, so a theme row that
        // is not laid out cannot be found even though the adapter counts 11 items.
        assertEquals(11, list.getAdapter().getItemCount());
        // Kiwi is the theme selected on a fresh start.
        assertSelected(true, button(list, "Kiwi"));
        assertSelected(false, button(list, "Sky"));

        button(list, "Sky").performClick();
        assertEquals(Color.parseColor("#2196F3"), ThemeManager.getPrimaryColor());
        assertEquals(Color.parseColor("#1976D2"), ThemeManager.getColorPrimaryDark());
        assertEquals(Color.parseColor("#03A9F4"), ThemeManager.getAccentColor());
        assertFalse(ThemeManager.isThemeDark());
        assertEquals("skyTheme", DatabaseManager.getTheme());
        // This flag is read when MainActivity next starts, which is why the second instance below
        // opens straight on Themes.
        assertTrue(DatabaseManager.getThemeChangeWaiting());
        Intent restart = shadowOf(a).getNextStartedActivity();
        assertEquals(StartUpActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(a.isFinishing());

        // Back in the main screen, the waiting change opens Themes with Sky selected.
        MainActivity b = TestSupport.startMain(app).get();
        // Sky is not a dark theme, so the restarted activity takes the light drawer style.
        assertEquals(R.style.CustomMaterialDrawerTheme_Light, b.getThemeResId());
        list = b.findViewById(R.id.theme_recyclerview);
        assertSelected(true, button(list, "Sky"));
        assertSelected(false, button(list, "Kiwi"));
    }

    @Test
    public void rateCardOpensTheMarketAndIsHiddenAfterwards() throws Exception {
        DatabaseManager.setLockRecommendApps();
        MainActivity a = TestSupport.startMain(app).get();
        TestSupport.openDrawerEntry(a, 2);
        View card = a.findViewById(R.id.themes_cardview_rate_if_you_like);
        assertEquals(View.VISIBLE, card.getVisibility());
        card.performClick();
        assertMarketOpenedAndFlagsSet(a, R.string.please_rate_us_fivestars_to_support);
        // Switching to settings and back rebuilds the themes fragment, so the card's visibility is
        // worked out again from the flags the click saved.
        TestSupport.openDrawerEntry(a, 3);
        TestSupport.openDrawerEntry(a, 2);
        assertEquals(View.GONE, a.findViewById(R.id.themes_cardview_rate_if_you_like).getVisibility());
    }

    @Test
    public void rateToUnlockCardOpensTheMarket() {
        AppCompatActivity a = host(new RateToUnlockFragment());
        a.findViewById(R.id.cardview_rate_now).performClick();
        assertMarketOpenedAndFlagsSet(a, R.string.rate_fivestars_to_unlock);
    }

    @Test
    public void settingsWriteWhatTheLockReadsAndOpenPinAndPatternChange() throws Exception {
        DatabaseManager.setLockRecommendApps();
        MainActivity a = TestSupport.startMain(app).get();
        PreferenceFragmentCompat f = TestSupport.openDrawerEntry(a, 3);
        TestSupport.clickPreference(f, f.findPreference(DataVariables.LOCK_TYPE));
        AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the lock type dialog is the PIN lock.
        shadowOf(choose.getListView()).performItemClick(1);
        // Runs the work that the item click posted to the main looper before the stored lock type
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LocktypeKeys.PIN_LOCK, DatabaseManager.getCurrentLockType());

        // One click turns new-app notifications off, so they start out on.
        TestSupport.clickPreference(f, f.findPreference(DataVariables.NOTIFY_NEW_APP_INSTALLED));
        assertFalse(DatabaseManager.getNewAppNotifyEnabled());
        assertPatternSettingsToggle(f);

        TestSupport.clickPreference(f, titled(f, R.string.change_pin));
        assertEquals(ResetPINActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        TestSupport.clickPreference(f, titled(f, R.string.change_pattern));
        assertEquals(ResetPatternActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalizeWritesWhatThePatternLockReads() {
        PersonalizeFragment f = new PersonalizeFragment();
        host(f);
        assertPatternSettingsToggle(f);
    }

    /**
     * Each getBoolean default is the opposite of the value expected after the click, so the check
     * passes only if the click really wrote the key: a missing HIDE_PATTERN reads false and fails
     * assertTrue.
     */
    private void assertPatternSettingsToggle(PreferenceFragmentCompat f) {
        TestSupport.clickPreference(f, f.findPreference(DataVariables.HIDE_PATTERN));
        assertTrue(SharedPrefsManager.getBoolean(DataVariables.HIDE_PATTERN, false));
        TestSupport.clickPreference(f, f.findPreference(DataVariables.PATTERN_VIBRATION));
        assertFalse(SharedPrefsManager.getBoolean(DataVariables.PATTERN_VIBRATION, true));
    }

    /**
     * The toast argument is a string resource id, since rate card and rate-to-unlock card show
     * different messages but must both set the same two flags.
     */
    private void assertMarketOpenedAndFlagsSet(AppCompatActivity a, int toast) {
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.applock.applocker2", market.getDataString());
        assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast());
        assertTrue(DatabaseManager.getRateToUnlockCompleted());
        assertTrue(DatabaseManager.getThemeChangeWaiting());
    }

    /**
     * A selected row shows "Selected" on a disabled button; every other row shows "Select" on an
     * enabled one.
     */
    private static void assertSelected(boolean selected, Button button) {
        assertEquals(selected ? "Selected" : "Select", button.getText().toString());
        assertEquals(!selected, button.isEnabled());
    }

    /**
     * Matches a row by the text of its theme_item_name view and returns that row's select button,
     * throwing AssertionError when no attached row matches.
     */
    private static Button button(RecyclerView list, String theme) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.theme_item_name)).getText().toString().equals(theme)) {
                return row.findViewById(R.id.theme_item_select_button);
            }
        }
        throw new AssertionError("no row " + theme);
    }

    private static AppCompatActivity host(Fragment fragment) {
        // setup takes the activity through create, start and resume, so the content container
        // exists before the fragment is added.
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist when this returns.
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }



    /**
     * Walks the top-level preferences of the screen in order and compares the resolved title
     * string with contentEquals, because a preference title is a CharSequence rather than a
     * String.
     */
    private static Preference titled(PreferenceFragmentCompat f, int title) {
        for (int i = 0; ; i++) {
            Preference p = f.getPreferenceScreen().getPreference(i);
            if (f.getString(title).contentEquals(p.getTitle())) {
                return p;
            }
        }
    }

}
