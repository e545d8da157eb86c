/*
 * Lets the user pick chat groups, records when each one was picked, and returns both to the
 * calling activity as a result. Selection state lives in inherited fields such as mSelectedKeys
 * and mItems. mGroupSelectedTime keeps a key-to-time string map, and the sync overrides add to it,
 * remove from it and prune it as the superclass changes the selection. onCreate fills the times
 * either from a bundle written by onSaveInstanceState or by pairing the "picked groups time"
 * argument with the preselected keys by index. In multi-select mode a toolbar button finishes the
 * pick, and in single-select mode the complete listener finishes it on the first choice; both
 * paths end in pickGroupsFinished.
 */
package com.huawei.message.chat.ui.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.selector.bean.SelectorGroup;
import com.huawei.himsg.selector.group.GroupSelectFragment;
import com.huawei.message.R;
import com.huawei.message.chat.adapter.viewholder.ViewHolderHelper;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * Group picker that returns the chosen groups plus one selection-time string per group. The
 * order of mSelectedKeys decides the order of both returned lists.
 */
public class GroupPickFragment extends GroupSelectFragment {
    /**
     * Saved-state key for the JSON form of mGroupSelectedTime.
     */
    private static final String SELECTED_TIME_STR = "selected_time_str";
    /**
     * Saved-state key for the copied list of selected keys.
     */
    private static final String GROUP_SELECT_KEY = "group_select_key";
    private static final String TAG = "GroupPickFragment";
    /**
     * Saved-state flag telling onCreate that the bundle came from onSaveInstanceState, so restored
     * data is used instead of the argument times.
     */
    private static final String IS_ON_SAVE = "is_on_save";
    /**
     * Stays null when the toolbar is hidden in share mode; updateBtnStatus checks for that.
     */
    private HwButton mButton;
    /**
     * Times from the arguments, index-aligned with the preselected keys; null when the argument is
     * absent.
     */
    private List<String> mPreSelectTime;
    /**
     * Maps a group key to its selection-time string, keeping insertion order. restoreSelectedTime
     * and syncDataFromSelectedKeys replace the whole map rather than editing it.
     */
    @NonNull
    private Map<String, String> mGroupSelectedTime = new LinkedHashMap<>();

    /**
     * Empties both the key list and the item list, so single-select starts with nothing chosen.
     */
    private void clearPickedItems() {
        mSelectedKeys.clear();
        mSelectedItems.clear();
    }

