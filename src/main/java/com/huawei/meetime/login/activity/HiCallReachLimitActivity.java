/*
 * Hosts the device-limit prompt on a screen with no action bar or title: on first creation it
 * shows HiCallReachLimitDialog. When the screen started from that dialog returns, it passes the
 * result code on and finishes without animation.
 */
package com.huawei.meetime.login.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * hicall reach login limit activity
 * 功能描述:已达华为通话权限数量上限提示界面。
 */
public class HiCallReachLimitActivity extends BaseActivity {

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 用户在操作结束后无需返回，结束当前界面即可
        super.onActivityResult(requestCode, resultCode, data);
        this.setResult(resultCode);
        ActivityHelper.finishActivityNotAnimate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the change, so it sees the current
        // language.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On recreation the fragment manager restores the dialog itself, so showing it again here
        // would stack a second copy.
        if (savedInstanceState == null) {
            HiCallReachLimitDialog.show(getSupportFragmentManager());
        }
    }
}
