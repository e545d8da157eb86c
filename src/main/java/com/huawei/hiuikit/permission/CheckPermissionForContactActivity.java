/*
 * A transparent permission-request activity whose window takes no touch input, and which forwards
 * request setup and results to PermissionManager. onCreate starts the flow only on a fresh launch.
 * A recreated instance finishes when its intent lacks the previous-intent extra.
 * onRequestPermissionsResult and onActivityResult pass each result on with the intent.
 */
package com.huawei.hiuikit.permission;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * 权限申请界面。
 * 本Activity为透明Activity
 *
 */
public class CheckPermissionForContactActivity extends FragmentActivity {
    /**
     * Uses the same key string as CheckPermissionActivity, so both activities read the same extra.
     */
    private static final String EXTRA_PERVIOUS_INTENT = "pervious_intent";

    private static final String TAG = CheckPermissionForContactActivity.class.getSimpleName();
    /**
     * Set once in onCreate and used for every permission result this instance receives.
     */
    private Intent mIntent;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.info(TAG, "onActivityResult : " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result ends the activity without animation, and PermissionManager is not
        // told.
        if (resultCode != RESULT_OK) {
            ActivityHelper.finishActivityNotAnimate(this);
            return;
        }

        PermissionManager.getInstance(this).onActivityResult(this, requestCode, getIntent());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 更新语言资源
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        mIntent = getIntent();
        if (savedInstanceState == null) {
            PermissionManager.checkRequestPermissionRationale(this, mIntent);
        } else {
            // The default is null, so a missing extra takes the finish branch below.
            Intent previousIntent = IntentHelper.getParcelableExtra(getIntent(), EXTRA_PERVIOUS_INTENT, null);
            // 重建后没有之前的Intent，直接结束
            LogUtils.info(TAG, "onCreate: previousIntent is null:" + (previousIntent == null));
            if (previousIntent == null) {
                ActivityHelper.finishActivityNotAnimate(this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(
        int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions,
            grantResults, mIntent);
    }

    @Override
    public void setTheme(int resid) {
        // Always applies the transparent theme, whatever resid is passed in.
        super.setTheme(R.style.Theme_Transparent);
    }
}
