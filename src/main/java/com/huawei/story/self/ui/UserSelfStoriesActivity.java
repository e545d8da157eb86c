/*
 * Screen showing the user's own stories. onCreate colours the status and navigation bars, enables
 * notch use, inflates the layout, sets up the toolbar title, and then places a new
 * UserSelfStoriesListFragment in the list container, which holds the list itself. Configuration
 * changes refresh language resources before normal handling.
 */
package com.huawei.story.self.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;
import com.huawei.story.R;

/**
 * 用户动态列表
 */
public class UserSelfStoriesActivity extends BaseAppCompatActivity {
    private static final String TAG = "UserSelfStoriesActivity";

    private void initToolbar() {
        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.msg_hwtoolbar);
        // A missing toolbar view or delegate toolbar is only logged; the activity still shows its
        // content, just without the action bar setup.
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
            return;
        }
        Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        UiUtils.initActionBar(R.string.st_self_my_story_title, toolbar, this, true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before super handles the new configuration, so views updated
        // during that handling read the refreshed language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.st_self_stories_activity);
        initToolbar();

        // replace runs on every onCreate, including re-creation, so a freshly built fragment takes
        // the place of any fragment the system restored into the container.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.self_stories_list_container, new UserSelfStoriesListFragment()).commit();
    }
}
