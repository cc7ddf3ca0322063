/*
 * Checks DatabaseManager's locked-app table through its static methods. Locking the same package
 * twice keeps one row, and switchLock flips a row's state on each call. Unlocking twice does no
 * harm, and getLockedApps joins the locked names in lock order, each followed by a comma.
 */
package com.eldedex.applock;

import com.eldedex.applock.data.DatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseManagerTest {

    @Test
    public void lockingKeepsOneRowPerAppAndSwitchToggles() {
        // The second lockApp of the same package must not add a row, so the count below is 2 and
        // not 3.
        DatabaseManager.lockApp("com.whatsapp");
        DatabaseManager.lockApp("com.whatsapp");
        DatabaseManager.lockApp("com.android.settings");
        assertEquals(2, DatabaseManager.getLockedAppCount());
        assertEquals("com.whatsapp,com.android.settings,", DatabaseManager.getLockedApps());

        DatabaseManager.switchLock("com.whatsapp");
        assertFalse(DatabaseManager.isAppLocked("com.whatsapp"));
        DatabaseManager.switchLock("com.whatsapp");
        assertTrue(DatabaseManager.isAppLocked("com.whatsapp"));

        DatabaseManager.unlockApp("com.android.settings");
        DatabaseManager.unlockApp("com.android.settings");
        assertEquals("com.whatsapp,", DatabaseManager.getLockedApps());
        assertEquals(1, DatabaseManager.getLockedAppCount());
    }
}
