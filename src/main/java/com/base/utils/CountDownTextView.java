package com.base.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A TextView that counts down, showing front + time left + latter each tick, with listeners for
 * the start, each tick and the end.
 */
public class CountDownTextView extends TextView {
    public interface OnCountDownStartListener {
        void onStart();
    }

    public interface OnCountDownTickListener {
        void onTick(long untilFinished);
    }

    public interface OnCountDownFinishListener {
        void onFinish();
    }

    private String front = "";
    private String latter = "";
    private boolean closeKeepCountDown;
    private boolean countDownClickable = true;
    private boolean showFormatTime;
    private TimeUnit intervalUnit = TimeUnit.SECONDS;
    private OnCountDownStartListener startListener;
    private OnCountDownTickListener tickListener;
    private OnCountDownFinishListener finishListener;
    private CountDownTimer timer;

    public CountDownTextView(Context context) {
        super(context);
    }

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownTextView setCountDownText(String front, String latter) {
        this.front = front;
        this.latter = latter;
        return this;
    }

    public CountDownTextView setCloseKeepCountDown(boolean closeKeepCountDown) {
        this.closeKeepCountDown = closeKeepCountDown;
        return this;
    }

    public CountDownTextView setCountDownClickable(boolean clickable) {
        this.countDownClickable = clickable;
        return this;
    }

    public CountDownTextView setShowFormatTime(boolean showFormatTime) {
        this.showFormatTime = showFormatTime;
        return this;
    }

    public CountDownTextView setIntervalUnit(TimeUnit unit) {
        this.intervalUnit = unit;
        return this;
    }

    public CountDownTextView setOnCountDownStartListener(OnCountDownStartListener listener) {
        this.startListener = listener;
        return this;
    }

    public CountDownTextView setOnCountDownTickListener(OnCountDownTickListener listener) {
        this.tickListener = listener;
        return this;
    }

    public CountDownTextView setOnCountDownFinishListener(OnCountDownFinishListener listener) {
        this.finishListener = listener;
        return this;
    }

    public void startCountDown(long time, final TimeUnit unit) {
        if (timer != null) {
            timer.cancel();
        }
        long millis = Math.max(0, unit.toMillis(time));
        final long interval = intervalUnit.toMillis(1);
        setClickable(countDownClickable);
        if (startListener != null) {
            startListener.onStart();
        }
        timer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                long left = millisUntilFinished / interval;
                setText(front + (showFormatTime ? format(millisUntilFinished) : String.valueOf(left)) + latter);
                if (tickListener != null) {
                    tickListener.onTick(left);
                }
            }

            @Override
            public void onFinish() {
                setClickable(true);
                setText(front + (showFormatTime ? format(0) : "0") + latter);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        }.start();
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!closeKeepCountDown && timer != null) {
            timer.cancel();
        }
    }
}
