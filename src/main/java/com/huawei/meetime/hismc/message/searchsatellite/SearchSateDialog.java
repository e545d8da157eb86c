/*
 * Runs a satellite-search dialog that guides the user to point the device, shows calibration, send
 * and receive progress, and closes itself when a result arrives. showDialog inflates and binds the
 * views and sets mIsInitialized. initialViewState then draws from the service's system status.
 * After that, outside callbacks push data in: statusChangedUpdate, onSatelliteUpdate,
 * onSendStatusChanged, onReceiveReply, onReceiverAck and setMagneticAccuracy. Every public update
 * returns early while mIsInitialized is false, so showDialog must run first; dismissDialog clears
 * the flag again. One WaitStateCountDownTimer at a time drives the per-status countdown texts and
 * timeout handling. Closing by button or back press needs two gestures within three seconds.
 */
package com.huawei.meetime.hismc.message.searchsatellite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.github.penfeizhou.animation.apng.APNGDrawable;
import com.huawei.animationkit.neumorphism.view.compass.BaseCompassView;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.msgthreadpool.MsgThreadExecutor;
import com.huawei.emoticons.util.CommonUtils;
import com.huawei.himsg.utils.SmcUtils;
import com.huawei.hiuikit.utils.MessageColumnUtils;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.hiuikit.widget.seekbar.MsgAppUtil;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardInfoManager;
import com.huawei.meetime.hismc.framework.rewardconfig.RewardTipEnum;
import com.huawei.meetime.hismc.framework.service.SmcServiceManager;
import com.huawei.meetime.hismc.message.R;
import com.huawei.meetime.hismc.message.calibrate.CalibrateDoeView;
import com.huawei.meetime.hismc.message.calibrate.CalibrateDoeagView;
import com.huawei.meetime.hismc.message.calibrate.CalibrateProcessListener;
import com.huawei.meetime.hismc.message.chat.ui.SmcMessageChatActivity;
import com.huawei.meetime.hismc.message.chat.ui.SmcQuickHelpActivity;
import com.huawei.meetime.hismc.message.dialog.SmcResendMsgActivity;
import com.huawei.meetime.hismc.message.utils.SmcSendUtils;
import com.huawei.meetime.location.utils.NoDuplicateSpannableClick;
import com.huawei.meetime.platformapi.message.smc.SmcHelperApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.uikit.hwbutton.widget.HwButton;

import letters.DownloadLettersMessageItem;
import letters.LettersDecoder;
import letters.LettersUtils;
import im.smc.SmcCommonUtils;
import app.smc.dialog.SatelliteInvalidDialog;
import app.smc2.SmcUtils2;

import java.util.LinkedHashMap;

/**
 * 搜星对话框弹出。
 *
 */
public class SearchSateDialog {
    private static final String TAG = "SMC_TAG_SearchSateDialog";

    /**
     * Handler message code; showDialog posts it with a 100 ms delay when the soft keyboard has
     * height, instead of showing at once.
     */
    private static final int MESSAGE_SHOW_DIALOG = 0;

    /**
     * Handler message code; scheduleDismiss posts it so the dialog closes after a result has been
     * shown for a while.
     */
    private static final int MESSAGE_SLIDE_CLOSE = 1;

    /**
     * Limit in dp on the pitch ring's vertical offset: 85 on pad products, 100 elsewhere. For
     * example, a pitchDelta of 80 gives 80 × 1.3667 ≈ 109.3, which updateCompassView clamps to 100
     * on a phone.
     */
    private static final float MAX_DIRECTION = AppUtils.isSmcPadProduct() ? 85.0f : 100.0f;

    /**
     * Delay before the dialog closes after a receive result. onSendStatusChanged also uses it as
     * the length of the post-send timer.
     */
    private static final long SHOW_RESULT_DELAY_TIME = 1500;

    private static final long ONE_SECOND = 1000;

    /**
     * Length of the window in which a second close gesture cancels the search.
     * updateReceiverStatus also uses it as the delay before closing after a receive failure.
     */
    private static final long RESET_CLOSE_FLAG_DELAY = 3000;

    private static final int PAD_WIDTH_COMMON = 48;

    private static final int VIEW_HEIGHT_TA8880 = 300;

    /**
     * Design width in dp of the compass dial. If the screen is narrower than this, resizeViewWidth
     * shrinks the dial to the screen width.
     */
    private static final int VIEW_WIDTH_CALCULATE_ONE = 360;

    /**
     * Inner image size in dp at the 360 dp design width. The ratio 278/360 scales the arrow and
     * satellite images whenever the dial is resized.
     */
    private static final int VIEW_WIDTH_CALCULATE_TWO = 278;

    private static final int VIEW_BOTTOM_MARGIN_NORMAL = 78;

    private static final int VIEW_BOTTOM_MARGIN_MORE_ERROR = 98;

    /**
     * Square size in dp given to the dial, progress ring, angle image and calibration area on pad
     * products.
     */
    private static final int VIEW_SIZE_PAD = 288;

    private static final int VIEW_CALIBRATE_BOTTOM = 68;

    /**
     * Offset in dp between the clamped pitch translation and the up or down arrow position in
     * updateDirectionArrows.
     */
    private static final int VIEW_SOUTH = 23;

    /**
     * Lower bound of the aligned range; a delta counts as aligned only when strictly between this
     * and DIAL_RIGHT_MARGIN.
     */
    private static final int DIAL_LEFT_MARGIN = -15;

    private static final int DIAL_RIGHT_MARGIN = 15;

    /**
     * sateIdx values from the satellite bundle whose changes are tracked; any other index neither
     * updates nor is compared with lastSateIndex.
     */
    private static final int INDEX_LEFT = 59;

    private static final int INDEX_CENTRE = 60;

    private static final int INDEX_RIGHT = 61;

    /**
     * Length of signalViews and the modulus applied to the cnr level in updateSignalBars.
     */
    private static final int SIGNAL_INDEX = 5;

    /**
     * Custom view that draws the off-level indicator; it is shown only while pitch is outside the
     * aligned range.
     */
    private DashPathView spiritLevelView;

    private ImageView satelliteImage;

    private ImageView shadingImage;

    private ImageView directionAngle;

    private ImageView directionAngle2;

    private ImageView directionUp;

    private ImageView directionDown;

    private ImageView pitchAngle;

    private ImageView pitchAngleRound;

    private ImageView sendAnimView;

    private ImageView guideImage;

    private TextView seekingFailText;

    private HwButton reCalibrateButton;

    private HwButton calibrateCancelButton;

    private TextView calibrateAlertText;

    private ViewGroup calibrateParent;

    private CalibrateDoeView doeCalibrateView;

    private CalibrateDoeagView doeagCalibrateView;

    private CalibrateProcessListener calibrateListener;

    private TextView systemStatusText;

    private TextView guideText;

    private View satelliteSignalView;

    private View progressIndicator;

    private View searchSateDial;

    private View closeView;


    private SearchBaseDialog dialog;

    /**
     * Detached Canvas created in bindViews and passed to spiritLevelView.draw.
     */
    private Canvas canvas;

    /**
     * Last cnr value drawn. The bars are redrawn only when a new value differs; showDialog resets
     * it to 0 for each session.
     */
    private int signalLevel;

    /**
     * Azimuth offset from the last onSatelliteUpdate bundle, used directly as the satellite
     * image's rotation in degrees.
     */
    private int azimuthDelta = 0;

    /**
     * Pitch offset from the last onSatelliteUpdate bundle; it is scaled and clamped into a
     * translation for the pitch ring.
     */
    private int pitchDelta = 0;

    /**
     * Magnetometer accuracy held for the calibration views. It is given to them when they are
     * built or restarted, and it is only stored here while mIsCalibrating is true.
     */
    private int magneticAccuracy = 0;

    private final Context context;

    private ImageView[] signalViews = new ImageView[SIGNAL_INDEX];

    /**
     * Remembers which angle drawable is shown, so updateAngleIcons swaps the image only when the
     * aligned state flips and not on every update.
     */
    private boolean mIsAzimuthHighlighted = false;

    private boolean mIsPitchHighlighted = false;

    /**
     * Set at the end of view binding and cleared in dismissDialog. Every public update method
     * checks it, so callbacks that arrive after dismissal do nothing.
     */
    private boolean mIsInitialized = false;

    /**
     * Last guidance direction shown. Text and animation are reloaded only when the direction
     * changes; onSearchSuccess resets it to NONE.
     */
    private Direction mGuidesDirection = Direction.NONE;

    /**
     * Computed from the accuracy in showDialog. While true, the compass area shows calibration,
     * satellite updates are ignored and status 3 is not remapped; internalCalibrateListener.finish
     * clears it.
     */
    private boolean mIsNeedCalibrate = false;

    /**
     * Chooses the calibration path: true uses the CalibrateDoeagView from the layout, false builds
     * a CalibrateDoeView in code.
     */
    private boolean mIsSupportDoeag;

    /**
     * Reply parsed by onReceiveReply. The status 9 timer reads its stage, and receive status 1
     * reads its template id as the message count.
     */
    private DownloadLettersMessageItem smcMessage = null;

    /**
     * Seconds for the status 5 and 6 countdown; statusChangedUpdate sets it to the given time, or
     * 15 if that is not positive.
     */
    private long mCountdownTime = 15;

    /**
     * Seconds for the status 9 countdown, with the same fallback to 15.
     */
    private long mReceiverCountdownTime = 15;

    /**
     * Seconds for the status 4 countdown; 0 means no timer, and a static text is shown instead.
     */
    private long mSearchStateCountdownTime = 0;

    /**
     * Set the first time status 2 or 7 shows the loading text, so later 2 or 7 updates take the
     * dismissal branch instead.
     */
    private boolean mIsLoadingShown = false;

    /**
     * Set once status 4 is seen. After that, a return to status 2 or 7 closes the dialog.
     */
    private boolean mIsSearchStateEntered = false;

    /**
     * Once a final result text is shown, updateGuideText stops overwriting guideText.
     */
    private boolean mIsEndState = false;

    /**
     * Set by a TIME_OUT send status. updateStatusView then returns before its status switch, so
     * later status changes keep the failure text.
     */
    private boolean mIsSendFailed = false;

    /**
     * True between a calibration failure and reCalibrate. It suppresses the calibrating text in
     * updateStatusView and holds accuracy values instead of forwarding them.
     */
    private boolean mIsCalibrating;

    /**
     * At most one timer runs: startCountDownTimer cancels any previous one, and cancelCountDown
     * nulls the reference.
     */
    private WaitStateCountDownTimer countDownTimer;

