/*
 * Hosts a runtime permission request in a window that takes no touch input, and passes every step
 * to PermissionManager. On a first launch (onCreate with no saved state) or on a new intent while
 * active, it starts the request flow via checkRequestPermissionRationale with the current intent.
 * System permission results come back through onRequestPermissionsResult, and results from other
 * activities through onActivityResult; both are forwarded together with the intent. A recreated
 * instance stays only if its intent carries the previous-intent extra. The theme is chosen from
 * the need_transparent extra.
 */
package com.huawei.hiuikit.permission;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 权限申请界面。
 *
 */
public class CheckPermissionActivity extends BaseActivity {
    /**
     * 需要申请的权限列表
     */
    protected static final String EXTRA_REQUEST_PERMISSIONS = "request_permissions";

    /**
     * 申请之后被拒绝的权限列表
     */
    protected static final String EXTRA_DENY_PERMISSIONS = "deny_permissions";

    /**
     * 之前的Intent
     */
    protected static final String EXTRA_PERVIOUS_INTENT = "pervious_intent";

    /**
     * Key
     */
    protected static final String EXTRA_KEY = "key";

    /**
     * 标识从哪里开启
     */
    protected static final String EXTRA_FROM_KEY = "from_speed_dial";

    /**
     * 标识申请权限的Activity是否需要设置为透明主题
     */
    protected static final String EXTRA_NEED_TRANSPARENT = "need_transparent";

    private static final String TAG = CheckPermissionActivity.class.getSimpleName();

    /**
     * Holds the latest intent. onNewIntent replaces it, so permission results are handled against
     * the current request rather than the launch intent.
     */
    private Intent mIntent;

    private boolean isTransparent;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "onActivityResult : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK closes the activity without animation, and
        // PermissionManager is not told.
        if (resultCode != RESULT_OK) {
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }

        // getIntent() matches mIntent here, because onNewIntent calls setIntent.
        PermissionManager.getInstance(this)
            .onActivityResult(this, requestCode, getIntent());
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // 更新语言资源
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        AppUtils.checkAndUpdateScreenOrientation(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate:" + (savedInstanceState == null));
        super.onCreate(savedInstanceState);
        // With this flag, touches go to whatever window lies behind, and this activity never
        // receives touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        final View rootView = findViewById(android.R.id.content);
        BaseWindow.Companion.setScrollbarHotZoneMinWidth(rootView);
        mIntent = getIntent();
        // The request flow starts only on a fresh launch. A recreated instance does not start it
        // again.
        if (savedInstanceState == null) {
            PermissionManager.checkRequestPermissionRationale(this, mIntent);
        } else {
            Intent previousIntent = IntentHelper.getParcelableExtra(getIntent(), EXTRA_PERVIOUS_INTENT, Intent.class, null);

            LogUtils.info(TAG, "onCreate: previousIntent is null:" + (previousIntent == null));
            // A recreated instance whose intent lacks the previous-intent extra finishes at once.
            if (previousIntent == null) {
                // 重建后没有之前的Intent，直接结束
                ActivityHelper.finishActivity(this);
            }
        }

        AppUtils.checkAndUpdateScreenOrientation(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.info(TAG, "onNewIntent");
        super.onNewIntent(intent);

        // setIntent makes later getIntent() calls, including the one in onActivityResult, return
        // this intent.
        setIntent(intent);
        mIntent = intent;
        // When the activity is not active, no new request is made. Instead, the outcome is decided
        // from the current grant state of the permissions listed in the intent.
        if (ActivityHelper.isActivityActive(this)) {
            PermissionManager.checkRequestPermissionRationale(this, mIntent);
        } else {
            ArrayList<String> requestPermissions = IntentHelper.getStringArrayListExtra(
                getIntent(), EXTRA_REQUEST_PERMISSIONS);
            boolean isAllGranted = PermissionManager.getInstance(this).checkSelfPermission(requestPermissions);
            LogUtils.info(TAG, "onNewIntent: activity is not active, isAllGranted = " + isAllGranted);
            if (!isAllGranted) {
                PermissionManager.getInstance(this)
                    .onCloseDeniedDialog(getIntent());
            } else {
                // This path reuses the same PermissionManager handler as onActivityResult, passing
                // the fixed request code 5.
                PermissionManager.getInstance(this)
                    .onActivityResult(this, 5, getIntent());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults) {
        LogUtils.info(TAG, "onRequestPermissionsResult: permissions: " + Arrays.toString(permissions)
            + ",grantResults:" + Arrays.toString(grantResults));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // mIntent is passed rather than the launch intent, so results follow the request that
        // onNewIntent set.
        PermissionManager.getInstance(this).onRequestPermissionsResult(
            this, requestCode, permissions, grantResults, mIntent);
    }

    @Override
    public void setTheme(int resid) {
        // The resid passed in is ignored. If the extra is missing it reads as false, which gives
        // Theme_Permission_Activity; need_transparent=true gives Theme_Transparent.
        isTransparent = IntentHelper.getBooleanExtra(getIntent(), EXTRA_NEED_TRANSPARENT, false);
        if (isTransparent) {
            super.setTheme(R.style.Theme_Transparent);
        } else {
            super.setTheme(R.style.Theme_Permission_Activity);
        }
    }
}
