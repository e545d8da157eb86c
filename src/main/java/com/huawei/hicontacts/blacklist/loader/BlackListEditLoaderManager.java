/*
 * Loads the contacts shown on the block-list edit screen through the AndroidX LoaderManager and
 * feeds them into a multi-select ListView adapter. A load call stores the query and restarts a
 * loader. onCreateLoader builds either a full-list query or a search query (URI, projection,
 * selection, sort order), chosen by the mode fixed at construction. onLoadFinished keeps the
 * returned contacts and section data and passes them to the optional CallBackList. Only when the
 * loader's query still equals the current search string does it refresh the adapter, the indexers,
 * the shared selection repository and the LoadListeners.
 */
package com.huawei.hicontacts.blacklist.loader;

import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.blacklist.edit.BlackListEditAdapter;
import com.huawei.hicontacts.blacklist.edit.BlackListEditSelectedRepo;
import com.huawei.hicontacts.blacklist.edit.MultiSelectionOnChangeListener;
import com.huawei.hicontacts.blacklist.edit.SelectedItem;
import com.huawei.hicontacts.utils.BlackListEditContactSet;
import com.huawei.hicontacts.utils.BlackListEidtItemParam;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.HiCallContactFamilyNameSections;
import com.huawei.hicontacts.utils.HiCallContactSections;
import com.huawei.hicontacts.widget.SubIndexer;
import com.huawei.meetime.vendor.api.widget.AlphaIndexerListViewStaticApi;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class BlackListEditLoaderManager implements LoaderManager.LoaderCallbacks<BlackListEditContactSet> {
    private static final String TAG = "BlackListEditLoaderManager";

    private static final String IS_FOR_SEARCH_ARG_KEY = "is_for_search";

    private static final String SEARCH_STRING_ARG_KEY = "search_string";

    private static final String EMPTY_STRING = "";

    private static final String SQL_SEPARATOR = ",";

    private static final int DEFAULT_LIST_SIZE = 7;

    /**
     * Initial StringBuilder capacity only; the builders grow past it when the SQL text is longer.
     */
    private static final int DEFAULT_STRING_SIZE = 16;

    private boolean mIsSearchMode;

    private ListView mListView;

    private BlackListEditAdapter mAdapter;

    private FragmentActivity mActivity;

    private CallBackList mCallBackList;

    private HiCallContactSections mSectionInfo;

    /**
     * Starred row count from the last load, 0 when the result carries none; passed on to the
     * family-name indexer.
     */
    private int mStarredCounts;

    private SubIndexer mFamilyNameIndexer;

    private HiCallContactFamilyNameSections mFamilySectionInfo;

    /**
     * Each listener gets beforeLoad when a loader is created and afterLoad once a matching result
     * has been applied.
     */
    private ArrayList<LoadListener> mListeners = new ArrayList<>(DEFAULT_LIST_SIZE);

    /**
     * Query of the most recent load request; a finished load whose query string differs is not
     * shown in the adapter.
     */
    private String mSearchString = "";

    /**
     * Starts as the same empty list handed to the adapter; each finished load replaces it with the
     * loaded contacts.
     */
    private ArrayList<BlackListEidtItemParam> mData = new ArrayList<>();

    private ContactsUtils.OnSelectedClickListener mOnSelectedClickListener;

    private static final String SQL_UNION = " union ";

    public void load() {
        Log.debug(TAG, "BlackListEditLoader load.");
        load(EMPTY_STRING);
    }

    @Override
    @NotNull
    public Loader<BlackListEditContactSet> onCreateLoader(int id, Bundle args) {
        // Missing args fall back to an empty, non-search query.
        String query = EMPTY_STRING;
        boolean isSearch = false;
        if (args != null) {
            query = args.getString(SEARCH_STRING_ARG_KEY, EMPTY_STRING);
            isSearch = args.getBoolean(IS_FOR_SEARCH_ARG_KEY, false);
        }
        BlackListEditLoader loader = new BlackListEditLoader(mActivity);
        loader.setQueryString(query);
        if (isSearch) {
            configHwSearchLoader(loader);
        } else {
            configureLoader(loader);
        }
        // beforeLoad fires here on every loader creation, so listeners see it once per
        // restartLoader call.
        mListeners.forEach(LoadListener::beforeLoad);
        Log.info(TAG, " onCreateLoader loader: " + loader.toString());
        return loader;
    }

    @Override
    public void onLoadFinished(@NotNull Loader<BlackListEditContactSet> loader,
                               BlackListEditContactSet data) {
        Log.info(TAG, " onLoadFinished loader: " + loader.toString());
        // A null result changes no state and sends no afterLoad to listeners.
        if (data == null) {
            return;
        }

        Integer starredCount = data.getStarredCounts();
        mStarredCounts = starredCount == null ? 0 : starredCount;
        mData = data.getContacts();
        mSectionInfo = data.getSections();
        mFamilySectionInfo = data.getFamilyNames();
        // The callback gets the data before the query check below, so it also receives results of
        // a superseded query.
        if (mCallBackList != null) {
            mCallBackList.backData(mData);
        }

        // Drops stale results: if the search string changed after this loader was created, the
        // adapter keeps its current contents.
        if (loader instanceof BlackListEditLoader
                && TextUtils.equals(((BlackListEditLoader) loader).getQueryString(), mSearchString)) {
            // An empty result clears the list and its indexer and reports a count of 0 without
            // touching selections.
            if (mData == null || mData.size() == 0) {
                mAdapter.setData(mData);
                mAdapter.setIndexer(null);
                mAdapter.notifyDataSetChanged();
                mListeners.forEach(listener -> listener.afterLoad(0, mIsSearchMode));
                return;
            }
            mAdapter.setSearchString(mSearchString);
            mAdapter.setData(mData);
            // Must run after mData holds the new contacts, because it prunes stored selections
            // against them.
            setSelectedData();

            if (mSectionInfo != null) {
                Log.debug(TAG, "BlackListContacts memberCount"
                        + mSectionInfo.getMemberCounts());
                // The section titles and member counts feed the adapter's sections, which then
                // fill the side alphabet index of the list view.
                mAdapter.setIndexer(mSectionInfo.getSectionTitles(), mSectionInfo.getMemberCounts());
                AlphaIndexerListViewStaticApi.create()
                        .populateIndexerArray(mAdapter.getSections(), mListView);
            }

            if (mFamilyNameIndexer != null && mFamilySectionInfo != null) {
                mFamilyNameIndexer.onUpdateIndexMap(mFamilySectionInfo.getPhoneBookLabels(),
                        mFamilySectionInfo.getFamilyNameTitles(),
                        mFamilySectionInfo.getMemberCounts(),
                        mStarredCounts);
            }
            mAdapter.notifyDataSetChanged();
            // The reported count comes from getContactsCount, not from mData.size().
            mListeners.forEach(listener -> listener.afterLoad(getContactsCount(mData), mIsSearchMode));
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<BlackListEditContactSet> loader) {
        Log.info(TAG, " onLoaderReset loader: " + loader.toString());
    }

    public void load(String queryString) {
        // A null or empty query is normalized to "" so the later TextUtils.equals check matches.
        mSearchString = TextUtils.isEmpty(queryString) ? EMPTY_STRING : queryString;
        Log.info(TAG, "BlackListEditLoaderManager load start");
        startLoading();
    }

    public BlackListEditLoaderManager(@NonNull FragmentActivity activity,
                                      ListView listView, boolean isSearchMode,
                                      ContactsUtils.OnSelectedClickListener onSelectedClickListener) {
        mActivity = activity;
        mListView = listView;
        mIsSearchMode = isSearchMode;
        if (onSelectedClickListener != null) {
            mOnSelectedClickListener = onSelectedClickListener;
        }
        // The adapter gets the current mData list and the click listener, which stays null when
        // none was passed.
        mAdapter = new BlackListEditAdapter(
                activity, activity.getSupportFragmentManager(), mData, isSearchMode,
                mOnSelectedClickListener);
        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    private void configureLoader(BlackListEditLoader loader) {
        configureUri(loader);
        loader.setProjection(getProjection());
        configureSelection(loader);
        StringBuilder orderBy = new StringBuilder(DEFAULT_STRING_SIZE);
        // getSortOrder returns 1 here, so results are ordered by sort_key.
        if (getSortOrder() == 1) {
            orderBy.append("sort_key");
        } else {
            orderBy.append("sort_key_alt");
        }
        loader.setSortOrder(orderBy.toString());
    }

    private void configHwSearchLoader(BlackListEditLoader loader) {
        configHwSearchUri(loader);
        configHwSearchProjection(loader);
        configHwSearchSelection(loader);
        configHwSearchSortOrder(loader);
    }

    private void configHwSearchProjection(BlackListEditLoader loader) {
        loader.setProjection(getSearchProjection());
    }

    private void configHwSearchSelection(BlackListEditLoader loader) {
        StringBuilder selectionBuilder = new StringBuilder(DEFAULT_STRING_SIZE);
        // Excludes raw contacts of the app's account type that are not the primary contact, keeps
        // one data row per contact_id and data4 pair from the search table with mimetype_id 3, and
        // drops rows whose data5 is 12.
        selectionBuilder
                .append("raw_contact_id")
                .append(" not in (")
                .append("select _id from view_raw_contacts where account_type='com.huawei.meetime.account' and (primary_meetime_contact is null or primary_meetime_contact!=1)")
                .append(")")
                .append(" and _id in (select _id from hwsearch_data where mimetype_id=3 group by contact_id,data4)")
                .append(" and (data5 is null or data5 != 12)");

        loader.setSelection(selectionBuilder.toString());
    }

    private void configHwSearchSortOrder(BlackListEditLoader loader) {
        StringBuilder orderByBuilder = new StringBuilder(DEFAULT_STRING_SIZE);
        // Rows are ordered first by the masked search_result value, then by sort key.
        orderByBuilder.append("search_result & ").append(1152920649908354816L).append(SQL_SEPARATOR);
        if (getSortOrder() == 1) {
            orderByBuilder.append("sort_key");
        } else {
            orderByBuilder.append("sort_key_alt");
        }
        loader.setSortOrder(orderByBuilder.toString());
    }

    private void configHwSearchUri(BlackListEditLoader loader) {
        // The encoded search string becomes the last path segment of the phone filter URI, with
        // search_type added as a query parameter.
        loader.setUri(getHwSearchBaseUri(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                "search_type", "search_hicall"));
    }

    private void setSelectedData() {
        ArrayList<SelectedItem> selectedItems = BlackListEditSelectedRepo.INSTANCE.getSelectedItems();

        // Builds a SelectedItem per loaded row so stored selections can be compared with what is
        // now present.
        ArrayList<SelectedItem> idSet = new ArrayList<>();
        mData.forEach(item -> idSet.add(new SelectedItem(item.getContactId(), item.getAccountId(),
                item.getDisplayName(), item.getPhoneNumberList(), item.getDevComIdList())));
        boolean anyRemoved = false;
        // A search lists only the contacts it finds, so only a load of all contacts drops the picks
        // whose contact is gone.
        if (selectedItems.size() > 0 && !mIsSearchMode) {
            anyRemoved = selectedItems.retainAll(idSet);
        }
        // The adapter is told to refresh its selection state only when retainAll actually removed
        // entries.
        if (anyRemoved) {
            mAdapter.notifySelectedData();
        }
    }

    private void configureSelection(BlackListEditLoader loader) {
        StringBuilder sb = new StringBuilder(DEFAULT_STRING_SIZE);
        // Selects device data rows of the app's account that are marked as the primary contact and
        // have at least one of the two lowest bits of data7 set.
        sb.append(ContactsContract.Data.MIMETYPE).append("='")
                .append("vnd.huawei.cursor.item/hicall_device").append("'");
        sb.append(" and ")
                .append(ContactsContract.RawContacts.ACCOUNT_TYPE).append("='").append("com.huawei.meetime.account").append("'");
        sb.append(" and ")
                .append("primary_meetime_contact").append("=1");
        sb.append(" and ")
                .append("data7").append(" & 3 != 0");
        loader.setSelection(sb.toString());
    }

    private void configureUri(BlackListEditLoader loader) {
        Uri uri = ContactsContract.Data.CONTENT_URI;
        // Both query parameters are added to the plain Data URI before it is given to the loader.
        uri = buildSectionIndexerUri(uri);
        uri = appendGroupByWithData1(uri);
        loader.setUri(uri);
    }

    private Uri appendGroupByWithData1(Uri uri) {
        // Passes contact_id, data1 and data4 as the group_by parameter so repeated rows for the
        // same contact and values come back once.
        return uri
                .buildUpon()
                .appendQueryParameter(
                        "group_by",
                        ContactsContract.Data.CONTACT_ID + "," +
                                ContactsContract.Data.DATA1 + "," +
                                ContactsContract.Data.DATA4).build();
    }

    private Uri buildSectionIndexerUri(Uri uri) {
        // The address-book-index extra asks the contacts provider to return section titles and
        // counts with the cursor, read back as section info.
        return uri.buildUpon()
                .appendQueryParameter(
                        "android.provider.extra.ADDRESS_BOOK_INDEX",
                        "true").build();
    }

    private int getContactNameDisplayOrder() {
        return 1;
    }

    private int getSortOrder() {
        return 1;
    }

    private String[] getSearchProjection() {
        if (getContactNameDisplayOrder() == 1) {
            return BlackContactQuery.Companion.getBlackHiCallContactDataProjectionPrimary();
        } else {
            return BlackContactQuery.Companion.getContactProjectionPrimary();
        }
    }

    private Uri getHwSearchBaseUri(Uri uri, String searchTypeKey,
                                   String searchTypeValue) {
        Uri hwSearchUri = null;
        // Encoding keeps characters such as '/' or '?' in the query from altering the URI
        // structure.
        hwSearchUri = Uri.withAppendedPath(uri, Uri.encode(mSearchString));
        if (hwSearchUri != null) {
            hwSearchUri = hwSearchUri.buildUpon()
                    .appendQueryParameter(searchTypeKey, searchTypeValue).build();
        }

        // Falls back to Uri.EMPTY so the loader is never given a null URI.
        if (hwSearchUri == null) {
            hwSearchUri = Uri.EMPTY;
        }

        return hwSearchUri;
    }

    private void startLoading() {
        Log.debug(TAG, "BlackListEditLoader startLoading");
        Bundle args = new Bundle();
        args.putString(SEARCH_STRING_ARG_KEY, mSearchString);
        args.putBoolean(IS_FOR_SEARCH_ARG_KEY, mIsSearchMode);
        // Search and full-list loads use different IDs, so each mode keeps its own loader in the
        // activity's LoaderManager.
        int loaderID = mIsSearchMode ? 10002 : 10001;
        // restartLoader discards any running loader with this ID and calls onCreateLoader again
        // with the new args.
        LoaderManager.getInstance(mActivity).restartLoader(loaderID, args, this);
        Log.info(TAG, " HiContactsLoader restartLoader, mIsSearchMode: " + mIsSearchMode);
    }

    public void setSearchString(String searchString) {
        Log.debug(TAG, "BlackListEditLoader setSearchString.");
        // Unlike load(String), the value is stored as given, without normalizing null to "".
        this.mSearchString = searchString;
    }

    public void addOnLoadListener(LoadListener listener) {
        if (listener != null) {
            mListeners.add(listener);
            Log.debug(TAG, "addOnLoadListener: listener added");
        } else {
            Log.error(TAG, "listener is null");
        }
    }

    /**
     * Callbacks wrapping one load: beforeLoad when the loader is created, afterLoad with the
     * contact count and whether the loader was in search mode.
     */
    public interface LoadListener {
        void beforeLoad();

        void afterLoad(int count, boolean isSearchLoad);
    }

    public interface CallBackList {
        void backData(ArrayList<BlackListEidtItemParam> data);
    }

    public final String[] getProjection() {
        return BlackContactQuery.Companion.getBlackHiCallContactDataProjectionPrimary();
    }

    public void setCallBackList(CallBackList callBackList) {
        mCallBackList = callBackList;
    }

    public String getSearchString() {
        return mSearchString;
    }

    /**
     * The adapter is created in the constructor, so this can be called at any time after
     * construction.
     */
    public void setOnSelectionChangeListener(MultiSelectionOnChangeListener listener) {
        mAdapter.setOnSelectionChangeListener(listener);
    }

    public void setFamilyNameIndexer(SubIndexer familyNameIndexer) {
        mFamilyNameIndexer = familyNameIndexer;
    }

    /**
     * Counts non-starred contacts, counting a row only when its contact ID differs from the last
     * counted one; for non-starred IDs 5, 5, 7, 5 the result is 3.
     */
    private int getContactsCount(ArrayList<BlackListEidtItemParam> list) {
        if (list == null) {
            return 0;
        }
        int size = list.size();
        int totalContacts = 0;
        long previousContactId = -1;
        for (int i = 0; i < size; i++) {
            BlackListEidtItemParam listParam = list.get(i);
            if (listParam == null) {
                continue;
            }
            long contactId = listParam.getContactId();
            // Starred rows are skipped and do not update previousContactId, so only adjacent
            // duplicates among counted rows collapse.
            if (listParam.isStarred() == 0 && contactId != previousContactId) {
                totalContacts++;
                previousContactId = contactId;
            }
        }
        return totalContacts;
    }
}
