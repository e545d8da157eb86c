/*
 * Shows a QR code screen by hosting a new QrCodeFragment in a full-screen, notch-aware activity,
 * adding the fragment to the fragment container as soon as the activity is created.
 */
package com.huawei.himsg.qrcode;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * QrCodeActivity.
 */
public class QrCodeActivity extends BaseActivity {
    private static final String TAG = "QrCodeActivity";

    private QrCodeFragment mMainFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "QrCode Activity onCreate");
        UiUtils.setActivityUseNotchScreen(this, true);
        UiUtils.configFullScreen(this, false, getColor(R.color.emui_color_subbg), getColor(R.color.emui_color_bg));
        setContentView(R.layout.msg_group_qr_code_activity);
        // A new fragment is built on every onCreate, including recreation after a configuration
        // change.
        mMainFragment = new QrCodeFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transactions = fragmentManager.beginTransaction();
        // Replace swaps out any fragment already in the container instead of stacking a second
        // one.
        transactions.replace(R.id.fragment_container, mMainFragment);

        // Commits synchronously, so the fragment is attached before onCreate returns, and does not
        // throw if state was already saved.
        transactions.commitNowAllowingStateLoss();

    }

}
