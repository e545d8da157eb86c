/*
 * Hosts the per-thread message results screen. On first creation it copies threadId, searchText
 * and searchName from the launching intent into fragment arguments, with empty strings for missing
 * extras, and places a SearchMessageMoreFragment in the container.
 */
package com.huawei.search.ui.message;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.IntentHelper;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.search.R;
import com.huawei.search.base.BaseSearchActivity;

public class SearchMessageMoreActivity extends BaseSearchActivity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the change, so later resource
        // lookups use the updated ones.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hisearch_search_message_more_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        getWindow().setBackgroundDrawableResource(R.color.contacts_windows_background);
        // Skipped on recreation, when the fragment manager restores the existing fragment along
        // with its arguments.
        if (savedInstanceState == null) {
            Bundle searchBundle = new Bundle();
            Intent intent = getIntent();
            searchBundle.putString("threadId", IntentHelper.getStringExtra(intent, "threadId").orElse(""));
            searchBundle.putString("searchText", IntentHelper.getStringExtra(intent, "searchText").orElse(""));
            searchBundle.putString("searchName", IntentHelper.getStringExtra(intent, "searchName").orElse(""));
            Fragment searchFragment = new SearchMessageMoreFragment();
            searchFragment.setArguments(searchBundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container_search_message_more, searchFragment);
            // commitNow applies the replacement synchronously, before onCreate returns.
            fragmentTransaction.commitNow();
        }
    }
}
