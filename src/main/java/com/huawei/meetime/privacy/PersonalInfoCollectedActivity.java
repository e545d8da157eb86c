/*
 * Shows a header, a footer and an expandable list of the personal-information categories that are
 * collected, and opens a detail screen when a row is tapped. onCreate sets the layout, the toolbar
 * and the immersive flags, then initView builds the list and installs a child-click listener. The
 * listener and MyHandler share the hasClicked flag: a tap sets it and posts a delayed message, and
 * the handler clears it, so taps inside that window are ignored. changePosition turns each tap's
 * group and row into a single type number, which is sent with the intent.
 */
package com.huawei.meetime.privacy;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.hiuikit.BaseActivity;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.login.settings.CollectInfoDetailActivity;
import com.huawei.meetime.vendor.widget.MeeTimeToolBar;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.lang.ref.WeakReference;

public class PersonalInfoCollectedActivity extends BaseActivity {
    private static final String TAG = "PersonalInfoCollectedActivity";
    private static final int MESSAGE_CLICK_PROTECT = 2;
    private static final int EXPANDED_LISTVIEW_ONE = 1;
    private static final int EXPANDED_LISTVIEW_TWO = 2;
    private static final int EXPANDED_LISTVIEW_THREE = 3;
    private static final int EXPANDED_LISTVIEW_FOUR = 4;
    private static final int EXPANDED_LISTVIEW_TEN = 10;
    private static final int EXPANDED_LISTVIEW_THIRTEEN = 13;
    private static final int EXPANDED_LISTVIEW_FOURTEEN = 14;
    private static final int EXPANDED_LISTVIEW_ZERO = 0;
    private Handler mHandler;
    private boolean hasClicked = false;
    /**
     * Group titles. Entry i heads the rows in child[i], so both arrays must keep the same length
     * and order.
     */
    private final int[] groups = new int[]{
            R.string.user_basic_data, R.string.hicall_permission_device, R.string.agency_data, R.string.social_info, R.string.process_info_used
    };
    /**
     * Rows per group are 3, 6, 3, 1 and 3, 16 in all, and changePosition numbers them
     * consecutively from 1.
     */
    private final int[][] child = new int[][]{
            {R.string.contact_photo, R.string.mt_setting_nickname, R.string.meetime_phone_number},
            {R.string.collect_info_title_SN, R.string.collect_info_title_login_devices, R.string.collect_info_title_device_name, R.string.hicall_detail_device_model, R.string.collect_info_title_device_type, R.string.collect_info_title_device_mac},
            {R.string.mt_comments_message, R.string.hicall_function_notice, R.string.himenue_setting_import_title},
            {R.string.mt_me_mydynamic},
            {R.string.collect_info_title_big_dipper, R.string.collect_info_title_trans_info, R.string.collect_info_title_express}
    };

    public static String getLogTag() {
        return TAG;
    }

    /**
     * Maps a group and row to one running type number across all groups, starting at 1. Each
     * group's offset is one plus the row count of the groups before it. For example, group 0 child
     * 2 gives 3, group 1 child 0 gives 4 and child 5 gives 9, group 3 child 0 gives 13, and group
     * 4 child 2 gives 16. Any group past 4 yields 0. Adding or removing rows in child means these
     * offsets must be updated to match.
     */
    private int changePosition(int groupPosition, int childPosition) {
        switch (groupPosition) {
            case 0:
                return groupPosition + childPosition + 1;
            case 1:
                return childPosition + 4;
            case 2:
                return childPosition + 10;
            case 3:
                return childPosition + 13;
            case 4:
                return childPosition + 14;
            default:
                return 0;
        }
    }

    /**
     * The Handler is created lazily on the first tap, so it binds to the looper of the calling
     * thread, which is the UI thread when reached from the click listener.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        return mHandler;
    }

    /**
     * Static entry point that MyHandler uses to clear the tap guard on the activity it resolved.
     */
    public static void setHasClicked(PersonalInfoCollectedActivity activity, boolean hasClicked) {
        activity.hasClicked = hasClicked;
    }

