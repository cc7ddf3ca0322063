/*
 * Two-step pattern setup screen: the LockPatternView reports each finished drawing to one
 * listener, which hashes it with LockPatternUtils, stores the first hash in mFirstPattern and
 * compares the second against it. The result is set to canceled at start and replaced only on a
 * match, so the caller gets RESULT_OK only for a confirmed pattern.
 */
package com.eldedex.applock.locksystem.lockpattern;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eldedex.applock.R;
import com.eldedex.applock.data.DataVariables;
import com.eldedex.applock.data.SharedPrefsManager;
import com.eldedex.applock.locksystem.lockpattern.widget.LockPatternUtils;
import com.eldedex.applock.locksystem.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * Creates a pattern: the user draws it twice and, when both drawings match, the activity returns
 * RESULT_OK with the pattern's SHA-1 as a char array in {@link #EXTRA_PATTERN}.
 */
public class LockPatternActivity extends AppCompatActivity {

    public static final String ACTION_CREATE_PATTERN = LockPatternActivity.class.getName() + ".create_pattern";
    public static final String EXTRA_PATTERN = LockPatternActivity.class.getName() + ".pattern";

    /**
     * Shortest accepted first drawing, in cells; the rejection text says four dots, so the two
     * must change together.
     */
    private static final int MIN_PATTERN_SIZE = 4;

    private TextView mMessageText;
    private LockPatternView mLockPatternView;

    /**
     * SHA-1 of the first drawing, null while the first drawing is awaited.
     */
    private String mFirstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_pattern_create_layout);
        // Leaving by back or cancel returns this result.
        setResult(RESULT_CANCELED);

        mMessageText = findViewById(R.id.create_pattern_message);
        mLockPatternView = findViewById(R.id.create_pattern_view);
        Button cancelButton = findViewById(R.id.create_pattern_cancel_button);

        mMessageText.setText(R.string.draw_an_unlock_pattern);
        // Hiding the pattern defaults to off and vibration to on when the preferences have never
        // been set.
        mLockPatternView.setInStealthMode(SharedPrefsManager.getBoolean(DataVariables.HIDE_PATTERN, false));
        mLockPatternView.setTactileFeedbackEnabled(SharedPrefsManager.getBoolean(DataVariables.PATTERN_VIBRATION, true));
        mLockPatternView.setOnPatternListener(mLockPatternViewListener);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Only onPatternDetected acts; start, clear and per-cell events are ignored.
     */
    private final LockPatternView.OnPatternListener mLockPatternViewListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
        }

        @Override
        public void onPatternCleared() {
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            if (mFirstPattern == null) {
                // A too-short drawing is rejected without being stored, so the screen stays in the
                // first step.
                if (pattern.size() < MIN_PATTERN_SIZE) {
                    mMessageText.setText(R.string.connect_at_least_four_dots);
                } else {
                    mFirstPattern = LockPatternUtils.patternToSha1(pattern);
                    mMessageText.setText(R.string.draw_pattern_again_to_confirm);
                }
                // Cleared in both branches so the grid is empty for the next drawing.
                mLockPatternView.clearPattern();
            } else {
                String sha1 = LockPatternUtils.patternToSha1(pattern);
                // Comparing hashes compares the exact cell sequence: the same dots drawn in a
                // different order give another hash, and no length check is needed because a match
                // repeats the first drawing.
                if (sha1.equals(mFirstPattern)) {
                    // The extra is a char array, so the caller must read it with getCharArrayExtra
                    // rather than getStringExtra.
                    setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATTERN, sha1.toCharArray()));
                    finish();
                } else {
                    // A mismatch starts over, so the next drawing becomes the new first pattern.
                    mFirstPattern = null;
                    mMessageText.setText(R.string.does_not_match);
                    mLockPatternView.clearPattern();
                }
            }
        }
    };
}
