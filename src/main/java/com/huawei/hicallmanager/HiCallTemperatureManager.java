/*
 * Turns thermal readings from the media-effect client into a staged shutdown of the video scene
 * effect and tells registered listeners when that effect is limited or allowed again.
 * onThermalChanged acts only when the reading crosses the overheat threshold in either direction
 * and a MediaEffectFragment is attached. If a thumbnail is in use it starts a 20-second countdown;
 * otherwise it closes the effect at once. The countdown shows a toast at 20 seconds, shows the
 * remaining seconds on the VT and HiCar button fragments for the last five, and closes the effect
 * when it finishes. The fragments and the call-card offset must be supplied through the setters
 * before the views can be updated or placed.
 */
package com.huawei.hicallmanager;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.widget.Toast;

import com.huawei.base.utils.AppUtils;
import com.huawei.hicallmanager.hicar.HiCarCallButtonFragment;
import com.huawei.hicallmanager.temperature.ThermalControlConstant;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.callback.ThermalChangedListener;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton that is both the thermal listener and the media-effect panel listener, so
 * it can re-place the countdown text when the panel opens or closes.
 */
public class HiCallTemperatureManager implements ThermalChangedListener, MediaEffectFragment.MediaEffectListener {
    /**
     * 限制场景展示的倒计时的值
     */
    public static final int COUNTDOWN_SECONDS = 5;

    /**
     * 限制场景展示的最长时间，20秒
     */
    private static final int TWENTY_SECOND = 20 * 1000;

    private static final String TAG = "HiCallTemperatureManager";

    private static final int MILLISECOND = 1000;

    /**
     * Created lazily under the class lock in getInstance and never cleared, so the thermal
     * listener is registered once.
     */
    private static HiCallTemperatureManager sInstance;

    /**
     * 通话卡片的Y轴偏移，用于计算提示的布局位置
     */
    private int mCallCardFragmentYOffset = 0;

    private Context mContext;

    /**
     * Set to true when the scene effect has been shut down for heat; only a reading at or below
     * the restore threshold in onThermalChanged sets it back to false.
     */
    private boolean mIsCloseSceneEffect = false;

    /**
     * A set backed by a concurrent map, so forEach can run while other threads add or remove
     * listeners; adding the same listener twice keeps one entry.
     */
    private Set<TemperatureLimitStateListener> mTemperatureLimitStateListeners =
            Collections.newSetFromMap(new ConcurrentHashMap<>(8, 0.9f, 1));

    /**
     * Holds the last over-threshold result so onThermalChanged can react only to a change;
     * setIsTemperatureHigh can overwrite it from outside.
     */
    private boolean mIsTemperatureHigh = false;

    /**
     * Whole seconds left in the countdown, rounded from the timer's remaining milliseconds on each
     * tick.
     */
    private int mCountDownValue = 1;

    private CountDownTimer mTimer;

    private Toast mToast;

    private HiCarCallButtonFragment mHiCarCallButtonFragment;

    private VTCallButtonFragment mVTCallButtonFragment;

    private MediaEffectFragment mMediaEffectFragment;

    private HiCallTemperatureManager(Context context) {
        mContext = context.getApplicationContext();
        // Uses the application context, so this long-lived singleton holds no Activity;
        // registration happens once, when the instance is first built.
        MediaEffectClientApi.create().addThermalChangeListener(this);
    }

    public static synchronized HiCallTemperatureManager getInstance() {
        if (sInstance == null) {
            // Needs InCallApp.onCreate to have stored the application first, because getContext
            // reads that static instance.
            sInstance = new HiCallTemperatureManager(InCallApp.getContext());
        }
        return sInstance;
    }

    /**
     * 关闭场景效果并重置温度限制提示
     */
    public void closeSceneAndResetTemperatureLimitView() {
        // Setting the flag first means a later reading at or below the restore threshold will
        // report the effect as available again.
        mIsCloseSceneEffect = true;
        if (mVTCallButtonFragment != null) {
            mVTCallButtonFragment.showTemperatureLimitTimeViewText(false);
        }
        if (mHiCarCallButtonFragment != null) {
            mHiCarCallButtonFragment.showTemperatureLimitTimeViewText(false);
        }
        // Each listener receives false, meaning the scene function is now limited.
        mTemperatureLimitStateListeners.forEach(listener -> {
            if (listener != null) {
                listener.onSceneFuncLimitChange(false);
            }

        });
        // Passes null as the background resource to the media-effect client.
        MediaEffectClientApi.create().setBackGroundRes(null);
    }

