/*
 * Routes each launch by setup state, checked on every resume. With no PIN it opens
 * ResetPINActivity; with no stored pattern it starts pattern creation for a result; otherwise it
 * goes to PermissionCheckerActivity. A saved pattern restarts this activity so the checks run
 * again. A home-screen shortcut is created once.
 */
package com.eldedex.applock.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldedex.applock.data.DataVariables;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.data.SharedPrefsManager;
import com.eldedex.applock.locksystem.lockpattern.LockPatternActivity;
import com.eldedex.applock.utils.Helper;

import inside.android.sdk.InsideAppEvent;

public class StartUpActivity extends Activity {

    private static final int REQ_CREATE_PATTERN =1;
    private String patternString="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routing is not done here but in onResume, so it repeats whenever the user comes back,
        // for example after setting the PIN.
        InsideAppEvent.onCreateMainActivity(this);
    }

    private void doControls() {
        // This branch does not finish, so returning from ResetPINActivity resumes this activity
        // and runs the checks again.
        if(DatabaseManager.getPIN().equals("0")) {
            Intent intent = new Intent(this, ResetPINActivity.class);
            startActivity(intent);
        } else {
            if(SharedPrefsManager.getString(DataVariables.PATTERN_KEY, "none").equals("none")) {

                Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
                        getApplicationContext(), LockPatternActivity.class);
                // Marks the pattern screen as opened for lock setup.
                intent.putExtra("RESET_LOCK", true);
                startActivityForResult(intent, REQ_CREATE_PATTERN);

            } else {
                startActivity(new Intent(this, PermissionCheckerActivity.class));
                finish();
            }

        }
        // Runs on every pass whatever the branch; the flag set after creation keeps the shortcut
        // from being added twice.
        if(!DatabaseManager.getShortcutAdded()) {
            Helper.createShortcutIcon(this);
            DatabaseManager.setShortcutAdded();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CREATE_PATTERN:
                if (resultCode == RESULT_OK) {
                    char[] pattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                    patternString = new String(pattern);
                    SharedPrefsManager.putString(DataVariables.PATTERN_KEY, patternString);
                    // A fresh instance re-runs doControls with the pattern now present; finish
                    // below closes this one, even on cancel.
                    startActivity(new Intent(this, StartUpActivity.class));


                }
                break;

        }
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        doControls();
    }
}
