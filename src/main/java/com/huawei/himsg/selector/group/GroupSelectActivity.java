/*
 * Hosts the group selection screen. loadFragment reuses the GroupSelectFragment already registered
 * under TAG, or creates one from mBundle. It then registers this activity as the fragment's
 * completion listener and places the fragment in the fragment container. addExtraData copies the
 * fragment's selected group ids, and the names when present, into a given bundle. Configuration
 * changes refresh plugin language resources before the base handling runs.
 */
package com.huawei.himsg.selector.group;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.himsg.R;
import com.huawei.himsg.selector.base.BaseSelectActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 群列表选择界面
 *
 */
public class GroupSelectActivity extends BaseSelectActivity {
    private static final String TAG = "GroupSelectActivity";
    protected GroupSelectFragment mMainFragment;

    @Override
    public void addExtraData(@NonNull Bundle bundle) {
        // Relies on loadFragment having run first, since mMainFragment is assigned only there.
        bundle.putLongArray("group select group id", mMainFragment.getSelectedGroupId());
        List<String> res = mMainFragment.getSelectedGroupName();
        if (res != null) {
            bundle.putStringArrayList("group select group names", new ArrayList<>(res));
        }
    }

    @Override
    public void loadFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment the manager still holds under TAG is reused, so a second instance is not
        // created.
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof GroupSelectFragment) {
            mMainFragment = (GroupSelectFragment) fragment;
        } else {
            mMainFragment = GroupSelectFragment.newInstance(mBundle);
        }
        mMainFragment.setCompleteListener(this);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, mMainFragment, TAG);
        ft.commitNowAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
