/*
 * Receives a place-call request and either runs a location permission check, forwards the call to
 * HiCallApi, or sends an error code to the screen that resolves it. onCreate first honors the
 * permission-check flag, then reads an error code from the intent. When no code is given (-1), it
 * builds the call intent, hands non-HiCall calls to the system path, and asks HiCallApi for a
 * call-state code. Any code other than 0 or -1 goes to handleError, which opens the matching
 * screen, may show an error on the second display of a dual-display fold device, and finishes the
 * activity; otherwise the HiCall is placed.
 */
package com.huawei.meetime.telecom;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.activities.OutScreenErrorActivity;
import com.huawei.hicontacts.utils.FoldUtils;
import com.huawei.hiuikit.permission.CheckPermissionCallback;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.meetime.SplashActivity;
import com.huawei.meetime.hicall.HiCallApi;
import com.huawei.meetime.login.HiCallActivateFailedActivity;
import com.huawei.meetime.login.RegisterModeUtils;
import com.huawei.meetime.login.activity.HiCallDisabledNotifyActivity;
import com.huawei.meetime.login.activity.HiCallNoNetworkDialog;
import com.huawei.meetime.privacy.VoipCheckPrivacyActivity;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * handle place call request
 *
 */
public class PlaceCallActivity extends FragmentActivity {
    private static final String TAG = PlaceCallActivity.class.getSimpleName();

    /**
     * Boolean extra key; when true, onCreate only runs the location permission request and skips
     * all call handling.
     */
    private static final String KEY_CHECK_LOCATION_PERMISSION = "getPermissionForLocation";
    /**
     * Request code used when starting the privacy check screen for error 1001.
     */
    private static final int REQUEST_PIPL_STATEMENT_CODE = 10001;

    /**
     * Bundle keys and provider method name sent to the out-screen launcher in
     * showOutScreenPlaceCallError.
     */
    private static final String STRING_FLAG = "activityFlag";
    private static final String STRING_PACKAGE_NAME = "packageName";
    private static final String STRING_CLASS_NAME = "className";
    private static final String OUTSCREEN_CALL_METHOD = "StartActivityOnAssistantScreen";
    /**
     * Content provider URI asked through ContentResolver.call to launch the error activity.
     */
    private static final String OUT_SCREEN_URI = "content://com.huawei.watch.home.ActivityLauncher";

    public static String getTag() {
        return TAG;
    }

    /**
     * Reports the outcome as the activity result, RESULT_OK on grant and RESULT_CANCELED on
     * denial, and finishes without animation in both cases; no call is placed on this path.
     */
    private void checkLocationPermission() {
        ArrayList<String> permission = new ArrayList<>();
        permission.add("android.permission.ACCESS_FINE_LOCATION");
        PermissionManager.getInstance(this).requestRelatedPermissions(permission,
            new CheckPermissionCallback() {
                @Override
                public void onDenied(List<String> list) {
                    LogUtils.info(TAG, "checkLocationPermission, permission denied");
                    setResult(RESULT_CANCELED);
                    ActivityHelper.finishActivityNotAnimate(PlaceCallActivity.this);
                }

                @Override
                public void onGranted() {
                    LogUtils.info(TAG, "checkLocationPermission, permission granted");
                    setResult(RESULT_OK);
                    ActivityHelper.finishActivityNotAnimate(PlaceCallActivity.this);
                }
            }, this
        );
    }

    /**
     * Handles error 1000 by opening the activation-failed screen with its title hidden;
     * handleError finishes this activity afterwards.
     */
    private void handleChildAccount() {
        Intent intent = new Intent(PlaceCallActivity.this, HiCallActivateFailedActivity.class); // 子账号登录，启动新Activity
        intent.putExtra("is_show_title", false);
        ActivityHelper.startActivityWithoutAnim(this, intent);
    }

