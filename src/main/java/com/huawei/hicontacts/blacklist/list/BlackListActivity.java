/*
 * Hosts the blocked-list fragment under a custom top header that has two modes. Normal mode shows
 * the list title with back and more buttons, and select mode shows a selection count with an X
 * close button. The more button opens BlackListEditActivity for a result, and when that result
 * returns a fragment refresh is posted. On save the fragment's checked-position map and
 * select-page flag are written into the Bundle, and on restore they are pushed back into the
 * fragment. onInSelectBlocklistView and onContactLoaded are the public entry points that update
 * the header.
 */
package com.huawei.hicontacts.blacklist.list;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.CommonNotchMethods;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseActivity;
import com.huawei.hicontacts.blacklist.edit.BlackListEditActivity;
import com.huawei.pluginresources.LanguageInstallHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * blacklist setting activity
 *
 */
public class BlackListActivity extends BaseActivity {
    /**
     * The request code for delivering the result of starting a sub-activity.
     */
    public static final int ACTIVITY_REQUEST_CODE = 17;

    private static final String TAG = "BlackListActivity";

    /**
     * Bundle key for the checked-position map, saved inside a one-element ArrayList.
     */
    private static final String BLACK_LIST_KEY_ISCHECK = "black_list_key_ischeck";

    /**
     * Bundle key for whether the fragment was in multi-select mode.
     */
    private static final String BLACK_LIST_KEY_SELECTPAGE = "black_list_key_selectpage";

    private TextView mBlackTopBackTv;

    private ImageView mBlackTopBackImgBt;

    private View mBlackTopBackBt;

    /**
     * Container of the X button, shown only in select mode in place of the back button.
     */
    private View mBlackTopXBt;

    private ImageView mBlackTopXImgBt;

    private View mBlackTopMoreBt;

    private View mBlackTopLayout;

    /**
     * Found in the layout by initFragment and null if that id holds another fragment type, so
     * every use is null-checked.
     */
    private BlackListFragment mBlackListFragment;

    /**
     * BlackListActivity onCreate
     *
     * @param savedInstanceState saved
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.black_list_activity);
        CommonNotchMethods.setActivityUseNotchScreen(this, true);
        // The fragment is looked up first, then the header views are bound.
        // onInSelectBlocklistView(false) must come last because it returns early while
        // mBlackTopBackTv or mBlackTopLayout is still null.
        initFragment();
        initBlackTopHeader();
        initBlackTopSelectBlocklistHeader();
        onInSelectBlocklistView(false);
    }

    private void initFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.contacts_black_list_frag);
        if (fragment instanceof BlackListFragment) {
            mBlackListFragment = (BlackListFragment) fragment;
        }
    }

    private void initBlackTopHeader() {
        mBlackTopLayout = findViewById(R.id.black_top_header_layout);
        mBlackTopBackTv = (TextView) findViewById(R.id.top_back_tv);
        mBlackTopBackBt = findViewById(R.id.black_top_back_bt);
        mBlackTopBackImgBt = (ImageView) findViewById(R.id.top_back_image);
        mBlackTopMoreBt = findViewById(R.id.black_top_more_bt);
        mBlackTopBackTv.setText(R.string.hicontact_setting_blocked_list);
        mBlackTopBackBt.setOnClickListener(view -> ActivityHelper.finishActivity(BlackListActivity.this));
        mBlackTopMoreBt.setOnClickListener(mActionBarEndIconListener);
    }

    /**
     * Opens the edit screen with ACTIVITY_REQUEST_CODE so that onActivityResult can refresh the
     * list when it closes.
     */
    private View.OnClickListener mActionBarEndIconListener = view -> {
        Log.info(TAG, "mActionBarEndIconListener");
        HiAnalyticsHelper.report(6053);
        ActivityHelper.startActivityForResult(BlackListActivity.this,
                new Intent(BlackListActivity.this, BlackListEditActivity.class), ACTIVITY_REQUEST_CODE);
    };

