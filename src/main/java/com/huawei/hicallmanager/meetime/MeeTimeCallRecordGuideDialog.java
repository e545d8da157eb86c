/*
 * Shows a full-screen guide dialog about call records with an OK button and a check button, and
 * logs the outcome under statistics event 8020. onCreate() inflates the layout, applies immersive
 * full-screen window settings and sizes the content by screen rotation. startCountDown() runs a
 * separate 10-second timer that rewrites the OK label each second; on expiry it logs the
 * not-pressed code and dismisses. Either button, the back key or the timer ending leads to
 * dismiss(). dismiss() stops the timer and, when shown from InCallActivity, clears the helper's
 * dialog references and notifies InCallPresenter.
 */
package com.huawei.hicallmanager.meetime;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hicallmanager.CallUtils;
import com.huawei.hicallmanager.InCallActivity;
import com.huawei.hicallmanager.InCallApp;
import com.huawei.hicallmanager.InCallPresenter;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.HiCallDialogUtils;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;

import java.util.LinkedHashMap;

public class MeeTimeCallRecordGuideDialog extends AlertDialog implements View.OnClickListener {
    /**
     * Values of the "pcs" entry sent with event 8020: OK clicked, check clicked, and neither (back
     * key or timeout).
     */
    private static final String STATISTICAL_OK = "1";
    private static final String STATISTICAL_CHECK = "2";
    private static final String STATISTICAL_NOT_PRESSED = "3";
    private static final int MILLISECOND = 1000;
    private static final int TEN_SECOND = 10;
    private static final String TAG = "MeeTimeCallRecordGuideDialog";
    private static final int COLUMN_NUMBER_FOUR = 4;
    private static final int OFFSET_Y = 1;

    private final Context mContext;

    private Button mOkButton;

    /**
     * Null whenever no countdown is running; cancelTimer() resets it so a later startCountDown()
     * creates a fresh timer.
     */
    private CountDownTimer mCountDownTimer;

    public MeeTimeCallRecordGuideDialog(Context context, int themeId) {
        super(context, themeId);
        mContext = context;
    }

    /**
     * Static accessor used by the countdown's onTick(); returns null until onCreate() has found
     * the button.
     */
    public static Button getOkButton(MeeTimeCallRecordGuideDialog callRecordGuideDialog) {
        return callRecordGuideDialog.mOkButton;
    }

    private void cancelTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    private void handleWindow() {
        final Window window = getWindow();
        if (window == null) {
            return;
        }
        // Starts from the decor view's current flags and ORs in the immersive ones, so flags
        // already set on the window stay set.
        int systemUIFlag = window.getDecorView().getSystemUiVisibility();

        // Hide the status and navigation bars in immersive sticky mode
        systemUIFlag |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        window.getDecorView().setSystemUiVisibility(systemUIFlag);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // With Gravity.BOTTOM, params.y is measured from the bottom edge of the screen.
        params.y = OFFSET_Y;
        if (CallUtils.getBlurFeatureEnabled()) {
            WindowManagerApi.create().clearHwBlurBehindFlag(params);
        }
        window.setAttributes(params);
    }

    private void startMeeTimeApp() {
        Intent startIntent = new Intent("com.huawei.hicontacts.MeetimeActivity");
        // An explicit component, so the activity is resolved by package and class name rather than
        // by the action alone.
        startIntent.setClassName("com.huawei.meetime", "com.huawei.hicontacts.MeetimeActivity");
        Log.debug(TAG, "startMeeTimeApp: start");
        CallUtils.safeStartActivity(mContext, startIntent, null);
    }

    @Override
    public void dismiss() {
        // The timer is cancelled after the base dismiss, so a dismiss triggered by the timer also
        // clears mCountDownTimer; the cleanup below runs only for InCallActivity contexts.
        super.dismiss();
        cancelTimer();
        if (mContext instanceof InCallActivity) {
            HiCallDialogUtils.destroyCallEndOptionsDialog();
            HiCallDialogUtils.destroyMeeTimeRecordGuideDialog();
            InCallPresenter.getInstance().onDismissDialog();
        }
    }

