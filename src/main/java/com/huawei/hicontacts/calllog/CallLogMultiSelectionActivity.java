/*
 * Hosts a call-log multi-selection screen: onCreate checks permissions, sets the layout and
 * toolbar, reads a call-type filter from the launching intent, and then attaches a
 * CallLogMultiSelectionFragment carrying that filter. The fragment reference lives in mFragment,
 * set either by configureFragment or by onAttachFragment when the framework reattaches a fragment.
 * The toolbar's cancel button finishes the activity, and the options menu is inflated only when
 * smart-colour support is reported.
 */
package com.huawei.hicontacts.calllog;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.activities.RequestPermissionsActivity;
import com.huawei.hicontacts.base.BaseActivity;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.utils.ViewUtil;
import com.huawei.hicontacts.utils.WidgetUtil;
import com.huawei.meetime.vendor.api.widget.ActionBarApi;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

import org.jetbrains.annotations.Nullable;

public class CallLogMultiSelectionActivity extends BaseActivity {

    private static final String TAG = "CallLogMultiSelectionActivity";

    /**
     * Filter handed to the fragment; stays 0 when the intent has no call_type_filter extra.
     */
    private int mCallTypeFilter = 0;

    private CallLogMultiSelectionFragment mFragment;

    private MeeTimeToolBar mMeetimeToolbar;

    private void configureFragment() {
        // Runs only while no fragment is known; a CallLogMultiSelectionFragment already in the
        // container is reused instead of creating a new one, and either way it receives the
        // current filter before being placed.
        if (mFragment == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Fragment f = fragmentManager.findFragmentById(R.id.calllog_list_container);
            mFragment = (f instanceof CallLogMultiSelectionFragment)
                    ? (CallLogMultiSelectionFragment) f : new CallLogMultiSelectionFragment();
            mFragment.setCallTypeFilter(mCallTypeFilter);
            ft.replace(R.id.calllog_list_container, mFragment);
            // Allowing state loss keeps the commit from throwing if state was already saved, at
            // the cost of the transaction possibly being dropped on restore.
            ft.commitAllowingStateLoss();
            // Executing pending transactions at once attaches the fragment now rather than on a
            // later pass of the main loop.
            fragmentManager.executePendingTransactions();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        if (fragment instanceof CallLogMultiSelectionFragment) {
            // Picks up a fragment restored by the framework, so configureFragment then skips
            // creating another.
            mFragment = (CallLogMultiSelectionFragment) fragment;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Resources are refreshed before the superclass handles the change, and the toolbar top is
        // applied again afterwards for the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
        WidgetUtil.updateMeetimeToolbarTop(this, mMeetimeToolbar);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the permission helper returns true, the activity finishes before any layout,
        // toolbar or fragment setup.
        if (RequestPermissionsActivity.startPermissionActivity(this)) {
            finish();
            return;
        }
        setContentView(R.layout.call_log_multi_selection_activity);
        getWindow().setStatusBarColor(getColor(R.color.emui_color_bg));
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        mCallTypeFilter = IntentHelper.getIntExtra(getIntent(),
                "call_type_filter", 0);
        CommonNotchMethods.setToolBarReplaceActionBarForNotchScreen(this);
        mMeetimeToolbar = findViewById(R.id.hwtoolbar);
        // Returning here means configureFragment is never reached, so the screen has no list
        // fragment.
        if (mMeetimeToolbar == null) {
            Log.error(TAG, "can not find meeTimeToolBar.");
            return;
        }
        Toolbar toolbar = mMeetimeToolbar.getDelegateToolBar();
        setActionBar(toolbar);
        // The action bar has already been set to this possibly null toolbar; a null one also skips
        // the fragment setup.
        if (toolbar == null) {
            Log.error(TAG, "can not get toolbar.");
            return;
        }
        toolbar.setNavigationIcon(R.drawable.ic_cancel_normal);
        toolbar.setNavigationContentDescription(android.R.string.cancel);
        toolbar.setNavigationOnClickListener(view -> finish());
        if (EmuiFeatureManager.isSupportActionBarSetSmartColor()) {
            Log.info(TAG, "Has method setSmartColor");
            ColorStateList iconTint =
                    getResources().getColorStateList(R.color.hwtoolbar_menu_icon_emui);
            ActionBarApi actionBar = ActionBarApi.create();
            // Either failure sets the support flag false and only logs, so setup still continues
            // to the fragment.
            try {
                actionBar.setSmartColor(toolbar, iconTint, iconTint);
            } catch (NoSuchMethodError e) {
                EmuiFeatureManager.setHasActionBarSetSmartColorMethod(false);
                Log.error(TAG, "No such method error setSmartColor");
            } catch (Exception e) {
                EmuiFeatureManager.setHasActionBarSetSmartColorMethod(false);
                Log.error(TAG, "No such method exception setSmartColor");
            }
        }

        configureFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (EmuiFeatureManager.isSupportActionBarSetSmartColor()) {
            getMenuInflater().inflate(R.menu.calllog_multi_selection, menu);
            ViewUtil.setMenuItemsStateListIcon(this, menu);
        }
        return true;
    }

    /**
     * Overrides finish only to call the superclass, so it finishes exactly as the parent does.
     */
    public static class TranslucentActivity extends CallLogMultiSelectionActivity {
        @Override
        public void finish() {
            super.finish();
        }
    }
}
