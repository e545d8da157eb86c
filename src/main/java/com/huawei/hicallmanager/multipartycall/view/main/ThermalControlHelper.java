/*
 * Shows a non-cancelable overheating dialog during a multi-party VoIP call and runs a 10-second
 * countdown alongside it. The dialog offers to hang up or to switch the user's own stream to
 * voice, and the countdown makes that switch by itself if no button is pressed. showDialog builds
 * a fresh dialog through createDialog, hosted on the app context with an overlay window when
 * overlay drawing is permitted, and on the fragment's activity otherwise. startDialogTimer
 * rewrites the positive button's label each second. Each outcome (hang-up, switch, or no choice)
 * is logged under StatisticalHelper event "8021", dismisses the dialog and clears the timer, so a
 * later showDialog starts over.
 */
package com.huawei.hicallmanager.multipartycall.view.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.huawei.hicallmanager.CallList;
import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.multipartycall.manager.MultiPartyCallManager;
import com.huawei.hicallmanager.sharescreen.ShareScreenManager;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.CaasUtils;

import java.util.LinkedHashMap;
import java.util.Locale;

public class ThermalControlHelper {
    private static final String TAG = "ThermalControlHelper";

    /**
     * 挂断
     */
    private static final String STATISTICAL_HANGUP = "1";

    /**
     * 转普通通话
     */
    private static final String STATISTICAL_TO_VOICE = "2";

    /**
     * 用户未选择
     */
    private static final String STATISTICAL_NOT_PRESSED = "3";

    // 温控弹框
    private AlertDialog mTempControlDialog;

    //温控弹框倒计时
    private CountDownTimer mDialogTimer;

    // 多方通话Fragment
    private MultiPartyCallFragment mMultiPartyCallFragment;

    /**
     * Constructor
     */
    public ThermalControlHelper(MultiPartyCallFragment multiPartyCallFragment) {
        mMultiPartyCallFragment = multiPartyCallFragment;
    }

