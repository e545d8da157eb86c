/*
 * Runs a LoaderManager loader that fetches the members of one group, filtered by an optional
 * search string, and shows them in a multi-choice ListView through an MpcGroupAdapter. load stores
 * the search string and restarts the loader. onCreateLoader builds an
 * MpcGroupMemberAsyncTaskLoader from that string, the group id and the filtered set.
 * onLoadFinished refills the adapter's list, then updates the shared MpcSelectedRepo singleton:
 * per-contact counts, pruned selections and marks for existing items. It then rebuilds the section
 * index bars and tells the load listeners how many items loaded.
 */
package com.huawei.hicontacts.mpc;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.utils.HiCallContactFamilyNameSections;
import com.huawei.hicontacts.utils.HiCallContactSections;
import com.huawei.hicontacts.utils.MpcGroupMemberSet;
import com.huawei.hicontacts.widget.SubIndexer;
import com.huawei.meetime.platformapi.message.model.GroupMemberModel;
import com.huawei.meetime.vendor.api.widget.AlphaIndexerListViewStaticApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class MpcGroupMemberLoader implements LoaderManager.LoaderCallbacks<MpcGroupMemberSet> {
    private static final String TAG = MpcGroupMemberLoader.class.getSimpleName();

    private static final String SEARCH_STRING_ARG_KEY = "search_string";
    private static final String IS_FOR_SEARCH_ARG_KEY = "is_for_search";
    private static final String EMPTY_STRING = "";

    /**
     * Initial capacity of the listener list only; the list still grows past it.
     */
    private static final int DEFAULT_LIST_SIZE = 7;
    /**
     * Members with this contact id are skipped when per-contact counts are built.
     */
    private static final int INVALID_CONTACT_ID = 0;

    private final FragmentActivity mActivity;
    /**
     * Selects the loader id, and in search mode skips selection pruning and contact counting.
     */
    private final boolean mIsSearchMode;

    private ListView mListView;
    private MpcGroupAdapter mAdapter;

    private HiCallContactSections mSectionInfo;
    private HiCallContactFamilyNameSections mFamilySectionInfo;

    /**
     * Compared with each finished loader's query string so that stale results are dropped.
     */
    private String mSearchString = EMPTY_STRING;
    private String mGroupId;
    private ArrayList<MpcLoadListener> mListeners = new ArrayList<>(DEFAULT_LIST_SIZE);
    /**
     * The same instance is given to the adapter constructor and to CallBackList, and
     * onLoadFinished refills it in place.
     */
    private ArrayList<GroupMemberModel> mData = new ArrayList<>();
    /**
     * Passed unchanged to every loader that onCreateLoader creates.
     */
    private ArrayList<GroupMemberModel> mFilteredDataSet;
    private CallBackList mCallBackList;
    private SubIndexer mFamilyNameIndexer;

    /**
     * The adapter and multiple-choice mode are set at once, so the list shows empty until the
     * first load finishes.
     */
    public MpcGroupMemberLoader(@NonNull FragmentActivity activity, ListView listView, ArrayList<GroupMemberModel> filteredDataSet,
            boolean isSearchMode) {
        mActivity = activity;
        mListView = listView;
        mIsSearchMode = isSearchMode;
        mFilteredDataSet = filteredDataSet;

        mAdapter = new MpcGroupAdapter(mActivity, mData, mIsSearchMode);
        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Receives mData itself, so the list it holds is cleared and refilled by later loads.
     */
    public interface CallBackList {
        void backData(ArrayList<GroupMemberModel> data);
    }

    public void load() {
        Log.debug(TAG, "MpcGroupMemberLoader load.");
        this.load(EMPTY_STRING);
    }

    @Override
    public void onLoadFinished(@NotNull Loader<MpcGroupMemberSet> loader, MpcGroupMemberSet mpcGroupMemberSet) {
        Log.info(TAG, "onLoadFinished loader: " + loader.toString());
        // A null result is ignored and leaves the previous list on screen.
        if (mpcGroupMemberSet == null) {
            return;
        }
        if (!(loader instanceof MpcGroupMemberAsyncTaskLoader)) {
            Log.error(TAG, "onLoadFinished query string not match.");
            return;
        }
        String queryString = ((MpcGroupMemberAsyncTaskLoader)loader).getQueryString();
        // A result whose query differs from the current search string has already been replaced by
        // a newer restart. The adapter, mData and the callback list are left unchanged.
        if (!TextUtils.equals(queryString, mSearchString)) {
            Log.error(TAG, "onLoadFinished query string not match.");
            return;
        }
        ArrayList<GroupMemberModel> members = mpcGroupMemberSet.getMembers();
        if (this.mData == null) {
            this.mData = members;
        } else {
            // Clearing and adding keeps the list instance that the adapter and callback already
            // hold.
            this.mData.clear();
            if (members != null) {
                this.mData.addAll(members);
            }
        }
        mSectionInfo = mpcGroupMemberSet.getSections();
        mFamilySectionInfo = mpcGroupMemberSet.getFamilyNames();
        if (mCallBackList != null) {
            mCallBackList.backData(mData);
        }
        // On an empty result the index bar is cleared and listeners get 0, while selections and
        // the count map are left untouched.
        if (mData == null || mData.size() == 0) {
            mAdapter.setData(mData);
            mAdapter.setIndexer(null);
            mAdapter.notifyDataSetChanged();

            mListeners.forEach(listener -> listener.afterLoad(0, mIsSearchMode));

            return;
        }
        mAdapter.setSearchString(mSearchString);
        mAdapter.setData(mData);
        // The count map must be cleared before bindSelectionInfo rebuilds it; clearing afterwards
        // would erase the fresh counts.
        if (!mIsSearchMode) {
            updateSelectedItems();
            clearContactCount();
        }
        bindSelectionInfo();
        bindSectionInfoToIndexBar();
        mAdapter.notifyDataSetChanged();
        mListeners.forEach(listener -> listener.afterLoad(getDataCount(mData), mIsSearchMode));
    }

    public void load(String searchString) {
        // Null is stored as "", matching the loader's default query, so the result passes the
        // equality check in onLoadFinished.
        mSearchString = TextUtils.isEmpty(searchString) ? "" : searchString;
        startLoading();
    }

    /**
     * The alpha index bar is filled only when the result carried sections; the family-name indexer
     * is optional and is updated only when it is set.
     */
    private void bindSectionInfoToIndexBar() {
        if (mSectionInfo != null) {
            mAdapter.setIndexer(mSectionInfo.getSectionTitles(), mSectionInfo.getMemberCounts());
            AlphaIndexerListViewStaticApi.create().populateIndexerArray(mAdapter.getSections(), mListView);
        }
        if (mFamilyNameIndexer != null && mFamilySectionInfo != null) {
            mFamilyNameIndexer.onUpdateIndexMap(mFamilySectionInfo.getPhoneBookLabels(),
                    mFamilySectionInfo.getFamilyNameTitles(), mFamilySectionInfo.getMemberCounts(), 0);
        }
    }

    /**
     * The first pass counts members per contact id. The second selects every member whose id
     * equals an account id among the repo's existing items, comparing each member with each
     * existing item.
     */
    private void bindSelectionInfo() {
        for (int i = 0; i < mData.size(); i++) {
            updateContactCount(mData.get(i));
        }

        for (int i = 0; i < mData.size(); i++) {
            GroupMemberModel memberData = mData.get(i);
            for (MpcExistItem existItem : MpcSelectedRepo.INSTANCE.getExistItems()) {
                if (Objects.equals(existItem.getAccountId(), memberData.getId())) {
                    mAdapter.setSelectedData(memberData);
                }
            }
        }
    }

    private void clearContactCount() {
        MpcSelectedRepo.INSTANCE.clearContactCountMap();
    }

    private int getDataCount(ArrayList<GroupMemberModel> data) {
        return data == null ? 0 : data.size();
    }

    /**
     * restartLoader replaces any running loader with the same id, so after quick successive
     * searches only the last one's result arrives. Search and non-search modes use different ids,
     * so they do not replace each other.
     */
    private void startLoading() {
        Log.debug(TAG, "MpcGroupMemberLoader startLoading.");
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_STRING_ARG_KEY, mSearchString);
        bundle.putBoolean(IS_FOR_SEARCH_ARG_KEY, mIsSearchMode);
        LoaderManager.getInstance(mActivity).restartLoader(mIsSearchMode ? 10010 : 10009, bundle, this);
        Log.info(TAG, " MpcGroupMemberLoader restartLoader, mIsSearchMode: " + mIsSearchMode);
    }

    /**
     * For example, three members sharing contact id 42 leave the map holding 42 -> 3. In search
     * mode nothing is counted.
     */
    private void updateContactCount(GroupMemberModel memberData) {
        if (memberData == null) {
            return;
        }
        long contractId = memberData.getContactId();
        if (contractId == INVALID_CONTACT_ID || mIsSearchMode) {
            return;
        }

        MpcSelectedRepo dummyRepo = MpcSelectedRepo.INSTANCE;
        HashMap<Long, Integer> map = dummyRepo.getContactCountMap();
        map.put(contractId, map.getOrDefault(contractId, 0) + 1);
    }

    /**
     * A selection is kept if any loaded member's id equals its account id. For example, a selected
     * account absent from the new member list is removed.
     */
    private void updateSelectedItems() {
        MpcSelectedRepo repo = MpcSelectedRepo.INSTANCE;
        // Drop selections whose account is no longer among the loaded members
        repo.getSelectedItems().removeIf(selectedItem -> {
            String acId = selectedItem.getAccountId();
            for (int j = 0; j < mData.size(); j++) {
                GroupMemberModel data = mData.get(j);
                if (TextUtils.equals(data.getId(), acId)) {
                    return false;
                }
            }
            return true;
        });
        // Listeners are told about the pruning even if no item was removed.
        repo.notifySelectionChange(null);
    }

    /**
     * Null is rejected but duplicates are not, so a listener added twice is called twice.
     */
    public void addOnLoadListener(MpcLoadListener listener) {
        if (listener == null) {
            Log.error(TAG, "listener is null");
            return;
        }
        Log.debug(TAG, "MpcGroupMemberLoader addOnLoadListener.");
        mListeners.add(listener);
    }

    public String getSearchString() {
        Log.debug(TAG, "MpcGroupMemberLoader getSearchString.");
        return mSearchString;
    }

    @Override
    @NotNull
    public Loader<MpcGroupMemberSet> onCreateLoader(int id, Bundle args) {
        MpcGroupMemberAsyncTaskLoader loader = new MpcGroupMemberAsyncTaskLoader(mActivity);
        loader.setQueryString(args != null ? args.getString(SEARCH_STRING_ARG_KEY, EMPTY_STRING): EMPTY_STRING);
        loader.setGroupId(mGroupId);
        loader.setFilteredDataSet(mFilteredDataSet);
        mListeners.forEach(listener -> listener.beforeLoad());
        Log.info(TAG, " onCreateLoader loader: " + loader.toString());
        return loader;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<MpcGroupMemberSet> loader) {
        // A reset leaves the adapter and mData as they were.
        Log.info(TAG, "onLoaderReset loader: " + loader.toString());
    }

    public void setCallBackList(CallBackList callBackList) {
        mCallBackList = callBackList;
    }

    public void setFamilyNameIndexer(SubIndexer familyNameIndexer) {
        mFamilyNameIndexer = familyNameIndexer;
    }

    /**
     * Read only in onCreateLoader, so it must be set before load for the next loader to use it.
     */
    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setOnSelectionChangeListener(MpcGroupMemberSearchHelper.MultiSelectionOnChangeListener listener) {
        mAdapter.setOnSelectionChangeListener(listener);
    }

    /**
     * Does not restart loading. A later result is accepted only if its query equals the value
     * stored here.
     */
    public void setSearchString(String searchString) {
        mSearchString = searchString;
    }

    /**
     * Detaches the selection listener set through setOnSelectionChangeListener.
     */
    public void unRegisterAdapterListener() {
        mAdapter.unregisterOnSelectionChangeListener();
    }
}
