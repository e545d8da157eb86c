/*
 * Hosts ScanResultFragment as the content of a scan result screen. Each time onCreate runs, it
 * sets the layout and puts a new fragment into the container. commitNowAllowingStateLoss applies
 * the replacement synchronously and does not throw if the state was already saved. Language
 * resources are updated before the base class handles a configuration change.
 */
package com.huawei.scanner.scan;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

public class ScanResultActivity extends BaseAppCompatActivity {
    private static final String TAG = ScanResultActivity.class.getSimpleName();

    private ScanResultFragment mMainFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "QrCode Activity onCreate");
        // Notch area use is enabled before the layout is set.
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.msg_scan_result_activity);
        mMainFragment = new ScanResultFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.scan_result_fragment_container, mMainFragment);
        transaction.commitNowAllowingStateLoss();
    }
}
