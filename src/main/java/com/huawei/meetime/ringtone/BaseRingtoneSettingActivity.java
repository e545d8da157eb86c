/*
 * Gives ringtone setting screens a shared pattern in which pressing back calls the subclass's
 * setResult instead of the default back handling.
 */
package com.huawei.meetime.ringtone;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseActivity;

/**
 * BaseRingtoneSettingActivity
 */
public abstract class BaseRingtoneSettingActivity extends BaseActivity {
    public abstract String getLogTag();

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the setResult implementation must finish the
        // activity itself.
        setResult();
    }

    @Override
    public void onDestroy() {
        LogUtils.info(getLogTag(), "onDestroy");
        super.onDestroy();
    }

    /**
     * setResult
     */
    public abstract void setResult();
}