    @Override
    public void onBackPressed() {
        reportNotPressed();
        // cancel() notifies any cancel listener and then runs dismiss() exactly once.
        cancel();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.meetime_call_record_tip_button_ok
            || view.getId() == R.id.meetime_call_record_tip_button_check) {
            // Recorded for both buttons before dismissing. The statistic is sent after dismiss(),
            // and only the check button then launches the app activity.
            MeeTimeCallRecordUtil.recordProcessCount();
            dismiss();
            LinkedHashMap<String, String> statisticalMap = new LinkedHashMap<>();
            if (view.getId() == R.id.meetime_call_record_tip_button_check) {
                statisticalMap.put("pcs", STATISTICAL_CHECK);
                StatisticalHelper.onEvent("8020", statisticalMap);
                startMeeTimeApp();
            } else {
                statisticalMap.put("pcs", STATISTICAL_OK);
                StatisticalHelper.onEvent("8020", statisticalMap);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View contentView = layoutInflater.inflate(R.layout.meetime_call_record_guide_dialog, null);
        setContentView(contentView);
        handleWindow();

        LinearLayout buttonContainer = contentView.findViewById(R.id.meetime_call_record_tip_button_container);
        mOkButton = contentView.findViewById(R.id.meetime_call_record_tip_button_ok);
        // The OK label starts at 10 through the format string; onTick() later replaces the number
        // with the seconds left.
        String okButtonText = String.format(InCallApp.getContext().getString(R.string.meetime_call_log_tip_ok),
            TEN_SECOND);
        mOkButton.setText(okButtonText);
        mOkButton.setOnClickListener(this);
        Button checkButton = contentView.findViewById(R.id.meetime_call_record_tip_button_check);
        checkButton.setOnClickListener(this);

        WindowManager windowManager = InCallApp.getContext().getSystemService(WindowManager.class);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        int rotation = defaultDisplay.getRotation();

        ColumnSystemApi columnSystem = ColumnSystemApi.create();
        // Sets the check button's start margin to the column gutter for a double-button row.
        int leftGutter = columnSystem.getGutter(mContext, ColumnSystemApi.create().getDoubleButtonType());
        ViewGroup.LayoutParams checkButtonLayoutParams = checkButton.getLayoutParams();
        // If the button's params carry no margins, onCreate() returns here, so the rotation-based
        // sizing below is skipped too.
        if (!(checkButtonLayoutParams instanceof ViewGroup.MarginLayoutParams)) {
            Log.info(TAG, "onCreate():checkButtonLayoutParams instanceof ViewGroup.MarginLayoutParams is fail");
            return;
        }
        ViewGroup.MarginLayoutParams checkBoxLayoutParams = (ViewGroup.MarginLayoutParams) checkButtonLayoutParams;
        checkBoxLayoutParams.setMarginStart(leftGutter);
        checkButton.setLayoutParams(checkBoxLayoutParams);

        // Landscape limits the guide container to four columns; portrait instead refreshes the
        // widths of the button row, title and content through the column system.
        switch (rotation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                columnSystem
                    .setViewWidthByColumnCount((LinearLayout) contentView.findViewById(R.id.meetime_call_record_guide_container), COLUMN_NUMBER_FOUR);
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                TextView textViewTitle = contentView.findViewById(R.id.meetime_call_record_tip_title);
                TextView textViewContent = contentView.findViewById(R.id.meetime_call_record_tip_content);
                columnSystem.refreshColumnWidth(buttonContainer, columnSystem.getDoubleButtonType());
                columnSystem.refreshColumnWidth(textViewTitle, columnSystem.getContentType());
                columnSystem.refreshColumnWidth(textViewContent, columnSystem.getContentType());
                break;
            default:
                break;
        }
    }

    /**
     * Sends pcs code 3. It is called on the back key and when the countdown ends, in both cases
     * before the dialog is dismissed.
     */
    public void reportNotPressed() {
        LinkedHashMap<String, String> statisticalMap = new LinkedHashMap<>();
        statisticalMap.put("pcs", STATISTICAL_NOT_PRESSED);
        StatisticalHelper.onEvent("8020", statisticalMap);
    }

    @Override
    public void show() {
        // The size is set again after super.show(), once the window is showing, on top of the
        // MATCH_PARENT params set in handleWindow().
        super.show();
        if (getWindow() != null) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    public void startCountDown() {
        // Cancels any running timer first, so calling this twice never leaves two timers rewriting
        // the label or dismissing.
        cancelTimer();
        // Runs 10,000 ms with a 1,000 ms interval, so the label steps down about once per second
        // until onFinish().
        mCountDownTimer = new CountDownTimer(TEN_SECOND * MILLISECOND, MILLISECOND) {
            @Override
            public void onFinish() {
                // A timeout counts as not pressed, so the statistic is sent before the dialog
                // closes.
                reportNotPressed();
                dismiss();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds to the nearest second; for example, 9,996 ms gives 10 and 4,400 ms gives
                // 4. Values above 10, or a button not yet created, leave the label unchanged.
                final long res = Math.round(millisUntilFinished / 1000.0);
                if (res > TEN_SECOND || getOkButton(MeeTimeCallRecordGuideDialog.this) == null) {
                    return;
                }
                String okButtonText = String.format(InCallApp.getContext().getString(R.string.meetime_call_log_tip_ok),
                        res);
                getOkButton(MeeTimeCallRecordGuideDialog.this).setText(okButtonText);
            }
        }.start();
    }
}
