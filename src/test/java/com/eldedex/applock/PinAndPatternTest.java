/*
 * Covers PIN and pattern setup and their use on the lock overlay. ResetPINActivity takes a PIN
 * twice on one screen: it checks the length on the first entry and the match on the second, and
 * only then stores it. ResetPatternActivity hands drawing to LockPatternActivity for a result. The
 * result fed back through the shadow decides whether the stored pattern changes. Toast and message
 * texts are compared with string resources.
 */
package com.eldedex.applock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.eldedex.applock.activities.ResetPINActivity;
import com.eldedex.applock.activities.ResetPatternActivity;
import com.eldedex.applock.data.DataVariables;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.data.SharedPrefsManager;
import com.eldedex.applock.locksystem.lockpattern.LockPatternActivity;
import com.eldedex.applock.locksystem.lockpattern.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PinAndPatternTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads only the latest toast, so each check must directly follow the click that shows it.
     */
    private void assertToast(int text) {
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pinIsEnteredConfirmedAndSaved() {
        ResetPINActivity activity = Robolectric.buildActivity(ResetPINActivity.class).setup().get();
        View continueButton = activity.findViewById(R.id.create_pin_continue_button);
        TextView title = activity.findViewById(R.id.create_pin_title_text);

        // An empty entry gives the valid-PIN toast and three digits give the four-digit toast. The
        // field keeps "123", so pressing 4 makes "1234" and the entry is accepted.
        continueButton.performClick();
        assertToast(R.string.please_enter_a_valid_pin);
        TestSupport.pressPin(activity.getWindow().getDecorView(), "123");
        continueButton.performClick();
        assertToast(R.string.minimum_four_digits);
        TestSupport.pressPin(activity.getWindow().getDecorView(), "4");
        continueButton.performClick();
        assertEquals(app.getString(R.string.confirm_your_pin), title.getText().toString());

        // A wrong confirmation shows does-not-match and stores nothing.
        TestSupport.pressPin(activity.getWindow().getDecorView(), "1235");
        continueButton.performClick();
        assertToast(R.string.does_not_match);
        assertEquals("0", DatabaseManager.getPIN());

        // The field still holds "1235"; '<' removes the 5 and 4 makes "1234", which matches the
        // first entry, so the PIN is saved and the screen finishes.
        TestSupport.pressPin(activity.getWindow().getDecorView(), "<4");
        continueButton.performClick();
        assertToast(R.string.pin_configured_succesfully);
        assertEquals("1234", DatabaseManager.getPIN());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resetGoesBackToTheFirstEntry() {
        ResetPINActivity activity = Robolectric.buildActivity(ResetPINActivity.class).setup().get();
        View continueButton = activity.findViewById(R.id.create_pin_continue_button);
        TestSupport.pressPin(activity.getWindow().getDecorView(), "1234");
        continueButton.performClick();
        // Reset after an accepted first entry goes back to entering a new PIN, so entering "5678"
        // twice replaces the pending "1234".
        activity.findViewById(R.id.create_pin_reset_button).performClick();

        TestSupport.pressPin(activity.getWindow().getDecorView(), "5678");
        continueButton.performClick();
        TestSupport.pressPin(activity.getWindow().getDecorView(), "5678");
        continueButton.performClick();
        assertEquals("5678", DatabaseManager.getPIN());
    }

    @Test
    public void patternIsDrawnConfirmedSavedAndThenOpensTheLock() {
        ResetPatternActivity reset = Robolectric.buildActivity(ResetPatternActivity.class).setup().get();
        // ResetPatternActivity asks for LockPatternActivity's result as soon as it is set up. The
        // test builds that screen from the same intent to act as the user.
        ShadowActivity.IntentForResult create = shadowOf(reset).getNextStartedActivityForResult();
        Activity patternScreen = Robolectric.buildActivity(LockPatternActivity.class, create.intent).setup().get();
        LockPatternView view = patternScreen.findViewById(R.id.create_pattern_view);
        TextView message = patternScreen.findViewById(R.id.create_pattern_message);

        // Cells are numbered row by row from 0 to 8, so 0,1,2 is the top row. Three dots are
        // refused; adding 5, the middle-right cell, makes four and is taken as the first draw.
        TestSupport.drawPattern(view, 0, 1, 2);
        assertEquals(app.getString(R.string.connect_at_least_four_dots), message.getText().toString());
        TestSupport.drawPattern(view, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.draw_pattern_again_to_confirm), message.getText().toString());
        // A different pattern on confirmation is refused and the screen stays open. After the
        // mismatch it needs 0,3,6,7 drawn twice before it finishes.
        TestSupport.drawPattern(view, 0, 3, 6, 7);
        assertEquals(app.getString(R.string.does_not_match), message.getText().toString());
        assertFalse(patternScreen.isFinishing());
        TestSupport.drawPattern(view, 0, 3, 6, 7);
        TestSupport.drawPattern(view, 0, 3, 6, 7);
        assertTrue(patternScreen.isFinishing());

        // Passing the pattern screen's result back by hand is what lets ResetPatternActivity save
        // the pattern and finish.
        shadowOf(reset).receiveResult(create.intent, shadowOf(patternScreen).getResultCode(),
                shadowOf(patternScreen).getResultIntent());
        assertTrue(reset.isFinishing());

        DatabaseManager.lockApp("com.whatsapp");
        // The overlay opened for the locked package has a pattern view. The earlier 0,1,2,5 leaves
        // it up, and the saved 0,3,6,7 removes it.
        View overlay = TestSupport.openApp(app, "com.whatsapp");
        assertNotNull(overlay);
        LockPatternView lock = overlay.findViewById(R.id.lock_pattern);
        TestSupport.drawPattern(lock, 0, 1, 2, 5);
        assertTrue(TestSupport.overlays(app).contains(overlay));
        TestSupport.drawPattern(lock, 0, 3, 6, 7);
        assertFalse(TestSupport.overlays(app).contains(overlay));
    }

    @Test
    public void cancellingThePatternKeepsTheOldOne() {
        // Seeds a known pattern value so the check can see whether a cancelled creation overwrote
        // it.
        SharedPrefsManager.putString(DataVariables.PATTERN_KEY, "old");
        ResetPatternActivity reset = Robolectric.buildActivity(ResetPatternActivity.class).setup().get();
        Intent create = shadowOf(reset).getNextStartedActivityForResult().intent;
        Activity patternScreen = Robolectric.buildActivity(LockPatternActivity.class, create).setup().get();
        patternScreen.findViewById(R.id.create_pattern_cancel_button).performClick();
        // Cancel returns RESULT_CANCELED. The reset screen receives it with no data and keeps the
        // stored value.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(patternScreen).getResultCode());
        shadowOf(reset).receiveResult(create, shadowOf(patternScreen).getResultCode(), null);
        assertEquals("old", SharedPrefsManager.getString(DataVariables.PATTERN_KEY, "none"));
    }
}
