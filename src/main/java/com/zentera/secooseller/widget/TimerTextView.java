/*
 * Text view that counts down whole seconds, rewriting its text on each one-second tick and
 * notifying an optional DownCountEvent listener when the count ends. startCountDown replaces any
 * running timer, so one view has at most one countdown at a time. cancelCountDown stops the timer
 * without calling the listener.
 */
package com.zentera.secooseller.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.zentera.secooseller.R;

public class TimerTextView extends TextView {

    private final String TAG = getClass().getName();
    private final int DEFAULT_TIME = 3;
    private TimeCount timeCount;
    private DownCountEvent downCountEvent;
    private int time;

    public TimerTextView(Context context) {
        super(context);
    }

    public TimerTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Reads the first TimerTextView styleable attribute into time, defaulting to 3, then
        // recycles the array as TypedArray requires.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TimerTextView);
        time = ta.getInt(0, DEFAULT_TIME);
        ta.recycle();
    }

    public TimerTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDownCountEvent(DownCountEvent downCountEvent) {
        this.downCountEvent = downCountEvent;
    }

    public void startCountDown(int viewTime) {
        // Zero is accepted and gives a one-second timer; only negative values are rejected, and
        // then only with a log line.
        if (viewTime < 0) {
            Log.e(TAG, "Time should greater than 0");
        } else {
            if (timeCount == null) {
                // One extra second makes the first tick show the requested value: viewTime 3 gives
                // a 4000 ms timer, and a tick with about 3999 ms left shows 3 after the truncating
                // division.
                timeCount = new TimeCount((viewTime+1) * 1000, 1000);
            } else {
                // The old timer is cancelled first so that two timers never write to the same
                // view.
                timeCount.cancel();
                timeCount = new TimeCount((viewTime+1) * 1000, 1000);
            }
            timeCount.start();
        }
    }

    public void startCountDown() {
        startCountDown(DEFAULT_TIME);
    }

    public  void cancelCountDown() {
        if (timeCount != null) {
            timeCount.cancel();
        }
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so the text shows whole seconds followed by
            // the fixed label.
            TimerTextView.this.setText(String.valueOf(millisUntilFinished / 1000 + "s 跳过"));
            TimerTextView.this.invalidate();
        }

        @Override
        public void onFinish() {
            if (downCountEvent != null) {
                downCountEvent.onFinish();
            }
            this.cancel();
        }

    }

    public interface DownCountEvent {
        void onFinish();
    }
}
