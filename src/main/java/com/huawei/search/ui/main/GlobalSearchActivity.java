/*
 * Hosts the global search page. On first creation it commits a GlobalSearchFragment into the
 * layout's global_search_fragment container. On a configuration change it refreshes the language
 * resources before the base activity handles the change.
 */
package com.huawei.search.ui.main;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.search.R;
import com.huawei.search.base.BaseSearchActivity;

/**
 * Entry of the global search, opened by the main page's search (MainMenuFragment, by this class's
 * name); shows GlobalSearchFragment.
 */
public class GlobalSearchActivity extends BaseSearchActivity {
    private static final String TAG = "GlobalSearchActivity";

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called before super, so the base activity handles the new configuration with the updated
        // resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hisearch_globalsearch_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        getWindow().setBackgroundDrawableResource(R.color.contacts_windows_background);
        // Only on a fresh start. After recreation the fragment manager restores the fragment
        // itself, and replacing it here would create a second instance.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.global_search_fragment, new GlobalSearchFragment());
            fragmentTransaction.commitNow();
        }
    }
}
