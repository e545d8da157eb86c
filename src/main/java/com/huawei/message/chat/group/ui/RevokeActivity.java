/*
 * Screen for removing members from a group chat: it colors the status and navigation bars, sets a
 * toolbar with a title and back arrow, and hosts a RevokeFragment. The public constants name the
 * intent extras and the separator used for member lists.
 */
package com.huawei.message.chat.group.ui;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

public class RevokeActivity extends BaseAppCompatActivity {

    public static final String REVOKE_MEMBER_LIST_EXTRA = "revoke_member_list";

    public static final String GLOBAL_GROUP_ID_EXTRA = "global_group_id";


    public static final String REVOKE_MEMBER_SPLIT_TOKEN = ",";

    private static final String TAG = "RevokeActivity";

    private RevokeFragment mFragment;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are refreshed before the superclass handles the new configuration, so later
        // lookups use the installed language resources.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        getWindow().setNavigationBarColor(getColor(R.color.emui_color_bg));
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.im_group_chat_member_revoke_activity_layout);
        initToolbar();
        // The toolbar is set up before the fragment is attached.
        initFragment();
    }

    private void initFragment() {
        mFragment = RevokeFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.revoke_fragment_container, mFragment);
        // The commit runs immediately, so the fragment is attached when onCreate returns, and it
        // does not fail if the state was already saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    private void initToolbar() {
        MeeTimeToolBar toolbar = findViewById(R.id.msg_hwtoolbar);
        if (toolbar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar");
            return;
        }
        Toolbar delegateToolBar = toolbar.getDelegateToolBar();
        if (delegateToolBar == null) {
            LogUtils.error(TAG, "getDelegateToolBar fail");
            return;
        }
        // The action bar is built on the delegate toolbar, which is why a missing toolbar or
        // delegate ends setup early.
        UiUtils.initActionBar(R.string.im_group_revoke_remove_member_title, delegateToolBar, this, true);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            final int flagMask = ActionBar.DISPLAY_HOME_AS_UP;
            // Passing the same value as mask and options turns on home-as-up and leaves the other
            // display options unchanged.
            actionBar.setDisplayOptions(flagMask, flagMask);
        }
    }
}
