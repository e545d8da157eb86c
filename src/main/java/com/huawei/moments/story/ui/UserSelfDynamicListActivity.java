/*
 * Hosts a single list fragment in a full-screen container. Across recreation it reuses the
 * fragment instance the fragment manager saved when that instance has the expected type, and
 * creates a fresh one otherwise. onSaveInstanceState stores the instance under a fixed key and
 * onCreate reads it back under the same key, so the two must stay in step.
 */
package com.huawei.moments.story.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.moments.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * user self dynamic list activity
 */
public class UserSelfDynamicListActivity extends BaseActivity {
    private static final String FRAGMENT = "UserSelfDynamicListFragment";

    private UserSelfDynamicListFragment userSelfDynamicListFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Language resources are refreshed before the superclass processes the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.configFullScreen(this, false);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.hibottomnavigationview_bg));
        setContentView(R.layout.mt_userself_dynamiclist_activity);
        if (savedInstanceState != null) {
            Fragment savedFragment = getSupportFragmentManager().getFragment(savedInstanceState, FRAGMENT);
            // instanceof is also false for null, so a missing saved entry falls through to a new
            // fragment.
            if (savedFragment instanceof UserSelfDynamicListFragment) {
                userSelfDynamicListFragment = (UserSelfDynamicListFragment) savedFragment;
            } else {
                userSelfDynamicListFragment = new UserSelfDynamicListFragment();
            }
        } else {
            userSelfDynamicListFragment = new UserSelfDynamicListFragment();
        }
        // replace clears the container first, so the container ends up holding just this fragment.
        getSupportFragmentManager().beginTransaction()
            .replace(R.id.userselfdynamic_list_container, userSelfDynamicListFragment).commit();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment requires the fragment to be in this fragment manager; the key matches the
        // one read back in onCreate.
        getSupportFragmentManager().putFragment(outState, FRAGMENT, userSelfDynamicListFragment);
    }
}
