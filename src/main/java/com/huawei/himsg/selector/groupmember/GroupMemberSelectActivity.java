/*
 * Hosts group member selection by placing one GroupMemberSelectFragment in the fragment container.
 * loadFragment reuses a fragment already registered under the tag or creates one from the launch
 * bundle, then registers this activity as its completion listener. When result data is assembled,
 * addExtraData copies the fragment's selected phone numbers into the bundle. Calls such as
 * setSearchTopPosition are forwarded to the fragment only once it exists.
 */
package com.huawei.himsg.selector.groupmember;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.himsg.R;
import com.huawei.himsg.selector.base.BaseSelectActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity used to select the group members
 */
public class GroupMemberSelectActivity extends BaseSelectActivity {
    private static final String TAG = "GroupMemberSelectActivity";

    protected GroupMemberSelectFragment mMainFragment;

    @Override
    public void addExtraData(@NonNull Bundle bundle) {
        // Before loadFragment has run there is no fragment, so no phone list is added.
        if (mMainFragment == null) {
            return;
        }
        List<String> list = mMainFragment.getSelectedPhoneNumber();
        if (list != null) {
            // A new list is put so later changes in the fragment do not alter the bundled result.
            bundle.putStringArrayList("group member select phone number", new ArrayList<>(list));
        }
    }

    @Override
    public void loadFragment() {
        // Looking the fragment up by tag first keeps an existing instance instead of adding a
        // second one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragment instanceof GroupMemberSelectFragment) {
            mMainFragment = (GroupMemberSelectFragment) fragment;
        } else {
            mMainFragment = GroupMemberSelectFragment.newInstance(mBundle);
        }
        mMainFragment.setCompleteListener(this);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, mMainFragment, TAG);
        // Committing synchronously attaches the fragment before this method returns, and allows
        // the commit even after state has been saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the base class handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    public void setSearchTopPosition(boolean isTop) {
        if (null != mMainFragment) {
            mMainFragment.setSearchTopPosition(isTop);
        }
    }
}
