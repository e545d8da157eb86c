/*
 * Receives a join-group link that another app sends with a specific intent action, decides whether
 * the calling app can be trusted, and hands the link to MsgScanHandler. onCreate sets up the
 * layout, toolbar and shutter sound, then reads the caller from the activity's referrer by
 * reflection. It stops early for its own package and finishes when there is no network; otherwise
 * it calls showExternalScanResult. That method passes a join-group link to
 * setCheckFingerprintJump, whose asynchronous trust check plays the sound and picks either a group
 * search or a plain result screen. The sound is loaded in onCreate and released in onDestroy.
 */
package com.huawei.scanner.scan;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.MediaActionSound;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.NetworkStatusUtil;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.scanner.codevalueplatform.auth.CodeJumpAuthChecker;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Handles join-group links passed in by other apps and shows the scan result.
 */
public class ScanCallingResultActivity extends BaseActivity {

    private static final String TAG = ScanCallingResultActivity.class.getSimpleName();

    /**
     * Intent action that showExternalScanResult requires; with any other action the activity
     * finishes.
     */
    private static final String SCAN_JOIN_GROUP_ACTION = "android.huawei.action.SCAN_JOIN_GROUP";

    /**
     * Referrer value for which onCreate returns right after setup, skipping the network check and
     * link handling, so the activity stays open.
     */
    private static final String CALL_MEETIME_PACKAGE = "com.huawei.meetime";

    private MeeTimeToolBar mMeetimeToolbar;
    private MediaActionSound mediaActionSound;
    private MsgScanHandler msgScanHandler;
    /**
     * Built at construction, so it is non-null unless reassigned; setCheckFingerprintJump still
     * checks it before use.
     */
    private CodeJumpAuthChecker codeJumpAuthChecker = new CodeJumpAuthChecker();

