/*
 * Hosts the private group flow in one container. onCreate sets up the toolbar, reuses a
 * CreatePrivateGroupFragment found by tag or creates one, restores a saved response entity and
 * argument bundle into it, and places it in the container. setUserGroupInfoRespEntity and setArgs
 * store the values that onSaveInstanceState saves, but only when both are set. adjustMargin is
 * called by JoinPrivateGroupFragment once its activity exists.
 */
package com.huawei.message.chat.group.privategroup.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caas.messages.aidl.msn.common.GetUserGroupInfoRespEntity;
import com.huawei.hiuikit.BaseAppCompatActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

/**
 * PrivateGroup activity.
 * 
 */
public class PrivateGroupActivity extends BaseAppCompatActivity {
    private static final String TAG = PrivateGroupActivity.class.getSimpleName();

    private static final String CREATE_PRIVATE_GROUP_FRAGMENT = "create_private_group_fragment";

    private static final String ARGUMENT = "argument";

    private static final String RESP_ENTITY = "resp_entity";

    private PrivateGroupFragment mFragment;

    private MeeTimeToolBar mMeetimeToolbar;

    private GetUserGroupInfoRespEntity mGetUserGroupInfoRespEntity;

    private Bundle mArgs;

    /**
     * Start private group chat activity.
     *
     * @param fragment fragment
     */
    public static void startPrivateGroupChatActivity(Fragment fragment) {
        // A null fragment, or one without a context, is logged and no activity starts.
        if (fragment == null || fragment.getContext() == null) {
            LogUtils.info("fragment is null. unable to start activity.");
            return;
        }
        Intent intent = new Intent(fragment.getContext(), PrivateGroupActivity.class);
        // The intent is launched through LocationFeatureInstallUtils with the fragment's activity.
        LocationFeatureInstallUtils.startActivity(fragment.getActivity(), intent);
    }

    private void initFragment() {
        LogUtils.info(TAG, "init fragment");
        // Looks up the tagged fragment so that, after recreation, the restored instance is reused
        // and not replaced by a new one.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(CREATE_PRIVATE_GROUP_FRAGMENT);
        if (fragment instanceof CreatePrivateGroupFragment) {
            mFragment = (CreatePrivateGroupFragment) fragment;
        } else {
            mFragment = CreatePrivateGroupFragment.newInstance();
        }
    }

    private void initToolbar() {
        mMeetimeToolbar = findViewById(R.id.msg_hwtoolbar);
        // If the toolbar is missing, setup stops here, so the toolbar, status bar and navigation
        // bar colors are not applied.
        if (mMeetimeToolbar == null) {
            LogUtils.error(TAG, "can not find mMeetimeToolbar.");
            return;
        }
        Toolbar toolbar = mMeetimeToolbar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "get toolbar failed.");
            return;
        }
        toolbar.setNavigationContentDescription(getResources().getText(R.string.im_message_delete_dialog_back));
        // The action bar is set up with an empty title.
        UiUtils.initActionBar("", toolbar, this, true);
        Window window = getWindow();
        if (window != null) {
            window.setNavigationBarColor(getColor(R.color.emui_appbar_bg));
            window.setStatusBarColor(getColor(R.color.emui_appbar_bg));
        }
        toolbar.setBackgroundColor(getColor(R.color.emui_appbar_bg));
    }

    /**
     * Applies the safe-area padding to the toolbar container; this needs setContentView to have
     * run first.
     */
    public void adjustMargin() {
        View perView = findViewById(R.id.toolbar_container_layout);
        BaseWindow.Companion.setWholeViewSafePadding(getApplicationContext(), perView);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Resources are updated through LanguageInstallHelper before the superclass handles the
        // new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.info(TAG, "enter onCreate");

        UiUtils.setActivityUseNotchScreen(this, true);
        setContentView(R.layout.im_private_group_main_activity);
        initToolbar();
        initFragment();
        // Restores into the fragment only when both values come back, which mirrors the
        // both-or-neither rule in onSaveInstanceState.
        if (savedInstanceState != null) {
            mGetUserGroupInfoRespEntity = BundleHelper.getParcelable(savedInstanceState, ARGUMENT, null);
            mArgs = BundleHelper.getBundle(savedInstanceState, RESP_ENTITY).orElse(null);
            if (mGetUserGroupInfoRespEntity != null && mArgs != null) {
                mFragment.setUserGroupInfoRespEntity(mGetUserGroupInfoRespEntity);
                mFragment.setArgs(mArgs);
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.private_group_container, mFragment, CREATE_PRIVATE_GROUP_FRAGMENT);
        // Runs the replace at once, and still commits if the state was already saved.
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "enter onDestroy");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Both values are saved together or not at all, so a restore never gets only one of them.
        if (mGetUserGroupInfoRespEntity != null && mArgs != null) {
            outState.putParcelable(ARGUMENT, mGetUserGroupInfoRespEntity);
            outState.putBundle(RESP_ENTITY, mArgs);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Kept for onSaveInstanceState; it does not pass the value to the current fragment.
     */
    public void setUserGroupInfoRespEntity(GetUserGroupInfoRespEntity getUserGroupInfoRespEntity) {
        this.mGetUserGroupInfoRespEntity = getUserGroupInfoRespEntity;
    }

    public void setArgs(Bundle args) {
        this.mArgs = args;
    }
}
