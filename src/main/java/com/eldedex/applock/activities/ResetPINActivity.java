/*
 * Sets a new PIN in two steps: enter one of at least four characters, then enter it again to
 * confirm. The PinView listener only stores the latest entry in enteredPIN, and the buttons act on
 * that value. The confirmation step swaps the continue button's listener for one that compares
 * against firstStatePIN and saves with DatabaseManager.setPIN on a match. Reset clears the view
 * and restores the first-step listener.
 */
package com.eldedex.applock.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.eldedex.applock.R;
import com.eldedex.applock.data.DatabaseManager;
import com.eldedex.applock.locksystem.pin.PinView;

public class ResetPINActivity extends AppCompatActivity {

    private Activity activity;
    PinView pinview;
    Button resetButton, continueButton;

    TextView titleText;
    /**
     * 0 marks the entry step and 1 the confirmation step; it is only written, never read here.
     */
    int screenState = 0;
    String firstStatePIN, enteredPIN;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        setContentView(R.layout.create_pin_activity_layout);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        initLayouts();
        setPINEnteredListener();
        setButtonClickListeners();
    }

    private void setPINEnteredListener() {

        pinview.setOnPINEnteredListener(new PinView.OnPINEnteredListener() {
            @Override
            public void pinEntered(String pin) {
                enteredPIN = pin;

            }
        });
    }

    private void setButtonClickListeners() {
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetToFirstState();
            }
        });
        
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // enteredPIN stays null until PinView reports an entry; "123" then gets the
                // four-digit toast while "1234" moves to confirmation.
                if(enteredPIN != null) {
                    if(enteredPIN.length() < 4) {
                        Toast.makeText(activity, R.string.minimum_four_digits, Toast.LENGTH_SHORT).show();
                    } else {
                        continuePressed();
                    }
                } else {
                    Toast.makeText(activity, R.string.please_enter_a_valid_pin, Toast.LENGTH_SHORT).show();
               }


            }
        });

    }

    private void initLayouts() {
        pinview = findViewById(R.id.create_pin_pinview);
        resetButton = findViewById(R.id.create_pin_reset_button);
        continueButton = findViewById(R.id.create_pin_continue_button);
        titleText = findViewById(R.id.create_pin_title_text);

    }
    private void continuePressed() {

        // The first entry is kept before the view is cleared for the confirmation entry.
        firstStatePIN = enteredPIN;
        switchStateToConfirmation();

    }

    private void switchStateToConfirmation() {
        pinview.clearPIN();
        screenState = 1;
        titleText.setText(R.string.confirm_your_pin);
        continueButton.setText(R.string.confirm);

        // Replaces the first-step listener, so the length check no longer runs while confirming.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // firstStatePIN is set before this listener exists, so it is non-null; a null
                // enteredPIN just fails equals and shows the mismatch toast.
                if(firstStatePIN.equals(enteredPIN)) {
                    DatabaseManager.setPIN(enteredPIN);
                    Toast.makeText(activity, R.string.pin_configured_succesfully, Toast.LENGTH_SHORT).show();
                    // Closes the screen only after a successful save; a mismatch leaves the user
                    // on the confirmation step.
                    finish();
                } else {
                    Toast.makeText(activity, R.string.does_not_match, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void resetToFirstState() {
        screenState = 0;

        pinview.clearPIN();
        titleText.setText(R.string.enter_your_pin);
        continueButton.setText(R.string.continue_text);
        // Puts back the first-step listener that the confirmation step replaced.
        setButtonClickListeners();


    }
}