    /**
     * 判断视频发热管控功能是否处于限制状态提示的tips
     *
     * @return true 限制
     */
    public boolean isCloseSceneEffect() {
        return mIsCloseSceneEffect;
    }

    public boolean isTemperatureHigh() {
        return mIsTemperatureHigh;
    }

    /**
     * 设置是否温度过高
     *
     * @param isTemperatureHigh boolean true 温度过高，false 恢复正常
     */
    public void setIsTemperatureHigh(boolean isTemperatureHigh) {
        mIsTemperatureHigh = isTemperatureHigh;
    }

    @Override
    public void mediaEffectVisibilityChanged(boolean visibility, boolean showVideoEffect,
                                             Rect tipRect) {
        updateVTCallBtnForLimitTimeViewLocation();
    }

    /**
     * 温度变化回调：超过过热阈值时启动倒计时或直接关闭场景效果，降到恢复阈值后通知恢复
     *
     * @param powerValue int
     */

    @Override
    public void onThermalChanged(int powerValue) {
        // Keeps the earlier state so the block below runs only on a transition; repeated high
        // readings do not restart the timer.
        boolean bChange = mIsTemperatureHigh;
        mIsTemperatureHigh = powerValue >= ThermalControlConstant.SCENE_OVER_HEAT_THRESHOLD;
        // Without an attached MediaEffectFragment the high flag is still updated, but no timer
        // starts and the effect is not closed.
        if (mMediaEffectFragment != null  && bChange != mIsTemperatureHigh) {
            if (mIsTemperatureHigh) {
                // With a thumbnail in use, the user gets a 20-second warning before the effect
                // closes; otherwise it closes at once.
                if (MediaEffectClientApi.create().isUsingThumbnail()) {
                    startTimer(TWENTY_SECOND);
                } else {
                    cancelTimer();
                    closeSceneAndResetTemperatureLimitView();
                }
            } else {
                cancelTimer();
            }
        }
        // Checked apart from the transition above, so recovery is noticed on any reading at or
        // below the restore threshold after a shutdown, and the listeners receive true.
        if (mIsCloseSceneEffect && powerValue <= ThermalControlConstant.SCENE_RESTORE_THRESHOLD) {
            mIsCloseSceneEffect = false;
            cancelTimer();
            mTemperatureLimitStateListeners.forEach(listener -> {
                if (listener != null) {
                    listener.onSceneFuncLimitChange(true);
                }

            });
        }
    }

    @Override
    public void restoreDelayTask() {

    }

    /**
     * Null listeners are ignored, so the null checks inside forEach are only a guard.
     */
    public void addTemperatureLimitStateListener(TemperatureLimitStateListener limitStateListener) {
        if (limitStateListener != null) {
            mTemperatureLimitStateListeners.add(limitStateListener);
        }
    }

    public void removeTemperatureLimitStateListener(TemperatureLimitStateListener limitStateListener) {
        if (limitStateListener != null) {
            mTemperatureLimitStateListeners.remove(limitStateListener);
        }
    }

