/*
 * Hosts a transparent Activity that cannot be closed by touching outside it and hands its whole
 * lifecycle to one BundleInstallGuideHolder, which is initialized with this Activity in onCreate
 * and cleaned in onDestroy.
 */
package com.huawei.meetime.guide;

import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.huawei.base.utils.LogUtils;
import com.huawei.haf.bundle.guide.BundleInstallGuideHolder;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * A transparent Activity that drives bundle installation through BundleInstallGuideHolder.
 * This Activity has no visual behavior of its own.
 */
public final class DummyBundleInstallActivity extends BaseActivity {
    private static final String TAG = "Bundle_InstallActivity";
    private final BundleInstallGuideHolder mInstallHolder = new BundleInstallGuideHolder(TAG);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the new configuration, so that
        // call already runs with them updated.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // ARGB value 0 is fully transparent, so the window itself draws nothing.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setFinishOnTouchOutside(false);
        mInstallHolder.initialize(this);
    }

    @Override
    public void onDestroy() {
        LogUtils.info(TAG, "onDestroy");
        mInstallHolder.clean();
        super.onDestroy();
    }
}
