/*
 * Launches the scan kit's camera screen and processes its result, falling back to this activity's
 * own layout when the scanner cannot be shown. onCreate builds HmsScanAnalyzerOptions and calls
 * startScanActivity. Only a failed start, or onStop while no progress bar has been found, calls
 * initViews, which sets the content view. onActivityResult finishes on a cancelled or empty result
 * and asks for storage permission when the scanner reports that error. Otherwise it plays a sound,
 * shows progress and hands the HmsScan to a new MsgScanHandler, and isQRCodeRecognized keeps a
 * second result from being handled again.
 */
package com.huawei.scanner.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaActionSound;
import android.os.Bundle;
import android.view.View;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.StatusBarUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Arrays;

public class ScanDefinedActivity extends BaseActivity {
    private static final String TAG = ScanDefinedActivity.class.getSimpleName();

    /**
     * View type passed both to the analyzer options and to the permission callback.
     */
    private static final int SCAN_VIEW_TYPE = 1;

    /**
     * Request code checked in onActivityResult; an OK result with any other code finishes the
     * activity.
     */
    private static final int REQUEST_CODE_SCAN = 1;

    /**
     * ScanUtil.startScan returns this value on success; any other value triggers the fallback
     * layout.
     */
    private static final int SCAN_START_SUCCESS = 0;

    private static final String SCAN_RESULT_CODE_KEY = "SCAN_RESULT_CODE";

    private static final String SCAN_RESULT = "SCAN_RESULT";

    /**
     * Default used when the result intent has no error code, so a missing extra does not count as
     * a permission error.
     */
    private static final int SCAN_DEFAULT = 0;

    /**
     * Error code telling onActivityResult to request storage permission instead of reading a scan.
     */
    private static final int SCAN_REQUEST_PERMISSION_RESULT_CODE = 2;

    private MediaActionSound mediaActionSound;

    private MeeTimeToolBar mMeetimeToolbar;

    private View scanDefineView;

    private View mProgressBar;

    private HmsScanAnalyzerOptions scanAnalyzerOptions;

    private HmsScan scan;

    /**
     * Set once the first decoded scan is handed off; later scan results are then ignored, though
     * the permission error path still runs.
     */
    private boolean isQRCodeRecognized;

    private void initMediaActionSound() {
        // 初始化播放声音的mediaActionSound
        mediaActionSound = new MediaActionSound();
        mediaActionSound.load(MediaActionSound.FOCUS_COMPLETE);
    }

    /**
     * This is the only place that sets the content view, so setBackgroundColor, setToolbar and
     * showLoading find their views only after it has run. In split-window mode the status bar fit
     * is applied to the delegate toolbar.
     */
    private void initViews() {
        setContentView(R.layout.msg_scan_activity);
        mProgressBar = findViewById(R.id.msg_scan_progress);
        setBackgroundColor();
        setToolbar();
        MeeTimeToolBar toolBar = mMeetimeToolbar;
        if (toolBar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar in onCreate.");
            return;
        }
        Toolbar toolbar = toolBar.getDelegateToolBar();
        if (UiUtils.isInSplitWindowMode(this)) {
            UiUtils.fitStatusBar(toolbar, this);
        }
    }

    private void playAudio() {
        if (mediaActionSound != null) {
            mediaActionSound.play(MediaActionSound.FOCUS_COMPLETE);
        }
    }

