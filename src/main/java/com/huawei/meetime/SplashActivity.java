/*
 * Entry screen that decides where the app starts. onCreate clears message and story notifications
 * on a worker thread. It then finishes at once when launched into an existing task from the
 * launcher or the car contact entry. Otherwise it jumps straight to MainMenuActivity or lays out
 * the splash views. onResume moves startup forward, ending in a check through hiAuthManager, which
 * was built with the main-thread handler. The handler's message 1002 passes an entrance id to
 * startMainOrBindService, which opens the main screen or binds EnableMeetTimeSettingsService. The
 * profile result of that service comes back through onUserInfoUpdateResult.
 */
package com.huawei.meetime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.himsg.notification.SendNotificationHelper;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.guide.GuidanceActivity;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.login.HiAuthManager;
import com.huawei.meetime.util.ApkChannelUtil;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.utils.Utils;
import com.huawei.user.login.EnableMeetTimeSettingsService;
import com.huawei.user.manager.IUserInfoUpdateCallback;

import java.util.Optional;

/**
 * Splash activity.
 */
public class SplashActivity extends BaseAppCompatActivity implements IUserInfoUpdateCallback {
    public static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Runs on the main looper, so both branches act on the UI thread. It is declared before
     * hiAuthManager because field initializers run in textual order and hiAuthManager receives
     * this handler when it is constructed. Message 1000 repeats checkHmsState(false), and message
     * 1002 passes arg1 as the entrance id. Any other what value is ignored.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1000:
                    hiAuthManager.checkHmsState(false);
                    break;
                case 1002:
                    startMainOrBindService(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Built with this activity and the handler above. checkHms and message 1000 both call its
     * checkHmsState with false.
     */
    public HiAuthManager hiAuthManager = new HiAuthManager(this, handler);
    public EnableMeetTimeSettingsService settingsService;
    public boolean isServiceBound = false;
    /**
     * True from the bindService call in startMainOrBindService until onDestroy, so unbindService
     * runs only after a bind was requested. Unbinding a connection that was never bound throws
     * IllegalArgumentException.
     */
    private boolean isBindRequested = false;
    /**
     * Kept so that showLowVersionDialog can tell whether a dialog it built earlier is still
     * showing.
     */
    private AlertDialog lowVersionDialog;
    /**
     * The binder type is checked before casting. isServiceBound becomes true even for a foreign
     * binder, so onDestroy also requires settingsService to be non-null before removing the callback.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Registering this activity as the callback before updateUserProfile ensures the
            // update result can reach onUserInfoUpdateResult.
            if (iBinder instanceof EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder) {
                settingsService = ((EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder) iBinder).getService();
                settingsService.setUserInfoUpdateCallback(SplashActivity.this);
                settingsService.updateUserProfile();
            }
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            LogUtils.warn(TAG, "SplashActivity enable meetTime settings service disconnected");
            // onDestroy then skips removing the callback; settingsService itself keeps its value.
            isServiceBound = false;
        }
    };
    /**
     * Used as the dialog's key listener. Returning true for the back key consumes it, so together
     * with setCancelable(false) the dialog's button is the only way out. Other keys return false
     * and are handled normally.
     */
    public static boolean isBackKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
    public static Optional<String> getTopActivityName(Context context) {
        // 获取当前应用Activity栈中的Activity
        return ActivityHelper.getComponentName(context);
    }
    public final void initViews() {
        AppUtils.setRequestedOrientationToUser(this);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_subbg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_subbg));
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.hi_splash_layout);
        boolean isBetaVersion = AppConfig.getInstance().isSupportBetaSwitch();
        View betaView = findViewById(R.id.beta_warn_layout);
        betaView.setVisibility(isBetaVersion ? View.VISIBLE : View.GONE);
        TextView copyrightTextView = findViewById(R.id.hi_copyright);
        String currentYear = "2024";
        copyrightTextView.setText(getString(R.string.hicall_huawei_company_text,
            String.valueOf(NumericUtils.parseInt(currentYear, 0) - 1), currentYear));
    }

    /**
     * True only when isMeeTimeCassEnable and isSystemVersionTooLow both return true. It is checked
     * in onCreate and again on every onResume.
     */
    public final boolean isLowVersionDialogNeeded() {
        boolean isStartLowVersionDialog = ApkChannelUtil.isMeeTimeCassEnable() && ApkChannelUtil.isSystemVersionTooLow();
        LogUtils.info(TAG, "isStartLowVersionDialog: isLowVersion:" + isStartLowVersionDialog);
        return isStartLowVersionDialog;
    }
    /**
     * Reached only when onCreate finishes a launch that is not the task root. A top activity name
     * containing the main menu class sets start_from_launch to true; any other name writes
     * nothing.
     */
    public final void logTopActivity(String topActivityClassName) {
        LogUtils.info(TAG, "top activity is: " + topActivityClassName);
        // 栈顶为主界面时，记录从启动入口启动
        if (topActivityClassName.contains("com.huawei.meetime.MainMenuActivity")) {
            SharedPreferencesHelper.put(this, "start_from_launch", true);
        }
    }
    /**
     * Positive-button handler. It dismisses the dialog when one is given, then finishes the splash
     * without a transition animation, which leaves the app from this screen.
     */
    public final void onDialogKnownClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
        }
        ActivityHelper.finishActivityWithoutAnim(this);
    }
    /**
     * Runs from the show listener because an AlertDialog's buttons exist only after it is shown;
     * calling getButton earlier returns null.
     */
    public final void onDialogShow(AlertDialog dialog, DialogInterface dialog1) {
        Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        buttonPositive.setTextColor(ContextCompat.getColor(this, R.color.basic_theme_color));
    }
    public final void showLowVersionDialog() {
        if (lowVersionDialog != null && lowVersionDialog.isShowing()) {
            return;
        }
        // The theme is looked up by resource name at run time, and getIdentifier returns 0 when
        // that name is not found.
        int themeId = getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        Context context = new ContextThemeWrapper(this, themeId);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
            .setMessage(R.string.hicall_low_version_prompt_message)
            .setPositiveButton(getString(R.string.dialog_button_known), (dialog, which) -> {
                onDialogKnownClick(dialog, which);
            }).create();
        if (alertDialog != null) {
            lowVersionDialog = alertDialog;
            // Not cancelable and not closed by touches outside it, so the positive button is the
            // only way to dismiss it.
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            alertDialog.setOnShowListener(dialog -> {
                onDialogShow(alertDialog, dialog);
            });

            alertDialog.setOnKeyListener((dialog, keyCode, event) -> {
                return SplashActivity.isBackKey(dialog, keyCode, event);
            });
            // onResume calls this every time the dialog is needed; a dialog already showing is
            // kept, so a new one is built only when none is showing.
            if (!alertDialog.isShowing()) {
                alertDialog.show();
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Recorded before any early return, so every creation is counted, including ones that
        // finish at once.
        HaHelper.onEvent("1385");
        // Message support also requires not being on the car screen. This flag decides both
        // whether message notifications are cleared and whether the splash layout is kept.
        boolean isSupportMessage = AppConfig.getInstance().isSupportMessageFeature()
            && !HiCarUtils.isInHiCarScreen(this);
        // 清除消息通知
        if (isSupportMessage) {
            // Clearing runs on a worker thread and is not awaited, so startup goes on at once.
            ThreadExecutor.getInstance().execute(() -> {
                SendNotificationHelper.removeAllMsgNotification("com.huawei.himessage.newmsg");
            });
        }
        // 隐藏状态通知消息
        if (AppConfig.getInstance().isSupportStatusStoryFeature()) {
            ThreadExecutor.getInstance().execute(() -> {
                SendNotificationHelper.removeAllStoryNotification("com.huawei.himessage.story");
            });
        }
        super.onCreate(savedInstanceState);
        boolean isTaskRoot = isTaskRoot();
        LogUtils.info(TAG, "onCreate: isSupportMessage:" + isSupportMessage + ", isTaskRoot: " + isTaskRoot);
        // A splash that is not the task root was started into a task that already exists. For a
        // launcher MAIN intent or the car CONTACT intent it finishes immediately, so the existing
        // screens come back instead of a second startup. Other intents fall through to normal
        // startup.
        if (!isTaskRoot) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = IntentHelper.getAction(intent).orElse(null);
                if ((intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action))
                    || (intent.hasCategory("huawei.intent.category.hicar.CONTACT")
                    && "huawei.intent.action.hicar.CONTACT".equals(action))) {
                    finish();
                    // finish only schedules destruction, so the top-activity lookup and the log
                    // still run after it.
                    getTopActivityName(this).ifPresent(topActivityClassName -> logTopActivity(topActivityClassName));
                    return;
                }
            }
        }
        // 如果主功能没有 直接跳到main
        if (!isSupportMessage && !isLowVersionDialogNeeded()) {
            // Without message support and with no dialog to show, the splash has nothing to do, so
            // it opens MainMenuActivity and removes itself from the back stack.
            ActivityHelper.startActivityNotAnimate(this, new Intent(this, MainMenuActivity.class));
            finish();
        } else {
            // Otherwise the splash stays, and onResume drives the next step.
            initViews();
        }
    }
    public final void checkHms() {
        hiAuthManager.checkHmsState(false);
    }

    /**
     * Entrance id 0 opens the intent from Utils.getMainActivityIntent and finishes the splash. Any
     * other id binds EnableMeetTimeSettingsService with BIND_AUTO_CREATE. The main screen then
     * opens only when onUserInfoUpdateResult reports success, which calls back here with 0.
     */
    public final void startMainOrBindService(int entranceId) {
        if (entranceId == 0) {
            ActivityHelper.startActivityNotAnimate(this, Utils.getMainActivityIntent(this));
            finish();
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, EnableMeetTimeSettingsService.class.getName()));
            // Set before bindService so that onDestroy unbinds even if the connection never
            // reports.
            isBindRequested = true;
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10000 with RESULT_OK repeats the check, while a non-OK result for it is ignored.
        // Request 10002 with RESULT_OK opens the main screen, and any other result for it finishes
        // the splash. Other request codes do nothing.
        switch (requestCode) {
            case 10000:
                if (resultCode == Activity.RESULT_OK) {
                    checkHms();
                }
                break;
            case 10002:
                if (resultCode == Activity.RESULT_OK) {
                    startMainOrBindService(0);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onDestroy() {
        // Drops pending handler messages so that no 1000 or 1002 message runs against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        if (isServiceBound && settingsService != null) {
            settingsService.removeUserInfoUpdateCallback(this);
        }
        if (isBindRequested) {
            // Cleared together with the unbind, so each bind request is undone only once.
            isBindRequested = false;
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.info(TAG, "onResume: ");
        // Order matters here. A needed low-version dialog blocks every later step. Without the
        // message feature nothing more happens. A true result from startGuidanceActivity, which
        // receives the main activity intent, ends this resume. Only after all three does a stored
        // privacy status lead to checkHms.
        if (isLowVersionDialogNeeded()) {
            showLowVersionDialog();
            return;
        }
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            return;
        }
        // 需要时跳转引导页
        if (GuidanceActivity.startGuidanceActivity(this, Utils.getMainActivityIntent(this))) {
            return;
        }
        // Without a stored privacy status nothing is started, and the splash waits for a later
        // resume.
        if (SharedPreferencesUtils.getPrivacyStatus()) {
            checkHms();
        }
    }
    @Override
    public void onUserInfoUpdateResult(boolean isSuccess, int errorCode) {
        // Success opens the main screen through entrance 0. On failure, settingsService, when set,
        // is asked to prompt for errorCode, and the splash then finishes.
        if (isSuccess) {
            startMainOrBindService(0);
        } else {
            if (settingsService != null) {
                settingsService.promptUpdateAvatarResult(errorCode);
            }
            finish();
        }
    }

}
