/*
 * Watches thermal-level changes and video-call state, and when a video call with the local camera
 * on runs hot it shows a dialog that cannot be cancelled, offering to hang up or turn the camera
 * off. The singleton registers itself as a thermal listener when it is created. onThermalChanged,
 * and a delayed check started by onCallStateChanged when a video call becomes active, both lead to
 * showDialog. showDialog builds the dialog and starts a ten-second countdown that turns the camera
 * off if no button is pressed. Dropping to the restore threshold or the call disconnecting
 * dismisses the dialog and cancels both timers, while isShowDialog mirrors the dialog state to the
 * registered listener.
 */
package com.huawei.hicallmanager.temperature;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.huawei.hicallmanager.BaseInCallActivity;
import com.huawei.hicallmanager.Call;
import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallCameraManager;
import com.huawei.hicallmanager.InCallListenerDispatcher;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.meetime.platformapi.mediaeffect.MediaEffectClientApi;
import com.huawei.meetime.platformapi.mediaeffect.callback.ThermalChangedListener;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.vendor.api.resource.ResourceApi;

import java.util.LinkedHashMap;
import java.util.Optional;

/**
 * Shows the over-heat dialog that suggests turning off the camera during a video call.
 */
public class HiCallVideoToVoiceManager implements InCallListenerDispatcher.CallStateListener, ThermalChangedListener {
    private static final String TAG = "HiCallVideoToVoiceManager";
    private static final String STATISTICAL_HANGUP = "1";
    private static final String STATISTICAL_TO_VOICE = "2";
    private static final String STATISTICAL_NOT_PRESSED = "3";

    /**
     * Lazily created by getInstance; because the constructor registers the thermal listener, the
     * registration happens once per loaded class.
     */
    private static HiCallVideoToVoiceManager sInstance;

    /**
     * Ten-second auto-close countdown; it is non-null only while running, since both cancelTimer
     * and onFinish reset it to null.
     */
    private CountDownTimer mDialogTimer;
    private AlertDialog mTempControlDialog;
    /**
     * Last dialog state pushed to the listener; updateVideoToVoiceDialogState compares against it
     * to drop repeated updates.
     */
    private boolean isShowDialog = false;
    /**
     * Five-second delayed check started when a video call becomes active; cleared by
     * cancelDelayTimer.
     */
    private CountDownTimer mDelayDialogTimer;
    private ShareScreenManager.DialogStateChangeListener mDialogStateChangeListener;

    private HiCallVideoToVoiceManager() {
        MediaEffectClientApi.create().addThermalChangeListener(this);
    }

    /**
     * get instance
     *
     * @return instance
     */
    public static synchronized HiCallVideoToVoiceManager getInstance() {
        if (sInstance == null) {
            sInstance = new HiCallVideoToVoiceManager();
        }
        return sInstance;
    }