    /**
     * Last tracked satellite index; -1 until the first of INDEX_LEFT, INDEX_CENTRE or INDEX_RIGHT
     * arrives.
     */
    private int lastSateIndex = -1;

    /**
     * Decides what a finished status 4 timer does: a send timeout in send mode, a receive failure
     * otherwise.
     */
    private boolean isSendMode;

    /**
     * True for RESET_CLOSE_FLAG_DELAY after the first close gesture; a second gesture while it is
     * true cancels the search.
     */
    private boolean isInClose = false;

    /**
     * Counts calibration failures; from the second failure on, setCalibrateButton also shows the
     * cancel button.
     */
    private int calibrateFailCount = 0;

    /**
     * Activity whose orientation showDialog locks; dismissDialog restores it unless it is one of
     * the SMC activities.
     */
    private Activity currentActivity;

    private boolean isSmcPad = AppUtils.isSmcPadProduct();

    public SearchSateDialog(Context context) {
        this.context = context;
        // The calibration path is fixed once per instance here, before any dialog is built.
        mIsSupportDoeag = SmcUtils2.isCompassSupported(context);
    }

    public static void resetRewardTip() {
        // Static so updateReceiverStatus can hand it to MsgThreadExecutor as a method reference on
        // receive success.
        RewardInfoManager.getInstance().minusOneReward(1);
    }

    /**
     * 设置对话框自适应调整
     *
     * @param imageView 指定控件大小调整
     * @param width 指定宽度
     */
    private void resizeImageView(ImageView imageView, int width) {
        // On pad products the passed width is replaced by 222 dp, which is why bindViews can pass
        // 0. Elsewhere a non-positive width leaves the layout untouched. The same value sets the
        // height, so the image stays square.
        if (isSmcPad) {
            width = DensityUtils.dp2px(context, 222.0f);
        }
        if (width > 0) {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            imageView.setLayoutParams(layoutParams);
        }
    }

    private void updateGuideText() {
        LogUtils.info(TAG, "setGuideText mIsEndState = " + mIsEndState);
        // Final result texts set mIsEndState, so the posture hint must not overwrite them.
        if (!mIsEndState) {
            guideText.setText(R.string.smc_keep_posture);
        }
    }

    /**
     * 设置磁力计精度
     *
     * @param accuracy 指精度值
     */
    public void setMagneticAccuracy(int accuracy) {
        // After a failure the views' listener is detached, so the value is only kept and
        // reCalibrate passes it in. Otherwise it goes straight to whichever calibration view
        // exists.
        if (this.mIsCalibrating) {
            this.magneticAccuracy = accuracy;
            return;
        }
        if (this.doeagCalibrateView != null) {
            this.doeagCalibrateView.setMagneticAccuracy(accuracy);
        }
        if (this.doeCalibrateView != null) {
            this.doeCalibrateView.setMagneticAccuracy(accuracy);
        }
    }