    private void initBlackTopSelectBlocklistHeader() {
        mBlackTopXBt = findViewById(R.id.black_top_x_bt);
        mBlackTopXImgBt = (ImageView) findViewById(R.id.top_x_image);
        // The listener sits on the X image, not on the mBlackTopXBt container. It resets the
        // header and then turns off select mode in the fragment.
        mBlackTopXImgBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onInSelectBlocklistView(false);
                if (mBlackListFragment != null) {
                    mBlackListFragment.setSelectPage(false);
                }
            }
        });
    }

    /**
     * onInSelectBlocklistView Whether to enter the multiple choice mode
     *
     * @param inSelectBlocklist Whether to enter the multiple choice mode
     */
    public void onInSelectBlocklistView(boolean inSelectBlocklist) {
        // Only these two views are checked, and both are bound in initBlackTopHeader, which also
        // binds the back and more buttons used below.
        if (mBlackTopBackTv == null || mBlackTopLayout == null) {
            return;
        }
        if (inSelectBlocklist) {
            // The back button becomes INVISIBLE rather than GONE, so it keeps its space and the
            // title does not shift when modes switch.
            mBlackTopBackTv.setText(R.string.contacts_not_selected_text);
            mBlackTopMoreBt.setVisibility(View.GONE);
            mBlackTopXBt.setVisibility(View.VISIBLE);
            mBlackTopBackBt.setVisibility(View.INVISIBLE);
        } else {
            mBlackTopBackTv.setText(R.string.hicontact_setting_blocked_list);
            mBlackTopMoreBt.setVisibility(View.VISIBLE);
            mBlackTopXBt.setVisibility(View.INVISIBLE);
            mBlackTopBackBt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static accessor for the hosted fragment, which may be null.
     */
    public static BlackListFragment getBlackListFragment(BlackListActivity activity) {
        return activity.mBlackListFragment;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Plugin language resources are refreshed before the base class handles the new
        // configuration.
        LanguageInstallHelper.updateResources(this);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mBlackListFragment == null) {
            LogUtils.info(TAG, "onSaveInstanceState mBlackListFragment null");
            return;
        }
        Map<Integer, Boolean> isCheckMap = mBlackListFragment.getIsCheckMap();
        boolean isSelectPage = mBlackListFragment.getIsSelectPage();
        // Map is not a Serializable type, so the map is wrapped in a one-element ArrayList for
        // putSerializable. onRestoreInstanceState reads it back from index 0.
        ArrayList<Map<Integer, Boolean>> list = new ArrayList<Map<Integer, Boolean>>();
        list.add(isCheckMap);
        outState.putSerializable(BLACK_LIST_KEY_ISCHECK, list);
        outState.putBoolean(BLACK_LIST_KEY_SELECTPAGE, isSelectPage);
        LogUtils.info(TAG, "onSaveInstanceState isSelectPage:" + isSelectPage);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so initFragment has already set mBlackListFragment by this
        // point.
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.info(TAG, "onRestoreInstanceState isSelectPage");
        if (savedInstanceState == null) {
            LogUtils.info(TAG, "savedInstanceState null");
            return;
        }
        if (mBlackListFragment == null) {
            LogUtils.info(TAG, "onRestoreInstanceState mBlackListFragment null");
            return;
        }
        // A missing key gives false, which means normal mode.
        boolean isSelectPage = savedInstanceState.getBoolean(BLACK_LIST_KEY_SELECTPAGE);
        mBlackListFragment.setSelectPage(isSelectPage);

        Serializable object = savedInstanceState.getSerializable(BLACK_LIST_KEY_ISCHECK);
        // The instanceof check and the size check skip restoring when the entry is absent or
        // empty. The element cast is unchecked and relies on onSaveInstanceState having written a
        // Map.
        if (object instanceof ArrayList<?>) {
            ArrayList<?> list = (ArrayList<?>) object;
            if (list.size() > 0) {
                Map<Integer, Boolean> isCheckMap = (Map<Integer, Boolean>) list.get(0);
                mBlackListFragment.setIsCheckMap(isCheckMap);
            }
        }
    }

    /**
     * onActivityResult
     *
     * @param requestCode requestCode
     * @param resultCode resultCode
     * @param data data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both this activity and the adapter's contact-detail launch use this request code, so
        // returning from either screen reloads the list.
        if (requestCode == ACTIVITY_REQUEST_CODE) {
            if (mBlackListFragment != null) {
                mBlackListFragment.postDelayRefresh();
            }
        }
    }

    /**
     * onContactLoaded contact selection count changed
     *
     * @param count select count
     */
    public void onContactLoaded(int count) {
        if (mBlackTopBackTv == null) {
            LogUtils.error(TAG, "mBlackTopBackTv is null in onContactLoaded");
            return;
        }
        // For example, count 3 passes 3 both as the plural quantity and as the format argument.
        // Zero or a negative count shows the "not selected" text instead.
        if (count > 0) {
            String str = getResources().getQuantityString(R.plurals.hicontact_contact_selection_number_people,
                    count, count);
            mBlackTopBackTv.setText(str);
        } else {
            final String str = getString(R.string.contacts_not_selected_text);
            mBlackTopBackTv.setText(str);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                ActivityHelper.finishActivity(this);
                break;
            default:
        }
        // False is returned for every item, including home after the activity has been finished.
        return false;
    }
}
