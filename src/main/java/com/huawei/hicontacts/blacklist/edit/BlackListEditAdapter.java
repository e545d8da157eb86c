/*
 * Binds contact rows in the blacklist picker, in both normal and search mode, and tracks which
 * contacts are checked. Each row binds its highlight, photo, section header or search subheader,
 * divider and a check listener. A check change passes through onItemCheckedChange, which updates
 * three things: a local set of SelectedItem, the shared BlackListEditSelectedRepo singleton, and a
 * list of phone numbers. It then reports the repo's selected count. The adapter registers itself
 * with the repo when built and redraws every row when the repo reports a change.
 * setOnSelectedContactsClickListener hands the numbers and selected items to a listener right
 * away.
 */
package com.huawei.hicontacts.blacklist.edit;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseListAdapter;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.BlackListEidtItemParam;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.HiCallUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class BlackListEditAdapter extends BaseListAdapter<BlackListEidtItemParam> implements
        BlackListEditSelectedRepo.ChipSelectionChangeListener {

    private static final String TAG = "BlackListEditAdapter";

    /**
     * Receives the repo's selection count after each check change on a contact that is not already
     * blacklisted.
     */
    private ContactsUtils.OnSelectedClickListener mOnSelectedClickListener;

    /**
     * Numbers of the checked contacts. It can hold duplicates, one copy for each checked contact
     * that has the number.
     */
    private List<String> mPhoneNumberSelectedList;

    /**
     * Items checked through this adapter. They are added and removed by SelectedItem equality.
     */
    private HashSet<SelectedItem> mSelectedItems = new HashSet<>();

    /**
     * Optional. It is called on every check change whose notify flag is set, before the data is
     * validated.
     */
    private MultiSelectionOnChangeListener mSelectionChangeListener = null;

    private SelectedContactsListener mSelectedContactsListener;

    public BlackListEditAdapter(Context context, FragmentManager fragmentManager,
                                ArrayList<BlackListEidtItemParam> list, boolean isBlackList,
                                ContactsUtils.OnSelectedClickListener onSelectedClickListener) {
        super(context, fragmentManager, list, isBlackList);
        mOnSelectedClickListener = onSelectedClickListener;
        mPhoneNumberSelectedList = new ArrayList<>();
        // From here on the shared repo holds this adapter as an observer and calls
        // onSelectionChanged.
        BlackListEditSelectedRepo.INSTANCE.registerDataObserver(this);
    }

    private View newView() {
        return new BlackListEditItemView(mContext);
    }

    private void bindPhoto(BlackListEditItemView itemView, BlackListEidtItemParam entry,
                           String displayNameText) {
        final long photoId = entry.getPhotoId();
        // A positive photo id loads the stored thumbnail. Otherwise a round default avatar is
        // requested, keyed by the display name and the local contact id, with the photo URI passed
        // only when it is not empty.
        if (photoId > 0) {
            mPhotoManager.loadThumbnail(itemView.getPhotoView(), photoId, false,
                    null, 2);
        } else {
            ContactPhotoManager.DefaultImageRequest request = new ContactPhotoManager.DefaultImageRequest();
            request.displayName = displayNameText;
            request.identifier = ContactPhotoManager.convertContactIdToLocal(entry.getContactId());
            request.isCircular = true;
            Uri uri = TextUtils.isEmpty(entry.getPhotoUriString()) ? null : Uri.parse(entry.getPhotoUriString());
            mPhotoManager.loadDirectoryPhoto(itemView.getPhotoView(), uri, false, 0, request);
        }
    }


    /**
     * Does nothing for a null entry or a view that is not an item view. Display text is bound
     * before the photo so the avatar uses the name that is shown. The forced checked, disabled
     * state of blacklisted rows comes after updateMultiSelectStatus, so it overrides whatever
     * state that set.
     */
    private void bindView(View view, BlackListEidtItemParam entry, BlackListEidtItemParam preEntry,
                          BlackListEidtItemParam nextEntry, int position) {
        if (view == null || entry == null || !(view instanceof BlackListEditItemView)) {
            return;
        }
        BlackListEditItemView itemView = (BlackListEditItemView) view;
        char[] highlightPrefix = null;
        // In search mode, rows whose entry is not an HW search cursor are reset to the default
        // type. The lowercase query is used as the highlight prefix.
        if (mIsSearchMode) {
            itemView.setQueryString(mSearchString);
            if (!entry.isHwSearchCursor()) {
                itemView.setDefaultType();
            }
            itemView.setSearchMatchType(entry.getSearchResultColumnIndex(),
                    entry.isMultiSearchContacts(), entry.getMatchTypeArray());
            highlightPrefix = getLowerCaseQueryString();
        } else {
            itemView.setQueryString(null);
        }

        setSubHeaderVisible(entry, itemView, preEntry);
        // Show the contacts name.
        itemView.setHighlightedPrefix(highlightPrefix);
        itemView.bindItemType(entry, mFragmentManager);
        itemView.showDisplayText(entry);
        // Show the contacts photo.
        bindPhoto(itemView, entry, itemView.getDisplayName());
        itemView.updateAvatarAccordingToPrevItem(entry, preEntry);
        itemView.updateNumberViewVisibility(preEntry, entry, nextEntry);
        if (mIsSearchMode) {
            itemView.showSnippetInfo(entry);
        } else {
            itemView.hideSnippetInfo();
            itemView.showSectionHeader(entry, preEntry, getItemPlacementInSection(position).getSectionHeader());
        }
        setDividerVisible(entry, itemView, nextEntry, position);
        // Built from the entry's display name. onItemCheckedChange instead builds its local item
        // from the name shown in the widget.
        SelectedItem contactsItem = new SelectedItem(
                entry.getContactId(), entry.getAccountId(), entry.getDisplayName(),
                entry.getPhoneNumberList(), entry.getDevComIdList());
        final boolean isInBlackList = entry.isInBlackList();
        // The listener keeps this binding's entry and blacklist flag.
        itemView.bindOnItemCheckedChangeListener((onItem, isChecked, isNotifySelect) -> {
            onItemCheckedChange(onItem, entry, isChecked, isNotifySelect, isInBlackList);
        }, isInBlackList);

        itemView.updateMultiSelectStatus(contactsItem, position);
        if (isInBlackList) {
            itemView.getCheckBoxView().setChecked(true);
            itemView.getCheckBoxView().setClickable(false);
            itemView.getCheckBoxView().setEnabled(false);
            itemView.setClickable(false);
        }
    }

    private void setDividerVisible(BlackListEidtItemParam entry, BlackListEditItemView itemView,
            BlackListEidtItemParam nextEntry, int position) {
        if (!mIsSearchMode) {
            // Show the divider only when the next item belongs to the same section.
            int currentSection = getSectionForPosition(position);
            // Example: with rows 4 and 5 in sections 1 and 2, row 4 gets no divider. For the last
            // row, nextSection is -1.
            int nextSection = nextEntry == null ? -1 : getSectionForPosition(position + 1);
            itemView.setDividerVisible(currentSection == nextSection);
        } else {
            // In search mode, a divider appears only between consecutive rows with the same
            // mimetype id. The last row has none.
            if (nextEntry == null) {
                itemView.setDividerVisible(false);
                return;
            }
            if (entry.getMimetypeId() != nextEntry.getMimetypeId()) {
                itemView.setDividerVisible(false);
            } else {
                itemView.setDividerVisible(true);
            }
        }
    }
    private void setSubHeaderVisible(BlackListEidtItemParam entry, BlackListEditItemView itemView,
                                     BlackListEidtItemParam preEntry) {
        if (!mIsSearchMode) {
            return;
        }
        // Mimetype id 3 selects the call_with_hicall label; any other id selects
        // call_with_telephone.
        String mimeType = entry.getMimetypeId() == 3 ?
                mContext.getString(R.string.call_with_hicall) : mContext.getString(R.string.call_with_telephone);
        // The subheader shows on the first row and wherever the mimetype id changes. Example: ids
        // 3, 3, 5 put headers on rows 0 and 2.
        if (preEntry == null) {
            itemView.setSubHeaderVisible(true, mimeType);
            return;
        }
        if (entry.getMimetypeId() != preEntry.getMimetypeId()) {
            itemView.setSubHeaderVisible(true, mimeType);
        } else {
            itemView.setSubHeaderVisible(false, mimeType);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holds the item before position. It is null at position 0 or when that item is not a
        // BlackListEidtItemParam.
        BlackListEidtItemParam currContacts =
                (position <= 0) ? null : (getItem(position - 1)instanceof BlackListEidtItemParam) ?
                                (BlackListEidtItemParam) getItem(position - 1) : null;
        BlackListEidtItemParam nextContacts =
                (position >= getCount() - 1) ? null : (getItem(position + 1)instanceof BlackListEidtItemParam) ?
                                (BlackListEidtItemParam) getItem(position + 1) : null;
        // A recycled view is reused as is; bindView ignores it if it is not an item view.
        final View view = convertView != null ? convertView : newView();
        BlackListEidtItemParam entry = (getItem(position) instanceof BlackListEidtItemParam) ?
                (BlackListEidtItemParam) getItem(position) : null;
        // Items that are not BlackListEidtItemParam are returned unbound.
        if (entry != null) {
            bindView(view, entry, currContacts, nextContacts, position);
        }
        return view;
    }
    @Override
    public void onSelectionChanged() {
        notifyDataSetChanged();
    }
    /**
     * Example: checking A with numbers 111 and 222, then B with 222, gives 111, 222, 222.
     * Unchecking B leaves 111, 222.
     */
    private void getFormatSelectedContactsPhoneNum(SelectedItem data, boolean isChecked,
            HashSet<SelectedItem> selectedItems) {
        if (isChecked) {
            mPhoneNumberSelectedList.addAll(data.getPhoneNumbers());
        } else {
            // Only one copy of each number is dropped, so a number shared by two selected
            // contacts stays in the list while the other one is still checked.
            for (String number : data.getPhoneNumbers()) {
                mPhoneNumberSelectedList.remove(number);
            }
        }
    }

    /**
     * Steps in order: notify the selection listener, stop if the account id is empty, then update
     * the local set, the repo and the number list. Non-private devices are updated only when they
     * have numbers and a non-empty comId map. Private devices are always updated. Last, the count
     * is reported unless the contact is blacklisted.
     */
    private void onItemCheckedChange(View onItem, BlackListEidtItemParam data,
                                     boolean isChecked, boolean notifySelect, boolean isInBlackList) {
        if (!(onItem instanceof BlackListEditItemView)) {
            return;
        }
        if (mSelectionChangeListener != null && notifySelect) {
            mSelectionChangeListener.onSelectionChanged();
        }
        if (TextUtils.isEmpty(data.getAccountId())) {
            Log.info(TAG, "on item checked data is invalid.");
            return;
        }
        BlackListEditItemView editView = (BlackListEditItemView) onItem;
        boolean isDevicePrivate = HiCallUtils.Companion.isDevicePrivate(data.getDeviceType());
        // The local set gets this widget-named item, while the repo gets allSelectedItem, which is
        // named from the entry's display name.
        final SelectedItem selectedItem = new SelectedItem(
                data.getContactId(), data.getAccountId(), editView.getNameFromWidget(),
                data.getPhoneNumberList(), data.getDevComIdList());
        String name = editView.getNameFromWidget();
        // Gives "name(remark)" when a remark is shown and not empty, for example "Ann(Work)".
        // Otherwise it gives the plain name. Locale.ROOT keeps the format independent of locale.
        final String sublime = data.isShowRemarkName()
                && !TextUtils.isEmpty(data.getRemarkName())
                ? String.format(Locale.ROOT, "%s(%s)", name, data.getRemarkName()) : name;
        SelectedItem allSelectedItem = getBlackListSelectedItem(data, sublime, isDevicePrivate);
        if (!isDevicePrivate) {
            final ArrayList<String> phoneNumbers = data.getPhoneNumber();
            Map<String, List<String>> comIdMap = data.getDevComIdList();
            // If a non-private entry has no numbers or no comId map, nothing is recorded, but the
            // count is still reported below.
            if (phoneNumbers != null && !phoneNumbers.isEmpty() && comIdMap != null && !comIdMap.isEmpty()) {
                // Only the first number's comId list is checked. An empty list aborts before the
                // count is reported.
                if (comIdMap.get(phoneNumbers.get(0)).isEmpty()) {
                    Log.info(TAG, "skip selecting shared device due to invalid comId");
                    return;
                }
                if (isChecked) {
                    mSelectedItems.add(selectedItem);
                    BlackListEditSelectedRepo.INSTANCE.addItem(this, allSelectedItem);
                } else {
                    mSelectedItems.remove(selectedItem);
                    BlackListEditSelectedRepo.INSTANCE.removeItem(this, allSelectedItem);
                }
                getFormatSelectedContactsPhoneNum(selectedItem, isChecked, mSelectedItems);
            }
        } else {
            setForPrivateDevice(selectedItem, isChecked, notifySelect, allSelectedItem);
        }
        if (!isInBlackList) {
            // The count comes from the shared repo, not from the local set.
            mOnSelectedClickListener.onSelectedNumberOfPeopleChangeData(
                    BlackListEditSelectedRepo.INSTANCE.getSelectedItems().size());
        }
    }

    @NotNull
    private SelectedItem getBlackListSelectedItem(
            BlackListEidtItemParam data, String sublime, boolean isDevicePrivate) {
        return new SelectedItem(
                data.getContactId(), data.getAccountId(),
                data.getDisplayName(), data.getPhoneNumberList(), data.getDevComIdList());
    }

    /**
     * Same add and remove as the non-private branch, but without the comId checks.
     */
    private void setForPrivateDevice(SelectedItem selectedItem, boolean isChecked,
                                     boolean notifySelect, SelectedItem allSelectedItem) {
        if (isChecked) {
            mSelectedItems.add(selectedItem);
            BlackListEditSelectedRepo.INSTANCE.addItem(this, allSelectedItem);
        } else {
            mSelectedItems.remove(selectedItem);
            BlackListEditSelectedRepo.INSTANCE.removeItem(this, allSelectedItem);
        }
        getFormatSelectedContactsPhoneNum(selectedItem, isChecked, mSelectedItems);
    }

    /**
     * Calls the listener immediately with the formatted numbers and the adapter's own selected
     * set, not a copy. A null listener only clears the field.
     */
    public void setOnSelectedContactsClickListener(SelectedContactsListener listener) {
        Log.info(TAG, "setOnSelectedContactsClickListener");
        mSelectedContactsListener = listener;
        if (listener != null) {
            List<String> dataList = ContactsUtils.getFormatList(mPhoneNumberSelectedList);
            mSelectedContactsListener.onSelectedContactsListener(dataList, mSelectedItems);
        }
    }

    public void setOnSelectionChangeListener(MultiSelectionOnChangeListener selectionChangeListener) {
        mSelectionChangeListener = selectionChangeListener;
    }


    /**
     * Asks the shared repo to send its selected list for this adapter.
     */
    public final void notifySelectedData() {
        BlackListEditSelectedRepo.INSTANCE.notifySelectedList(this);
    }

    public interface SelectedContactsListener {

        /**
         * Selected the number of contacts and the contacts phone number
         *
         * @param phoneNumbers The list of selected phone numbers
         * @param selectedItems The list of selected items
         */
        void onSelectedContactsListener(List<String> phoneNumbers, HashSet<SelectedItem>selectedItems);
    }
}