    private void showCalibrateCancelDialog() {
        final int cancelStr = 17039360;
        final int okStr = 17039370;
        // The theme is resolved by name at runtime. If it is not found, getIdentifier returns 0
        // and the builder uses the context's default alert theme.
        int dialogTheme = context.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        // Not cancelable, so the user must pick one of the two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, dialogTheme).setCancelable(false);
        builder.setTitle(context.getResources().getString(R.string.contact_str_copysim_notification));
        builder.setMessage(context.getResources().getString(R.string.im_smc_note_content));
        builder.setNegativeButton(SmcCommonUtils.getColoredText(cancelStr, R.color.meetime_green),
            new DialogInterface.OnClickListener() {
                // The negative button only closes the prompt, leaving the failed-calibration state
                // and buttons as they are.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        builder.setPositiveButton(SmcCommonUtils.getColoredText(okStr, R.color.meetime_green),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogUtils.info(TAG, "calibrateCancel");
                    // This guard mirrors the one in reCalibrate, checking the calibration view for
                    // the active mode before it is used.
                    if (mIsSupportDoeag && doeagCalibrateView == null
                        || !mIsSupportDoeag && doeCalibrateView == null) {
                        return;
                    }
                    SearchSateDialog.this.reCalibrateButton.setVisibility(View.GONE);
                    SearchSateDialog.this.calibrateCancelButton.setVisibility(View.GONE);
                    SearchSateDialog.this.calibrateAlertText.setVisibility(View.GONE);
                    // The listener detached in failed is attached again before the view is told to
                    // end calibration. The DOEAG view is pushed to minimum accuracy, while the DOE
                    // view is finished directly.
                    if (mIsSupportDoeag) {
                        doeagCalibrateView.setCalibrateProcessListener(internalCalibrateListener);
                        doeagCalibrateView.setMinAccuracy();
                    } else {
                        doeCalibrateView.setCalibrateProcessListener(internalCalibrateListener);
                        doeCalibrateView.finishCalibration();
                    }
                    // Redraws from the current service status now that the calibration controls
                    // are hidden.
                    statusChangedUpdate(0);
                }
            });
        builder.create().show();
    }

    private void updateSignalVisibility(int systemStatus) {
        // During calibration the signal fan stays hidden whatever the status. Otherwise it shows
        // only for statuses 4, 5, 8 and 9.
        if (mIsNeedCalibrate) { // 扇形图隐藏
            satelliteSignalView.setVisibility(View.INVISIBLE);
            return;
        }

        switch (systemStatus) {
            case 4:
            case 5:
            case 8:
            case 9:
                satelliteSignalView.setVisibility(View.VISIBLE);
                break;
            default:
                satelliteSignalView.setVisibility(View.INVISIBLE);
                LogUtils.info(TAG, "system status: " + systemStatus + ", no need show signal view.");
                break;
        }
    }

    /**
     * 系统状态变化
     *
     * @param countdownTime 显示的时间
     */
    public void statusChangedUpdate(int countdownTime) {
        // Outside callbacks can arrive before showDialog or after dismissDialog; the flag gate
        // drops them.
        if (!mIsInitialized) {
            LogUtils.error(TAG, "dialog not init, return.");
            return;
        }
        int systemStatus = SmcServiceManager.getInstance().getSystemStatus();
        LogUtils.info(TAG, "statusChangedUpdate sysStatus:" + systemStatus);
        // Status 3 outside calibration is ignored unless the status text still shows the
        // calibrating string; then it is treated as 7. For example, after a DOEAG calibration
        // finishes, the text is still that string, so loading shows. A DOE finish first sets a
        // "done" text, so the update returns here.
        if (systemStatus == 3 && !mIsNeedCalibrate) {
            LogUtils.info(TAG, "wait search satelite");
            if (!TextUtils.equals(context.getResources().getString(R.string.smc_dialog_calibrating),
                systemStatusText.getText())) {
                return;
            }
            LogUtils.info(TAG, "current is calibrating");
            systemStatus = 7;
        }
        // Example: status 5 with countdownTime 20 stores 20, later started as a 20 000 ms timer;
        // with countdownTime 0 it falls back to 15.
        if (systemStatus == 5) {
            mCountdownTime = countdownTime > 0 ? countdownTime : 15L;
            LogUtils.info(TAG, "mCountdownTime+" + countdownTime);
        }
        if (systemStatus == 9) {
            mReceiverCountdownTime = countdownTime > 0 ? countdownTime : 15L;
            LogUtils.info(TAG, "mReceiverCountdownTime：" + countdownTime);
        }
        // Unlike 5 and 9, a non-positive time for status 4 stores 0, which makes updateStatusView
        // show a static text instead of starting a timer.
        if (systemStatus == 4) {
            mSearchStateCountdownTime = countdownTime > 0 ? countdownTime : 0L;
            LogUtils.info(TAG, "mSearchStateCountdownTime: " + countdownTime);
        }
        LogUtils.info(TAG, "statusChangedUpdate new status:" + systemStatus);
        updateStatusView(systemStatus);
        updateSignalVisibility(systemStatus);
        updateGuides(systemStatus);
        updateCompassArea(systemStatus);
    }

    private void startCountDownTimer(long millisInFuture, int status) {
        // Ticks every second so onTick can redraw the remaining whole seconds.
        final long countDownInterval = 1000;
        LogUtils.info(TAG, "enter countDownTimerStart millisInFuture:" + millisInFuture + " sysStatusType:"
            + status);
        // Cancelling first keeps a single timer alive, so an old status never finishes over a new
        // one.
        cancelCountDown();
        countDownTimer = new WaitStateCountDownTimer(millisInFuture, countDownInterval, status);
        countDownTimer.start();
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException if the receiver is not
     * registered. Catching it lets dismissDialog and registerCloseReceiver call this
     * unconditionally.
     */
    private void unregisterCloseReceiver() {
        LogUtils.info(TAG, "unregisterCloseReceiver");
        try {
            context.unregisterReceiver(closeReceiver);
        } catch (IllegalArgumentException e) {
            LogUtils.info(TAG, "unregisterCloseReceiver error");
        }
    }

    private void scheduleDismiss(long delayMillis) {
        handler.sendEmptyMessageDelayed(MESSAGE_SLIDE_CLOSE, delayMillis);
    }

    private void updateCompassArea(int systemStatus) {
        LogUtils.info(TAG, "updateCompaseArea:" + systemStatus);
        // During calibration only the calibration area is visible; the spinner and dial are
        // hidden.
        if (mIsNeedCalibrate) {
            calibrateParent.setVisibility(View.VISIBLE);
            hideProgress();
            searchSateDial.setVisibility(View.GONE);
            return;
        }
        switch (systemStatus) {
            case 7:
            // Statuses 1, 2 and 7 show the rotating loading ring instead of the dial.
            case 2:
            case 1:
                calibrateParent.setVisibility(View.GONE);
                startLoadingAnimation();
                searchSateDial.setVisibility(View.GONE);
                break;
            default:
                calibrateParent.setVisibility(View.GONE);
                hideProgress();
                // The dial is resized only when it is first revealed, not on every status change.
                if (searchSateDial.getVisibility() != View.VISIBLE) {
                    resizeViewWidth(searchSateDial, VIEW_WIDTH_CALCULATE_ONE);
                    resizeViewOnFold();
                }
                searchSateDial.setVisibility(View.VISIBLE);
                updateCompassView();
                // Statuses 5, 6, 8 and 9 show the wave animation, loaded from assets once. While
                // the view is visible, the early return keeps the running animation and also skips
                // updateCompassArea's remaining work.
                if (systemStatus == 5
                    || systemStatus == 8
                    || systemStatus == 6
                    || systemStatus == 9) {
                    if (sendAnimView.getVisibility() == View.VISIBLE) {
                        return;
                    }
                    sendAnimView.setVisibility(View.VISIBLE);
                    if (context != null) {
                        APNGDrawable apngDrawable = APNGDrawable.fromAsset(context, "wave_anim.png");
                        sendAnimView.setImageDrawable(apngDrawable);
                    }
                } else {
                    sendAnimView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * 退出搜星通知界面
     */
    public void dismissAndNotify() {
        LogUtils.info(TAG, "dismissDialogAndNotify");
        // Teardown is done before the service is told the operation status 0.
        dismissDialog();
        SmcServiceManager.getInstance().notifyOperateStatus(0);
    }

    public void dismissDialog() {
        LogUtils.info(TAG, "dismiss dialog");
        // Clearing these flags means a reused instance starts its next session in the loading
        // branch and outside the receive state.
        mIsLoadingShown = false;
        SmcUtils.setIsInReceiveStatus(false);
        unregisterCloseReceiver();
        // The window is dismissed only while the host context is still active; the other teardown
        // steps run either way.
        if (dialog != null && ActivityHelper.isContextActive(this.context)) {
            dialog.dismiss();
        }

        // Only the DOE view is destroyed here; the DOEAG view belongs to the inflated layout.
        if (doeCalibrateView != null) {
            doeCalibrateView.destroy();
        }
        // Tells local listeners in the app process that the search dialog closed.
        Intent closeSatelliteStateBroadCast = new Intent();
        closeSatelliteStateBroadCast.setAction("action_dialog_close_search");
        LogUtils.info(TAG, "closeStateDialog sendBroadcast");
        LocalBroadcastManager.getInstance(AppHolder.getInstance().getContext())
            .sendBroadcast(closeSatelliteStateBroadCast);
        // From here on every gated public method returns early until the next showDialog binds
        // views again.
        mIsInitialized = false;
        cancelCountDown();

        // A resend activity hosting the dialog is finished with it, unless the satellite-invalid
        // dialog is showing over it.
        if (this.context instanceof SmcResendMsgActivity) {
            Activity activity = (Activity) (this.context);
            if (ActivityHelper.isActivityActive(activity) && !SatelliteInvalidDialog.getInstance().isShowing()) {
                ActivityHelper.finishActivityWithoutAnim(activity);
            }
        }
        // Reverses the orientation lock from showDialog, except for the three SMC activities,
        // which keep their own orientation.
        if (currentActivity != null && ActivityHelper.isActivityActive(currentActivity)) {
            Class<? extends Activity> smcActivityClass = currentActivity.getClass();
            if (smcActivityClass == SmcMessageChatActivity.class || smcActivityClass == SmcResendMsgActivity.class
                || smcActivityClass == SmcQuickHelpActivity.class) {
                LogUtils.info(TAG, "is smc activity not need reset orientation");
            } else {
                int orientation = AppUtils.getSupportedScreenOrientation(currentActivity);
                LogUtils.info(TAG, "reset setRequestedOrientation orientation:" + orientation);
                currentActivity.setRequestedOrientation(orientation);
            }
        }
    }

    private void updateCompassView() {
        updateAngleIcons();
        updateCompassIcons();
        // The azimuth delta is used directly as degrees of rotation.
        satelliteImage.setRotation(this.azimuthDelta);
        // Example: pitchDelta 30 gives 41.0 dp; pitchDelta −90 gives about −123 dp, clamped to
        // −100 on a phone or −85 on a pad.
        float translateY = this.pitchDelta * 1.3667f;
        float maxDirection = MAX_DIRECTION;
        LogUtils.info(TAG, "updateCompaseView translateY: " + translateY + "MAX_DIRECTION " + maxDirection);
        if (translateY >= maxDirection) {
            translateY = maxDirection;
        } else if (translateY <= -maxDirection) {
            translateY = -maxDirection;
        }
        pitchAngleRound.setTranslationY(MsgAppUtil.dpToPixel(translateY));

        // The arrows and the level indicator get the clamped value, so they stay inside the dial.
        updateDirectionArrows(translateY);
        drawCompassDial(translateY);
    }

    private void onSlideClose() {
        // Back press goes through here. reportEvent skips the id if it was the last one reported.
        reportEvent("9031");
        closeDialog(false);
    }

    private void updateCompassIcons() {
        // Pitch strictly between −15 and 15 hides both arrows and the level. Exactly −15 or below
        // shows the down arrow; 15 or above shows the up arrow.
        if (isPitchInRange()) {
            directionUp.setVisibility(View.GONE);
            directionDown.setVisibility(View.GONE);
            spiritLevelView.setVisibility(View.GONE);
        } else if (pitchDelta <= DIAL_LEFT_MARGIN) {
            directionDown.setVisibility(View.VISIBLE);
            spiritLevelView.setVisibility(View.VISIBLE);
            directionUp.setVisibility(View.GONE);
        } else {
            directionUp.setVisibility(View.VISIBLE);
            spiritLevelView.setVisibility(View.VISIBLE);
            directionDown.setVisibility(View.GONE);
        }
    }

    private void onButtonClose() {
        // Same close flow as a back press, but closeDialog always uses the button prompt text.
        reportEvent("9031");
        closeDialog(true);
    }

    private void updateGuides(int systemStatus) {
        if (mIsNeedCalibrate) {
            // The calibration hint depends on which calibration view is in use; the guide
            // animation is hidden meanwhile.
            guideText.setText(mIsSupportDoeag ? R.string.im_message_smc_shake : R.string.old_calibrate_help);
            guideImage.setVisibility(View.GONE);
            return;
        }
        switch (systemStatus) {
            case 2:
            case 7:
                setOutdoorTipText();
                guideImage.setVisibility(View.GONE);
                break;
            case 4:
                // Status 4 clears the hint, because onSatelliteUpdate fills it with direction
                // guidance.
                guideText.setText("");
                guideImage.setVisibility(View.GONE);
                break;
            // Status 6 shows the posture hint unless a final result is already displayed.
            case 6:
                updateGuideText();
                guideImage.setVisibility(View.GONE);
                break;
            default:
                LogUtils.info(TAG, "system status: " + systemStatus + ", no need update guides view.");
                break;
        }
    }

    private void updateGuidesWhenSendChanged(int sendStatus) {
        LogUtils.info(
            TAG, "updateGuidesWhenSendStatusChanged sendStatus " + sendStatus + "isAllowRecAck "
                + SmcHelperApi.create().isAllowRecAck());
        // Only a successful send with acknowledgements allowed keeps a visible hint, and it marks
        // the end state so the posture hint cannot replace it.
        if (sendStatus == 0
            && (SmcHelperApi.create().isAllowRecAck())) {
            mIsEndState = true;
            guideText.setVisibility(View.VISIBLE);
            guideText.setText(R.string.im_smc_received_satellite_return);
        } else {
            guideText.setVisibility(View.GONE);
        }
        guideImage.setVisibility(View.GONE);
    }

    private void drawCompassDial(float translateY) {
        // The dashed level is hidden while pitch is aligned. Otherwise it is drawn with the
        // clamped offset and invalidated so it redraws in its window.
        if (isPitchInRange()) {
            spiritLevelView.setVisibility(View.GONE);
        } else {
            spiritLevelView.setDeltaY(translateY);
            spiritLevelView.draw(canvas);
            spiritLevelView.invalidate();
            spiritLevelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passed to whichever calibration view exists. It is detached on failure and attached again by
     * reCalibrate or the cancel prompt.
     */
    private final CalibrateProcessListener internalCalibrateListener = new CalibrateProcessListener() {
        @Override
        public void finish() {
            // Only the DOE path shows a "done" text. This is why statusChangedUpdate's
            // calibrating-text check differs between the two paths.
            if (!mIsSupportDoeag) {
                setSysStatusText(context.getResources().getString(R.string.smc_gyroscope_calibrate_done), false);
            }

            // Clearing the flag before statusChangedUpdate lets the redraw take the normal search
            // path instead of the calibration branch.
            mIsNeedCalibrate = false;
            LogUtils.info(TAG, "calibrate finish, mIsNeedCalibrate: false");
            if (calibrateListener != null) {
                calibrateListener.finish();
            }
            calibrateAlertText.setVisibility(View.GONE);
            statusChangedUpdate(0);
        }

        @Override
        public void failed() {
            // Marks failure first, so updateStatusView will not put back the calibrating text and
            // accuracy values are only stored.
            mIsCalibrating = true;
            // Without a calibration view nothing can be retried, so the dialog closes with a
            // timeout toast.
            if (mIsSupportDoeag && doeagCalibrateView == null
                || !mIsSupportDoeag && doeCalibrateView == null) {
                Toast.makeText(context, R.string.im_smc_calibration_timeout_prompt, Toast.LENGTH_LONG).show();
                dismissDialog();
                return;
            }
            // Detaching the listener stops more callbacks from the failed run until the user
            // retries or cancels.
            if (mIsSupportDoeag) {
                doeagCalibrateView.setCalibrateProcessListener(null);
            } else {
                doeCalibrateView.setCalibrateProcessListener(null);
            }
            systemStatusText.setText(R.string.im_message_smc_shake_fail);
            // The count decides whether setCalibrateButton also offers cancel.
            calibrateFailCount += 1;
            setCalibrateButton();
        }
    };

    private void updateAngleIcons() {
        // The highlight flags make each drawable load only on the transition between aligned and
        // not aligned.
        if (isAzimuthInRange()) {
            if (!this.mIsAzimuthHighlighted) {
                this.directionAngle.setImageDrawable(this.context.getDrawable(R.drawable.direction_angle_green));
                this.mIsAzimuthHighlighted = true;
            }
        } else if (this.mIsAzimuthHighlighted) {
            this.directionAngle.setImageDrawable(this.context.getDrawable(R.drawable.direction_angle_blue));
            this.mIsAzimuthHighlighted = false;
        }

        if (isPitchInRange()) {
            if (!this.mIsPitchHighlighted) {
                this.pitchAngle.setImageDrawable(this.context.getDrawable(R.drawable.pitch_angle_green));
                this.mIsPitchHighlighted = true;
            }
        } else if (this.mIsPitchHighlighted) {
            this.pitchAngle.setImageDrawable(this.context.getDrawable(R.drawable.picth_angle_blue));
            this.mIsPitchHighlighted = false;
        }
    }

    private boolean isAzimuthInRange() {
        // Strict bounds: for integer deltas only −14 to 14 count as aligned, so 15 or −15 still
        // shows guidance.
        return this.azimuthDelta > DIAL_LEFT_MARGIN && this.azimuthDelta < DIAL_RIGHT_MARGIN;
    }

    private boolean isPitchInRange() {
        return this.pitchDelta > DIAL_LEFT_MARGIN && this.pitchDelta < DIAL_RIGHT_MARGIN;
    }

    private void guideAzimuth() {
        // Reached only when azimuth is out of range, so the else branch means a delta of −15 or
        // less. The text and the day or night animation load only when the direction changes; a
        // repeat logs an error and leaves them.
        if (this.azimuthDelta >= DIAL_RIGHT_MARGIN) {
            if (mGuidesDirection != Direction.RIGHT) {
                mGuidesDirection = Direction.RIGHT;
                guideText.setText(
                    isSmcPad ? R.string.smc_right_rotate_device : R.string.smc_right_rotate_phone
                );
                if (context != null) {
                    APNGDrawable apngDrawable;
                    if (CommonUtils.isNightMode()) {
                        apngDrawable = APNGDrawable.fromAsset(context, "dark_right.png");
                    } else {
                        apngDrawable = APNGDrawable.fromAsset(context, "light_right.png");
                    }
                    guideImage.setImageDrawable(apngDrawable);
                }
            } else {
                LogUtils.error(TAG, "guideAzimuth fail right");
            }
        } else {
            if (mGuidesDirection != Direction.LEFT) {
                mGuidesDirection = Direction.LEFT;
                guideText.setText(
                    isSmcPad ? R.string.smc_left_rotate_device : R.string.smc_left_rotate_phone);
                if (context != null) {
                    APNGDrawable apngDrawable;
                    if (CommonUtils.isNightMode()) {
                        apngDrawable = APNGDrawable.fromAsset(context, "dark_left.png");
                    } else {
                        apngDrawable = APNGDrawable.fromAsset(context, "light_left.png");
                    }
                    guideImage.setImageDrawable(apngDrawable);
                }
            } else {
                LogUtils.error(TAG, "guideAzimuth fail left");
            }
        }
    }

    private void updateGuideByAngles() {
        // Azimuth is corrected first. Pitch guidance shows only once azimuth is aligned, and
        // success only when both are.
        guideImage.setVisibility(View.VISIBLE);
        guideText.setVisibility(View.VISIBLE);
        if (!isAzimuthInRange()) {
            guideAzimuth();
        } else if (!isPitchInRange()) {
            guidePitch();
        } else {
            onSearchSuccess();
            LogUtils.info(TAG, "searching sate success.");
        }

    }

    private void onSearchSuccess() {
        updateGuideText();
        // Resetting to NONE makes the next deviation reload its text and animation even in the
        // same direction as before.
        mGuidesDirection = Direction.NONE;
        guideImage.setVisibility(View.GONE);
    }

    private void guidePitch() {
        // A delta of 15 or more selects the lift text and the up animation and records DOWN.
        // Otherwise it selects the lower text and the down animation and records UP. The recorded
        // value only prevents reloading on repeats.
        if (this.pitchDelta >= DIAL_RIGHT_MARGIN) {
            if (mGuidesDirection != Direction.DOWN) {
                mGuidesDirection = Direction.DOWN;
                guideText.setText(
                    isSmcPad ? R.string.im_smc_lift_device : R.string.im_smc_lift_phone);
                if (this.context != null) {
                    APNGDrawable apngDrawable;
                    if (CommonUtils.isNightMode()) {
                        apngDrawable = APNGDrawable.fromAsset(context, "dark_up.png");
                    } else {
                        apngDrawable = APNGDrawable.fromAsset(context, "light_up.png");
                    }
                    guideImage.setImageDrawable(apngDrawable);
                }
            } else {
                LogUtils.error(TAG, "guidePitch fail down");
            }
        } else {
            if (mGuidesDirection != Direction.UP) {
                mGuidesDirection = Direction.UP;
                guideText.setText(
                    isSmcPad ? R.string.im_smc_lower_device : R.string.im_smc_lower_phone);
                if (this.context != null) {
                    APNGDrawable apngDrawable;
                    if (CommonUtils.isNightMode()) {
                        apngDrawable = APNGDrawable.fromAsset(context, "dark_down.png");
                    } else {
                        apngDrawable = APNGDrawable.fromAsset(context, "light_down.png");
                    }
                    guideImage.setImageDrawable(apngDrawable);
                }
            } else {
                LogUtils.error(TAG, "guidePitch fail up");
            }
        }
    }

    private void updateSignalBars() {
        // Java's % keeps the sign, so abs gives 0 to 4. Example: cnr 3 lights bars 0 to 2; cnr 7
        // lights 2; cnr −3 lights 3. The loop covers four bars, so index 4 lights all of them.
        int index = Math.abs(signalLevel % SIGNAL_INDEX);
        LogUtils.info(TAG, "index: " + index);
        for (int i = 0; i < SIGNAL_INDEX - 1; i++) {
            ImageView signal = signalViews[i];
            // A null bar stops the loop, leaving later bars unchanged.
            if (signal == null) {
                LogUtils.error(TAG, "signal is null.");
                return;
            }
            if (i < index) {
                signal.setImageResource(R.drawable.ic_signal_ok);
            } else {
                signal.setImageResource(R.drawable.ic_signal);
            }
        }
    }

    /**
     * 在搜星过程中通知
     *
     * @param bundle 指Integer类型数据
     *
     */
    public void onSatelliteUpdate(Bundle bundle) {
        // Updates are dropped before binding, during calibration and while the service reports
        // status 3, so the dial never moves under the calibration or loading views.
        if (!mIsInitialized || bundle == null) {
            LogUtils.error(TAG, "mIsDialog not Init or bundle is null.");
            return;
        }
        if (mIsNeedCalibrate) {
            LogUtils.info(TAG, "isNeedCalibrate, not search sate, return.");
            return;
        }
        if (SmcServiceManager.getInstance().getSystemStatus() == 3) {
            LogUtils.info(TAG, "wait search satelite, return.");
            return;
        }
        // Bundle.getInt returns 0 for missing keys, so a missing sateIdx is never tracked and
        // missing deltas count as aligned.
        this.azimuthDelta = bundle.getInt("azimuthDelta");
        this.pitchDelta = bundle.getInt("pitchAngleDelta");
        int sateIndex = bundle.getInt("sateIdx");
        LogUtils.info(TAG, "sateIndex: " + sateIndex);
        // The first tracked index is only recorded. Switching between 59, 60 and 61 later cancels
        // the countdown, reports 9030 and shows the seeking-failure text. That text stays until
        // receive status 3 or 27 hides it.
        if (sateIndex == INDEX_LEFT || sateIndex == INDEX_CENTRE || sateIndex == INDEX_RIGHT) {
            if (lastSateIndex == -1) {
                LogUtils.info(TAG, "first sateIndex");
            } else if (lastSateIndex != sateIndex) {
                cancelCountDown();
                reportEvent("9030");
                seekingFailText.setVisibility(View.VISIBLE);
            }
            lastSateIndex = sateIndex;
        }
        int cnr = bundle.getInt("cnr");
        LogUtils.info(TAG, "azimuthDelta: " + this.azimuthDelta + ", pitchDelta: " + this.pitchDelta +
            "cnr: " + cnr);
        // showDialog sets signalLevel to 0, so a first cnr of 0 redraws nothing and the bars keep
        // their layout images.
        if (cnr != this.signalLevel) {
            this.signalLevel = cnr;
            updateSignalBars();
        }
        // Guidance runs before the compass redraw; both read the deltas stored above.
        updateGuideByAngles();
        updateCompassView();
    }

    private void updateStatusView(int systemStatus) {
        LogUtils.info(TAG, "updateStatusView, sysStatus :" + systemStatus);
        // The calibrating text is shown only when calibration is needed and has not failed. After
        // a failure, the failure text set in failed stays.
        if (mIsNeedCalibrate && !mIsCalibrating) {
            reportEvent("9026");
            setSysStatusTextRes(R.string.smc_dialog_calibrating, false);
            calibrateAlertText.setVisibility(View.VISIBLE);
            return;
        }
        if (mIsSendFailed) {
            LogUtils.info(TAG, "updateStatusView mIsSendFailed true");
            return;
        }
        switch (systemStatus) {
            case 9:
                // Receiving: the receiver visuals are set before the countdown starts, so the
                // first tick replaces the status text.
                updateReceiverStatus(3);
                startCountDownTimer(mReceiverCountdownTime * 1000, systemStatus);
                break;
            // 5 and 6 share mCountdownTime, but onTick writes text only for 5. When a status 6
            // timer finishes, onFinish's last branch calls finishSendActivity.
            case 5:
            case 6:
                startCountDownTimer(mCountdownTime * 1000, systemStatus);
                break;
            case 2:
            case 7:
                // The first 2 or 7 shows loading. If 2 or 7 arrives again after status 4, the
                // session closes; repeats before 4 do nothing.
                if (mIsLoadingShown) {
                    if (mIsSearchStateEntered) {
                        dismissDialog();
                    }
                } else {
                    mIsLoadingShown = true;
                    reportEvent("9027");
                    setSysStatusTextRes(R.string.smc_signal_status_loading, false);
                }
                break;
            case 4:
                mIsSearchStateEntered = true;
                // A positive search time starts a countdown whose ticks show the connecting text.
                // Otherwise any timer is stopped and the static hunting text appears.
                if (mSearchStateCountdownTime > 0) {
                    startCountDownTimer(mSearchStateCountdownTime * 1000, systemStatus);
                } else {
                    cancelCountDown();
                    reportEvent("9028");
                    setSysStatusTextRes(R.string.smc_star_hunting, false);
                }
                break;
            default:
                LogUtils.info(TAG, "system status: " + systemStatus + ", no need update status view.");
                break;
        }
    }

    /**
     * 搜星过程中取消倒计时
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * CountDown Timer
     */
    private class WaitStateCountDownTimer extends CountDownTimer {
        /**
         * The status captured at start; it picks the tick text and the action when the timer ends.
         */
        private final int sysStatusType;

        WaitStateCountDownTimer(long millisInFuture, long countDownInterval, int statusType) {
            super(millisInFuture, countDownInterval);
            this.sysStatusType = statusType;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (sysStatusType == 5) {
                String strSec = context.getResources()
                    .getQuantityString(R.plurals.im_message_status_sending,
                        (int) Math.round((double) millisUntilFinished / ONE_SECOND),
                        (int) Math.round((double) millisUntilFinished / ONE_SECOND));
                setSysStatusText(strSec, false);
                LogUtils.info(TAG, "WaitStateCountDownTimer strSec:  " + strSec);
            }
            if (sysStatusType == 9) {
                String strSec = context.getResources()
                    .getQuantityString(R.plurals.im_message_smc_receiving,
                        (int) Math.round((double) millisUntilFinished / ONE_SECOND),
                        (int) Math.round((double) millisUntilFinished / ONE_SECOND));
                setSysStatusText(strSec, false);
                LogUtils.info(TAG, "ReceiverCountdownTime strSec:  " + strSec);
            }
            // reportEvent is called on every tick, but its tag check sends 9029 once unless
            // another event is reported in between.
            if (sysStatusType == 4) {
                reportEvent("9029");
                String strSec = context.getResources()
                    .getQuantityString(R.plurals.im_message_smc_connecting,
                        (int) Math.round((double) millisUntilFinished / ONE_SECOND),
                        (int) Math.round((double) millisUntilFinished / ONE_SECOND));
                setSysStatusText(strSec, false);
                LogUtils.info(TAG, "SearchStateCountDownTimer strSec:  " + strSec);
            }
            LogUtils.info(TAG, "WaitStateCountDownTimer mSysStatusType:" + sysStatusType);

        }

        @Override
        public void onFinish() {
            // A status 5 timeout is handled both in this dialog and by the send utilities.
            if (sysStatusType == 5) {
                onSendStatusChanged(TIME_OUT);
                SmcSendUtils.getInstance().handleSendResult(TIME_OUT, 0);
            } else if (sysStatusType == 4) {
                if (isSendMode) {
                    onSendStatusChanged(TIME_OUT);
                    SmcSendUtils.getInstance().handleSendResult(TIME_OUT, 0);
                } else {
                    // A search timeout while receiving becomes receive status 27.
                    updateReceiverStatusChanged(27);
                }
                String reason = "searching";
                reportException("1", reason);
            } else if (sysStatusType == 9) {
                // Maps the parsed reply's stage like onReceiverAck does: 4 → success, 5 → failure,
                // 6 → no messages. A missing reply counts as failure.
                if (smcMessage == null) {
                    updateReceiverStatusChanged(27);
                    String reason = "letters null";
                    reportException("2", reason);
                } else {
                    int ackType = smcMessage.getStage();
                    if (ackType == 4) {
                        updateReceiverStatusChanged(1);
                    } else if (ackType == 5) {
                        updateReceiverStatusChanged(27);
                        String reason = "ack error";
                        reportException("3", reason);
                    } else if (ackType == 6) {
                        updateReceiverStatusChanged(36);
                    } else {
                        LogUtils.error(TAG, "ackType is error:" + ackType);
                    }
                }
            } else {
                SmcSendUtils.getInstance().finishSendActivity();
            }
            LogUtils.info(TAG, "WaitStateCountDownTimer onFinish mSysStatusType:" + sysStatusType);
        }
    }

    private void hideProgress() {
        progressIndicator.setVisibility(View.GONE);
    }

    private void updateReceiverStatus(int status) {
        LogUtils.info(TAG, "updateStatusWhenReceiverStatusChanged receiverStatus:" + status);
        switch (status) {
            // Receiving in progress: the fan shows and any earlier seeking-failure text is
            // cleared.
            case 3:
                reportEvent("9032");
                satelliteSignalView.setVisibility(View.VISIBLE);
                updateGuideText();
                guideImage.setVisibility(View.GONE);
                this.seekingFailText.setVisibility(View.GONE);
                break;
            // Receive failure: red text, end state, and the dialog closes after three seconds.
            case 27:
                reportEvent("9034");
                satelliteSignalView.setVisibility(View.VISIBLE);
                setSysStatusTextRes(R.string.im_message_smc_receive_fail, true);
                this.guideText.setVisibility(View.GONE);
                mIsEndState = true;
                guideImage.setVisibility(View.GONE);
                this.seekingFailText.setVisibility(View.GONE);
                scheduleDismiss(RESET_CLOSE_FLAG_DELAY);
                break;
            case 1:
                final LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("hasMessage", "1");
                reportEventWithMap("9033", params);
                reportException("0", "success");
                // The reward counter update runs off the main thread.
                MsgThreadExecutor.getInstance().execute(SearchSateDialog::resetRewardTip);
                this.satelliteSignalView.setVisibility(View.VISIBLE);
                setSysStatusTextRes(R.string.im_message_smc_receive_success, false);
                // The template id of the reply from onReceiveReply is the pending message count;
                // it is stored in preferences.
                int letterNum = smcMessage.getTemplateId();
                LogUtils.info(TAG, "message numbers to receive:" + letterNum);
                SharedPreferencesHelper.putSmcNumberToReceive(context, letterNum);

                String countStr;
                // Counts above 50 are shown as "50+", but the plural form still uses the real
                // count. For example, 73 shows "50+" with 73's plural form.
                if (letterNum > 50) {
                    countStr = "50+";
                } else {
                    countStr = letterNum + "";
                }
                String result =
                    context.getResources().getQuantityString(R.plurals.im_message_smc_to_receive, letterNum,
                        countStr);
                this.guideText.setText(result);
                mIsEndState = true;
                guideImage.setVisibility(View.GONE);
                // The result shows for 1.5 s before scheduleDismiss closes the dialog and notifies
                // the service.
                scheduleDismiss(SHOW_RESULT_DELAY_TIME);
                break;
            case 36:
                // No pending messages still counts as success when reported.
                reportException("0", "success");
                updateNoMessage();
                break;
            default:
                LogUtils.info(TAG, "setReceiverReceiptStatusText status+" + status);
                break;
        }
    }

    private void initCalibrateView(View dialogView) {
        LogUtils.info(TAG,
            "mIsSupportDoeag: " + mIsSupportDoeag + ",SupportVirtualGyroscope" + ":" + !mIsSupportDoeag);
        // DOEAG uses views from the layout. Its dial is attached before resetCalibration, and the
        // current accuracy and listener are set before any callback can arrive.
        if (mIsSupportDoeag) {
            this.calibrateParent = (ViewGroup) dialogView.findViewById(R.id.calibrate_circle_parent);
            resizeViewWidth(this.calibrateParent, VIEW_WIDTH_CALCULATE_ONE);
            this.doeagCalibrateView = (CalibrateDoeagView) dialogView.findViewById(R.id.calibrate_doeag_view);
            BaseCompassView calibrateDial = (BaseCompassView) dialogView.findViewById(R.id.calibrate_dial);
            this.doeagCalibrateView.setCalibrateDial(calibrateDial);
            this.doeagCalibrateView.resetCalibration();
            this.doeagCalibrateView.setMagneticAccuracy(this.magneticAccuracy);
            this.doeagCalibrateView.setCalibrateProcessListener(this.internalCalibrateListener);
        } else {
            this.calibrateParent = (ViewGroup) dialogView.findViewById(R.id.calibrate_8_parent);
            // DOE builds its view in code to fill the container. Accuracy and listener are set
            // before the view is added and init starts calibration.
            this.doeCalibrateView = new CalibrateDoeView(context);
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
            this.doeCalibrateView.setLayoutParams(lps);
            this.doeCalibrateView.setMagneticAccuracy(this.magneticAccuracy);
            this.doeCalibrateView.setCalibrateProcessListener(this.internalCalibrateListener);
            this.calibrateParent.addView(this.doeCalibrateView);
            this.doeCalibrateView.init();
        }
    }

    private void setSendStatusText(int status) {
        // Statuses 128 and 0 both show the sent text. They also store the sent flag when
        // isShowStipulateTime allows it.
        if (status == 128) {
            setSysStatusTextRes(R.string.message_status_sent, false);
            if (com.huawei.message.chat.utils.CommonUtils.isShowStipulateTime(context)) {
                SharedPreferencesHelper.putHasSmcSend(context, true);
            }
        } else if (status == 0) {
            setSysStatusTextRes(R.string.message_status_sent, false);
            if (com.huawei.message.chat.utils.CommonUtils.isShowStipulateTime(context)) {
                SharedPreferencesHelper.putHasSmcSend(context, true);
            }
        } else if (status == TIME_OUT) {
            setSysStatusTextRes(R.string.send_failed, true);
        } else {
            // Any other status leaves the status text unchanged.
            LogUtils.info(TAG, "setSendReceiptStatusText status+" + status);
        }
    }

    private void setupDialog(Context context, View dialogView) {
        // requestFeature must come before setContentView, or the platform throws. The pad setup
        // therefore runs before the content is set.
        if (isSmcPad) {
            // 去掉MD圆角
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.setContentView(dialogView);

        // 4栏时满屏宽度，否则为6栏宽度
        if (dialogView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
            boolean isExpand = ColumnSystemApi.create().getTotalColumnCount(context) == 4;
            int dialogSheetWidth =
                ColumnSystemApi.create().getWidthByColumnCount(context, 6)
                    + 2 * ColumnSystemApi.create().getGutterWidth(context);
            params.width =
                isExpand ? context.getResources().getDisplayMetrics().widthPixels : dialogSheetWidth;
            LogUtils.info(TAG,
                "showDialog, isExpand: " + isExpand + " mDialogSheetWidth = " + dialogSheetWidth
                    + " width = " + context.getResources().getDisplayMetrics().widthPixels);
            dialogView.setLayoutParams(params);
            // In the full-width case the decor padding is removed, so the dialog is not inset from
            // the screen edges.
            if (isExpand) {
                Window window = dialog.getWindow();
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams params1 = window.getAttributes();
                window.setAttributes(params1);
            }
        }

        // Back press takes the two-step close path. Touches outside the dialog never close it.
        dialog.setBackPressedListener(this::onDialogDismissed);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void setupLayoutListener(View dialogView) {
        // After the first layout, the shading image is sized to the dialog's measured width in
        // both dimensions. The listener is then removed.
        dialogView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                shadingImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int width = dialogView.getMeasuredWidth();
                int height = dialogView.getMeasuredWidth();
                LogUtils.debug(TAG, "SearchSateDialog shading width and height is" + " " + width);
                ViewGroup.LayoutParams para = shadingImage.getLayoutParams();
                if (para instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams rp = ((RelativeLayout.LayoutParams) para);
                    rp.width = width;
                    rp.height = height;
                    shadingImage.setLayoutParams(rp);
                }
            }
        });
    }

    /**
     * initCalibrateView must run before the pad resizing below, because the resizing uses the
     * calibrateParent it sets.
     */
    private void bindViews(View dialogView) {
        this.spiritLevelView = (DashPathView) dialogView.findViewById(R.id.spiritlevelview);
        closeView = dialogView.findViewById(R.id.close);
        this.closeView.setOnClickListener(this::onCloseClick);
        this.pitchAngleRound = (ImageView) dialogView.findViewById(R.id.pitch_angle_round);
        this.satelliteImage = dialogView.findViewById(R.id.satellite);
        shadingImage = dialogView.findViewById(R.id.smc_search_sate_shading);
        setupLayoutListener(dialogView);
        this.systemStatusText = dialogView.findViewById(R.id.system_status);
        this.guideText = dialogView.findViewById(R.id.guide_text);
        this.seekingFailText = dialogView.findViewById(R.id.seeking_fail);
        this.satelliteSignalView = dialogView.findViewById(R.id.sate_signal);
        this.directionAngle = (ImageView) dialogView.findViewById(R.id.direction_angle);
        this.pitchAngle = (ImageView) dialogView.findViewById(R.id.pitch_angle);
        this.progressIndicator = dialogView.findViewById(R.id.progress_indicator);
        this.directionAngle2 = (ImageView) dialogView.findViewById(R.id.direction_angle2);
        this.searchSateDial = dialogView.findViewById(R.id.search_sate_dial);
        initCalibrateView(dialogView);

        if (isSmcPad) {
            // Pad products get fixed square sizes and a bottom margin instead of the screen-width
            // scaling phones use.
            resizeViewSizeForPad(this.directionAngle2, VIEW_SIZE_PAD);
            resizeViewSizeForPad(this.progressIndicator, VIEW_SIZE_PAD);
            resizeViewSizeForPad(this.searchSateDial, VIEW_SIZE_PAD);
            resizeViewMarginForPad(this.searchSateDial, PAD_WIDTH_COMMON);
            resizeViewSizeForPad(this.directionAngle, VIEW_SIZE_PAD);
            resizeViewSizeForPad(this.calibrateParent, VIEW_SIZE_PAD);
            // Passing 0 works only here: resizeImageView replaces it with 222 dp on pads.
            resizeImageView(this.directionAngle, 0);
            resizeImageView(this.satelliteImage, 0);
        }

        //上下方向提示
        this.directionUp = (ImageView) dialogView.findViewById(R.id.direction_up);
        this.directionDown = (ImageView) dialogView.findViewById(R.id.direction_down);

        //信号传输图片
        sendAnimView = (ImageView) dialogView.findViewById(R.id.send_animatin);

        //方向引导动画
        guideImage = (ImageView) dialogView.findViewById(R.id.guide_rotate_animatin);

        //绑定信号扇形图
        this.signalViews[0] = (ImageView) dialogView.findViewById(R.id.signal_0);
        this.signalViews[1] = (ImageView) dialogView.findViewById(R.id.signal_1);
        this.signalViews[2] = (ImageView) dialogView.findViewById(R.id.signal_2);
        this.signalViews[3] = (ImageView) dialogView.findViewById(R.id.signal_3);

        this.canvas = new Canvas();
        // Set before the buttons are bound; everything runs on the main thread, so no update can
        // see the half-bound state.
        this.mIsInitialized = true;
        this.reCalibrateButton = (HwButton) dialogView.findViewById(R.id.re_calibrate);
        this.reCalibrateButton.setOnClickListener(this::onRecalibrateClick);
        // Pads use a different cancel button from the layout.
        if (isSmcPad) {
            this.calibrateCancelButton = (HwButton) dialogView.findViewById(R.id.calibrate_cancel_pad);
        } else {
            this.calibrateCancelButton = (HwButton) dialogView.findViewById(R.id.calibrate_cancel);
        }
        this.calibrateCancelButton.setOnClickListener(this::onCancelClick);
        this.calibrateAlertText = (TextView) dialogView.findViewById(R.id.guide_text_calibrate_alert);
    }

    /**
     * Runs on the main looper, so delayed shows and dismissals touch views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            LogUtils.info(TAG, "handleMessage");
            if (msg.what == MESSAGE_SHOW_DIALOG) {
                dialog.show();
            }
            if (msg.what == MESSAGE_SLIDE_CLOSE) {
                // Scheduled closes also notify the service and end reply waiting.
                dismissAndNotify();
                SmcSendUtils.getInstance().finishGetReply();
            }
        }
    };

    public void initialViewState() {
        if (!mIsInitialized) {
            LogUtils.error(TAG, "dialog not init, return.");
            return;
        }
        // Unlike statusChangedUpdate, status 3 is always shown as loading here, and no countdown
        // fields are updated.
        int systemStatus = SmcServiceManager.getInstance().getSystemStatus();
        if (systemStatus == 3 && !mIsNeedCalibrate) {
            systemStatus = 7;
        }
        LogUtils.info(TAG, "initialViewState sysStatus:" + systemStatus);
        updateStatusView(systemStatus);
        updateSignalVisibility(systemStatus);
        updateGuides(systemStatus);
        updateCompassArea(systemStatus);
    }

    /**
     * 弹窗显示搜星状态
     *
     * @param magnetAccuracy 指int类型数据
     * @param ctx 指Context类型上下文
     * @param isSend 指boolean类型是否为发送
     */
    public void showDialog(final int magnetAccuracy, final Context ctx, final boolean isSend) {
        // The dialog needs an Activity to lock orientation and host the window; other contexts
        // return without showing anything.
        if (!(ctx instanceof Activity)) {
            LogUtils.warn(TAG, "not activity context");
            return;
        }
        this.currentActivity = ((Activity) ctx);
        // If isServiceDisabled reports false, the satellite-invalid dialog is shown instead and no
        // search dialog is built.
        if (!SmcServiceManager.getInstance().isServiceDisabled()) {
            LogUtils.info(TAG, "showDialog, currentActivity: " + currentActivity.getClass().getSimpleName());
            SatelliteInvalidDialog.getInstance().showDialog(currentActivity);
            return;
        }
        KeyboardHelper.hideKeyboard(currentActivity);
        this.magneticAccuracy = magnetAccuracy;
        this.isSendMode = isSend;
        // Decided once per show; only the calibration listener's finish clears it.
        mIsNeedCalibrate = SmcUtils2.isNeedCalibrate(magnetAccuracy);
        dialog = new SearchBaseDialog(ctx, R.style.searching_sate_dialog);

        final View dialogView = LayoutInflater.from(ctx).inflate(R.layout.smc_search_sate_layout, null);
        setupDialog(ctx, dialogView);
        // If the activity finished, the method returns before locking orientation, binding views
        // or showing the dialog.
        if (!ActivityHelper.isActivityActive(currentActivity)) {
            LogUtils.error(TAG, "current activity is finish");
            return;
        }
        // Locks landscape on pads and portrait elsewhere; dismissDialog undoes this.
        currentActivity.setRequestedOrientation(
            isSmcPad
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        int softKeyboardHeight = KeyboardHelper.getSoftKeyboardHeight(currentActivity);
        // With the soft keyboard up, the show is delayed 100 ms. Removing pending show messages
        // first leaves at most one queued.
        if (softKeyboardHeight > 0) {
            Message message = Message.obtain();
            message.what = MESSAGE_SHOW_DIALOG;
            handler.removeMessages(MESSAGE_SHOW_DIALOG);
            handler.sendMessageDelayed(message, 100);
        } else {
            dialog.show();
        }

        // Unregistering first, inside registerCloseReceiver, keeps repeated shows from registering
        // twice.
        registerCloseReceiver("show");
        // Resets per-session display state so a reused instance does not keep the bar count,
        // highlight flags or failed-send flag from the last search.
        signalLevel = 0;
        mIsSendFailed = false;
        mIsAzimuthHighlighted = false;
        mIsPitchHighlighted = false;
        // Views are bound and drawn after show is requested. Both run on the main thread, so the
        // dialog appears already filled.
        bindViews(dialogView);
        initialViewState();
    }

    /**
     * 弹窗显示搜星状态
     *
     * @param accuracy 指int类型数据
     * @param isSendMode 指boolean类型是否为发送
     */
    public void showDialogWithContext(final int accuracy, final boolean isSendMode) {
        // Uses the constructor's context, so it only works when that context is an Activity.
        showDialog(accuracy, context, isSendMode);
    }

    private final Runnable resetCloseFlagRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.info(TAG, "mHandler make isInClose false");
            // Ends the close window, so the next gesture shows the prompt again instead of
            // cancelling.
            isInClose = false;
        }
    };

    private void closeDialog(boolean isCloseButtonPressed) {
        LogUtils.info(TAG, "closeDialog isInClose:" + isInClose + " isFromButtonClick:"
            + isCloseButtonPressed);
        int textResourceId = R.string.smc_exit_star_search_tips;
        // Button closes always use the exit prompt. Slide closes use the slide prompt unless a
        // navigation bar exists.
        if (isCloseButtonPressed) {
            textResourceId = R.string.smc_exit_star_search_tips;
        } else {
            textResourceId = R.string.smc_slide_exit_star_search_tips;
            if (AppUtils.isNavigationBarExist(context)) {
                textResourceId = R.string.smc_exit_star_search_tips;
                LogUtils.info(TAG, "NavigationBarExist.");
            }
        }
        String closePrompt = context.getResources().getString(textResourceId);
        // Two steps: the first gesture shows the prompt and opens a three-second window. For
        // example, gestures at 0 s and 2 s cancel the search; a second gesture at 4 s only prompts
        // again.
        if (isInClose) {
            cancelSmcSend(false);
        } else {
            isInClose = true;
            HiToast.showHiTextToast(context, closePrompt, Toast.LENGTH_SHORT);
            // Removing any pending reset before posting restarts the window from this gesture.
            handler.removeCallbacks(resetCloseFlagRunnable);
            handler.postDelayed(resetCloseFlagRunnable, RESET_CLOSE_FLAG_DELAY);
        }
    }

    private void startLoadingAnimation() {
        // Runs only when the ring is not already visible, so repeated loading statuses do not
        // restart the spin.
        if (progressIndicator.getVisibility() != View.VISIBLE) {
            progressIndicator.setVisibility(View.VISIBLE);
            resizeViewWidth(progressIndicator, VIEW_WIDTH_CALCULATE_ONE);
            int resourceId = R.anim.smc_loading;
            Animation operatingAnim = AnimationUtils.loadAnimation(this.context, resourceId);
            LinearInterpolator lin = new LinearInterpolator();
            if (operatingAnim != null) {
                operatingAnim.setInterpolator(lin);
            }
            // Posted to the handler so the animation starts after the current update has finished
            // changing visibility and size.
            this.handler.post(new Runnable() {
                @Override
                public void run() {
                    LogUtils.info(TAG, "startAnimation");
                    directionAngle2.startAnimation(operatingAnim);
                }
            });
        }

    }

    /**
     * 设置发送状态文本区域显示
     *
     * @param content 指文本内容
     * @param isErrorText 指是否错误
     */
    private void setSysStatusText(String content, boolean isErrorText) {
        LogUtils.info(TAG, "setSysStatusText content:" + content + " isRed:" + isErrorText);
        // Error texts are red and all others use the primary text colour, so each call resets the
        // colour too.
        this.systemStatusText.setText(content);
        Resources resources = context.getResources();
        if (isErrorText) {
            this.systemStatusText.setTextColor(resources.getColor(R.color.emui_functional_red
                , context.getTheme()));
        } else {
            this.systemStatusText.setTextColor(
                resources.getColor(R.color.emui_text_primary, context.getTheme()));
        }
    }

    private void setSysStatusTextRes(int resId, boolean isRed) {
        setSysStatusText(context.getResources().getString(resId), isRed);
    }

    /**
     * Listens for location provider changes while the dialog is showing. If the helper says a new
     * message cannot be created, the search is cancelled.
     */
    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                LogUtils.info(TAG, "closeReceiver abandon (action == null)");
                return;
            }

            LogUtils.info(TAG, "closeReceiver action:" + intent.getAction() + " isShowing:" + isDialogShowing());
            if (isDialogShowing()) {
                LogUtils.info(TAG,
                    "closeReceiver checkCanCreateNewSmcMsg:" + SmcUtils.checkCanCreateNewSmcMsg(
                        SearchSateDialog.this.context));
                if (!SmcUtils.checkCanCreateNewSmcMsg(SearchSateDialog.this.context)) {
                    cancelSmcSend(true);
                }
            }
        }
    };


    private void registerCloseReceiver(String from) {
        LogUtils.info(TAG, "registerCloseReceiver from:" + from);
        unregisterCloseReceiver();

        IntentFilter intentFilter = new IntentFilter();
        // The only action in the filter is the platform's location-providers-changed broadcast.
        intentFilter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
        this.context.registerReceiver(closeReceiver, intentFilter);
    }

    private void reportEvent(String eventId) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        reportEventWithMap(eventId, params);
    }

    private void reportEventWithMap(String eventId, LinkedHashMap<String, String> map) {
        LogUtils.info(TAG, "receiveMsgEvent action:" + eventId);
        // The last reported event id is kept in the status text's tag, so the same id twice in a
        // row is reported once. Example: 9029, 9029 sends one; 9029, 9030, 9029 sends three.
        Object tag = systemStatusText.getTag();
        if (tag instanceof String && TextUtils.equals(eventId, (String) tag)) {
            LogUtils.info(TAG, "already report, return");
            return;
        }
        systemStatusText.setTag(eventId);
        HaHelper.onEvent(eventId, map);
    }

    private void reportException(String exceptionId, String exceptionReason) {
        LogUtils.info(TAG, "reportException resultCode:" + exceptionId + " resultReason:" + exceptionReason);
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("errorCode", exceptionId);
        linkedHashMap.put("reason", exceptionReason);
        // All search failures go under one exception id, told apart by errorCode and reason.
        HaHelper.onReportException("80202000", linkedHashMap);
    }

    private void resizeViewOnFold() {
        // Only phone foldables that are unfolded get the smaller dial; pads and other screens keep
        // their sizes.
        if (context == null) {
            LogUtils.info(TAG, "resizeViewHeight, mContext is null return");
            return;
        }
        boolean isFoldScreenAndUnfolded = MessageColumnUtils.isFoldScreenAndUnfolded(context);
        if (isSmcPad) {
            LogUtils.info(TAG, "resizeViewHeight, mContext is null return");
            return;
        }
        if (!isFoldScreenAndUnfolded) {
            LogUtils.info(TAG, "resizeViewHeight, return");
            return;
        }
        ViewGroup.LayoutParams layoutParams = searchSateDial.getLayoutParams();
        int oldViewHeight = DensityUtils.dp2px(context, VIEW_WIDTH_CALCULATE_ONE);
        int newViewHeight = DensityUtils.dp2px(context, VIEW_HEIGHT_TA8880);
        // Skipped when the dial already has the 300 dp height, so repeated calls do nothing.
        if (newViewHeight == layoutParams.height) {
            return;
        }
        LogUtils.info(TAG, "resizeViewHeight change");
        layoutParams.width = newViewHeight;
        layoutParams.height = newViewHeight;
        searchSateDial.setLayoutParams(layoutParams);
        if (oldViewHeight <= 0) {
            LogUtils.info(TAG, "enter targetHeight is <= 0");
            return;
        }
        // Inner images scale with the dial. For example, at density 3: 834 × 900 / 1080 = 695 px
        // for the arrow and satellite images.
        int topViewHeight = DensityUtils.dp2px(context,
            VIEW_WIDTH_CALCULATE_TWO) * newViewHeight / oldViewHeight;
        resizeImageView(directionAngle, topViewHeight);
        resizeImageView(satelliteImage, topViewHeight);
    }

    private void resizeViewMarginForPad(View view, int margin) {
        LogUtils.info(TAG, "resizeViewMarginForPad");
        // Sets only the bottom margin, converted from dp. Phone layouts use it as well, despite
        // the name.
        int calibrateShowSize = DensityUtils.dp2px(context, margin);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            LogUtils.info(TAG, "resizeViewMarginForPad ok");
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = calibrateShowSize;
            view.setLayoutParams(layoutParams);
        }
    }

    private void resizeViewSizeForPad(View view, int size) {
        LogUtils.info(TAG, "resizeViewSizeForPad");
        // Makes the view a square of the given dp size.
        int circleSize = DensityUtils.dp2px(context, size);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = circleSize;
        layoutParams.width = circleSize;
        view.setLayoutParams(layoutParams);
    }

    private void resizeViewWidth(View view, int size) {
        LogUtils.info(TAG, "resizeViewWidth");
        if (context == null) {
            LogUtils.info(TAG, "resizeViewWidth, mContext is null return");
            return;
        }
        int screeWith = DensityUtils.getScreenW(this.context);
        // Shrinks only when the screen is narrower than the design size. Example at density 3: a
        // 1000 px screen against 1080 px makes the view 1000 px square.
        if (screeWith < DensityUtils.dp2px(context, size)) {
            LogUtils.info(TAG, "resizeViewWidth need resize");
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = screeWith;
            layoutParams.width = screeWith;
            view.setLayoutParams(layoutParams);
            changeViewInCircle();
        } else {
            LogUtils.info(TAG, "resizeViewWidth not need resize");
        }
    }

    private void changeViewInCircle() {
        LogUtils.info(TAG, "enter changeViewInCircle");
        int screenWidth = DensityUtils.getScreenW(context);
        int oldViewHeight = DensityUtils.dp2px(context, VIEW_WIDTH_CALCULATE_ONE);
        if (oldViewHeight <= 0) {
            LogUtils.info(TAG, "enter width is <= 0");
            return;
        }
        int innerDefaultSize = DensityUtils.dp2px(context, VIEW_WIDTH_CALCULATE_TWO);
        // Integer division scales the inner images by screen width. For example, at density 3:
        // 1000 × 834 / 1080 = 772 px.
        int imageSize = screenWidth * innerDefaultSize / oldViewHeight;
        if (screenWidth < oldViewHeight) {
            resizeImageView(directionAngle, imageSize);
            resizeImageView(satelliteImage, imageSize);
        }
    }

    /**
     * 退出搜星
     */
    public void cancelSmcSend(boolean isSmsToSettings) {
        // Stops send timers, the send and reply waiting before closing, then clears the close
        // window so the next session starts fresh.
        SmcSendUtils.getInstance().cancelAllTimers();
        SmcSendUtils.getInstance().stopSendMessage(isSmsToSettings);
        SmcSendUtils.getInstance().finishGetReply();
        dismissDialog();
        handler.removeCallbacks(resetCloseFlagRunnable);
        isInClose = false;
    }

    private void onDialogDismissed() {
        // Back press is treated like a slide gesture.
        onSlideClose();
    }

    private void onCloseClick(View view) {
        onButtonClose();
    }

    /**
     * 重新启动校准
     */
    private void onRecalibrateClick(View view) {
        reCalibrate();
    }

    private void onCancelClick(View view) {
        showCalibrateCancelDialog();
    }

    private void updateNoMessage() {
        // 无新消息更新
        LinkedHashMap<String, String> param = new LinkedHashMap<>();
        // Reports that there are no messages, stores a pending count of 0, and closes after 1.5 s
        // like the success case.
        param.put("hasMessage", "0");
        reportEventWithMap("9033", param);
        satelliteSignalView.setVisibility(View.VISIBLE);
        setSysStatusTextRes(R.string.im_message_smc_no_new_message_to_receive, false);
        this.guideText.setVisibility(View.GONE);
        mIsEndState = true;
        guideImage.setVisibility(View.GONE);
        LogUtils.info(TAG, "message numbers to receive empty");
        SharedPreferencesHelper.putSmcNumberToReceive(context, 0);
        scheduleDismiss(SHOW_RESULT_DELAY_TIME);
    }

    private void updateDirectionArrows(float value) {
        // Arrows are hidden while pitch is aligned, so they are not moved then.
        if (isPitchInRange()) {
            return;
        }
        // Negative offsets move the down arrow by value + 23 dp, positive ones the up arrow by
        // value − 23 dp. For example, −50 gives −27 dp and 40 gives 17 dp.
        if (value < 0) {
            int south = MsgAppUtil.dpToPixel(value + VIEW_SOUTH);
            directionDown.setTranslationY(south);
        } else {
            int north = MsgAppUtil.dpToPixel(value - VIEW_SOUTH);
            directionUp.setTranslationY(north);
        }
    }

    private void reCalibrate() {
        LogUtils.info(TAG, "reCalibrate");
        // Clearing the flag first lets updateStatusView show the calibrating state again and lets
        // accuracy reach the views.
        this.mIsCalibrating = false;
        reCalibrateButton.setVisibility(View.GONE);
        calibrateCancelButton.setVisibility(View.GONE);
        if (mIsSupportDoeag && doeagCalibrateView == null || !mIsSupportDoeag && doeCalibrateView == null) {
            return;
        }
        // The held accuracy and the listener are set before the restart, so the new run starts
        // from the latest reading and reports back.
        if (mIsSupportDoeag) {
            doeagCalibrateView.setMagneticAccuracy(this.magneticAccuracy);
            doeagCalibrateView.setCalibrateProcessListener(this.internalCalibrateListener);
            doeagCalibrateView.resetCalibration();
        } else {
            doeCalibrateView.setMagneticAccuracy(this.magneticAccuracy);
            doeCalibrateView.setCalibrateProcessListener(this.internalCalibrateListener);
            doeCalibrateView.reset();
            doeCalibrateView.init();
        }
        guideText.setText(mIsSupportDoeag ? R.string.im_message_smc_shake : R.string.old_calibrate_help);
        setSysStatusTextRes(R.string.smc_dialog_calibrating, false);
        // Both branches set the same 68 dp bottom margin, undoing the larger margin set after a
        // failure.
        if (isSmcPad) {
            resizeViewMarginForPad(calibrateParent, VIEW_CALIBRATE_BOTTOM);
        } else {
            resizeViewMarginForPad(calibrateParent, VIEW_CALIBRATE_BOTTOM);
        }
    }

    /**
     * 接收消息回调函数，更新邮件内容
     *
     * @param bundle 指bundle类型数据
     *
     */
    public void onReceiveReply(Bundle bundle) {
        // Result 0 parses the reply; result 1 is a failure; other results are ignored.
        if (!mIsInitialized || bundle == null) {
            LogUtils.error(TAG, "dialog not init or bundle is null, return");
            return;
        }
        final int returnCode = bundle.getInt("result");
        if (returnCode == 0) {
            int bitLen = bundle.getInt("bitLen");
            byte[] msg = bundle.getByteArray("message");
            long sendTime = LettersUtils.getReplyTimeStamp();
            long currentTime = LettersUtils.getElapsedRealtime();
            long lastSyncTime = LettersUtils.getLastSyncTime();
            // 按整分钟推算当前星上时间
            long currentStarTime = sendTime + (currentTime - lastSyncTime) / (60 * 1000) * 60 * 1000;
            smcMessage = LettersDecoder.parseLetters(msg, bitLen, currentStarTime);
            LogUtils.info(TAG, "receiveReplySmcMessage, returnCode :" + smcMessage.getReturnCode()
                + " messageCode:" + smcMessage.getBeidouMsgId() + " utcTime:" + currentStarTime);
            // Only return code 0 with status 0 updates the database. Its timestamp uses the anchor
            // plus the elapsed time without rounding.
            if (smcMessage.getReturnCode() == 0
                && smcMessage.getStatus() == 0) {
                long anchor = LettersUtils.getReplyTimeAnchor();
                long realTime = anchor + (LettersUtils.getElapsedRealtime() - lastSyncTime);
                LogUtils.info(TAG, "receiveReplySmcMessage, realUtcTime :" + realTime);
                LettersUtils.updateSmcDbAsync(context, smcMessage, realTime);
            } else if (smcMessage.getReturnCode() == 2) {
                RewardInfoManager.getInstance().setRewardTip(RewardTipEnum.NO_REWARD_TO_RECEIVE);
            } else {
                LogUtils.info(TAG, "receiveReplySmcMessage, other return code, don't process");
            }
            // The parsed reply is passed on whatever its codes; the receive result itself comes
            // later through the ack or the timer.
            SmcSendUtils.getInstance().sendReplyLetterMessage(smcMessage);

        } else if (returnCode == 1) {
            int cause = bundle.getInt("cause");
            LogUtils.info(TAG, "receiveReplySmcMessage fail, cause :" + cause);
            // A failed reply ends receiving at once with status 27 and reports the cause.
            updateReceiverStatusChanged(27);
            reportException("4", "" + cause);
        }
    }

    /**
     * Shared timeout code for send statuses, timer timeouts and onSendError's errorState.
     */
    private final static int TIME_OUT = 64;

    /**
     * 接收消息发送失败回调函数
     *
     * @param msgType 指int类型消息类型
     * @param errorState 指int类型
     * @param errorCode 指int类型
     *
     */
    public void onSendError(int msgType, int errorState, int errorCode) {
        // Only errorState TIME_OUT with msgType 3 counts as a receive failure; other errors are
        // ignored here.
        if (msgType == 3 && errorState == TIME_OUT) {
            updateReceiverStatusChanged(27);
            String reason = "send commend error cause:" + errorCode;
            reportException("5", reason);
        }
    }

    /**
     * 接收应答消息回调函数
     *
     * @param type 指int类型回调类型
     *
     */
    public void onReceiverAck(int type) {
        LogUtils.info(TAG, "receiverAckMsg, type:" + type);
        // Ack types map to receive statuses: 6 → 36, 4 → 1, 5 → 27. Types 330 and 331 also fail,
        // and each sets its own reward tip with tip status 1.
        if (type == 6) {
            updateReceiverStatusChanged(36);
        } else if (type == 4) {
            updateReceiverStatusChanged(1);
        } else if (type == 5) {
            updateReceiverStatusChanged(27);
            String reason = "empty ack";
            reportException("6", reason);
        } else if (type == 330 || type == 331) {
            updateReceiverStatusChanged(27);
            RewardInfoManager.getInstance()
                .setRewardTip(
                    type == 330
                        ? RewardTipEnum.NO_REWARD_TO_RECEIVE
                        : RewardTipEnum.EXPIRED_FREE_END_TIME);
            RewardInfoManager.getInstance().setRewardTipStatus(1);
        } else {
            LogUtils.error(TAG, "receiverAckMsg, type is error:" + type);

        }
    }

    /**
     * 收到应答消息，更新界面
     *
     * @param status 指收到应答消息
     *
     */
    public void updateReceiverStatusChanged(int status) {
        if (!mIsInitialized) {
            LogUtils.info(TAG, "receiverStatusChangeUpdate, return");
            return;
        }
        // Cancelling first keeps a running timer from finishing and overwriting the result drawn
        // next.
        cancelCountDown();

        updateReceiverStatus(status);
    }

    /**
     * 发送消息状态变换
     *
     * @param sendStatus 指可用状态
     *
     */
    public void onSendStatusChanged(int sendStatus) {
        LogUtils.info(TAG, "sendStatusChangedUpdate sendStatus = " + sendStatus
            + " mIsSendFailed " + mIsSendFailed);
        if (!mIsInitialized) {
            return;
        }
        // Any countdown is replaced by a 1.5 s timer with status 0; when it finishes, the send
        // activity is finished.
        cancelCountDown();

        setSendStatusText(sendStatus);
        updateGuidesWhenSendChanged(sendStatus);
        sendAnimView.setVisibility(View.GONE);
        this.startCountDownTimer(SHOW_RESULT_DELAY_TIME, 0);

        // A timeout sets the flag that holds the failure text. It also detaches the DOE listener,
        // so a calibration callback cannot redraw the dialog.
        if (sendStatus == TIME_OUT) {
            mIsSendFailed = true;
            if (!mIsSupportDoeag && doeCalibrateView != null) {
                doeCalibrateView.setCalibrateProcessListener(null);
            }
            LogUtils.info(TAG, "sendStatusChangedUpdate set mIsSendFailed");
        }
    }

    private void setCalibrateButton() {
        LogUtils.info(TAG, "setCalibrateButton");
        int resId = R.string.im_smc_calibrate_failed;

        setSysStatusTextRes(resId, true);
        this.reCalibrateButton.setVisibility(View.VISIBLE);
        satelliteSignalView.setVisibility(View.GONE);
        // From the second failure the cancel button also shows, and phones get a larger bottom
        // margin (98 dp instead of 78) to make room.
        if (calibrateFailCount > 1) {
            this.calibrateCancelButton.setVisibility(View.VISIBLE);
            if (isSmcPad) {
                LogUtils.info(TAG, "setCalibrateButton isSmcPadProduct");
            } else {
                resizeViewMarginForPad(this.calibrateParent, VIEW_BOTTOM_MARGIN_MORE_ERROR);
            }
        } else {
            if (isSmcPad) {
                LogUtils.info(TAG, "setCalibrateButton isSmcPadProduct");
            } else {
                resizeViewMarginForPad(this.calibrateParent, VIEW_BOTTOM_MARGIN_NORMAL);
            }
        }
    }

    /**
     * 设置标定监听
     *
     * @param calibrateListener 指标定监听
     *
     */
    public void setCalibrateListener(CalibrateProcessListener calibrateListener) {
        // Outside listener that is told only when calibration finishes, after this dialog has
        // cleared its own calibration state.
        this.calibrateListener = calibrateListener;
    }

    /**
     * 设置提示
     */
    public void setOutdoorTipText() {
        if (guideText == null) {
            LogUtils.error(TAG, "setGuideText mGuideText is null.");
            return;
        }
        String smcOutdoorTip = context.getResources().getString(R.string.im_smc_tips_outdoor_use);
        String smcOutdoorString = context.getResources()
            .getString(R.string.im_smc_tips_starfinder_loading, smcOutdoorTip);
        SpannableString spannableString = new SpannableString(smcOutdoorString);
        // If the tip is not found in the formatted string, no span is added and the text is shown
        // plain.
        int startIndex = smcOutdoorString.indexOf(smcOutdoorTip);
        if (startIndex >= 0) {
            NoDuplicateSpannableClick smcTipClick = new NoDuplicateSpannableClick() {
                @Override
                public void onNormalClick(View widget) {
                    LogUtils.info(TAG, "setGuideText onNormalClick.");
                }

                @Override
                public void updateDrawState(@NonNull TextPaint textPaint) {
                    // The span colours the tip and removes the underline. Both click callbacks
                    // only log.
                    if (textPaint == null) {
                        LogUtils.error(TAG, "setGuideText textPaint is null.");
                        return;
                    }
                    super.updateDrawState(textPaint);
                    textPaint.setColor(AppHolder.getInstance().getContext()
                        .getColor(com.huawei.meetime.location.R.color.fab_fg_color));
                    textPaint.setUnderlineText(false);
                }

                @Override
                public void onDuplicateClick() {
                    LogUtils.info(TAG, "setGuideText onDuplicateClick.");
                }
            };
            spannableString.setSpan(smcTipClick, startIndex, startIndex + smcOutdoorTip.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        guideText.setText(spannableString);
    }

    /**
     * 查询搜索对话框是否正在显示。
     *
     * @return 指boolean如果正在显示返回true，否则返回false。
     */
    public boolean isDialogShowing() {
        // False before the first showDialog and after the dialog is dismissed.
        return dialog != null && dialog.isShowing();
    }

    /**
     * 引导方向
     */
    public enum Direction {
        // 无
        NONE,
        // 左方向
        LEFT,
        // 右方向
        RIGHT,
        // 上
        UP,
        // 下
        DOWN
    }
}
