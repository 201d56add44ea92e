package com.sollario.manager.androidclient.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 发送验证码的倒计时按钮。startTimer(60, l) 立即回调 onTick(60)，之后每秒一次 onTick(59)…onTick(1)，
 * 到 0 时回调 onFinish。文字和可用状态由调用方在回调里设置。
 * While the button is off the window (its dialog closed, its screen gone) no callback fires; when
 * it comes back the count goes on from the time left, or finishes if the time is up.
 */
public class CountDownButton extends Button {

    public interface CountDownListener {
        void onTick(CountDownButton button, int secondsLeft);

        void onFinish(CountDownButton button);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownListener listener;
    private long endAt;
    private boolean paused;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            dispatch();
        }
    };

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts (or restarts) counting down from totalSeconds.
     */
    public void startTimer(int totalSeconds, CountDownListener l) {
        handler.removeCallbacks(tick);
        listener = l;
        paused = false;
        endAt = SystemClock.uptimeMillis() + totalSeconds * 1000L;
        dispatch();
    }

    private void dispatch() {
        CountDownListener l = listener;
        if (l == null || paused) {
            return;
        }
        long left = endAt - SystemClock.uptimeMillis();
        int secondsLeft = (int) ((left + 999) / 1000);
        if (secondsLeft > 0) {
            l.onTick(this, secondsLeft);
            // The next tick is due when the seconds left drop by one.
            handler.postDelayed(tick, left - (secondsLeft - 1) * 1000L);
        } else {
            listener = null;
            l.onFinish(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (paused) {
            paused = false;
            handler.removeCallbacks(tick);
            dispatch();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (listener != null) {
            paused = true;
            handler.removeCallbacks(tick);
        }
        super.onDetachedFromWindow();
    }
}