    private void requestPhotoPermission() {
        if (scanAnalyzerOptions == null) {
            return;
        }
        // Requests write access to external storage. The callback carries this activity and the
        // same scan options, and what follows a grant is left to that callback.
        PermissionManager.getInstance(this).requestRelatedPermissions(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE), new MsgScanHandler.MyCheckPermissionCallback(this, this.scanAnalyzerOptions, null, SCAN_VIEW_TYPE));
    }

    private void setBackgroundColor() {
        scanDefineView = findViewById(R.id.msg_scanner_defined);
        if (scanDefineView == null) {
            LogUtils.error(TAG, "setBackgroundColor scanDefineView is nul.");
            return;
        }
        if (UiUtils.isNightMode()) {
            scanDefineView.setBackgroundColor(Color.BLACK);
        } else {
            scanDefineView.setBackgroundColor(Color.WHITE);
        }
    }

    private void setToolbar() {
        mMeetimeToolbar = (MeeTimeToolBar) findViewById(R.id.msg_scan_hwtoolbar);
        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar in setToolbar.");
            return;
        }

        Toolbar delegateToolBar = mMeetimeToolbar.getDelegateToolBar();
        if (delegateToolBar == null) {
            LogUtils.error(TAG, "initActionBar error,delegateToolBar or Activity is null");
            return;
        }

        setActionBar(delegateToolBar);
        delegateToolBar.setNavigationOnClickListener((view) -> {
            onBackPressed();
        });
    }

    /**
     * The progress bar is looked up again because the content view may have been set since the
     * field was last read; without the fallback layout nothing is shown.
     */
    private void showLoading() {
        mProgressBar = findViewById(R.id.msg_scan_progress);
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void startScanActivity() {
        // Null options yield -1, which counts as a failed start. For example, if startScan returns
        // 0 nothing more happens here; any other value is logged and initViews shows the fallback
        // layout.
        int result =
                scanAnalyzerOptions != null ? ScanUtil.startScan(this, REQUEST_CODE_SCAN, scanAnalyzerOptions) : -1;
        if (result != SCAN_START_SUCCESS) {
            LogUtils.info(TAG, "startScanActivity failed, result = " + result);
            initViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan or a missing result intent ends the activity at once, whatever the
        // request code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }

        if (requestCode == REQUEST_CODE_SCAN) {
            int errorCode = IntentHelper.getIntExtra(data, SCAN_RESULT_CODE_KEY, SCAN_DEFAULT);
            if (errorCode == SCAN_REQUEST_PERMISSION_RESULT_CODE) {
                requestPhotoPermission();
                return;
            }

            if (isQRCodeRecognized) {
                LogUtils.info(TAG, "qr code has recognized");
                return;
            }
            // The sound plays before parsing, so it is heard even when the result carries no
            // HmsScan.
            playAudio();
            // A missing HmsScan leaves the flag unset, so a later result is still processed.
            scan = IntentHelper.getParcelableExtra(data, SCAN_RESULT, HmsScan.class, null);
            if (scan != null) {
                showLoading();
                // A fresh handler is built for each recognized scan, and the progress bar stays
                // visible while it works.
                new MsgScanHandler(this).handleScanTypeForm(scan);
                isQRCodeRecognized = true;
            }
            return;
        }
        ActivityHelper.finishActivityNotAnimate(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        int statusHeight;
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);

        // In split-window mode the top padding is the status bar height; in full-window mode it is
        // zero, the reverse of the calling-result screen.
        if (UiUtils.isInSplitWindowMode(this)) {
            statusHeight = AppUtils.getStatusBarHeight(this);
        } else {
            statusHeight = 0;
        }

        MeeTimeToolBar toolBar = mMeetimeToolbar;
        if (toolBar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar in onConfigurationChanged.");
            return;
        }

        Toolbar delegateToolBar = toolBar.getDelegateToolBar();
        if (delegateToolBar == null) {
            LogUtils.error(TAG, "can not get toolbar in onConfigurationChanged.");
            return;
        }

        delegateToolBar.setPadding(delegateToolBar.getPaddingLeft(), statusHeight,
        delegateToolBar.getPaddingRight(), delegateToolBar.getPaddingBottom());
        delegateToolBar.invalidate();

        scanDefineView = findViewById(R.id.msg_scanner_defined);
        if (scanDefineView == null) {
            LogUtils.error(TAG, "can not get scanDefineView in onConfigurationChanged.");
            return;
        }

        // Only the night bits of uiMode are compared, and an undefined night mode leaves the
        // colours unchanged. The status bar colour and the navigation icon below are reapplied in
        // every case.
        switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
            case Configuration.UI_MODE_NIGHT_NO:
                scanDefineView.setBackgroundColor(Color.WHITE);
                delegateToolBar.setTitleTextColor(Color.BLACK);
                break;
            case Configuration.UI_MODE_NIGHT_YES:
                scanDefineView.setBackgroundColor(Color.BLACK);
                delegateToolBar.setTitleTextColor(Color.WHITE);
                break;
            default:
                break;
        }
        StatusBarUtils.setStatusBarColor(this);
        delegateToolBar.setNavigationIcon(R.drawable.msg_scan_qr_code_back);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setActivityRingDisplayMode(this);
        UiUtils.configFullScreen(this);
        if (!UiUtils.isNightMode()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initMediaActionSound();
        // Error checking is turned on and the view type is set before the scan starts;
        // requestPhotoPermission returns early without these options, so they must exist before
        // any result arrives.
        scanAnalyzerOptions = new HmsScanAnalyzerOptions.Creator().setErrorCheck(true)
                .setViewType(SCAN_VIEW_TYPE)
                .create();
        startScanActivity();
    }

    @Override
    public void onDestroy() {
        if (mediaActionSound != null) {
            mediaActionSound.release();
            mediaActionSound = null;
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // mProgressBar stays null until initViews or showLoading finds it. So when the activity
        // stops while still active and no layout has been loaded, the fallback layout is set and
        // is present when the activity comes back.
        if (mProgressBar == null && ActivityHelper.isActivityActive(this)) {
            initViews();
        }
    }
}