    /**
     * 启动倒计时，启动降级控制
     *
     * @param millisInFuture long
     */
    private void startTimer(long millisInFuture) {
        // Cancelling first keeps at most one countdown running.
        cancelTimer();
        mTimer = new CountDownTimer(millisInFuture, MILLISECOND) {
            @Override
            public void onFinish() {
                closeSceneAndResetTemperatureLimitView();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining milliseconds to seconds, so the first tick of a 20000 ms
                // timer, near 19990 ms, gives 20 and shows the toast once.
                long time = Math.round(millisUntilFinished / (MILLISECOND * 1.0));
                mCountDownValue = (int) time;
                // At 20 seconds only the toast appears; the on-screen countdown text is not shown
                // until the value reaches five or less.
                if (mCountDownValue == 20) {
                    toastToCloseAfterSeconds(20, 0,
                            getYOffsetValue(true));
                } else if (mCountDownValue == COUNTDOWN_SECONDS
                        && !MediaEffectClientApi.create().isUsingThumbnail()) {
                    // At five seconds, if the thumbnail is no longer in use, the timer stops and
                    // the effect closes early; if it is still in use, the branch below shows the
                    // value 5.
                    cancel();
                    closeSceneAndResetTemperatureLimitView();
                } else if (mCountDownValue <= COUNTDOWN_SECONDS) {
                    // Each tick from five down hides the low-quality hint, moves the countdown
                    // text and writes the current number on each attached button fragment.
                    if (mVTCallButtonFragment != null) {
                        mVTCallButtonFragment.hideVideoQosLowView();
                        updateVTCallBtnForLimitTimeViewLocation();
                        mVTCallButtonFragment.updateTemperatureLimitTimeViewText(mCountDownValue);
                    }
                    if (mHiCarCallButtonFragment != null) {
                        mHiCarCallButtonFragment.hideQosLowView();
                        updateHiCarCallBtnForLimitTimeViewLocation();
                        mHiCarCallButtonFragment.updateTemperatureLimitTimeViewText(mCountDownValue);

                    }
                }
            }

        }.start();
    }

    public void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }


    private void toastToCloseAfterSeconds(int seconds, int xOffset, int yOffset) {
        // Cancels any earlier toast, so only one warning shows at a time; the given seconds fill
        // the format placeholder in the string resource.
        cancelToast();
        String toastText = String.format(InCallApp.getContext().getString(
                R.string.scene_off_for_high_temperature_reminder), seconds);
        mToast = CallUtils.makeText(mContext, toastText, Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.BOTTOM, xOffset, yOffset);
        mToast.show();
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

    private void updateVTCallBtnForLimitTimeViewLocation() {
        if (mVTCallButtonFragment != null) {
            mVTCallButtonFragment.updateTemperatureLimitTimeViewLocation(getYOffsetValue(false));
        }
    }

    private void updateHiCarCallBtnForLimitTimeViewLocation() {
        if (mHiCarCallButtonFragment != null) {
            mHiCarCallButtonFragment.updateTemperatureLimitTimeViewLocation(getYOffsetValue(false));
        }
    }

    /**
     * Works out the bottom margin in pixels: one margin in landscape, and in portrait a margin
     * that depends on whether the effect panel is open; needToast picks the toast margin over the
     * text margin.
     */
    public int getYOffsetValue(boolean needToast) {
        int bottomOffset;
        if (AppUtils.isLandscape(mContext)) {
            bottomOffset = needToast
                    ? mContext.getResources().getDimensionPixelSize(R.dimen.voip_video_call_temperature_toast_margin_bottom_land) :
                    mContext.getResources()
                            .getDimensionPixelSize(R.dimen.voip_video_call_temperature_text_margin_bottom_land);
        } else {
            if (mMediaEffectFragment != null && mMediaEffectFragment.isOpen()) {
                bottomOffset = needToast ? mContext.getResources()
                        .getDimensionPixelSize(R.dimen.voip_video_call_limitation_toast_margin_bottom)
                        : mContext.getResources().getDimensionPixelSize(R.dimen.voip_video_call_temperature_text_margin_bottom);
            } else {
                bottomOffset = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.voip_video_call_limitation_margin_bottom);
            }
            // Only a negative call-card offset changes the result: an offset of -40 removes 40
            // pixels, while +30 adds nothing.
            bottomOffset += Math.min(mCallCardFragmentYOffset, 0);
        }
        return bottomOffset;
    }

    /**
     * Stored without checks; getYOffsetValue reads it only in portrait.
     */
    public void setYOffSetHeight(int yOffset) {
        mCallCardFragmentYOffset = yOffset;
    }

    public void setHiCarCallButtonFragment(HiCarCallButtonFragment carCallButtonFragment) {
        mHiCarCallButtonFragment = carCallButtonFragment;
    }

    public void setMediaEffectFragment(MediaEffectFragment mediaEffectFragment) {
        mMediaEffectFragment = mediaEffectFragment;
    }

    public void setVTCallButtonFragment(VTCallButtonFragment vtCallButtonFragment) {
        mVTCallButtonFragment = vtCallButtonFragment;
    }

    /**
     * isOpen is true when the scene function may be used again and false when heat has limited it.
     */
    public interface TemperatureLimitStateListener {
        void onSceneFuncLimitChange(boolean isOpen);
    }

}
