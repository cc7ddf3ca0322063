/*
 * Opens pattern creation as soon as it is created. On RESULT_OK it stores the drawn pattern's
 * characters as a string under PATTERN_KEY. It finishes after any result.
 */
package com.eldedex.applock.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.eldedex.applock.data.DataVariables;
import com.eldedex.applock.data.SharedPrefsManager;
import com.eldedex.applock.locksystem.lockpattern.LockPatternActivity;

public class ResetPatternActivity extends AppCompatActivity{
    private static final int REQ_CREATE_PATTERN = 1;
    private String patternString="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(LockPatternActivity.ACTION_CREATE_PATTERN, null,
                getApplicationContext(), LockPatternActivity.class);
        startActivityForResult(intent, REQ_CREATE_PATTERN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CREATE_PATTERN:
                if (resultCode == RESULT_OK) {
                    // Only a successful result carries the pattern extra; a cancel skips the write
                    // and leaves the stored pattern unchanged.
                    char[] pattern = data.getCharArrayExtra(LockPatternActivity.EXTRA_PATTERN);
                    patternString = new String(pattern);
                    SharedPrefsManager.putString(DataVariables.PATTERN_KEY, patternString);


                }
                break;

        }
        // Runs for every request code and result, so this activity never stays open after the
        // pattern screen returns.
        finish();
    }
}
