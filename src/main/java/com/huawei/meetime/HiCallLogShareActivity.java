/*
 * Answers a request from another app and closes at once. onCreate drops callers with no calling
 * package and asks LogShareUtils.verifyCaller to check the package. Only for a verified caller
 * does it fill an Intent through LogShareUtils.fileToGrantUriList and return it with RESULT_OK.
 * Each path in onCreate ends with ActivityHelper.finishActivity.
 */
package com.huawei.meetime;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.meetime.utils.LogShareUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

public class HiCallLogShareActivity extends BaseActivity {
    public static final String TAG = HiCallLogShareActivity.class.getSimpleName();

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // 系统语言配置变化时，更新语言
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String callingPackage = getCallingPackage();
        // getCallingPackage is null unless the activity was started for a result, so launches of
        // that kind are rejected here.
        if (TextUtils.isEmpty(callingPackage)) {
            LogUtils.error(TAG, "callingPackage is null or unsupported grantUriPermission !");
            ActivityHelper.finishActivity(this);
            return;
        }
        boolean isVerifyCaller = LogShareUtils.verifyCaller(this, callingPackage);
        LogUtils.info(TAG, "is member center caller: " + isVerifyCaller);
        if (!isVerifyCaller) {
            ActivityHelper.finishActivity(this);
            return;
        }
        Intent intent = new Intent();
        LogShareUtils.fileToGrantUriList(this, intent);
        // The result is set before finishing so the caller receives the intent; the rejected paths
        // finish without setting a result.
        setResult(Activity.RESULT_OK, intent);
        ActivityHelper.finishActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