    /**
     * Holds the activity only weakly, so a pending delayed message does not keep a finished
     * activity alive. Messages that arrive after the activity is gone or inactive are dropped.
     */
    public static class MyHandler extends Handler {
        private WeakReference<PersonalInfoCollectedActivity> mCollectedActivityWeakReference;

        private MyHandler(PersonalInfoCollectedActivity personalInfoCollectedActivity) {
            mCollectedActivityWeakReference = new WeakReference<>(personalInfoCollectedActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            PersonalInfoCollectedActivity localActivity = mCollectedActivityWeakReference.get();
            if (localActivity == null || !ActivityHelper.isActivityActive(localActivity)) {
                LogUtils.info(TAG, "collectedActivity is invalid, return");
                return;
            }
            // Re-enables row taps once the guard delay has passed.
            if (msg.what == MESSAGE_CLICK_PROTECT) {
                setHasClicked(localActivity, false);
            }
        }
    }

    /**
     * Sets the toolbar title and up button through UiUtils and adjusts the toolbar's top margin.
     * If either the MeeTime toolbar or its delegate is missing, it logs and leaves the toolbar as
     * it is.
     */
    private void initToolBar() {
        MeeTimeToolBar toolbar = findViewById(R.id.hwtoolbar);
        if (toolbar == null) {
            LogUtils.error(TAG, "onCreate, meetimeToolbar is null");
            return;
        }
        Toolbar delegateToolbar = toolbar.getDelegateToolBar();
        if (delegateToolbar == null) {
            LogUtils.error(TAG, "onCreate, toolbar is null");
            return;
        }
        UiUtils.initActionBar(getString(R.string.personal_info_collected_list), delegateToolbar, this, true);
        BaseWindow.Companion.updateAppBarMargin(delegateToolbar);
    }

    private void initView() {
        LogUtils.info(TAG, "initView");
        ExpandableListView expandableListView = findViewById(R.id.expand_list_id);
        BaseWindow.Companion.setSideRegionSafePadding(expandableListView);
        ExpandableListviewAdapter expandableListViewAdapter = new ExpandableListviewAdapter(AppHolder.getInstance().getContext(), groups, child);
        View headTitleView = LayoutInflater.from(this).inflate(R.layout.personal_collected_item, null);
        View footView = LayoutInflater.from(this).inflate(R.layout.foot, null);
        // 添加头布局
        expandableListView.addHeaderView(headTitleView);
        // 添加脚布局
        expandableListView.addFooterView(footView);
        expandableListView.setAdapter(expandableListViewAdapter);
        // 展开的ListView的item点击监听
        expandableListView.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {
            // A second tap inside the guard window is not consumed and starts nothing.
            if (hasClicked) {
                return false;
            }
            hasClicked = true;
            // Clears hasClicked after 500 ms. If the activity stops being active first, the
            // handler drops the message and the flag stays set.
            getHandler().sendEmptyMessageDelayed(MESSAGE_CLICK_PROTECT, 500);
            Intent intent = new Intent(PersonalInfoCollectedActivity.this, CollectInfoDetailActivity.class);
            // "category" carries the raw group index and "type" carries the running number from
            // changePosition; for example, group 2 row 1 sends category 2 and type 11.
            intent.putExtra("category", groupPosition);
            intent.putExtra("type", changePosition(groupPosition, childPosition));
            ActivityHelper.startActivity(this, intent);
            return true;
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Reloads plugin language resources before the framework applies the new configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_info_collected_expand_list);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        initToolBar();
        // add back button in actionbar
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        LoginUtils.setImmersive(this);
        UiUtils.makeNavBarImmersive(this, true);
        // The list is built last, after the layout has been set earlier in this method.
        initView();
    }
}