    /**
     * Resolves keys to groups through mItems in selection order and skips keys with no entry, so
     * the result can be shorter than mSelectedKeys.
     */
    private List<SelectorGroup> getSelectedItems() {
        List<SelectorGroup> groups = new ArrayList<>();
        for (String key : mSelectedKeys) {
            SelectorGroup group = mItems.get(key);
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    /**
     * With null arguments no bundle is attached, so getArguments stays null.
     */
    public static GroupPickFragment newInstance(Bundle arguments) {
        GroupPickFragment fragment = new GroupPickFragment();
        if (arguments != null) {
            fragment.setArguments(arguments);
        }
        return fragment;
    }

    /**
     * "picked_groups" holds the groups in mSelectedKeys order. Keys with no entry in mItems are
     * dropped. "picked groups time" holds their times in the same order, "" for a key without one.
     */
    private void pickGroupsFinished() {
        Bundle result = new Bundle();
        result.putString("picked_groups", JsonUtils.toJson(getSelectedItems()));
        // Example: keys [a, b, c], where b is missing from mItems, with times {a: "100"} give
        // groups [A, C] and times ["100", ""], so both lists have the same length.
        result.putStringArrayList("picked groups time", mSelectedKeys.stream().filter(key -> mItems.get(key) != null)
            .map(key -> Objects.toString(mGroupSelectedTime.get(key), ""))
            .collect(Collectors.toCollection(ArrayList::new)));
        Intent intent = new Intent();
        intent.putExtras(result);
        // Without an activity, no result is set and nothing closes; only a warning is logged.
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
            ActivityHelper.finishActivity(activity);
        } else {
            LogUtils.warn(TAG, "pickGroupsFinished activity is null");
        }
    }

    /**
     * A missing list leaves the current keys untouched; a present list, even an empty one,
     * replaces them in saved order.
     */
    private void restoreSelectedKeys(Bundle savedInstanceState) {
        ArrayList<String> keyList = BundleHelper.getStringArrayList(savedInstanceState, GROUP_SELECT_KEY);
        if (keyList != null) {
            mSelectedKeys.clear();
            mSelectedKeys.addAll(keyList);
        }
    }

    private void restoreSelectedTime(Bundle savedInstanceState) {
        // An absent or empty string, or JSON that parses to an empty map, keeps the existing map.
        String json = BundleHelper.getString(savedInstanceState, SELECTED_TIME_STR, "");
        if (!TextUtils.isEmpty(json)) {
            Map<String, String> data =
                JsonUtils.fromJson(json, new TypeToken<Map<String, String>>() {
                }.getType());
            if (!CollectionHelper.isEmpty(data)) {
                mGroupSelectedTime = data;
            }
        }
    }

    /**
     * Only multi-select shows the button, and it is enabled while at least one key is selected.
     */
    private void updateBtnStatus() {
        if (!mSelectConfig.isMultiSelect()) {
            return;
        }
        if (mButton == null) {
            return;
        }

        mButton.setEnabled(!mSelectedKeys.isEmpty());
    }

    @Override
    public void extractFromArguments(Bundle arguments) {
        super.extractFromArguments(arguments);
        // Uses the same key that pickGroupsFinished writes its times under.
        mPreSelectTime = BundleHelper.getStringArrayList(arguments, "picked groups time");
    }

    @Override
    public void initSearchView(@NonNull View view) {
        // Set before calling super, so the flag is already false when the inherited search setup
        // runs.
        isNeedAutoRequestFocus = false;
        super.initSearchView(view);
    }

    @Override
    public void initToolbar(@NonNull View view) {
        LogUtils.info(TAG, "initToolbar.");
        // In share mode the toolbar is hidden, mButton stays null and refreshToolBar is not called
        // from here.
        if (mSelectConfig.isFromShare()) {
            mToolbar.setVisibility(View.GONE);
            return;
        } else {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View defaultView = inflater.inflate(R.layout.im_chat_message_forward_toolbar_send_button, null);
            mButton = defaultView.findViewById(R.id.im_chat_message_forward_send_btn);
            if (mSelectConfig.isMultiSelect()) {
                mButton.setText(mContext.getString(android.R.string.ok));
                mButton.setOnClickListener((selectButton) -> pickGroupsFinished());
                // A view that already has a parent cannot be added to another ViewGroup, so the
                // button is detached from its inflated layout first.
                ViewParent parent = mButton.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(mButton);
                }
                // Pinned to the end edge with the standard end margin and centered in the toolbar
                // container.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int endMargin = getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_end);
                layoutParams.setMarginEnd(endMargin);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                RelativeLayout toolbarContainer = view.findViewById(R.id.toolbar_container_layout);
                int width = ViewHolderHelper.getButtonMaxWidth(mContext);
                mButton.setMaxWidth(width);
                toolbarContainer.addView(mButton, layoutParams);
                mCurveAdjustViews.add(toolbarContainer);
                ViewHolderHelper.setToolbarPadding(mContext, mButton, mToolbar);
                // Starts disabled; refreshToolBar below enables it if keys are already selected.
                mButton.setEnabled(false);
            } else {
                // Single-select never adds the button to the layout, because picks finish through
                // the complete listener set in onCreate.
                mButton.setVisibility(View.GONE);
            }
        }
        refreshToolBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isMultiSelect = mSelectConfig.isMultiSelect();
        if (!isMultiSelect) {
            // In single-select mode one choice finishes the picker immediately.
            setCompleteListener(selected -> pickGroupsFinished());
            // The preselected keys are cleared here, so the size check below then compares the
            // argument times against an empty key list.
            clearPickedItems();
            setSearchTopPosition(true);
        } else {
            setSearchTopPosition(false);
        }
        if (BundleHelper.getBoolean(savedInstanceState, IS_ON_SAVE, false)) {
            restoreSelectedKeys(savedInstanceState);
            restoreSelectedTime(savedInstanceState);
        } else {
            // With no argument times, or with a count that differs from the keys, no times are
            // recorded, and the result later carries "" for the preselected groups.
            if (mPreSelectTime == null) {
                LogUtils.error(TAG, "onCreate, preSelectTime is null!");
                return;
            }
            if (mPreSelectTime.size() != mSelectedKeys.size()) {
                LogUtils.error(TAG, "onCreate, preSelectTime size is not equal mSelectedKeys!");
                return;
            }
            // Pairs keys and times by index: keys [x, y] with times ["5", "9"] give {x: "5", y:
            // "9"}; orElse stores "" whenever the helper returns no value.
            for (int i = 0; i < mSelectedKeys.size(); i++) {
                mGroupSelectedTime.put(mSelectedKeys.get(i), CollectionHelper.getValueFromList(mPreSelectTime, i)
                    .orElse(""));
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        List<String> selectedKeys = mSelectedKeys;
        outState.putBoolean(IS_ON_SAVE, true);
        if (selectedKeys != null) {
            // Copied into an ArrayList because putStringArrayList takes that type.
            outState.putStringArrayList(GROUP_SELECT_KEY, new ArrayList<>(selectedKeys));
        }
        // Stored as JSON and read back by restoreSelectedTime.
        outState.putString(SELECTED_TIME_STR, JsonUtils.toJson(mGroupSelectedTime));
    }

    @Override
    public void refreshGroups(Map<String, SelectorGroup> groups, boolean isSearching) {
        super.refreshGroups(groups, isSearching);
        // The toolbar is refreshed only for refreshes that are not from a search.
        if (!isSearching) {
            refreshToolBar();
        }
    }

    @Override
    public void refreshToolBar() {
        updateBtnStatus();
        // With 0 keys the plain title is shown; with 3 keys the plural string is chosen and
        // formatted using 3 as both the quantity and the argument.
        if (mSelectedKeys.size() == 0) {
            mToolbar.setTitle(mContext.getResources().getString(R.string.msg_group_select_groups));
        } else {
            String result = mContext.getResources()
                .getQuantityString(R.plurals.im_chat_message_forward_select_groups, mSelectedKeys.size(),
                    mSelectedKeys.size());
            mToolbar.setTitle(result);
        }
    }

    @Override
    public void syncDataFromSelectedKeys() {
        super.syncDataFromSelectedKeys();
        // Keeps only entries whose key is still selected, in their original order. Map keys are
        // unique, so the merge function is only there to use the toMap overload that takes a
        // LinkedHashMap supplier.
        mGroupSelectedTime = mGroupSelectedTime.entrySet()
            .stream()
            .filter(Objects::nonNull)
            .filter(it -> mSelectedKeys.contains(it.getKey()))
            .collect(Collectors.toMap(
                Map.Entry::getKey,
                Map.Entry::getValue,
                (oldVal, newVal) -> oldVal,
                LinkedHashMap::new));
    }

    @Override
    public void syncDeselectItem(String key, int position) {
        super.syncDeselectItem(key, position);
        // Removing the time keeps the map limited to selected keys.
        mGroupSelectedTime.remove(key);
    }

    @Override
    public void syncSelectItem(String key) {
        super.syncSelectItem(key);
        // Stores milliseconds since boot from SystemClock.uptimeMillis as text, a clock that does
        // not advance in deep sleep. Selecting the same key again overwrites its earlier time.
        mGroupSelectedTime.put(key, String.valueOf(SystemClock.uptimeMillis()));
    }
}