    /**
     * Maps call-state error codes to the screen that resolves each one; unknown codes open
     * nothing. Every path, including default, then checks for the second-display error page and
     * finishes this activity.
     */
    private void handleError(int errorCode) {
        switch (errorCode) {
            case 1001:
                handleInvalidPiplStatus();
                break;
            case 1002: // 网络异常，弹出网络异常提示框
                HiCallNoNetworkDialog.showDialog(getSupportFragmentManager(), null);
                break;
            case 1003: // Hicall开关被关不能呼实体卡
                startHiCallDisabledNotifyActivity();
                break;
            case 1004: // 电话号码为空
                CaasUtil.startBindPhoneNumber(this);
                break;
            case 1000:
                handleChildAccount();
                break;
            case 1005: // 未登录
                Intent newIntent = new Intent(this, SplashActivity.class); // 未登录启动登录
                ActivityHelper.startActivity(this, newIntent);
                break;
            case 1006:
                RegisterModeUtils.startNumberVerifyActivity(this);
                break;
            default:
                break;
        }
        // Runs for every code, so on a dual-display fold device the error can also show on the
        // other screen.
        judgeToShowOutScreenError();
        ActivityHelper.finishActivityNotAnimate(this);
    }

    private void handleInvalidPiplStatus() {
        ActivityHelper.startActivityForResult(this,
            new Intent(this, VoipCheckPrivacyActivity.class), REQUEST_PIPL_STATEMENT_CODE);
    }

    /**
     * Shows the out-screen error only when the device is a dual-display fold and
     * FoldUtils.isNeedShowOnBaliScreen also returns true.
     */
    private void judgeToShowOutScreenError() {
        if (FoldUtils.isDualDisplayFoldDevice() && FoldUtils.isNeedShowOnBaliScreen()) {
            showOutScreenPlaceCallError();
        }
    }

    private void showOutScreenPlaceCallError() {
        // 如果外屏联系人需要展示错误页面
        LogUtils.info(TAG, "showOutScreenPlaceCallError");
        // The bundle tells the provider which activity to start and with which flag: this app's
        // package, OutScreenErrorActivity and FLAG_ACTIVITY_NEW_TASK.
        Bundle bundle = new Bundle();

        bundle.putString(STRING_PACKAGE_NAME, "com.huawei.meetime");
        bundle.putString(STRING_CLASS_NAME, OutScreenErrorActivity.class.getName());
        bundle.putInt(STRING_FLAG, Intent.FLAG_ACTIVITY_NEW_TASK);
        ContentResolver resolver = getContentResolver();
        Uri uri = Uri.parse(OUT_SCREEN_URI);
        // The Bundle returned by the provider is ignored.
        resolver.call(uri, OUTSCREEN_CALL_METHOD, null, bundle);
    }
    /**
     * Handles error 1003; NEW_TASK and BROUGHT_TO_FRONT start the notice in its own task before
     * this activity finishes.
     */
    private void startHiCallDisabledNotifyActivity() {
        Intent intent = new Intent(this, HiCallDisabledNotifyActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
            Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        ActivityHelper.startActivity(this, intent);
        ActivityHelper.finishActivityNotAnimate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Plugin language resources are updated before the superclass handles the change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before any content is set, so it follows super.onCreate
        // directly.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Both system bars are made transparent, since this activity sets no content of its own.
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        Intent callIntent;
        Intent intent = getIntent();
        // The location permission flag takes priority; onCreate returns here, and the permission
        // callback finishes the activity.
        if (IntentHelper.getBooleanExtra(intent, KEY_CHECK_LOCATION_PERMISSION, false)) {
            checkLocationPermission();
            return;
        }
        // -1 means no error was passed in, so the call itself must be checked; any other value
        // came from the caller and skips building the call intent.
        int errorCode = IntentHelper.getIntExtra(intent, "inner_call_error", -1);
        if (errorCode == -1) {
            callIntent = HiCallApi.getCallIntent(intent);
            if (intent == null) {
                LogUtils.error(TAG, "invalid action");
                return;
            }
            // Calls not flagged as HiCall go to the system call path and skip the call-state
            // check.
            if (!IntentHelper.getBooleanExtra(callIntent, "extra_is_hicall", false)) {
                HiCallApi.processSystemCall(callIntent, this);
                return;
            }
            // 判断呼叫分流场景
            errorCode = HiCallApi.checkCallState();
        } else {
            callIntent = null;
        }
        // 处理呼叫分流错误码
        if (errorCode != 0 && errorCode != -1) {
            // 0 means success and -1 means unset. For example, 1002 from checkCallState shows the
            // no-network dialog and stops here before any call is placed.
            handleError(errorCode);
            return;
        }
        // 处理门户呼叫
        if (callIntent != null) {
            // When an error code of 0 is passed in, callIntent is null, so no call is placed.
            HiCallApi.processHiCall(callIntent, this);
        }
    }
}