    /**
     * The handler is created with this activity before onCreate runs, so it exists for every
     * lifecycle callback.
     */
    public ScanCallingResultActivity() {
        msgScanHandler = new MsgScanHandler(this);
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Reads the private mReferrer field of Activity by reflection, making it accessible inside a
     * privileged block. The referrer is returned only when the field holds a String. When the
     * field is missing, inaccessible or not a String, the error is logged and the empty string is
     * returned, so these cases give "" rather than null.
     */
    public static String getCallingPackageName(Activity activity) {
        String packageName = "";
        try {
            final Field referrerField = Activity.class.getDeclaredField("mReferrer");
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public PrivilegedAction run() {
                    referrerField.setAccessible(true);
                    return null;
                }
            });

            Object obj = referrerField.get(activity);
            if (obj instanceof String) {
                packageName = (String) referrerField.get(activity);
            }

        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "IllegalAccessException");
        } catch (Exception exception) {
            LogUtils.info(TAG, "Exception:" + exception.getClass().getSimpleName());
        }

        return packageName;
    }

    public static MsgScanHandler getMsgScanHandler(ScanCallingResultActivity scanCallingResultActivity) {
        return scanCallingResultActivity.msgScanHandler;
    }

    /**
     * Static bridges let the anonymous callback in setCheckFingerprintJump reach the private
     * handler and sound player.
     */
    public static void playSoundFor(ScanCallingResultActivity scanCallingResultActivity) {
        scanCallingResultActivity.playAudio();
    }

    private void initMediaActionSound() {
        // 初始化播放声音的mediaActionSound
        mediaActionSound = new MediaActionSound();
        // Loading ahead of time lets playAudio play the focus-complete sound without delay when
        // the trust check answers.
        mediaActionSound.load(MediaActionSound.FOCUS_COMPLETE);
    }

    private void playAudio() {
        if (mediaActionSound != null) {
            mediaActionSound.play(MediaActionSound.FOCUS_COMPLETE);
        }
    }

    /**
     * Asks the checker whether the given activity was launched from a trusted app, and the answer
     * arrives in the callback. For a trusted caller, the group number is taken from the URL and
     * searched as a JOIN_GROUP scan. For an untrusted caller, the raw URL is shown as an OTHER
     * scan result with empty extra fields. The sound plays first in both cases.
     */
    private void setCheckFingerprintJump(Activity activity, final String url) {
        if (codeJumpAuthChecker == null || msgScanHandler == null) {
            return;
        }
        codeJumpAuthChecker.checkIsJumpFromTrustApp(activity, new CodeJumpAuthChecker.Callback() {
            @Override
            public void onCheckResult(boolean isTrust) {
                playSoundFor(ScanCallingResultActivity.this);
                LogUtils.info(getLogTag(), "isTrust: " + isTrust);
                if (!isTrust) {
                    getMsgScanHandler(ScanCallingResultActivity.this).startScanResultActivity(url, "", "",
                            MsgScanHandler.ScanType.OTHER);
                } else {
                    String groupNumber = getMsgScanHandler(ScanCallingResultActivity.this).getOriginQrCode(url);
                    getMsgScanHandler(ScanCallingResultActivity.this).searchGroup(groupNumber,
                            MsgScanHandler.ScanType.JOIN_GROUP);
                }
            }
        });
    }

    private void setToolbar() {
        mMeetimeToolbar = (MeeTimeToolBar) findViewById(R.id.msg_scan_hwtoolbar);
        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar in setToolbar.");
            return;
        }

        Toolbar toolbar = mMeetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "initActionBar error,toolbar or Activity is null");
            return;
        }

        setActionBar(toolbar);
        toolbar.setNavigationOnClickListener((view) -> {
            onBackPressed();
        });
    }

    /**
     * Returns without finishing when the package name or the intent is null. With the join-group
     * action and a data URI, the URI string goes to the trust check; in every other case the
     * activity finishes without an animation.
     */
    private void showExternalScanResult(String callingPackageName) {
        if (callingPackageName == null) {
            return;
        }
        // Determine the parameter packet.
        if (getIntent() == null) {
            return;
        }

        String action = getIntent().getAction();
        if (TextUtils.equals(action, SCAN_JOIN_GROUP_ACTION)) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                setCheckFingerprintJump(ScanCallingResultActivity.this, uri.toString());
            } else {
                ActivityHelper.finishActivityNotAnimate(ScanCallingResultActivity.this);
                return;
            }
        } else {
            ActivityHelper.finishActivityNotAnimate(ScanCallingResultActivity.this);
            return;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The top padding is the status bar height in full-window mode and zero in multi-window
        // mode.
        int statusHeight;
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        if (!isInMultiWindowMode()) {
            statusHeight = AppUtils.getStatusBarHeight(this);
        } else {
            statusHeight = 0;
        }
        MeeTimeToolBar toolBar = mMeetimeToolbar;
        if (toolBar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar in onConfigurationChanged.");
            return;
        }
        View toolbar = toolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar in onConfigurationChanged.");
            return;
        }
        toolbar.setPadding(toolbar.getPaddingLeft(), statusHeight, toolbar.getPaddingRight(), toolbar.getPaddingBottom());
        toolbar.invalidate();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setActivityRingDisplayMode(this);
        // The layout must be set before setToolbar, because setToolbar looks up the toolbar view
        // inside it.
        setContentView(R.layout.msg_calling_scan_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        getWindow().setBackgroundDrawableResource(R.color.contacts_windows_background);
        UiUtils.configFullScreen(this);
        setToolbar();
        // The light status bar flag, which gives dark icons, is set only outside night mode.
        if (!UiUtils.isNightMode()) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        MeeTimeToolBar toolBar = mMeetimeToolbar;
        if (toolBar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar in onCreate.");
        } else {
            Toolbar toolbar = toolBar.getDelegateToolBar();
            // In split-window mode the status bar fit is applied to the delegate toolbar at
            // creation; later changes go through onConfigurationChanged.
            if (UiUtils.isInSplitWindowMode(this)) {
                UiUtils.fitStatusBar(toolbar, this);
            }
        }
        // The sound is prepared before any link handling so that the trust callback can play it.
        initMediaActionSound();
        String callingPackageName = getCallingPackageName(this);
        if (callingPackageName == null || callingPackageName.equals(CALL_MEETIME_PACKAGE)) {
            return;
        }
        // Without a network connection the activity closes at once and the link is never checked.
        boolean isConnected = NetworkStatusUtil.checkNetworkStatus(this);
        if (!isConnected) {
            ActivityHelper.finishActivityNotAnimate(ScanCallingResultActivity.this);
            return;
        }
        showExternalScanResult(callingPackageName);
    }

    @Override
    public void onDestroy() {
        // Releasing the sound and clearing the field makes any later playAudio call do nothing.
        if (mediaActionSound != null) {
            mediaActionSound.release();
            mediaActionSound = null;
        }
        super.onDestroy();
    }
}
