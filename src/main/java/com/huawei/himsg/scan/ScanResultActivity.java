/*
 * Hosts the scan result screen. It colours the status and navigation bars with the background
 * colour, lets content use the notch area, and places a new ScanResultFragment in the layout's
 * container. The fragment then reads the scan extras from this activity's intent.
 */
package com.huawei.himsg.scan;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;

/**
 * ScanResultActivity displays the scan result.
 */
public class ScanResultActivity extends BaseAppCompatActivity {
    private static final String TAG = ScanResultActivity.class.getSimpleName();

    private ScanResultFragment mMainFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(TAG, "QrCode Activity onCreate");
        Window window = this.getWindow();
        if (window != null) {
            window.setStatusBarColor(getColor(R.color.emui_color_bg));
            window.setNavigationBarColor(getColor(R.color.emui_color_bg));
        }
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.msg_scan_result_activity);

        mMainFragment = new ScanResultFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.scan_result_fragment_container, mMainFragment);
        // Commits synchronously, so the fragment exists by the time onCreate returns, and does not
        // throw if state was already saved. A recreated activity gets a new fragment that replaces
        // any restored one.
        ft.commitNowAllowingStateLoss();
    }
}
