/*
 * Hosts one logistics-detail fragment, built from the "MESSAGE_ITEM" string extra of the launching
 * intent. onCreate sets the layout, window mode and toolbar. It then adds the fragment only on a
 * fresh start; after recreation it picks up the fragment that the fragment manager restored under
 * the same tag. onNewIntent swaps in a fragment built from the new intent. mFragment always tracks
 * the fragment currently shown.
 */
package com.huawei.message.officialaccount.helper.expresshelper.tracingdetail.view;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.message.R;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.util.Optional;

/**
 * logistics detail activity class.
 *
 */
public class LogisticsDetailActivity extends BaseActivity {
    /**
     * Tag under which the fragment is added, so onCreate can find it again after the activity is
     * recreated.
     */
    private static final String LOGISTICS_DETAILL_EXPRESS = "LogisticsDetailFragment";

    private static final String TAG = LogisticsDetailActivity.class.getSimpleName();
    private Fragment mFragment;

    private void initFragment() {
        mFragment = newInstance(getIntent());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(mFragment,LOGISTICS_DETAILL_EXPRESS);
        ft.replace(R.id.fragment_container, mFragment,LOGISTICS_DETAILL_EXPRESS);
        // commitNowAllowingStateLoss runs the transaction at once, and it does not throw if the
        // activity state has already been saved.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * If either toolbar lookup fails, the method returns early and the screen keeps the default
     * title bar.
     */
    private void initToolbar() {
        MeeTimeToolBar meeTimeToolBar = findViewById(R.id.hwtoolbar);
        if (meeTimeToolBar == null) {
            LogUtils.error(TAG, "can not find meetimeToolbar.");
            return;
        }
        Toolbar toolbar = meeTimeToolBar.getDelegateToolBar();
        if (toolbar == null) {
            LogUtils.error(TAG, "can not get toolbar.");
            return;
        }
        UiUtils.initActionBar("", toolbar, this, true);
        // set content description
        toolbar.setNavigationContentDescription(getResources().getText(R.string.im_message_delete_dialog_back));
        ActionBar actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        // Show the custom title view
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.msg_hwtoolbar_title_item_with_mute_layout);
        // The custom title layout must contain both chat_setting_mute and action_bar_title. The
        // mute icon is hidden, and the title shows the details string.
        View muteView = actionBar
            .getCustomView()
            .findViewById(R.id.chat_setting_mute);
        muteView.setVisibility(View.GONE);
        TextView titleView = actionBar
            .getCustomView()
            .findViewById(R.id.action_bar_title);
        titleView.setText(R.string.rc_report_details);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * new Instance.
     *
     * @param intent start intent
     * @return fragment LogisticsDetailFragment
     */
    public static Fragment newInstance(Intent intent) {
        // A null intent or a missing extra gives an empty string, so the fragment always gets a
        // "MESSAGE_ITEM" argument.
        String messageItem = Optional.ofNullable(intent)
                .flatMap(tempIntent -> IntentHelper.getStringExtra(tempIntent, "MESSAGE_ITEM"))
                .orElse("");
        LogisticsDetailFragment logisticsDetailFragment = new LogisticsDetailFragment();
        Bundle data = new Bundle();
        data.putString("MESSAGE_ITEM", messageItem);
        logisticsDetailFragment.setArguments(data);
        return logisticsDetailFragment;
    }

    private void setActivityMode() {
        UiUtils.setActivityRingDisplayMode(this);
        UiUtils.setActivityUseNotchScreen(this, true);
        UiUtils.configFullScreen(this, false, getColor(R.color.emui_color_subbg),
            getColor(R.color.im_chat_bottom_extensions_container_bg));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActivityHelper.finishActivity(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils.info(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logistics_details_activity);
        // Set the display and full screen mode of the activity interface
        setActivityMode();
        initToolbar();
        // On recreation the fragment manager restores the fragment by itself. Adding a new one
        // here would put a second copy in the container.
        if (savedInstanceState == null) {
            initFragment();
        } else {
            LogUtils.info(TAG, "onCreate: savedInstanceState is not null");
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(LOGISTICS_DETAILL_EXPRESS);
            // The instanceof check also rejects a null result, so mFragment stays null if no
            // fragment was found under the tag.
            if (fragment instanceof LogisticsDetailFragment) {
                mFragment = fragment;
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come before newInstance(getIntent()), so that the new fragment reads the
        // new intent's extra.
        setIntent(intent);
        FragmentTransaction ft = getSupportFragmentManager()
            .beginTransaction();
        if (mFragment != null) {
            ft.remove(mFragment);
            // The old fragment is removed at once, before the replacement is added under the same
            // tag.
            ft.commitNow();
            LogUtils.info(TAG, "Intent in chat activity: remove old ");
            // a committed transaction cannot be reused
            ft = getSupportFragmentManager().beginTransaction();
        }
        mFragment = newInstance(getIntent());
        ft.replace(R.id.fragment_container, mFragment,LOGISTICS_DETAILL_EXPRESS);
        ft.commitNowAllowingStateLoss();
    }
}
