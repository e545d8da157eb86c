/*
 * Hosts the conversation search screen. It inflates a layout with a fragment container and lets
 * the window use the notch area. On first creation it places a SearchThreadsFragment there, whose
 * arguments come from the intent's "bundle_args" bundle.
 */
package com.huawei.search.ui.thread;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.search.R;
import com.huawei.search.base.BaseSearchActivity;

/**
 * 会话搜索入口activity
 *
 */
public class SearchThreadsActivity extends BaseSearchActivity {
    private static final String TAG = "SearchThreadsActivity";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the new configuration, so the
        // superclass already sees the updated ones.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hisearch_search_thread_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        getWindow().setBackgroundDrawableResource(R.color.contacts_windows_background);

        FragmentTransaction fragmentTransaction;
        // Runs only on a fresh start; after recreation the fragment manager restores the existing
        // fragment, and replacing it would discard that fragment's state.
        if (savedInstanceState == null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment searchThreadsFragment = new SearchThreadsFragment();
            // A missing extra falls back to an empty bundle, so the fragment always gets non-null
            // arguments.
            searchThreadsFragment.setArguments(IntentHelper
                .getBundleExtra(getIntent(), "bundle_args").orElse(new Bundle()));
            fragmentTransaction.replace(R.id.search_thread_fragment, searchThreadsFragment);
            // commitNow applies the transaction synchronously, so the fragment is attached before
            // onCreate returns.
            fragmentTransaction.commitNow();
        }
    }
}