    private AlertDialog createAlertDialog(Context context) {
        boolean isAlertDialogSupportNewStyle = isAlertDialogSupportNewStyle();
        Log.info(TAG, "createAlertDialog isAlertDialogSupportNewStyle : " + isAlertDialogSupportNewStyle);
        AlertDialog.Builder builder;
        if (isAlertDialogSupportNewStyle) {
            // In landscape half-fold the dialog is built on the themed context passed in, with the
            // vendor half-fold style.
            builder = new AlertDialog.Builder(context,
                ResourceApi.create().getDialogHalfFoldedEnable());
        } else {
            builder = new AlertDialog.Builder(context);
        }
        builder.setMessage(R.string.hicall_temperature_control_dialog_content_close_camera);
        // Hang-up path: records the hang-up statistic and ends the ongoing call, then dismisses
        // the dialog and resets the bottom-sheet state, and stops the countdown so its onFinish
        // cannot later turn the camera off.
        builder.setNegativeButton(R.string.hicall_temperature_control_hang_up, (dialog, which) -> {
            Log.debug(TAG, "hangUpOngoingCall");
            LinkedHashMap<String, String> statisticsLinkedMap = new LinkedHashMap<>();
            statisticsLinkedMap.put("pcs", STATISTICAL_HANGUP);
            StatisticalHelper.onEvent("8021", statisticsLinkedMap);
            InCallPresenter.getInstance().hangUpOngoingCall(InCallApp.getContext());
            dismissDialog();
            updateVideoToVoiceDialogState(false);
            cancelTimer();
        });
        // The label starts at the full ten seconds; startDialogTimer then rewrites it on each
        // tick.
        builder.setPositiveButton(
                String.format(InCallApp.getContext().getString(R.string.close_camera_count_down),
                        ThermalControlConstant.TEN_SECOND), (dialog, which) -> {
                LinkedHashMap<String, String> statisticsLinkedMap = new LinkedHashMap<>();
                statisticsLinkedMap.put("pcs", STATISTICAL_TO_VOICE);
                StatisticalHelper.onEvent("8021", statisticsLinkedMap);
                // closeCamera already resets the dialog state, so unlike the hang-up path this one
                // needs no separate update.
                closeCamera();
                dismissDialog();
                cancelTimer();
        });
        // Back press cannot dismiss it, so the dialog ends only through a button, the countdown,
        // or an outside dismissal.
        builder.setCancelable(false);
        return builder.create();
    }

    private void showDialog(boolean isContinueShow) {
        Log.debug(TAG, "showDialog: start");

        // The gate requires a video call as the active call, the camera on, and no dialog already
        // showing; if any check fails, the existing state is left untouched.
        if (!canShowDialog()) {
            return;
        }

        BaseInCallActivity inCallActivity = InCallPresenter.getInstance().getActivity();
        // With overlay permission the dialog is built on the application context as an overlay
        // window, so it can appear even when no in-call activity exists; otherwise the activity is
        // required.
        boolean canDrawOverlays = InCallApp.getContext() != null && Settings.canDrawOverlays(InCallApp.getContext());
        if (inCallActivity == null && !canDrawOverlays) {
            Log.debug(TAG, "showDialog: activity is null. and can not draw overlays");
            return;
        }

        ContextThemeWrapper contextThemeWrapper;
        int theme = CallUtils.getDialogThemeId();
        if (canDrawOverlays) {
            contextThemeWrapper = new ContextThemeWrapper(InCallApp.getContext(), theme);
        } else {
            contextThemeWrapper = new ContextThemeWrapper(inCallActivity, theme);
        }
        // Overwriting the field is fine here because canShowDialog has already ensured that no
        // earlier dialog is still showing.
        mTempControlDialog = createAlertDialog(contextThemeWrapper);
        Window window = mTempControlDialog.getWindow();
        if (window != null) {
            if (canDrawOverlays) {
                // Without this type, a window built on the application context rather than an
                // activity could not be shown.
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            window.getDecorView().setSystemUiVisibility(4358);
            // Lets the dialog appear over the lock screen.
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        mTempControlDialog.show();
        // AlertDialog buttons exist only after show(), so the colours are applied afterwards.
        mTempControlDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                ContextCompat.getColor(InCallApp.getContext(), R.color.hicall_theme_color));
        mTempControlDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                ContextCompat.getColor(InCallApp.getContext(), R.color.hicall_temperature_control_hang_up_color));

        // 高温弹窗显示时，先消除数智分屏可能存在的弹窗
        ShareScreenManager.getInstance().dismissDialogAnyway();

        // 不是需要继续弹窗时，才开启10s关窗的定时器
        if (!isContinueShow) {
            // startDialogTimer cancels any running countdown first, so the ten seconds restart
            // from now.
            startDialogTimer();
        } else if (mDialogTimer == null) {
            // 继续弹窗时，没有关窗定时任务需要消失弹窗
            dismissDialog();
        }

        // 高温弹窗弹窗显示时，主屏底侧需要滑上
        updateVideoToVoiceDialogState(true);
    }

