/*
 * Hosts the circle picker: it shows a CircleSelectFragment, hands the picked circle ids and names
 * back to the base selector when results are packaged, and in single-select mode skips the base
 * result handling to open the picked circle's story page instead. The fragment field is set in
 * loadFragment and read in addExtraData, so loadFragment must run before results are packaged.
 */
package com.huawei.moments.circleselect;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.himsg.selector.group.GroupSelectActivity;
import com.huawei.himsg.utils.ActivityStartUtils;
import com.huawei.moments.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.ArrayList;
import java.util.List;

public class CircleSelectActivity extends GroupSelectActivity {
    private CircleSelectFragment mMainFragment;

    @Override
    public void addExtraData(@NonNull Bundle bundle) {
        // Ids are always written, while names are written only when the fragment returns a list;
        // the names are copied because the bundle accepts only an ArrayList.
        bundle.putLongArray("group select group id", mMainFragment.getSelectedGroupId());
        List<String> selectedGroupName = mMainFragment.getSelectedGroupName();
        if (selectedGroupName != null) {
            bundle.putStringArrayList("group select group names", new ArrayList<>(selectedGroupName));
        }
    }

    @Override
    public void loadFragment() {
        // Reuses a fragment already registered under this tag, such as one restored after
        // recreation, so a second copy is not created.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CircleSelectFragment.class.getSimpleName());
        if (fragment instanceof CircleSelectFragment) {
            mMainFragment = (CircleSelectFragment) fragment;
        } else {
            mMainFragment = CircleSelectFragment.newInstance(mBundle);
        }
        mMainFragment.setCompleteListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mMainFragment, CircleSelectFragment.class.getSimpleName());
        // Commits synchronously so the fragment is attached before this returns, and does not
        // throw if state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSelectCompleted(List<String> resultGroupIdList) {
        if (resultGroupIdList == null) {
            return;
        }
        // Single selection opens the chosen group's story page directly
        if (!mConfig.isMultiSelect() && resultGroupIdList.size() > 0) {
            ActivityStartUtils.startGroupStoryActivity(this, resultGroupIdList.get(0));
            return;
        }

        // Multi-select, or an empty list in single-select, goes through the base handling.
        super.onSelectCompleted(resultGroupIdList);
    }
}
