/*
 * Runs a one-shot timer on the main looper that calls a listener's onFinish after the given number
 * of milliseconds; starting again cancels any pending timer first.
 */
package com.huawei.hiassistant.voice.common.util;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

public class CountDown {
    private CountDownTimer timer = null;

    private Handler handler = new Handler(Looper.getMainLooper());

    public interface CountDownFinishListener {

        void onFinish();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    // 先取消已有定时器，再在主线程启动新的定时器
    public void startCountDown(final CountDownFinishListener listener, final long time) {
        // The cancel and the following start are both posted to the same main-thread Handler, so
        // they run in order and the old timer stops before the new one is assigned; timer is only
        // touched inside these posts.
        cancel();
        handler.post(() -> startTimer(listener, time));
    }

    private CountDownTimer createTimer(final CountDownFinishListener listener, final long time) {
        // The interval equals the total time and onTick does nothing, so only onFinish has an
        // effect.
        return new CountDownTimer(time, time) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                listener.onFinish();
            }
        };
    }

    public void cancel() {
        handler.post(this::cancelTimer);
    }

    private void startTimer(final CountDownFinishListener listener, final long time) {
        timer = createTimer(listener, time);
        timer.start();
    }
}
