/*
 * Adapts the base contact selector for the forwarding and sharing picker: it sets single or multi
 * select behaviour, disables watch contacts in some modes and records when each contact was
 * selected. Selection times live in mSelectedTime, keyed by contact key, and are kept in step with
 * mSelectedKeys by the sync overrides. On first creation they are seeded by position from the
 * "picked contacts time" argument list; on recreation they come from the saved state. When picking
 * ends, the selected members and their times, in the same order, become the activity result and
 * the activity finishes.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.himsg.members.Member;
import com.huawei.himsg.selector.contact.ContactSelectFragment;
import com.huawei.himsg.utils.ContactMemberUtils;
import com.huawei.meetime.common.utils.DeviceTypeEnum;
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
 * Contact pick Fragment for selecting contacts
 */
public class ContactPickFragment extends ContactSelectFragment {
    private static final String TAG = ContactPickFragment.class.getSimpleName();
    /**
     * Font scale above which the alphabet index is hidden.
     */
    private static final float DEFAULT_MAXIMUM_FONT = 1.45f;
    @NonNull
    private Map<String, String> mSelectedTime = new LinkedHashMap<>();
    private HwButton mButton;
    private static final String IS_ON_SAVE = "is_on_save";
    private static final String SELECTED_TIME_STR = "selected_time_str";
    /**
     * Times from the arguments, matched to mSelectedKeys by index; only extractFromArguments
     * assigns it.
     */
    private List<String> mPreSelectTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // In single select, each completion from the base selector finishes picking at once, and
        // the starting selection is cleared unless this is pinch chat.
        if (!mSelectConfig.isMultiSelect()) {
            setCompleteListener(members -> {
                pickContactsFinished();
            });
            if (!mSelectConfig.isPinchChat()) {
                clearPickedItems();
            }
            setSearchTopPosition(true);
        } else {
            setSearchTopPosition(false);
        }
        // The IS_ON_SAVE flag is present only in a bundle written by onSaveInstanceState.
        // Otherwise keys [a, b] with times [t1, t2] give a→t1 and b→t2; if the list is null or the
        // sizes differ, no times are paired and those contacts later report "".
        if (BundleHelper.getBoolean(savedInstanceState, IS_ON_SAVE, false)) {
            restoreSelectedKeys(savedInstanceState);
            restoreSelectedTime(savedInstanceState);
        } else {
            if (mPreSelectTime == null) {
                LogUtils.error(TAG, "onCreate, preSelectTime is null");
                return;
            }
            if (mPreSelectTime.size() != mSelectedKeys.size()) {
                LogUtils.error(TAG, "onCreate, preSelectTime size is not equal mSelectedKeys");
                return;
            }
            for (int i = 0; i < mSelectedKeys.size(); i++) {
                mSelectedTime.put(mSelectedKeys.get(i),
                        CollectionHelper.getValueFromList(mPreSelectTime, i).orElse(""));
            }
        }
    }

    @Override
    public void extractFromArguments(Bundle arguments) {
        super.extractFromArguments(arguments);
        mPreSelectTime = BundleHelper.getStringArrayList(arguments, "picked contacts time");
        mQueryRequest.setAtomicShareQuery(mSelectConfig.isAtomicShare());
    }

    @Override
    public void initAlphaIndexerView(@NonNull View view) {
        super.initAlphaIndexerView(view);
        // Float.compare is strictly greater, so a scale of exactly 1.45 keeps the index visible
        // while 1.5 hides it.
        if (Float.compare(DensityUtils.getFontSizeScale(), DEFAULT_MAXIMUM_FONT) > 0) {
            // 1.45 will be max the font scale
            mAlphaIndexerContainer.setVisibility(View.GONE);
            mAlphaIndexerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initToolbar(@NonNull View view) {
        LogUtils.info(TAG, "initToolbar.");
        // In share mode the toolbar is hidden and mButton stays null, so updateBtnStatus returns
        // early.
        if (mSelectConfig.isFromShare()) {
            mToolbar.setVisibility(View.GONE);
            return;
        }
        mButton = (HwButton) LayoutInflater.from(getActivity())
                .inflate(R.layout.im_chat_message_forward_toolbar_send_button, null)
                .findViewById(R.id.im_chat_message_forward_send_btn);
        // The button is taken out of its inflated parent first because a view can have only one
        // parent before being added to the toolbar container. It starts disabled until
        // refreshToolBar sees a selection.
        if (mSelectConfig.isMultiSelect()) {
            mButton.setText(android.R.string.ok);
            mButton.setOnClickListener(mView -> pickContactsFinished());
            ViewParent parent = mButton.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mButton);
            }
            final RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginEnd(getResources().getDimensionPixelOffset(R.dimen.emui_dimens_max_end));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            RelativeLayout layout = view.findViewById(R.id.toolbar_container_layout);
            int maxWidth = ViewHolderHelper.getButtonMaxWidth(mContext);
            mButton.setMaxWidth(maxWidth);
            layout.addView(mButton, layoutParams);
            mCurveAdjustViews.add(layout);
            ViewHolderHelper.setToolbarPadding(mContext, mButton, mToolbar);
            mButton.setEnabled(false);
        } else {
            // Single select has no send button; finishing goes through the complete listener set
            // in onCreate.
            mButton.setVisibility(View.GONE);
        }
        refreshToolBar();
        refreshTitle();
    }

    @Override
    public boolean isEnabled(String contact) {
        // A contact is selectable only if the base rules and the watch check both allow it.
        return super.isEnabled(contact) && isWatchEnable(contact);
    }

    /**
     * Watch contacts are disabled in forward mode 1 or when a message is unsupported on the watch.
     */
    private boolean isWatchEnable(String contact) {
        // Only watch contacts can be rejected, and only when the forward mode is 1 or the config
        // reports a message the watch does not support; a null config lets every contact through.
        int type = ContactMemberUtils.getDeviceTypeFromKey(contact);
        if (type == DeviceTypeEnum.WATCH.value() && mSelectConfig != null
            && (mSelectConfig.getForwardMode() == 1
            || mSelectConfig.hasUnsupportWatchMessage())) {
            return false;
        }
        return true;
    }

    @Override
    public void initSearchView(@NonNull View parent) {
        // Set before the super call so the base search view reads it while initialising.
        isNeedAutoRequestFocus = false;
        super.initSearchView(parent);
    }

    @Override
    public void initFooterView(@Nullable ViewGroup footerView) {
        super.initFooterView(footerView);
        if (mSelectConfig.isAtomicShare()) {
            TextView tips = mListBottomView.findViewById(com.huawei.himsg.R.id.contact_select_tip);
            tips.setText(mContext.getResources().getString(R.string.share_atomic_service_support_above));
        }
    }

    private void clearPickedItems() {
        mSelectedKeys.clear();
        mSelectedItems.clear();
    }

    /**
     * Updates the toolbar title with the number of selected contacts.
     */
    @Override
    public void refreshTitle() {
        // With no selection a plain title is shown; otherwise the plural resource gets the count
        // twice, once to choose the quantity form and once as the format argument, e.g. 3
        // selected.
        if (mSelectedKeys.size() == 0) {
            mToolbar.setTitle(mContext.getResources().getString(R.string.im_chat_message_forward_select_contacts_title));
        } else {
            mToolbar.setTitle(mContext.getResources().getQuantityString(
                    R.plurals.im_chat_message_forward_select_contacts, mSelectedKeys.size(), mSelectedKeys.size()));
        }
    }

    private void pickContactsFinished() {
        Bundle extras = new Bundle();
        ArrayList<String> pickedTimes = new ArrayList<>();
        // Keys missing from mItems are skipped here just as in getSelectedItems, so the time list
        // and the contact list line up by position; a key with no recorded time gives "".
        for (String itemKey : mSelectedKeys) {
            if (mItems.get(itemKey) != null) {
                String time = mSelectedTime.get(itemKey);
                pickedTimes.add(time == null ? "" : time);
            }
        }
        extras.putString("picked_contacts", JsonUtils.toJson(getSelectedItems()));
        // The times are sent in the same order as the contacts. The receiver relies on that
        // order matching, so both are built from the same selection.
        extras.putStringArrayList("picked contacts time", pickedTimes);
        Intent intent = new Intent();
        intent.putExtras(extras);
        // For pinch chat the first selected contact is stored before the result is returned.
        if (mSelectConfig.isPinchChat()) {
            savePinchatContactData();
        }
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
            ActivityHelper.finishActivity(activity);
        } else {
            LogUtils.warn(TAG, "pickContactsFinished activity is null");
        }
    }

    /**
     * Stores number, name, account id, com id and selection key of the first selected contact in
     * shared preferences.
     */
    private void savePinchatContactData() {
        SharedPreferencesHelper.put(mContext, "pinch_chat_contact_number",
                (getSelectedItems().get(0)).getNormNumber());
        SharedPreferencesHelper.put(mContext, "pinch_chat_contact_name",
                (getSelectedItems().get(0)).getName());
        SharedPreferencesHelper.put(mContext, "pinch_chat_contact_accountId",
                (getSelectedItems().get(0)).getAccountId());
        SharedPreferencesHelper.put(mContext, "pinch_chat_contact_comId",
                (getSelectedItems().get(0)).getComId());
        SharedPreferencesHelper.put(mContext, "pinch_chat_contact_selected_key",
                mSelectedKeys.get(0));
        LogUtils.toLogSafePhoneNumber((getSelectedItems().get(0)).getNumber());
    }

    /**
     * Resolves the selected keys to members in selection order, dropping keys with no loaded
     * member.
     */
    private List<Member> getSelectedItems() {
        List<Member> out = new ArrayList<>();
        for (String itemKey : mSelectedKeys) {
            Member selectedItem = mItems.get(itemKey);
            if (selectedItem != null) {
                out.add(selectedItem);
            }
        }
        return out;
    }

    /**
     * Only multi select has a live button; it is enabled exactly when at least one key is
     * selected.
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
    public void refreshToolBar() {
        updateBtnStatus();
    }

    @Override
    public void refreshContacts(Map<String, Member> contacts, boolean force) {
        super.refreshContacts(contacts, force);
        // A forced refresh skips the toolbar update; other refreshes re-evaluate the button state.
        if (!force) {
            refreshToolBar();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        List<String> selectedKeys = mSelectedKeys;
        // Marks the bundle so onCreate restores from it instead of from the arguments; keys are
        // copied into an ArrayList because putStringArrayList requires that type.
        outState.putBoolean(IS_ON_SAVE, true);
        if (selectedKeys != null) {
            outState.putStringArrayList("contact_select_key",
                    new ArrayList<>(selectedKeys));
        }
        // Times are saved as JSON and parsed back by restoreSelectedTime.
        outState.putString(SELECTED_TIME_STR, JsonUtils.toJson(mSelectedTime));
    }

    private void restoreSelectedKeys(@Nullable Bundle savedInstanceState) {
        ArrayList<String> selectedKeys = BundleHelper.getStringArrayList(savedInstanceState, "contact_select_key");
        // A missing key list leaves the current selection untouched.
        if (selectedKeys != null) {
            mSelectedKeys.clear();
            mSelectedKeys.addAll(selectedKeys);
        }
    }

    private void restoreSelectedTime(@Nullable Bundle savedInstanceState) {
        String PreSelectContactTime = BundleHelper.getString(savedInstanceState, SELECTED_TIME_STR, "");
        // An empty string or an empty parsed map keeps the existing times.
        if (!TextUtils.isEmpty(PreSelectContactTime)) {
            TypeToken<Map<String, String>> typeToken = new TypeToken<Map<String, String>>() {};
            Map<String, String> selectedMap = JsonUtils.fromJson(PreSelectContactTime, typeToken.getType());
            if (!CollectionHelper.isEmpty(selectedMap)) {
                mSelectedTime = selectedMap;
            }
        }
    }

    @Override
    public void syncSelectItem(String key) {
        super.syncSelectItem(key);
        // SystemClock.uptimeMillis counts from boot and stops during deep sleep, so the value
        // orders selections but is not a wall-clock time.
        mSelectedTime.put(key, String.valueOf(SystemClock.uptimeMillis()));
    }

    @Override
    public void syncDeselectItem(String contact, int position) {
        super.syncDeselectItem(contact, position);
        // Removing the time keeps the map from reporting contacts that are no longer selected.
        mSelectedTime.remove(contact);
    }

    @Override
    public void syncDataFromSelectedKeys() {
        super.syncDataFromSelectedKeys();
        // Rebuilds the map keeping only entries whose key is still selected, in the old order;
        // source keys are unique, so the merge function is never used.
        mSelectedTime = mSelectedTime.entrySet().stream()
                .filter(Objects::nonNull)
                .filter(entry -> mSelectedKeys.contains(entry.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey,
                        Map.Entry::getValue,
                        (key, value) -> key,
                        LinkedHashMap::new));
    }

    /**
     * With null input the fragment gets no arguments set.
     */
    public static ContactPickFragment newInstance(Bundle input) {
        ContactPickFragment fragment = new ContactPickFragment();
        if (input != null) {
            fragment.setArguments(input);
        }
        return fragment;
    }
}
