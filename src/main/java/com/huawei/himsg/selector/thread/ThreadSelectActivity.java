/*
 * Hosts the thread selector screen. loadFragment reuses a ThreadSelectFragment already registered
 * under a fixed tag, or builds one from mBundle. It then sets this activity as the fragment's
 * completion listener and commits the fragment synchronously into the fragment container.
 */
package com.huawei.himsg.selector.thread;

import android.content.res.Configuration;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.himsg.R;
import com.huawei.himsg.selector.base.BaseSelectActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * activity of the thread selector
 *
 */
public class ThreadSelectActivity extends BaseSelectActivity {
    private static final String TAG = ThreadSelectActivity.class.getSimpleName();

    private static final String THREAD_SELECT_FRAGMENT_TAG = "thread_select_fragment_tag";

    protected ThreadSelectFragment mMainFragment;

    /**
     * load fragment
     */
    @Override
    public void loadFragment() {
        // Looking up the fixed tag first lets a fragment the manager already holds be reused
        // instead of building a second one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(THREAD_SELECT_FRAGMENT_TAG);
        if (fragment instanceof ThreadSelectFragment) {
            mMainFragment = (ThreadSelectFragment) fragment;
        } else {
            mMainFragment = ThreadSelectFragment.newInstance(mBundle);
        }
        // Set on both the reused and the new fragment, so either one reports completion to this
        // activity.
        mMainFragment.setCompleteListener(this);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, mMainFragment, THREAD_SELECT_FRAGMENT_TAG);
        // commitNow runs the transaction at once, so mMainFragment is attached when loadFragment
        // returns; allowing state loss avoids an exception if state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    /**
     * react to configuration change
     *
     * @param newConfig new Configuration
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }
}
