/*
 * Runs a 60-second CountDownTimer with one-second ticks. startCountDown saves the label and
 * cancelCountDown puts it back, and both the timer's finish and a manual cancel go through
 * cancelCountDown.
 */
package com.zentera.secooseller.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The send-code button: disabled while it counts down the seconds until a new code may be sent.
 */
public class CountDownButton extends Button {
    private static final int DEFAULT_TIME = 60;
    private CountDownTimer timeCount;
    private CharSequence normalText;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountDown() {
        // Ending any running countdown first restores the label, so normalText never captures a
        // "42s" left over from the previous run.
        cancelCountDown();
        normalText = getText();
        setEnabled(false);
        timeCount = new CountDownTimer(DEFAULT_TIME * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows "59s".
                setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                cancelCountDown();
            }
        };
        timeCount.start();
    }

    /** Stops the countdown and gives the button back. */
    public void cancelCountDown() {
        if (timeCount != null) {
            timeCount.cancel();
            timeCount = null;
            // The text is restored only when a timer was running; when called with none, the
            // button is just re-enabled.
            setText(normalText);
        }
        setEnabled(true);
    }
}
