/*
 * List adapter that shows group members with multi-select checkboxes, backed by the shared
 * MpcSelectedRepo.INSTANCE selection store. It registers itself as a repo observer when
 * constructed and redraws the whole list on any selection change, until
 * unregisterOnSelectionChangeListener detaches it. getView binds each member row: name, avatar,
 * snippet or section header by mode, divider, and check state. Checking a row adds an
 * MpcSelectedItem to the repo, and unchecking removes it. A contact id of 0 makes the item
 * STRANGER_PRIVATE_DEVICE; any other id makes a CONTACT item carrying that id. selectAll adds
 * every member, and deSelectAll removes those not already in the call.
 */
package com.huawei.hicontacts.mpc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.base.BaseListAdapter;
import com.huawei.hicontacts.utils.GroupMemberUtils;
import com.huawei.meetime.platformapi.message.model.GroupMemberModel;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.utils.AvatarConstants;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * <p/>
 * 项目概述：多方通话成员列表
 */
public class MpcGroupAdapter extends BaseListAdapter<GroupMemberModel> implements
        MpcSelectedRepo.ChipSelectionChangeListener {
    /**
     * Contact id meaning the member has no local contact.
     */
    private static final long INVALID_CONTACT_ID = 0L;
    private static final String TAG = "MpcGroupAdapter";
    /**
     * Optional; notified only when the user clicks a checkbox.
     */
    private MpcGroupMemberSearchHelper.MultiSelectionOnChangeListener mSelectionChangeListener = null;

    /**
     * 构造函数
     * @param context      上下文
     * @param data         集合
     * @param isSearchMode 是否是搜索模式
     */
    public MpcGroupAdapter(Context context, ArrayList<GroupMemberModel> data,
                           boolean isSearchMode) {
        super(context, null, data, isSearchMode);
        // The repo keeps this adapter as an observer from here until
        // unregisterOnSelectionChangeListener is called.
        MpcSelectedRepo.INSTANCE.registerDataObserver(this);
    }

    @Override
    public void onSelectionChanged() {
        // Redraws all rows on any repo change, including changes this adapter made itself.
        notifyDataSetChanged();
    }

    private void setDividerVisible(MpcHiContactListItemView view, GroupMemberModel nextData,
                                   int currPos) {
        // Search mode shows a divider on every row except the last. Normal mode shows one only
        // when the next row has the same section; rows 4 and 5 in one section give row 4 a
        // divider. -1 marks that there is no next row.
        int nextPos;
        if (mIsSearchMode) {
            // 搜索模式，最后一个联系人才不显示分隔线
            boolean isDividerVisible = (nextData != null);
            view.setDividerVisible(isDividerVisible);
        } else {
            // 正常模式，联系人的每个分组最后一个联系人不显示分隔线
            int currSection = getSectionForPosition(currPos);
            if (nextData == null) {
                nextPos = -1;
            } else {
                nextPos = getSectionForPosition(currPos + 1);
            }
            boolean showDivider = (currSection == nextPos);
            view.setDividerVisible(showDivider);
        }
    }

    private void bindView(View itemView, GroupMemberModel curData, GroupMemberModel nextData,
                          int currentPos) {
        if (itemView == null) {
            return;
        }

        if (curData == null) {
            return;
        }

        if (!(itemView instanceof MpcHiContactListItemView)) {
            return;
        }

        MpcHiContactListItemView view = (MpcHiContactListItemView) itemView;
        // Stays null outside search mode, which clears any highlighted prefix.
        char[] queryCharArray = null;
        if (mIsSearchMode) {
            view.setQueryString(mSearchString);
            view.setDefaultType();
            queryCharArray = getLowerCaseQueryString();
        } else {
            view.setQueryString(null);
        }
        view.setHighlightedPrefix(queryCharArray);
        view.bindGroupMemberType();

        // 显示名称
        view.showDisplayText(curData);

        // 显示头像
        bindPhoto(view, curData);

        // 显示拼音首字母或者匹配的内容
        if (mIsSearchMode) {
            view.showSnippetInfo(curData);
        } else {
            view.hideSnippetInfo();
            view.showSectionHeader(getItemPlacementInSection(currentPos).getSectionHeader());
        }

        // 分隔线
        setDividerVisible(view, nextData, currentPos);

        // 注册该item选择监听器
        view.setOnItemCheckedChangeListener((itemView1, isChecked, isClicked)
                -> onItemCheckedChange(itemView1, curData, isChecked, isClicked));

        // 控制multi select checkbox
        MpcSelectedItem mpcSelectedItem;
        // The name is read from the widget, so showDisplayText must run before this.
        if (curData.getContactId() == INVALID_CONTACT_ID) {
            mpcSelectedItem = new MpcSelectedItem(curData.getId(),
                    view.getNameFromWidget(), curData.getDeviceType(),
                    MpcSelectedItem.ItemType.STRANGER_PRIVATE_DEVICE);
        } else {
            mpcSelectedItem = new MpcSelectedItem(curData.getId(),
                    view.getNameFromWidget(), curData.getDeviceType(),
                    MpcSelectedItem.ItemType.CONTACT);
            mpcSelectedItem.setContactId(curData.getContactId());
        }
        // Drops selections with this row's account but a different contact id; with account A
        // selected under contact 7, binding A under contact 9 removes it.
        removeChangeContact(mpcSelectedItem);
        view.updateGroupMultiSelectStatus(mpcSelectedItem, currentPos);
    }



    /**
     * 注册监听器
     *
     * @param listener 监听器
     */
    public void setOnSelectionChangeListener(
            MpcGroupMemberSearchHelper.MultiSelectionOnChangeListener listener) {
        mSelectionChangeListener = listener;
    }

    /**
     * Called from the listener set in bindView, which captures the member at bind time; reused
     * rows get a new listener on each bind.
     */
    private void onItemCheckedChange(View itemView, GroupMemberModel curData,
                                     boolean isChecked, boolean isClicked) {
        if (!(itemView instanceof MpcHiContactListItemView)) {
            return;
        }

        // The listener is told of clicks before the id check, so it fires even when the repo is
        // left unchanged.
        if (mSelectionChangeListener != null && isClicked) {
            mSelectionChangeListener.onSelectionChanged();
        }

        // A member with an empty id is never added to or removed from the repo.
        if (TextUtils.isEmpty(curData.getId())) {
            Log.error(TAG, "on item checked data is invalid.");
            return;
        }

        MpcSelectedItem item = getMpcSelectedItem(curData,
                ((MpcHiContactListItemView) itemView).getNameFromWidget());

        if (isChecked) {
            MpcSelectedRepo.INSTANCE.addItem(this, item);
        } else {
            // Unchecking goes through removeGroupMemberItem, not removeItem.
            MpcSelectedRepo.INSTANCE.removeGroupMemberItem(this, item);
        }
    }

    private View newView() {
        return new MpcHiContactListItemView(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupMemberModel nextData = null;
        // nextData stays null for the last row, which controls its divider.
        if (position < getCount() - 1 && getItem(position + 1) instanceof GroupMemberModel) {
            nextData = (GroupMemberModel) getItem(position + 1);
        }

        // Recycled views are reused; bindView skips any view that is not an
        // MpcHiContactListItemView.
        View view = convertView;
        if (view == null) {
            view = newView();
        }

        if (getItem(position) instanceof GroupMemberModel) {
            bindView(view, (GroupMemberModel) getItem(position), nextData, position);
        }

        return view;
    }

    private void bindPhoto(MpcHiContactListItemView itemView, GroupMemberModel data) {
        String name = GroupMemberUtils.getDisplayName(data);
        // Both the request id and the account id are the member id.
        AvatarLoader.AvatarRequest avatarRequest = new AvatarLoader.AvatarRequest.Builder()
                .view(itemView.getPhotoView()).id(
                String.valueOf(data.getId())).accountId(data.getId()).name(name).scenario(
                AvatarConstants.ScenarioEnum.QUERY_CONTACTS_UNKNOWN.value()).nameListener(
                searchedName -> {
                    // The looked-up name is stored on the model only when the local display name
                    // is empty and the lookup returned text.
                    if (!TextUtils.isEmpty(name)) {
                        return;
                    }
                    if (!TextUtils.isEmpty(searchedName)) {
                        data.setName(searchedName);
                    }
                }).build();

        AvatarLoader.getInstance(null).loadAccountPhotoNotify(avatarRequest, TAG);
    }
    /**
     * 移除账号相同但联系人ID不同的已选项
     */
    private void removeChangeContact(MpcSelectedItem item) {
        // Loops over a copy, so removals from the repo do not affect the iteration.
        List<MpcSelectedItem> mpcSelectedItems = new ArrayList<>(
                MpcSelectedRepo.INSTANCE.getSelectedItems());
        for (MpcSelectedItem selectedItem : mpcSelectedItems) {
            boolean isDiffContact = selectedItem.getContactId() != item.getContactId();
            if (TextUtils.equals(selectedItem.getAccountId(), item.getAccountId())
                    && isDiffContact) {
                MpcSelectedRepo.INSTANCE.removeItem(this, selectedItem);
            }
        }
    }

    /**
     * 解除监听器
     */
    public void unregisterOnSelectionChangeListener() {
        MpcSelectedRepo.INSTANCE.unregisterDataObserver(this);
    }

    /**
     * Uses the display name from GroupMemberUtils, not the name shown in the row.
     */
    public final void setSelectedData(GroupMemberModel model) {
        String name = GroupMemberUtils.getDisplayName(model);
        MpcSelectedItem item = getMpcSelectedItem(model, name);
        MpcSelectedRepo.INSTANCE.addItem(this, item);
    }

    @NotNull
    private MpcSelectedItem getMpcSelectedItem(GroupMemberModel model, String name) {
        MpcSelectedItem item;
        if (model.getContactId() == INVALID_CONTACT_ID) {
            item = new MpcSelectedItem(model.getId(), name, model.getDeviceType(),
                    MpcSelectedItem.ItemType.STRANGER_PRIVATE_DEVICE);
        } else {
            item = new MpcSelectedItem(model.getId(), name, model.getDeviceType(),
                    MpcSelectedItem.ItemType.CONTACT);
            item.setContactId(model.getContactId());
        }
        return item;
    }

    /**
     * 全选列表项
     */
    public void selectAll() {
        ArrayList<GroupMemberModel> groupMemberData = getData();
        if (groupMemberData == null) {
            return;
        }
        // Adds every member through setSelectedData, then redraws once.
        groupMemberData.forEach(this::setSelectedData);
        onSelectionChanged();
    }


    /**
     * 取消选择列表中不在通话中的成员
     */
    public void deSelectAll() {
        Collection<GroupMemberModel> groupMemberData = getData();
        if (groupMemberData == null) {
            return;
        }
        // Keeps out members whose account is already in the call; with members A, B and C and B in
        // the call, only A and C are removed.
        groupMemberData.stream().filter(model -> {
                    MpcSelectedItem checked = getMpcSelectedItem(model,
                            GroupMemberUtils.getDisplayName(model));
                    for (MpcExistItem item : MpcSelectedRepo.INSTANCE.getInCallItems()) {
                        if (Objects.equals(item.getAccountId(), checked.getAccountId())) {
                            // 已在通话中，保持选中
                            return false;
                        }
                    }
                    return true;
                })
                .forEach(model -> {
                    MpcSelectedItem item = getMpcSelectedItem(model,
                            GroupMemberUtils.getDisplayName(model));
                    MpcSelectedRepo.INSTANCE.removeGroupMemberItem(this, item);
                });
        // Redraws once after all removals.
        onSelectionChanged();
    }


}