    /**
     * The field is nulled after dismissal, so later calls do nothing and canShowDialog lets a new
     * dialog through.
     */
    private void dismissDialog() {
        if (mTempControlDialog != null) {
            mTempControlDialog.dismiss();
            mTempControlDialog = null;
        }
    }

    private void startDialogTimer() {
        // Prevents two countdowns from driving the same button label.
        cancelTimer();
        mDialogTimer = new CountDownTimer(ThermalControlConstant.TEN_SECOND * ThermalControlConstant.MILLISECOND,
                ThermalControlConstant.MILLISECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds rather than truncates: with 9,996 ms remaining it shows 10, where integer
                // division would show 9.
                long second = Math.round(millisUntilFinished / 1000.0);
                // The dialog may have been dismissed while the countdown was still pending, so the
                // button is touched only when the dialog still exists.
                if (second <= ThermalControlConstant.TEN_SECOND && mTempControlDialog != null) {
                    String countDownText = String.format(
                        InCallApp.getContext().getString(R.string.close_camera_count_down), second);
                    mTempControlDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(countDownText);
                }
            }

            @Override
            public void onFinish() {
                // Timeout outcome: records the not-pressed statistic and turns the camera off,
                // just as the positive button does.
                LinkedHashMap<String, String> statisticsLinkedMap = new LinkedHashMap<>();
                statisticsLinkedMap.put("pcs", STATISTICAL_NOT_PRESSED);
                StatisticalHelper.onEvent("8021", statisticsLinkedMap);
                closeCamera();
                dismissDialog();
                // Cleared so that a later continueShowDialog sees that no countdown is running.
                mDialogTimer = null;
            }
        }.start();
    }

    private void cancelTimer() {
        if (mDialogTimer != null) {
            mDialogTimer.cancel();
            mDialogTimer = null;
        }
    }

    /**
     * Stop all timers and dismiss dialog.
     */
    public void destroyTimerAndDialog() {
        // Also cancels the pending delayed check, so no dialog appears after this call.
        cancelDelayTimer();
        cancelTimer();
        dismissDialog();
    }

    /**
     * whether dialog showing.
     *
     * @return {@code true} if dialog show; otherwise {@code false}.
     */
    public boolean isDialogShow() {
        // A non-null reference is not enough, because a dialog may exist without being on screen.
        return mTempControlDialog != null && mTempControlDialog.isShowing();
    }

    private void closeCamera() {
        InCallCameraManager.getInstance().toggleCameraOnOrOff(false);
        updateVideoToVoiceDialogState(false);
        // Passes true after the camera is turned off; onThermalChanged passes false when the level
        // drops to the restore threshold.
        Optional.ofNullable(mDialogStateChangeListener).ifPresent(listener -> listener.setCameraButtonAlpha(true));
    }

    /**
     * there are conditions can show dialog
     *
     * @return true is can show dialog
     */
    private boolean canShowDialog() {
        Call activeCall = CallList.getInstance().getActiveCall();
        if (!CallUtils.isVideoCall(activeCall)) {
            Log.debug(TAG, "showDialog: activeCall is null or not video call.");
            return false;
        }

        boolean isCameraOn = InCallCameraManager.getInstance().isCameraOn();
        if (!isCameraOn) {
            Log.debug(TAG, "showDialog: local camera is colsed.");
            return false;
        }

        // This check keeps repeated thermal events or a finished delay timer from stacking a
        // second dialog.
        if (mTempControlDialog != null && mTempControlDialog.isShowing()) {
            Log.debug(TAG, "showDialog: dialog is showing.");
            return false;
        }

        return true;
    }

    /**
     * Is AlertDialog support new style.
     *
     * @return support new style
     */
    private boolean isAlertDialogSupportNewStyle() {
        // The half-fold style needs both the landscape half-folded posture and the app config
        // flag; in that posture updateVideoToVoiceDialogState also skips the listener.
        return FoldScreenUtil.isLandscapeHalfFold() && AppConfig.getInstance().isAlertDialogSupportNewStyle();
    }

    @Override
    public void onCallStateChanged(int oldState, int newState, Call call) {
        // 7: disconnected
        if (newState == 7 && CallUtils.isVideoCall(call)) {
            Log.debug(TAG, "dismiss onCallStateChanged - DISCONNECTED");
            // Tearing down the delay timer here as well keeps a pending check from reopening the
            // dialog for a finished call.
            dismissDialog();
            updateVideoToVoiceDialogState(false);
            cancelDelayTimer();
            cancelTimer();
        }
        // 3: active
        if (newState == 3 && CallUtils.isVideoCall(call) &&
            MediaEffectClientApi.create().getThermalLevel() >= ThermalControlConstant.VIDEO_OVER_HEAT_THRESHOLD) {
            // 通话刚接通时，需要延迟5s弹框，其间如果还是满足弹框条件则弹框显示
            Log.debug(TAG, "start dialog show timer");
            // The level is checked both here and again when the delay ends, and both checks must
            // reach the threshold.
            startDelayTimer();
        }
    }

    @Override
    public void restoreDelayTask() {

    }

    @Override
    public void onThermalChanged(int thermalLevel) {
        // Repeated events at or above the threshold are absorbed by showDialog, which refuses when
        // a dialog is already showing.
        if (thermalLevel >= ThermalControlConstant.VIDEO_OVER_HEAT_THRESHOLD) {
            showDialog(false);
        }

        // The two thresholds leave a gap where nothing happens; on a five-level device, level 4 is
        // above 3 and below 5, so the dialog neither opens nor closes.
        if (thermalLevel <= ThermalControlConstant.VIDEO_RESTORE_THRESHOLD) {
            dismissDialog();
            cancelTimer();
            cancelDelayTimer();
            updateVideoToVoiceDialogState(false);
            Optional.ofNullable(mDialogStateChangeListener).ifPresent(listener -> listener.setCameraButtonAlpha(false));
        }
    }

    /**
     * 继续弹框
     */
    public void continueShowDialog() {
        // Passes true so that a running countdown keeps going instead of restarting at ten
        // seconds.
        showDialog(true);
    }

    /**
     * 刷新UI弹框状态
     *
     * @param isShowDialog 弹框是否显示状态
     */
    private void updateVideoToVoiceDialogState(boolean isShowDialog) {
        // 状态未变化时不做处理
        if (this.isShowDialog == isShowDialog) {
            return;
        }
        // The flag is stored even when the listener is skipped, so the next call still compares
        // against the real state.
        this.isShowDialog = isShowDialog;
        // 折叠屏横屏半折叠时不通过监听刷新底部
        if (mDialogStateChangeListener != null && !FoldScreenUtil.isLandscapeHalfFold()) {
            mDialogStateChangeListener.updateBottomSheet(isShowDialog);
        }
    }

    private void startDelayTimer() {
        // 启动一个5s的高温弹窗出现的倒计时，5s后满足弹窗条件则弹出高温弹窗
        mDelayDialogTimer = new CountDownTimer(ThermalControlConstant.PROMPT_DELAY * ThermalControlConstant.MILLISECOND,
                ThermalControlConstant.MILLISECOND) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // Rechecks the level because it may have dropped during the five seconds;
                // showDialog then applies its own call and camera checks.
                if (MediaEffectClientApi.create().getThermalLevel() >= ThermalControlConstant.VIDEO_OVER_HEAT_THRESHOLD) {
                    showDialog(false);
                }
                cancelDelayTimer();
            }
        }.start();
    }

    private void cancelDelayTimer() {
        if (mDelayDialogTimer != null) {
            mDelayDialogTimer.cancel();
            mDelayDialogTimer = null;
        }
    }

    /**
     * set this listener
     *
     * @param dialogStateChangeListener dialogStateChangeListener
     */
    public void setDialogStateChangeListener(ShareScreenManager.DialogStateChangeListener dialogStateChangeListener) {
        // Replaces any earlier listener; null is accepted, since each use of the field checks it
        // first.
        this.mDialogStateChangeListener = dialogStateChangeListener;
    }
}
