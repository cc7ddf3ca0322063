/*
 * Provides a numeric keypad widget that builds a PIN one digit at a time and reports it after
 * every change. The constructor inflates the keypad layout, finds the ten digit keys, the delete
 * key and the text field, then wires each key to edit the shared pin_text buffer. Every press goes
 * through updatePINState, which copies the buffer into the field and hands the current text to the
 * listener. The listener therefore sees each partial PIN and decides when it is complete, while
 * clearPIN and wrongPINEntered reset the buffer.
 */
package com.eldedex.applock.locksystem.pin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.eldedex.applock.R;

public class PinView extends LinearLayout {

    /**
     * Called after every key press; while null, presses only update the field.
     */
    private OnPINEnteredListener onPINEnteredListener;

    private Context context;

    private TextView btnZero, btnOne, btnTwo, btnThree,
            btnFour, btnFive, btnSix, btnSeven,
            btnEight, btnNine, btnDel;

    private EditText enterPinEditText;

    /**
     * Digits entered so far; the field is rebuilt from this on each press, so direct edits to the
     * EditText are overwritten.
     */
    private String pin_text = "";

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        // Inflation must come first: initLayout finds the keys among the inflated children, and
        // setClickListeners would fail on unfound keys.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pinview, this);

        initLayout();

        setClickListeners();
    }

    private void setClickListeners() {
        btnDel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Delete still notifies the listener even on an empty buffer, e.g. "12" becomes
                // "1", then "", then stays "".
                pin_text = removeLastChar(pin_text);
                updatePINState();
            }
        });

        btnOne.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Digits append with no length limit, e.g. "12" plus this key gives "121", which
                // the listener then receives.
                pin_text = pin_text + "1";
                updatePINState();
            }
        });

        btnTwo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pin_text = pin_text + "2";
                updatePINState();
            }
        });

        btnThree.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pin_text = pin_text + "3";
                updatePINState();
            }
        });

        btnFour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pin_text = pin_text + "4";
                updatePINState();
            }
        });

        btnFive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pin_text = pin_text + "5";
                updatePINState();
            }
        });

        btnSix.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pin_text = pin_text + "6";
                updatePINState();
            }
        });

        btnSeven.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pin_text = pin_text + "7";
                updatePINState();
            }
        });

        btnEight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pin_text = pin_text + "8";
                updatePINState();
            }
        });

        btnNine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pin_text = pin_text + "9";
                updatePINState();
            }
        });

        btnZero.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pin_text = pin_text + "0";
                updatePINState();
            }
        });
    }

    /**
     * Null or empty input is returned unchanged, so repeated deletes never throw.
     */
    private String removeLastChar(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }

        return str.substring(0, str.length() - 1);
    }

    private void updatePINState() {
        enterPinEditText.setText(pin_text);

        if(onPINEnteredListener != null){
            // Passes the text read back from the field, equal to pin_text just set.
            onPINEnteredListener.pinEntered(enterPinEditText.getText().toString());
        }
    }

    private void initLayout() {
        btnOne = findViewById(R.id.pin_button_1);
        btnTwo = findViewById(R.id.pin_button_2);
        btnThree = findViewById(R.id.pin_button_3);
        btnFour = findViewById(R.id.pin_button_4);
        btnFive = findViewById(R.id.pin_button_5);
        btnSix = findViewById(R.id.pin_button_6);
        btnSeven = findViewById(R.id.pin_button_7);
        btnEight = findViewById(R.id.pin_button_8);
        btnNine = findViewById(R.id.pin_button_9);
        btnZero = findViewById(R.id.pin_button_0);

        btnDel = findViewById(R.id.pin_button_del);

        enterPinEditText = findViewById(R.id.enterPinEditText);
    }

    /**
     * Empties the buffer and field and shakes the field for 500 ms; the listener is not told of
     * this reset.
     */
    public void wrongPINEntered(){
        pin_text = "";
        enterPinEditText.setText(pin_text);

        YoYo.with(Techniques.Swing)
                .duration(500)
                .playOn(enterPinEditText);
    }

    /**
     * Same reset without the animation, also silent toward the listener.
     */
    public void clearPIN(){
        pin_text = "";
        enterPinEditText.setText("");
    }

    public interface OnPINEnteredListener{
        public void pinEntered(String pin);
    }

    public void setOnPINEnteredListener(OnPINEnteredListener onPINEnteredListener){
        this.onPINEnteredListener = onPINEnteredListener;
    }
}