    /**
     * When overlays are allowed, the dialog is themed on the application context because activity
     * may be null in that case; otherwise the activity is used, and showDialog's check guarantees
     * it is non-null.
     */
    private void createDialog(Activity activity, boolean canDrawOverlays) {
        int dialogThemeId = CallUtils.getDialogThemeId();
        ContextThemeWrapper wrapper;
        if (canDrawOverlays) {
            wrapper = new ContextThemeWrapper(InCallApp.getContext(), dialogThemeId);
        } else {
            wrapper = new ContextThemeWrapper(activity, dialogThemeId);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
        builder.setMessage(R.string.hicall_temperature_control_dialog_content);

        builder.setNegativeButton(R.string.hicall_temperature_control_hang_up,
                (dialog, which) -> {
                    Log.debug(TAG, "hangUpOngoingCall");
                    LinkedHashMap<String, String> event = new LinkedHashMap<>();
                    event.put("pcs", STATISTICAL_HANGUP);
                    StatisticalHelper.onEvent("8021", event);
                    // The call is ended through MultiPartyCallManager before the dialog is
                    // dismissed. Both buttons also cancel the timer, so onFinish cannot fire a
                    // second action afterwards.
                    MultiPartyCallManager.getInstance().endCall();
                    dismissDialog();
                    cancelTimer();
                });

        // The first label is formatted with 10, matching the 10000 ms countdown; onTick later
        // overwrites it with the seconds remaining.
        builder.setPositiveButton(String.format(Locale.ROOT,
                InCallApp.getContext()
                        .getString(R.string.hicall_temperature_control_switch_to_voice), 10),
                (dialog, which) -> {
                    LinkedHashMap<String, String> event = new LinkedHashMap<>();
                    event.put("pcs", STATISTICAL_TO_VOICE);
                    StatisticalHelper.onEvent("8021", event);
                    switchToVoiceCall();
                    dismissDialog();
                    cancelTimer();
                });

        mTempControlDialog = builder.create();
        // Not cancelable, so a back press or an outside tap cannot close the dialog without one of
        // the three recorded outcomes.
        mTempControlDialog.setCancelable(false);
    }

    private void switchToVoiceCall() {
        Log.debug(TAG, "switchToVoiceCall");
        // Any screen sharing or sketching in the call is closed before the user's own stream is
        // switched to voice.
        if (ShareScreenManager.getInstance().isSharingOrSketching()) {
            ShareScreenManager.getInstance().closeShareInMultiparty(true);
        }
        mMultiPartyCallFragment.switchMyToVoiceCall();
    }

    /**
     * 取消温控倒计时
     */
    public void cancelTimer() {
        if (mDialogTimer != null) {
            mDialogTimer.cancel();
            // Nulling the field means the next startDialogTimer or cancelTimer call finds no timer
            // and creates or cancels nothing twice.
            mDialogTimer = null;
        }
    }

    /**
     * 取消温控弹框
     */
    public void dismissDialog() {
        if (mTempControlDialog != null) {
            mTempControlDialog.dismiss();
            // Nulled so that showDialog's isShowing check and onTick's null check see that no
            // dialog exists.
            mTempControlDialog = null;
        }
    }

    /**
     * 显示温控弹框
     */
    public void showDialog() {
        Log.debug(TAG, "showDialog: start");
        // Returns early unless CallUtils.isMultiPartyCaasVoip accepts the current active call.
        if (!CallUtils.isMultiPartyCaasVoip(CallList.getInstance().getActiveCall())) {
            Log.debug(TAG, "showDialog: activeCall is null or not isMultiPartyCaasVoip call.");
            return;
        }

        // Stops a second dialog from stacking while one is visible; a dialog that exists but is
        // not showing is replaced.
        if (mTempControlDialog != null && mTempControlDialog.isShowing()) {
            Log.debug(TAG, "showDialog: dialog is showing.");
            return;
        }
        FragmentActivity activity = mMultiPartyCallFragment.getActivity();
        boolean canDrawOverlays = InCallApp.getContext() != null
                && Settings.canDrawOverlays(InCallApp.getContext());
        // One host is required: either an activity to build the dialog on, or overlay permission
        // so the application context can host it.
        if (activity == null && !canDrawOverlays) {
            Log.debug(TAG, "showDialog: activity is null. and can not draw overlays");
            return;
        }

        createDialog(activity, canDrawOverlays);
        Window window = mTempControlDialog.getWindow();
        if (window != null) {
            if (canDrawOverlays) {
                // With overlay permission the window is typed TYPE_APPLICATION_OVERLAY, which a
                // dialog built on the application context needs in order to appear.
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            }
            // Immersive flags keep the status and navigation bars hidden while the dialog is up,
            // and FLAG_SHOW_WHEN_LOCKED lets it appear over the lock screen.
            int uiOption = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            window.getDecorView().setSystemUiVisibility(uiOption);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        CaasUtils.setDialogCaasTheme(mTempControlDialog);
        mTempControlDialog.show();
        // The hang-up button is recolored only after show(), because AlertDialog creates its
        // buttons when it is shown.
        mTempControlDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                .setTextColor(InCallApp.getContext().getApplicationContext().getResources()
                        .getColor(R.color.hicall_temperature_control_hang_up_color));
        // 关闭共享屏幕弹框
        ShareScreenManager.getInstance().dismissDialogAnyway();
    }

    /**
     * 开始温控弹框倒计时
     */
    public void startDialogTimer() {
        // Cancels any earlier countdown, so only one timer can update the dialog and fire
        // onFinish.
        cancelTimer();
        mDialogTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounding rather than truncating keeps the label on whole seconds: a tick at 8996
                // ms left gives 9, where integer division would give 8.
                long seconds = Math.round((double) millisUntilFinished / 1000);
                // Label updates are skipped once the dialog is gone, but the countdown still runs
                // on to onFinish.
                if (seconds > 10 || mTempControlDialog == null) {
                    return;
                }
                String confirm = String.format(Locale.ROOT,
                        InCallApp.getContext()
                                .getString(R.string.hicall_temperature_control_switch_to_voice),
                        seconds);
                mTempControlDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(confirm);
            }

            @Override
            public void onFinish() {
                LinkedHashMap<String, String> event = new LinkedHashMap<>();
                event.put("pcs", STATISTICAL_NOT_PRESSED);
                StatisticalHelper.onEvent("8021", event);
                // When no button was pressed, the countdown ends by switching to voice and records
                // "3" instead of the "2" used by the button.
                switchToVoiceCall();
                dismissDialog();
                mDialogTimer = null;
            }
        }.start();
    }
}
