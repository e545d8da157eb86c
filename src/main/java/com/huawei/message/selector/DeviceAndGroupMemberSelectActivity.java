/*
 * Opens the group-member picker with the device-aware fragment in place of the parent's default.
 * Plugin language resources are refreshed on every configuration change.
 */
package com.huawei.message.selector;

import android.content.res.Configuration;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.himsg.R;
import com.huawei.himsg.selector.groupmember.GroupMemberSelectActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * 包含穿戴设备的选人Activity
 *
 */
public class DeviceAndGroupMemberSelectActivity extends GroupMemberSelectActivity {
    @Override
    public void loadFragment() {
        mMainFragment = DeviceAndGroupMemberSelectFragment.newInstance(mBundle);
        mMainFragment.setCompleteListener(this);
        // The commit runs at once and does not throw if the activity's state has already been
        // saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mMainFragment);
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are updated before super runs, so the parent's handling sees the refreshed
        // language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
