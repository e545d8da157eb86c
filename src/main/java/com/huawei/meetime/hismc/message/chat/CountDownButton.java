package com.huawei.meetime.hismc.message.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.huawei.base.utils.LogUtils;

import java.util.Optional;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Button showing a seconds countdown driven by a Timer thread; all view changes are posted to the
 * UI thread.
 */
public class CountDownButton extends AppCompatButton {
    public static final String TAG = CountDownButton.class.getSimpleName();
    public Timer timer;

    public volatile boolean countingDown;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 根据剩余时间更新按钮状态，在timer的任务中执行
     *
     * @param nextThingButton 要更新的按钮
     * @param remainTime 按钮剩余时间
     * @param runnable   倒计时结束时执行
     */
    public static void onTimerTick(CountDownButton nextThingButton, long remainTime, Runnable runnable) {
        nextThingButton.updateCountDown(remainTime, runnable);
    }

    /** get current count down button status
     * @return button is counting down or not
     */
    public boolean isCountingDown() {
        LogUtils.info(TAG, "is counting down: " + countingDown);
        return countingDown;
    }

    /** show remain time text on button
     * @param remainTime current remain time
     */
    public final void showRemainTime(long remainTime) {
        setText(new StringBuilder().append(remainTime).append("s").toString());
        setEnabled(false);
    }

    /** enable the button and run the callback when count down finishes
     * @param runnable count down finish callback
     */
    public final void finishCountDown(Runnable runnable) {
        setEnabled(true);
        countingDown = false;
        Optional.ofNullable(runnable).ifPresent(Runnable::run);
    }

    /** execute set current button enable or not
     * @param enable button enabled operation
     */
    public final void setButtonEnabled(boolean enable) {
        super.setEnabled(enable);
    }


    /**
     * 更新倒计时状态
     */
    public final synchronized void updateCountDown(long remainTime, Runnable runnable) {
        if (remainTime > 0) {
            // countingDown is set right away while the text change is posted, so it may read true
            // before the text shows.
            post(() -> showRemainTime(remainTime));
            countingDown = true;
        } else {
            // The finish callback runs on the UI thread after the timer is cancelled here.
            post(() -> finishCountDown(runnable));
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        LogUtils.info(TAG, "isCountDown:" + countingDown + " remainTime:" + remainTime);
    }

    /** execute time schedule task
     * @param timeDiff first time delay
     * @param remainTimeHelper method of getRemainTime
     * @param runnable execute when count down finish
     */
    public synchronized void scheduleCountDown(long timeDiff, final RemainTimeHelper remainTimeHelper, Runnable runnable) {
        LogUtils.info(TAG, "startToCountDown");
        // Starting again without finishing cancels the previous Timer before the field is replaced.
        if (timer != null) {
            timer.cancel();
        }
        final Timer newTimer = new Timer();
        timer = newTimer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long remainTime = remainTimeHelper.getRemainTime();
                synchronized (CountDownButton.this) {
                    if (timer != newTimer) {
                        return;
                    }
                    onTimerTick(CountDownButton.this, remainTime, runnable);
                }
            }
        }, timeDiff, 1000L);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Posted so it can be called from the Timer thread; the actual state changes later on the
        // UI thread.
        post(() -> setButtonEnabled(enabled));
        LogUtils.info(TAG, "set enabled: " + enabled);
    }

    /** custom interface to get remain time via timer
     */
    public interface RemainTimeHelper {
        long getRemainTime();
    }

}
