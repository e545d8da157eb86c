/*
 * Hosts the chat search fragments in a single container and records, on each state save, which
 * fragment is showing. A fresh start shows the text search fragment. On recreation, the saved
 * class name is used as a tag to find the restored fragment and put it back into the container.
 */
package com.huawei.message.setting.search.ui;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.BundleHelper;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * ChatSearchActivity
 */
public class ChatSearchActivity extends BaseActivity {
    /**
     * Intent extra key that ChatSearchFragment reads to set its group flag.
     */
    public static final String IS_GROUP = "is_group";

    private static final String FRAGMENT_TAG = "fragment_tag";

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Refreshes resources through LanguageInstallHelper before passing the new configuration
        // on to the framework.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setActivityRingDisplayMode(this);
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.im_chat_search_activity);
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            FragmentTransaction fragment = fm.beginTransaction();
            ChatTextSearchFragment chatTextSearchFragment = new ChatTextSearchFragment();
            fragment.replace(R.id.search_fragment_container, chatTextSearchFragment);
            // commitNowAllowingStateLoss runs the transaction at once, so the fragment is in the
            // container before onCreate returns.
            fragment.commitNowAllowingStateLoss();
        } else {
            // The tag is the simple class name saved in onSaveInstanceState. When no fragment
            // carries that tag, nothing is replaced and the container keeps whatever the fragment
            // manager restored.
            String fragmentTag = BundleHelper.getString(savedInstanceState, FRAGMENT_TAG, null);
            Fragment oldFragment = fm.findFragmentByTag(fragmentTag);
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            if (oldFragment != null) {
                fragmentTransaction.replace(R.id.search_fragment_container, oldFragment, fragmentTag);
                fragmentTransaction.commitNowAllowingStateLoss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        FragmentManager fm = getSupportFragmentManager();
        // Saves the simple class name of the fragment in the container, for example
        // ChatTextSearchFragment, which onCreate later uses as a tag.
        Fragment currentFragment = fm.findFragmentById(R.id.search_fragment_container);
        String backStackFragmentTag = currentFragment.getClass().getSimpleName();
        outState.putString(FRAGMENT_TAG, backStackFragmentTag);
        super.onSaveInstanceState(outState);
    }
}
