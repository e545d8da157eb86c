/*
 * Shows search results as one section view per result category, where each category's view is a
 * prebuilt BaseSectionView that the caller registers in advance. getItemViewType turns the result
 * at a position into its category type index. onCreateViewHolder uses that index as the key to
 * fetch the registered view, sizes it to full width, hands it the weak click-listener reference
 * and wraps it in a holder. onBindViewHolder then passes the result model and query to that view
 * and toggles a WeLink search button inside it. registerSectionView must therefore cover every
 * category present in the results before the RecyclerView creates holders.
 */
package com.huawei.search.ui.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.hap.welink.DirectoryWeLinkSearch;
import com.huawei.search.R;
import com.huawei.search.base.common.SearchCategoryType;
import com.huawei.search.data.model.GlobalSearchResultModel;
import com.huawei.search.ui.main.listeners.OnResultClickListener;
import com.huawei.search.ui.main.sectionview.BaseSectionView;
import com.huawei.search.ui.main.sectionview.ContactSectionView;
import com.huawei.search.ui.main.sectionview.WelinkTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Global search result view adapter
 */
public class GlobalSearchResultAdapter
        extends RecyclerView.Adapter<GlobalSearchResultAdapter.GlobalSearchResultOutViewHolder> {
    private static final String TAG = "GlobalSearchResultAdapter";

    private Context mContext;
    private List<GlobalSearchResultModel> mSearchResults;
    /**
     * Keyed by the SearchCategoryType type index, the same value that getItemViewType returns. A
     * later registration for the same type replaces the earlier view.
     */
    private HashMap<Integer, BaseSectionView> mSectionViews;
    private WeakReference<OnResultClickListener> mResultClickListenerWeakReference;
    private String mQuery;

    /**
     * Global search result view adapter
     */
    public GlobalSearchResultAdapter(Context context, List<GlobalSearchResultModel> list,
            WeakReference<OnResultClickListener> reference, String query) {
        mSearchResults = new ArrayList<>(3);
        mSectionViews = new HashMap<>(3);
        mContext = context;
        // The results are copied into the adapter's own list, so later adds or removals on the
        // caller's list are not seen. If the copy throws, the error is logged and the adapter
        // starts with no results.
        try {
            mSearchResults.clear();
            mSearchResults.addAll(list);
        } catch (UnsupportedOperationException | ClassCastException | IllegalArgumentException e) {
            LogUtils.error(TAG, "mSearchResults clear or addAll failed");
        }
        mResultClickListenerWeakReference = reference;
        mQuery = query;
    }

    @NonNull
    @Override
    public GlobalSearchResultOutViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (mSectionViews != null && mSectionViews.size() >= 0) {
            // The registered view object itself becomes the item view, instead of a newly inflated
            // one.
            final BaseSectionView globalSearchSectionView = mSectionViews.get(viewType);
            globalSearchSectionView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            globalSearchSectionView.init(mResultClickListenerWeakReference);
            return new GlobalSearchResultOutViewHolder(globalSearchSectionView);
        } else {
            LogUtils.error(TAG, "mSectionViews error");
            return new GlobalSearchResultOutViewHolder(new BaseSectionView(mContext));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull GlobalSearchResultOutViewHolder holder, int position) {
        if (position < mSearchResults.size()) {
            final GlobalSearchResultModel searchResultModel = mSearchResults.get(position);
            if (holder.itemView instanceof BaseSectionView) {
                // add contact welink button
                BaseSectionView baseSectionView = (BaseSectionView) holder.itemView;
                // The last argument flags the section at position 0, the first in the list.
                baseSectionView.setSectionData(searchResultModel, mQuery, position == 0);

                WelinkTextView welinkTextView = (WelinkTextView) holder.itemView.findViewById(R.id.contant_welinkText);
                int contactType = SearchCategoryType.CONTACT.getTypeIndex();
                // The button shows only for the contact section, and only when
                // shouldShowSearchButton allows it; in that case it also keeps the current query.
                // Every other case hides it, so a reused view does not keep a stale button.
                if (DirectoryWeLinkSearch.shouldShowSearchButton(welinkTextView)
                        && searchResultModel.getDataType().getTypeIndex() == contactType) {
                    welinkTextView.setVisibility(View.VISIBLE);
                    welinkTextView.saveQuery(mQuery);
                } else {
                    welinkTextView.setVisibility(View.GONE);
                }
            } else {
                LogUtils.error(TAG, "not BaseSectionView");
            }
        }
    }

    @Override
    public int getItemCount() {
        if (mSearchResults != null) {
            return (mSearchResults.size() > 0) ? mSearchResults.size() : 0;
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // -1 marks that there is no valid result: the list is empty, the position is past the end,
        // or the model is null.
        if (mSearchResults == null || mSearchResults.size() <= 0) {
            LogUtils.error(TAG, "getItemViewType -1");
            return -1;
        }
        if (position >= mSearchResults.size()) {
            LogUtils.error(TAG, "getItemViewType -1");
            return -1;
        }

        GlobalSearchResultModel globalSearchResultModel = mSearchResults.get(position);
        if (globalSearchResultModel == null) {
            LogUtils.error(TAG, "globalSearchResultModel null");
            return -1;
        }
        // Example: a CONTACT result yields SearchCategoryType.CONTACT.getTypeIndex(), the same key
        // that refreshContactSectionView and registerSectionView use.
        return globalSearchResultModel.getDataType().getTypeIndex();
    }

    /**
     * refreshContactSectionView
     */
    public void refreshContactSectionView() {
        // Refreshes the contact section in place through ContactSectionView.refreshList. Nothing
        // happens if no views are registered, or if the contact entry is missing or of another
        // class.
        if (mSectionViews.isEmpty()) {
            return;
        }
        BaseSectionView baseSectionView = mSectionViews.get(SearchCategoryType.CONTACT.getTypeIndex());
        if (baseSectionView instanceof ContactSectionView) {
            ((ContactSectionView) baseSectionView).refreshList();
        }
    }

    /**
     * Register GlobalSearchSectionView
     */
    public void registerSectionView(SearchCategoryType searchCategoryType, BaseSectionView globalSearchSectionView) {
        if (mSectionViews == null) {
            LogUtils.error(TAG, "mSectionViews null");
            return;
        }
        if (searchCategoryType == null) {
            LogUtils.error(TAG, "searchCategoryType null");
            return;
        }
        mSectionViews.put(searchCategoryType.getTypeIndex(), globalSearchSectionView);
    }

    /**
     * RecyclerView out view holder
     */
    public class GlobalSearchResultOutViewHolder extends RecyclerView.ViewHolder {
        public GlobalSearchResultOutViewHolder(@NonNull BaseSectionView itemView) {
            super(itemView);
        }
    }
}
