/*
 * Hosts a PublishFragment in the publish_fragment container, with setup driven by the base
 * activity. On first creation replaceFragment makes a new fragment and registers it under TAG.
 * After recreation it reuses the fragment the manager restored, found by that tag.
 */
package com.huawei.moments.publish.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.LogUtils;
import com.huawei.moments.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * 正式发布页面
 *
 */
public class PublishActivity extends BasePublishActivity {
    public static final int ZERO_VALUE = 0;
    private static final String TAG = "PublishActivity";
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Resources are refreshed before the base class handles the change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    /**
     * onCreate生命周期
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate.");
        super.onCreate(savedInstanceState);
        super.initView(savedInstanceState);
    }

    @Override
    public void replaceFragment(Bundle savedInstanceState) {
        LogUtils.info(TAG, "replaceFragment.");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (savedInstanceState == null) {
            publishFragment = new PublishFragment();
            // The tag registered here is what findFragmentByTag uses after recreation.
            ft.add(publishFragment, TAG);
            ft.replace(R.id.publish_fragment, publishFragment);
            ft.commit();
        } else {
            Fragment fragment = fm.findFragmentByTag(TAG);
            // When the tagged fragment is missing or of another type, publishFragment is left
            // unchanged.
            if (fragment instanceof PublishFragment) {
                publishFragment = (PublishFragment) fragment;
            }
        }
    }
}
