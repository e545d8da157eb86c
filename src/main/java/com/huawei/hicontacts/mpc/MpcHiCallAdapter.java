/*
 * Backs a multi-party call contact picker list: getView reuses or creates a row, works out its
 * neighbours, and bindView fills it with search highlighting, avatar, section header, divider and
 * a check listener. Ticking or unticking a row builds an MpcSelectedItem and adds it to or removes
 * it from the shared MpcSelectedRepo singleton (and the local mSelectedItems set), then redraws
 * the list. Because the constructor registers the adapter as a repo observer, selection changes
 * made elsewhere come back through onSelectionChanged and also redraw the list. setSelectedData,
 * retainSelectedData and setSelectedDeviceData let callers seed selections from data, with
 * processSelectedData replacing a matching earlier entry before adding the new one.
 */
package com.huawei.hicontacts.mpc;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseListAdapter;
import com.huawei.hicontacts.meetime.model.SmartDevice;
import com.huawei.hicontacts.photo.ContactListPhotoUtils;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.MpcHiCallContactListItemParam;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.SharedPreferencesUtils;

import avatar.photo.AvatarPhotoLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class MpcHiCallAdapter extends BaseListAdapter<MpcHiCallContactListItemParam>
        implements MpcSelectedRepo.ChipSelectionChangeListener {
    private static final String TAG = "MpcHiCallAdapter";

    /**
     * Rows the user picked through this adapter, kept in step with the repo calls in
     * onItemCheckedChange and setForPrivateDevice; removal depends on MpcPickedContacts equality,
     * since a fresh instance is built on each toggle.
     */
    private HashSet<MpcPickedContacts> mSelectedItems = new HashSet<>();

    /**
     * Stays null until setOnSelectionChangeListener is called, and is only invoked when the toggle
     * reports isSelect as true.
     */
    private MpcSearchHelper.MultiSelectionOnChangeListener mSelectionChangeListener = null;

    // 是否支持消息特性
    private boolean isSupportMsgFeature = AppConfig.getInstance().isSupportMessageFeature();

    public MpcHiCallAdapter(Context context, FragmentManager fragmentManager,
                            ArrayList<MpcHiCallContactListItemParam> dataList, boolean enableCallMember) {
        super(context, fragmentManager, dataList, enableCallMember);
        // From here on the repo can call onSelectionChanged on this adapter, which is how chip
        // removals elsewhere refresh the check boxes.
        MpcSelectedRepo.INSTANCE.registerDataObserver(this);
    }

    /**
     * bind photo
     *
     * @param view view
     * @param param param
     * @param displayName displayName
     */
    private void bindPhoto(MpcHiContactListItemView view,MpcHiCallContactListItemParam param,
                           String displayName) {
        // Both branches below need mContext for resources or image loading, so nothing is drawn
        // without it.
        if (mContext == null) {
            return;
        }
        String officialAccountAvatarPath = AvatarPhotoLoader.getInstance()
                .getAvatarPhotoPath(param.getAccountId());
        // The official account avatar is used directly only when a path exists and the message
        // feature is on; in every other case the generated default avatar is drawn first.
        if (TextUtils.isEmpty(officialAccountAvatarPath) || !isSupportMsgFeature) {
            setDefaultPhoto(view, param, displayName, officialAccountAvatarPath);
        } else {
            ContactListPhotoUtils.setOfficialAccountAvatar(mContext, officialAccountAvatarPath,
                    view.getPhotoView(), null);
        }
    }

    private void bindView(View itemView, MpcHiCallContactListItemParam itemData,
                          MpcHiCallContactListItemParam prevItemData,
                          MpcHiCallContactListItemParam nextItemData, int position) {
        // Stays null outside search mode, so setHighlightedPrefix clears any highlight left on a
        // recycled view.
        char[] queryStringPrefix = null;
        if (Objects.isNull(itemView) || Objects.isNull(itemData)) {
            return;
        }
        // A recycled view of another type cannot be bound and is left as it is.
        if (!(itemView instanceof MpcHiContactListItemView)) {
            return;
        }

        MpcHiContactListItemView hiContactItemView = (MpcHiContactListItemView) itemView;
        if (mIsSearchMode) {
            hiContactItemView.setQueryString(mSearchString);
            // Rows that did not come from the HW search cursor are reset to the default type
            // before the match type is applied.
            if (!itemData.isHwSearchCursor()) {
                hiContactItemView.setDefaultType();
            }

            hiContactItemView.setSearchMatchType(itemData.getSearchResultColumnIndex(),
                    itemData.isMultiSearchContacts(), itemData.getMatchTypeArray());
            queryStringPrefix = getLowerCaseQueryString();
        } else {
            hiContactItemView.setQueryString(null);
        }

        // bind queryString strings prefix
        hiContactItemView.setHighlightedPrefix(queryStringPrefix);
        hiContactItemView.bindItemType(itemData, mFragmentManager);

        hiContactItemView.showDisplayText(itemData);

        // bind photo
        bindPhoto(hiContactItemView, itemData, hiContactItemView.getDisplayName());
        // Runs after bindPhoto, so the view can adjust the avatar just drawn by comparing this row
        // with the one above.
        hiContactItemView.updateAvatarAccordingToPrevItem(itemData, prevItemData);

        // 设置电话按钮可见行
        hiContactItemView.updateNumberViewVisibility(prevItemData, itemData, nextItemData);

        // search query bind
        if (mIsSearchMode) {
            hiContactItemView.showSnippetInfo(itemData);
            hiContactItemView.showReMarkInfo(itemData);
        } else {
            hiContactItemView.hideSnippetInfo();

            // 绑定字母目录
            String section = getItemPlacementInSection(position).getSectionHeader();
            hiContactItemView.showSectionHeader(itemData, prevItemData, section);
        }

        setDividerVisible(itemData, hiContactItemView, nextItemData, position);

        // Private devices are recorded as CONTACT items; anything else counts as another user's
        // shared device.
        boolean isPrivateShared = HiCallUtils.Companion.isDevicePrivate(itemData.getDeviceType());

        String name = getName(hiContactItemView, itemData);
        // Built the same way as getMpcSelectedItem, and handed with the position to
        // updateMultiSelectStatus so the row's check state can be set for this data.
        MpcSelectedItem mpcSelectedItem = new MpcSelectedItem(itemData.getAccountId(), name,
                itemData.getDeviceType(), isPrivateShared ? MpcSelectedItem.ItemType.CONTACT :
                MpcSelectedItem.ItemType.OTHERS_SHARED_DEVICE);
        mpcSelectedItem.setContactId(itemData.getContactId());
        mpcSelectedItem.setPhoneNumberList(itemData.getPhoneNumber());
        mpcSelectedItem.setPhoneNumber(getFormatPhoneNumber(itemData));
        mpcSelectedItem.setComIdList(itemData.getDevComIdList());
        mpcSelectedItem.setComId(itemData.getComId());
        // 设置选中状态
        hiContactItemView.setOnItemCheckedChangeListener(itemData,
                (contactItemView, checkState, isSelect) ->
                        onItemCheckedChange(contactItemView, itemData, checkState, isSelect));
        hiContactItemView.updateMultiSelectStatus(mpcSelectedItem, position);
    }

    /**
     * Returns an empty string for null data; otherwise it strips the custom-number flag from the
     * formatted number.
     */
    private String getFormatPhoneNumber(MpcHiCallContactListItemParam itemData) {
        if (itemData == null) {
            return "";
        }
        return HiCallOverSeaHelper.removeCustomNumberFlag(itemData.getFormatPhoneNumber());
    }

    @NotNull
    private MpcSelectedItem getMpcSelectedItem(MpcHiCallContactListItemParam itemData,
                                               String name, boolean isPrivateShared) {
        MpcSelectedItem mpcSelectedItem = new MpcSelectedItem(itemData.getAccountId(), name,
                itemData.getDeviceType(), isPrivateShared ? MpcSelectedItem.ItemType.CONTACT :
                MpcSelectedItem.ItemType.OTHERS_SHARED_DEVICE);
        mpcSelectedItem.setContactId(itemData.getContactId());
        mpcSelectedItem.setPhoneNumberList(itemData.getPhoneNumber());
        mpcSelectedItem.setPhoneNumber(HiCallOverSeaHelper.removeCustomNumberFlag(
                itemData.getFormatPhoneNumber()));
        mpcSelectedItem.setComIdList(itemData.getDevComIdList());
        mpcSelectedItem.setComId(itemData.getComId());
        return mpcSelectedItem;
    }

    private String getName(MpcHiContactListItemView hiContactItemView,
                           MpcHiCallContactListItemParam itemData) {
        String name;
        // With remarks shown, a widget name "Alice" and a remark "Boss" give "Alice(Boss)"; an
        // empty remark falls back to the bare widget name.
        if (itemData.isShowRemarkName() && !TextUtils.isEmpty(itemData.getRemarkName())) {
            name = String.format(Locale.ROOT, "%s(%s)", hiContactItemView.getNameFromWidget(),
                    itemData.getRemarkName());
        } else {
            name = hiContactItemView.getNameFromWidget();
        }
        return name;
    }

    private View newView() {
        return new MpcHiContactListItemView(mContext);
    }

    /**
     * Handles a row toggle: it builds both the picked-contact record and the repo item, sends them
     * to the private or shared-device path, and then redraws.
     */
    private void onItemCheckedChange(View contactItemView, MpcHiCallContactListItemParam itemData,
                                     boolean checkState, boolean isSelect) {
        if(!(contactItemView instanceof MpcHiContactListItemView)) {
            return;
        }
        // Fires before the data checks below, so the outside listener is told even when the row is
        // later rejected.
        if (mSelectionChangeListener != null && isSelect) {
            mSelectionChangeListener.onSelectionChanged();
        }
        // An empty account id ends the handler with no repo change and no redraw.
        if (TextUtils.isEmpty(itemData.getAccountId())) {
            Log.info(TAG, "on item checked data is invalid.");
            return;
        }
        MpcHiContactListItemView view = (MpcHiContactListItemView) contactItemView;
        boolean isPrivateShared = HiCallUtils.Companion.isDevicePrivate(itemData.getDeviceType());
        MpcPickedContacts selectedItem;
        MpcSelectedItem mpcSelectedItem;
        // Uses the formatted number as stored, without removing the custom-number flag, unlike the
        // repo item.
        selectedItem = new MpcPickedContacts(itemData.getContactId(), itemData.getAccountId(),
                view.getNameFromWidget(), itemData.getFormatPhoneNumber(),
                itemData.getDevComIdList());
        String name;
        if (itemData.isShowRemarkName() && !TextUtils.isEmpty(itemData.getRemarkName())) {
            name = String.format(Locale.ROOT, "%s(%s)", view.getNameFromWidget(), itemData.getRemarkName());
        } else {
            name = view.getNameFromWidget();
        }
        mpcSelectedItem = getMpcSelectedItem(itemData, name, isPrivateShared);
        // Private devices go through the own-account checks in setForPrivateDevice; shared devices
        // need a comId list for their first phone number.
        if (isPrivateShared) {
            setForPrivateDevice(selectedItem, checkState, isSelect, mpcSelectedItem, view);
        } else {
            ArrayList<String> phoneNumberList = itemData.getPhoneNumber();
            Map<String, List<String>> devComIdList = itemData.getDevComIdList();
            if (phoneNumberList != null && !phoneNumberList.isEmpty() && devComIdList != null
                    && !devComIdList.isEmpty()) {
                List<String> unitPhoneComIdList = devComIdList.get(phoneNumberList.get(0));
                // An empty comId list for that number makes the row unselectable, and the method
                // returns before redrawing.
                if (unitPhoneComIdList.isEmpty()) {
                    Log.info(TAG, "skip selecting shared device due to invalid comId");
                    return;
                }
                if (checkState) {
                    mSelectedItems.add(selectedItem);
                    MpcSelectedRepo.INSTANCE.addItem(this, mpcSelectedItem);
                } else {
                    mSelectedItems.remove(selectedItem);
                    MpcSelectedRepo.INSTANCE.removeItem(this, mpcSelectedItem);
                }
            }
        }
        // Reached after every accepted toggle, including shared rows lacking numbers or comIds, so
        // the check boxes match the repo again.
        notifyDataSetChanged();
    }

    /**
     * Adds an item to the repo, first removing one earlier entry that stands for the same person
     * or device, so the new entry replaces the old one.
     */
    private void processSelectedData(MpcSelectedItem selectedItem) {
        if (Objects.isNull(selectedItem)) {
            return;
        }
        // In search mode the item is added directly with no duplicate scan.
        if (mIsSearchMode) {
            MpcSelectedRepo.INSTANCE.addItem(this, selectedItem);
            return;
        }
        List<MpcSelectedItem> selectedList = MpcRepository.getMpcSelectedList();
        // The loop walks a copy, so removing from the repo inside it cannot change the list being
        // iterated.
        ArrayList<MpcSelectedItem> repeatedItems = new ArrayList<>(selectedList);
        for (MpcSelectedItem repeatItem : repeatedItems) {
            if (Objects.isNull(repeatItem)) {
                continue;
            }
            // A null device type is treated as 0 when checking whether the existing entry is
            // private.
            int repeatDeviceType = Optional.ofNullable(repeatItem.getDeviceType()).orElse(0);
            if (!TextUtils.equals(repeatItem.getAccountId(), selectedItem.getAccountId())) {
                continue;
            }
            boolean isEqualPrivateShared = HiCallUtils.Companion.isDevicePrivate(selectedItem.getDeviceType())
                    && HiCallUtils.Companion.isDevicePrivate(repeatDeviceType);
            boolean isPhoneNumber = false;
            ArrayList<String> selectedItemPhoneNumberList = selectedItem.getPhoneNumberList();
            if (Objects.nonNull(selectedItemPhoneNumberList)) {
                isPhoneNumber = selectedItemPhoneNumberList.contains(repeatItem.getPhoneNumber());
            }
            // A match needs the same account id and either both entries private with the old
            // number among the new item's numbers, or equal comIds (two null comIds count as
            // equal); the break removes only the first match.
            if ((isEqualPrivateShared && isPhoneNumber)
                    || Objects.equals(repeatItem.getComId(), selectedItem.getComId())) {
                MpcSelectedRepo.INSTANCE.removeItem(this, repeatItem);
                break;
            }
        }
        MpcSelectedRepo.INSTANCE.addItem(this, selectedItem);
    }

    /**
     * Draws a generated avatar from the display name and local contact id, then, if messaging is
     * on, hands the same request to setOfficialAccountAvatar with the given path.
     */
    private void setDefaultPhoto(MpcHiContactListItemView view, MpcHiCallContactListItemParam param,
                                 String displayName, String officialAccountAvatarPath) {
        // 头像
        String contactId = ContactPhotoManager.convertContactIdToLocal(param.getContactId());
        ContactPhotoManager.DefaultImageRequest request =
                new ContactPhotoManager.DefaultImageRequest(displayName, contactId, true);

        view.getPhotoView().setImageDrawable(
                ContactPhotoManager.getDefaultAvatarDrawableForContact(
                    mContext.getResources(), request));
        if (!isSupportMsgFeature) {
            return;
        }
        ContactListPhotoUtils.setOfficialAccountAvatar(mContext, officialAccountAvatarPath,
                view.getPhotoView(), request);
    }

    /**
     * Outside search, a divider is hidden on the last row and where the next row starts a new
     * section; in search, it is hidden on the last row and where the next row's mimetype differs.
     */
    private void setDividerVisible(MpcHiCallContactListItemParam param, MpcHiContactListItemView view,
                                   MpcHiCallContactListItemParam nextParam, int position) {
        if (!mIsSearchMode) {
            boolean canDisplayDivider = true;
            int curSection = getSectionForPosition(position);
            int nextSection;
            if (nextParam == null) {
                // -1 never equals a real section index, so the last row always loses its divider;
                // e.g. rows in sections 1 and 2 at positions 4 and 5 hide the divider under row 4.
                nextSection = -1;
            } else {
                nextSection = getSectionForPosition(position + 1);
            }
            if (curSection != nextSection) {
                canDisplayDivider = false;
            }
            view.setDividerVisible(canDisplayDivider);
        } else {
            if (Objects.isNull(nextParam)) {
                view.setDividerVisible(false);
                return;
            }
            if (param.getMimetypeId() != nextParam.getMimetypeId()) {
                view.setDividerVisible(false);
            } else {
                view.setDividerVisible(true);
            }
        }
    }

    /**
     * The signed-in account, read from SharedPreferencesUtils, is tracked as a separate self item
     * instead of a normal selection.
     */
    private void setForPrivateDevice(MpcPickedContacts selectedItem, boolean checkState,
                                     boolean isSelect, MpcSelectedItem mpcSelectedItem,
                                     MpcHiContactListItemView view) {
        // equals is called on the stored value, so getHmsInfo must return non-null here.
        boolean isCurrentAccount = SharedPreferencesUtils.getHmsInfo(mContext)
                .equals(mpcSelectedItem.getAccountId());
        if (checkState) {
            if (!isCurrentAccount) {
                mSelectedItems.add(selectedItem);
                MpcSelectedRepo.INSTANCE.addItem(this, mpcSelectedItem);
            } else {
                MpcSelectedRepo.INSTANCE.addSelectedSelfItem(mpcSelectedItem);
            }
            // When the own account is ticked with isSelect set, the self item added just above is
            // removed at once, the box is unticked and a duplicate-user toast is shown.
            if (isCurrentAccount && isSelect) {
                MpcSelectedRepo.INSTANCE.removeSelectedSelfItem(mpcSelectedItem);
                view.setContactCheck(false);
                Toast.makeText(mContext, R.string.mpc_removed_duplicate_user, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            if (!isCurrentAccount) {
                mSelectedItems.remove(selectedItem);
                MpcSelectedRepo.INSTANCE.removeItem(this, mpcSelectedItem);
            } else {
                MpcSelectedRepo.INSTANCE.removeSelectedSelfItem(mpcSelectedItem);
            }
        }
    }

    /**
     * Neighbours are looked up only when they exist and are of the item type, so the first row has
     * a null previous row and the last row a null next row.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MpcHiCallContactListItemParam prevItemData = null;
        MpcHiCallContactListItemParam nextItemData = null;
        if (position > 0 && getItem(position - 1) instanceof MpcHiCallContactListItemParam) {
            // 上一个item
            prevItemData = (MpcHiCallContactListItemParam)getItem(position - 1);
        }

        // 下一个item
        if (position < getCount() - 1 && getItem(position + 1) instanceof MpcHiCallContactListItemParam) {
            nextItemData = (MpcHiCallContactListItemParam)getItem(position + 1);
        }

        View itemView = convertView;
        // Recycled views are reused; only a missing view causes a new row to be inflated.
        if (itemView == null) {
            itemView = newView();
        }

        // Items of any other type are returned unbound.
        if (getItem(position) instanceof MpcHiCallContactListItemParam) {
            bindView(itemView, (MpcHiCallContactListItemParam) getItem(position),
                    prevItemData, nextItemData, position);
        }
        return itemView;
    }

    /**
     * Asks the repo to push its current selected list back to this adapter.
     */
    public final void notifySelectedData() {
        MpcSelectedRepo.INSTANCE.notifySelectedList(this);
    }

    @Override
    public void onSelectionChanged() {
        // Called by the repo when chips change; a full redraw lets each row pick up its new check
        // state.
        notifyDataSetChanged();
    }

    /**
     * Builds the same item as setSelectedData, but appends it to the caller's list instead of the
     * repo, skipping items the list already contains.
     */
    public final void retainSelectedData(MpcHiCallContactListItemParam itemData,
                                         ArrayList<MpcSelectedItem> stringList) {
        String name;
        int deviceType = itemData.getDeviceType();
        boolean isPrivateShared = HiCallUtils.Companion.isDevicePrivate(deviceType);
        String displayName = itemData.getDisplayName();
        // Nickname form is "Name(Nick)" when a nickname exists and is shown; otherwise the display
        // name is forced left-to-right.
        if (!TextUtils.isEmpty(itemData.getNickname()) && itemData.isShowNickName()) {
            name = String.format(Locale.ROOT, "%s(%s)", displayName, itemData.getNickname());
        } else {
            name = FormatUtils.forceLeftToRight(displayName);
        }
        // 当不为私有件时，获取设备名称 【xxx的手机】
        if(!isPrivateShared) {
            name = HiCallUtils.Companion.getContactsDeviceName(mContext, displayName, deviceType);
            if (!TextUtils.isEmpty(itemData.getRemarkName()) && itemData.isShowRemarkName()) {
                name = String.format(Locale.ROOT, "%s(%s)", name, itemData.getRemarkName());
            }
        }
        MpcSelectedItem mpcSelectedItem = getMpcSelectedItem(itemData, name, isPrivateShared);
        if (isPrivateShared) {
            if (stringList.contains(mpcSelectedItem)) {
                return;
            }
            stringList.add(mpcSelectedItem);
        }
        else {
            ArrayList<String> phoneNumberList = itemData.getPhoneNumber();
            Map<String, List<String>> devComIdList = itemData.getDevComIdList();
            // Shared devices without numbers or a comId map are left out of the list.
            if (phoneNumberList == null || phoneNumberList.isEmpty() || devComIdList == null
                    || devComIdList.isEmpty()) {
                return;
            }
            List<String> unitPhoneComIdList = devComIdList.get(phoneNumberList.get(0));
            if (unitPhoneComIdList.isEmpty()) {
                Log.info(TAG, "skip selecting shared device due to invalid comId");
                return;
            }
            if (stringList.contains(mpcSelectedItem)) {
                return;
            }
            stringList.add(mpcSelectedItem);
        }
    }

    public void setOnSelectionChangeListener(MpcSearchHelper.MultiSelectionOnChangeListener listener) {
        mSelectionChangeListener = listener;
    }

    /**
     * Seeds one selection from row data: private devices go through processSelectedData so
     * duplicates are replaced, while shared devices are added straight to the repo once their
     * comIds check out.
     */
    public final void setSelectedData(MpcHiCallContactListItemParam itemData) {
        String name;
        boolean isPrivateShared = HiCallUtils.Companion.isDevicePrivate(itemData.getDeviceType());
        if (!TextUtils.isEmpty(itemData.getNickname()) && itemData.isShowNickName()) {
            name = String.format(Locale.ROOT, "%s(%s)", itemData.getDisplayName(), itemData.getNickname());
        } else {
            name = FormatUtils.forceLeftToRight(itemData.getDisplayName());
        }
        // 当不为私有件时，获取设备名称 【xxx的手机】
        if(!isPrivateShared) {
            name = HiCallUtils.Companion.getContactsDeviceName(mContext, itemData.getDisplayName(),
                    itemData.getDeviceType());
            if (!TextUtils.isEmpty(itemData.getRemarkName()) && itemData.isShowRemarkName()) {
                name = String.format(Locale.ROOT, "%s(%s)", name, itemData.getRemarkName());
            }
        }
        MpcSelectedItem mpcSelectedItem = getMpcSelectedItem(itemData, name, isPrivateShared);
        if (isPrivateShared) {
            processSelectedData(mpcSelectedItem);
        }
        else {
            ArrayList<String> phoneNumberList = itemData.getPhoneNumber();
            Map<String, List<String>> devComIdList = itemData.getDevComIdList();
            if (phoneNumberList == null || phoneNumberList.isEmpty() || devComIdList == null
                    || devComIdList.isEmpty()) {
                return;
            }
            // Only the first phone number's comId list is checked; an empty list skips the device.
            List<String> unitPhoneComIdList = devComIdList.get(phoneNumberList.get(0));
            if (unitPhoneComIdList.isEmpty()) {
                Log.info(TAG, "skip selecting shared device due to invalid comId");
                return;
            }
            MpcSelectedRepo.INSTANCE.addItem(this, mpcSelectedItem);
        }
    }

    /**
     * Adds one of the user's own shared devices, stored under the signed-in account id as a
     * MY_SHARED_DEVICE item.
     */
    public final void setSelectedDeviceData(SmartDevice itemData) {
        String deviceName;
        // 设备昵称
        String deviceNickName;
        String defaultNickName = mContext.getResources().getString(R.string.default_device_nickname);
        // An empty nickname, or one equal to the default nickname string, falls back to the device
        // model.
        if (TextUtils.isEmpty(itemData.getNickName()) || defaultNickName.equals(itemData.getNickName())) {
            deviceNickName = itemData.getDeviceModel();
        } else {
            deviceNickName = itemData.getNickName();
        }
        boolean isEmptyDeviceNickName = TextUtils.isEmpty(deviceNickName);
        int deviceType = itemData.getDeviceType();
        // With no nickname or model the label is just the device-type name; otherwise it becomes
        // "TypeName(nickname)".
        if (isEmptyDeviceNickName) {
            deviceName = HiCallUtils.Companion.getDeviceName(mContext, itemData.getDeviceType());
        } else {
            deviceName = String.format(Locale.ROOT, "%s(%s)",
                    HiCallUtils.Companion.getDeviceName(mContext, deviceType), deviceNickName);
        }
        MpcSelectedItem item = new MpcSelectedItem(SharedPreferencesUtils.getHmsInfo(mContext), deviceName,
                itemData.getDeviceType(), MpcSelectedItem.ItemType.MY_SHARED_DEVICE);
        item.setComId(itemData.getDeviceComId());
        item.setPhoneNumber(itemData.getPhoneNumber());
        MpcSelectedRepo.INSTANCE.addItem(this, item);
    }
}
