/*
 * Adapts a list of contact item parameters into FaContactListItemView rows for both a browsing
 * mode and a search mode. getView looks up the neighbouring items, reuses or creates a row view
 * and hands all three to bindView, which sets the search highlighting, headers, photo, number
 * visibility and dividers. The constructor registers the adapter with the shared MpcSelectedRepo
 * singleton, so any selection change there redraws every row. Row clicks pass through
 * onItemCheckedChange, which forwards only items with a non-empty account id to the caller's
 * ItemClickListener.
 */
package com.huawei.hicontacts.faform.list;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.base.BaseListAdapter;
import com.huawei.hicontacts.mpc.MpcSelectedItem;
import com.huawei.hicontacts.mpc.MpcSelectedRepo;
import com.huawei.hicontacts.photo.ContactPhotoManager;
import com.huawei.hicontacts.utils.FaHiCallContactListItemParam;
import com.huawei.hicontacts.utils.HiCallUtils;

import java.util.ArrayList;
import java.util.Locale;

public class FaContactListAdapter extends BaseListAdapter<FaHiCallContactListItemParam>
        implements MpcSelectedRepo.ChipSelectionChangeListener {
    private static final String TAG = "FaContactListAdapter";

    /**
     * Receives the clicked item. It may be null, in which case clicks are ignored.
     */
    private ItemClickListener mItemClickListener;

    public FaContactListAdapter(Context context, FragmentManager fragmentManager,
                                ArrayList<FaHiCallContactListItemParam> data, boolean useEIAMColor,
                                ItemClickListener itemClickListener) {
        super(context, fragmentManager, data, useEIAMColor);
        mItemClickListener = itemClickListener;
        // From this point the adapter is referenced by the repository and gets onSelectionChanged
        // calls.
        MpcSelectedRepo.INSTANCE.registerDataObserver(this);
    }

    private View newView() {
        return new FaContactListItemView(mContext);
    }

    /**
     * Shows a divider only between rows that belong together. The last row (nextData null) never
     * shows one.
     */
    private void setDividerVisible(FaHiCallContactListItemParam data, FaContactListItemView itemView,
                                   FaHiCallContactListItemParam nextData, int position) {
        if (!mIsSearchMode) {
            // In browse mode the last row is compared with -1, so its divider stays hidden.
            // Otherwise, rows in sections 2 and 2 get a divider, and rows in sections 2 and 3 do
            // not.
            boolean visible = (getSectionForPosition(position) == (nextData == null ? -1
                    : getSectionForPosition(position + 1)));
            itemView.setDividerVisible(visible);
        } else {
            if (nextData == null) {
                itemView.setDividerVisible(false);
                return;
            }
            // In search mode results are grouped by mimetype id, so the divider is dropped where
            // the group changes.
            if (data.getMimetypeId() != nextData.getMimetypeId()) {
                itemView.setDividerVisible(false);
            } else {
                itemView.setDividerVisible(true);
            }
        }
    }

    /**
     * Only FaContactListItemView rows with non-null data are bound. Any other view is returned
     * unchanged.
     */
    private void bindView(View view, FaHiCallContactListItemParam data, FaHiCallContactListItemParam prevData,
                          FaHiCallContactListItemParam nextData, int position) {
        if (view == null || data == null || !(view instanceof FaContactListItemView)) {
            return;
        }
        FaContactListItemView itemView = (FaContactListItemView) view;
        char[] prefix = null;
        if (mIsSearchMode) {
            itemView.setQueryString(mSearchString);
            // Rows not from the HW search cursor are reset to the default match type before the
            // match columns are applied.
            if (!data.isHwSearchCursor()) {
                itemView.setDefaultType();
            }
            itemView.setSearchMatchType(data.getSearchResultColumnIndex(), data.isMultiSearchContacts(),
                    data.getMatchTypeArray());
            // The lower-cased query becomes the highlight prefix. In browse mode the prefix stays
            // null, which clears any earlier highlight on a recycled view.
            prefix = getLowerCaseQueryString();
        } else {
            itemView.setQueryString(null);
        }
        setSubHeaderVisible(data, itemView, prevData);

        itemView.setHighlightedPrefix(prefix);
        itemView.bindItemType(data, mFragmentManager);
        itemView.showDisplayText(data);
        // The name is read back from the widget after showDisplayText, so the default avatar uses
        // the name as displayed.
        this.bindPhoto(itemView, data, itemView.getDisplayName());
        itemView.updateAvatarAccordingToPrevItem(data, prevData);
        itemView.updateNumberViewVisibility(prevData, data, nextData);
        if (mIsSearchMode) {
            itemView.showSnippetInfo(data);
            itemView.showReMarkInfo(data);
        } else {
            itemView.hideSnippetInfo();
            itemView.showSectionHeader(data, prevData, getItemPlacementInSection(position).getSectionHeader());
        }
        setDividerVisible(data, itemView, nextData, position);
        boolean isDeviceRelated = HiCallUtils.Companion.isDevicePrivate(data.getDeviceType());
        String name = getName(itemView, data);
        MpcSelectedItem item = new MpcSelectedItem(data.getAccountId(), name,
                data.getDeviceType(),
                isDeviceRelated ? MpcSelectedItem.ItemType.CONTACT : MpcSelectedItem.ItemType.OTHERS_SHARED_DEVICE);
        item.setContactId(data.getContactId());
        item.setPhoneNumberList(data.getPhoneNumber());
        item.setPhoneNumber(data.getFormatPhoneNumber());
        item.setComIdList(data.getDevComIdList());
        item.setComId(data.getComId());

        // The lambda captures this row's data. A recycled view gets a new listener each time it is
        // bound.
        itemView.setOnItemClickListener(view1 -> onItemCheckedChange(view1, data));
    }

    /**
     * Appends the remark name in parentheses when it is enabled and non-empty, e.g. "Alice" with
     * remark "Al" gives "Alice(Al)".
     */
    private String getName(FaContactListItemView itemView, FaHiCallContactListItemParam data) {
        String name;
        if (data.isShowRemarkName() && !TextUtils.isEmpty(data.getRemarkName())) {
            name = String.format(Locale.ROOT, "%s(%s)", itemView.getNameFromWidget(), data.getRemarkName());
        } else {
            name = itemView.getNameFromWidget();
        }
        return name;
    }

    private void bindPhoto(final FaContactListItemView itemView, FaHiCallContactListItemParam data, String name) {
        long photoId = data.getPhotoId();
        // A positive photo id loads a stored thumbnail. Zero or a negative id falls back to a
        // circular default image keyed on the contact id and name.
        if (photoId > 0) {
            mPhotoManager.loadThumbnail(itemView.getPhotoView(), photoId, false, null, 2);
        } else {
            ContactPhotoManager.DefaultImageRequest defaultRequest =
                    new ContactPhotoManager.DefaultImageRequest();
            defaultRequest.displayName = name;
            defaultRequest.identifier = ContactPhotoManager.convertContactIdToLocal(data.getContactId());
            defaultRequest.isCircular = true;

            // An empty URI string becomes null rather than an empty parsed Uri.
            Uri photoUri = TextUtils.isEmpty(data.getPhotoUriString()) ? null : Uri.parse(data.getPhotoUriString());
            mPhotoManager.loadDirectoryPhoto(itemView.getPhotoView(), photoUri, false, 0, defaultRequest);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // prevData stays null for the first row and nextData for the last, and neighbours of
        // another type are treated the same way. bindView reads null as a section or group
        // boundary.
        FaHiCallContactListItemParam prevData = null;
        if (position > 0 && (getItem(position - 1) instanceof FaHiCallContactListItemParam)) {
            prevData = (FaHiCallContactListItemParam) getItem(position - 1);
        }
        FaHiCallContactListItemParam nextData = null;
        if (position < getCount() - 1 && (getItem(position + 1) instanceof FaHiCallContactListItemParam)) {
            nextData = (FaHiCallContactListItemParam) getItem(position + 1);
        }

        View itemView = convertView;
        if (itemView == null) {
            itemView = newView();
        }
        // Items that are not FaHiCallContactListItemParam are returned as an unbound (possibly
        // recycled) view.
        if (getItem(position) instanceof FaHiCallContactListItemParam) {
            bindView(itemView, (FaHiCallContactListItemParam) getItem(position), prevData, nextData, position);
        }
        return itemView;
    }

    @Override
    public void onSelectionChanged() {
        // Selection state is not stored per row, so the whole list is redrawn.
        notifyDataSetChanged();
    }

    @FunctionalInterface
    public interface ItemClickListener {
        void onItemClickListener(FaHiCallContactListItemParam data);
    }

    private void onItemCheckedChange(View view, FaHiCallContactListItemParam data) {
        if (!(view instanceof FaContactListItemView)) {
            return;
        }
        // Items without an account id are logged and not forwarded.
        if (TextUtils.isEmpty(data.getAccountId())) {
            LogUtils.info(TAG, "on item checked data is invalid.");
            return;
        }
        if (mItemClickListener != null) {
            mItemClickListener.onItemClickListener(data);
        }
    }

    /**
     * Search mode only. A sub-header is shown on the first row and wherever the mimetype id
     * changes, e.g. a row with mimetype 5 after a row with 3.
     */
    private void setSubHeaderVisible(FaHiCallContactListItemParam data, FaContactListItemView itemView,
                                     FaHiCallContactListItemParam prevData) {
        if (!mIsSearchMode) {
            return;
        }
        // The plural label uses the total row count both to choose the plural form and as its
        // argument.
        String searchFor = mContext.getResources().
                getQuantityString(R.plurals.local_search_result_label, getCount(), getCount());
        if (prevData == null) {
            itemView.setSubHeaderVisible(true, searchFor);
            return;
        }
        if (data.getMimetypeId() != prevData.getMimetypeId()) {
            itemView.setSubHeaderVisible(true, searchFor);
        } else {
            itemView.setSubHeaderVisible(false, searchFor);
        }
    }
}
