/*
 * Activity that hosts a GroupInviteDetailFragment for a group invitation. onCreate first requires
 * the contacts permissions; without them it opens the main chat tab and finishes before any layout
 * is set. Otherwise it sets the layout and the toolbar. It then hands the fragment the invite
 * entity and message item strings from the intent, keyed by their classes' simple names, using ""
 * when an extra is absent.
 */
package com.huawei.message.chat.group.ui;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toolbar;

import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.common.AgreeToJoinGroupEntity;
import com.huawei.himsg.model.MessageItem;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.permission.PermissionManager;
import com.huawei.hiuikit.utils.PermissionContactsUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.common.utils.MainPageUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * Group Chat GroupInviteDetailActivity
 */
public class GroupInviteDetailActivity extends BaseAppCompatActivity {
    private static final String TAG = GroupInviteDetailActivity.class.getSimpleName();

    private GroupInviteDetailFragment mFragment;

    private void initFragment() {
        Bundle extras = new Bundle();
        // Keys are the simple class names, and a missing intent extra is stored as an empty string
        // rather than left out.
        extras.putString(AgreeToJoinGroupEntity.class.getSimpleName(),
                IntentHelper.getStringExtra(getIntent(), AgreeToJoinGroupEntity.class.getSimpleName()).orElse(""));
        extras.putString(MessageItem.class.getSimpleName(),
                IntentHelper.getStringExtra(getIntent(), MessageItem.class.getSimpleName()).orElse(""));
        mFragment = GroupInviteDetailFragment.newInstance(extras);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.group_invite_fragment_container, mFragment);
        // Runs the replace synchronously and does not throw if the activity state was already
        // saved.
        ft.commitNowAllowingStateLoss();
    }

    private void initToolbar() {
        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.msg_hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
            return;
        }
        Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "toolbar is null");
            return;
        }

        // Initialises the action bar from the delegate toolbar with an empty title.
        UiUtils.initActionBar("", toolbar, this, true, false);

        // Show the home-as-up button
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The mask equals the flag, so home-as-up is switched on and the other display options
            // are left unchanged.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_HOME_AS_UP);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Language resources are refreshed before the superclass handles the configuration change.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionManager permissionManager = PermissionManager.getInstance(this);

        // check permission
        boolean isGetContractGranted = permissionManager
                .checkRelationPermission(PermissionContactsUtil.CONTRACT_REQUEST_PERMISSIONS);
        // The return after finish() skips setContentView and fragment setup, so no invite UI is
        // built without the permission.
        if (!isGetContractGranted) {
            LogUtils.info(TAG, "check permission is not grant, return to home page");
            MainPageUtils.goToMainChatTab(this, true);
            finish();
            return;
        }
        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.im_group_chat_invite_activity_layout);
        initToolbar();
        initFragment();
    }
}
