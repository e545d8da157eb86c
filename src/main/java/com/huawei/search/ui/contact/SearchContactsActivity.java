/*
 * Sets up the contacts search screen: a notch-aware layout, a window background, and a
 * SearchContactsFragment whose arguments come from the launching intent.
 */
package com.huawei.search.ui.contact;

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
 * Entry of the contacts search, opened from the global search's "more" item; shows
 * SearchContactsFragment with the query the launcher put in the "bundle_args" extra.
 */
public class SearchContactsActivity extends BaseSearchActivity {
    private static final String TAG = "SearchContactsActivity";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Refreshes the plugin's language resources before the base class handles the
        // configuration change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hisearch_search_contacts_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        getWindow().setBackgroundDrawableResource(R.color.contacts_windows_background);
        // Adds the fragment only on first creation. After recreation the fragment manager restores
        // the existing fragment and its arguments, and replacing it again would throw away that
        // restored state.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Fragment fragment = new SearchContactsFragment();
            // A missing extra becomes an empty Bundle, so the fragment always has non-null
            // arguments.
            fragment.setArguments(IntentHelper.getBundleExtra(getIntent(), "bundle_args").orElse(new Bundle()));
            fragmentTransaction.replace(R.id.search_contacts_fragment, fragment);
            // commitNow attaches the fragment synchronously, before onCreate returns.
            fragmentTransaction.commitNow();
        }
    }
}
