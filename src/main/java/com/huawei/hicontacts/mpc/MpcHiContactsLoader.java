/*
 * Loads device contact rows from the contacts data view into a multi-choice ListView for picking
 * call participants, acting as the LoaderManager callbacks for MpcMeetimeContactsLoader. load()
 * stores the query and restarts a loader whose id, URI, selection and sort order depend on search
 * mode; onCreateLoader configures it and onLoadFinished applies the result. A result is used only
 * if it comes from a new loader and its query still equals mSearchString. It is then patched,
 * reordered and matched against the selections kept in MpcSelectedRepo before going to the adapter
 * and indexers. Listeners get beforeLoad when a loader is created and afterLoad with a contact
 * count when a result is applied.
 */
package com.huawei.hicontacts.mpc;

import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.HiContactsApp;
import com.huawei.hicontacts.utils.HiCallContactFamilyNameSections;
import com.huawei.hicontacts.utils.HiCallContactSections;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.utils.MpcHiCallContactListItemParam;
import com.huawei.hicontacts.utils.MpcHiCallContactSet;
import com.huawei.hicontacts.widget.SubIndexer;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.widget.AlphaIndexerListViewStaticApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * HiCall user Contacts loader.
 *
 */
public class MpcHiContactsLoader implements LoaderManager.LoaderCallbacks<MpcHiCallContactSet> {
    private static final String TAG = "MpcHiContactsLoader";

    /**
     * Initial capacity of the listener list; the list can still grow past it.
     */
    private static final int DEFAULT_LIST_SIZE = 7;

    private static final String SEARCH_STRING_ARG_KEY = "search_string";

    private static final String IS_FOR_SEARCH_ARG_KEY = "is_for_search";

    private static final String SQL_SEPARATOR = ",";

    /**
     * Appended to the sort key so the provider sorts it with localized collation.
     */
    private static final String SQL_LOCALIZED = " COLLATE LOCALIZED";

    private static final int DEFAULT_STRING_SIZE = 16;

    private static final String SQL_UNION = " union ";

    private static final String EMPTY_STRING = "";

    private FragmentActivity mActivity;

    private boolean mIsSearchMode;

    /**
     * Starts empty so it equals the empty query a loader gets when no search string is passed.
     */
    private String mSearchString = EMPTY_STRING;

    /**
     * Loader whose result was last taken in; onLoadFinished ignores a second delivery from the
     * same instance.
     */
    private Loader<MpcHiCallContactSet> mLoader;

    private ListView mListView;

    private MpcHiCallAdapter mAdapter;

    private SubIndexer mFamilyNameIndexer;

    /**
     * When true, the selections keep rows whose data7 has the 256 bit set; otherwise they keep
     * rows with either of the two low bits set. onCreateLoader forces it true for search loads,
     * and only setIsMpcSelect sets it back.
     */
    private boolean mIsMpcSelect = false;

    /**
     * Starts as the empty list bound to the adapter in the constructor and is replaced by each
     * loaded contact list; the code below checks it for null before use.
     */
    private ArrayList<MpcHiCallContactListItemParam> mData = new ArrayList<>();

    private HiCallContactSections mSectionInfo;

    private HiCallContactFamilyNameSections mFamilySectionInfo;

    /**
     * Starred count from the last result, passed on to the family-name indexer.
     */
    private Integer mStarredCounts;

    /**
     * Called in the order they were added; this class has no removal method, so listeners stay for
     * its lifetime.
     */
    private ArrayList<MpcLoadListener> mListeners = new ArrayList<>(DEFAULT_LIST_SIZE);

    /**
     * MpcHiContactsLoader.
     *
     * @param activity      The activity.
     * @param listView      The listView.
     * @param isSearchMode Whether to search mode.
     */
    public MpcHiContactsLoader(@NonNull FragmentActivity activity, ListView listView,
                               boolean isSearchMode) {
        // The adapter is bound once here with the initial empty mData; later loads push new lists
        // through setData instead of replacing the adapter.
        mActivity = activity;
        mListView = listView;
        mIsSearchMode = isSearchMode;
        // reset the adapter for indexer
        mAdapter = new MpcHiCallAdapter(activity, activity.getSupportFragmentManager(), mData,
                                        isSearchMode);
        // reset the adapter
        mListView.setAdapter(mAdapter);
        // Multiple choice mode lets several participant rows be checked at the same time.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    /**
     * Set the search string to this loader.
     *
     * @param searchString Search string.
     */
    public void setSearchString(String searchString) {
        // Does not start a load. If it changes while a load is running, that load's result is
        // dropped in onLoadFinished because its query no longer matches.
        mSearchString = searchString;
    }

    /**
     * Apply the loaded contacts to the adapter and notify the load listeners.
     */
    @Override
    public void onLoadFinished(@NotNull Loader<MpcHiCallContactSet> loader, MpcHiCallContactSet data) {
        Log.info(TAG, " onLoadFinished loader: " + loader.toString());
        // A null result, or a repeat delivery from the loader already applied (such as cached data
        // handed back again), is ignored so the same data is not processed twice.
        if (data == null || mLoader == loader) {
            Log.debug(TAG, "data or mLoader is null.");
            return;
        }

        // The loader, starred count, contact list and section info are stored before the
        // loader-type and query checks. A result that is discarded there still replaces these
        // fields.
        mLoader = loader;
        mStarredCounts = data.getStarredCounts();
        mData = data.getContacts();
        // 特殊处理异常数据
        processAbnormalData();

        // Add data to the allItems of selectedData when mIsSearchMode is false and mData is not null.
        if (!mIsSearchMode && mData != null) {
            // Only non-search loads refresh the shared full list. During search it keeps the last
            // full list, which setSelectedData compares against. processAbnormalData ran just
            // before, so it read the previous list.
            MpcSelectedRepo.INSTANCE.getAllMpcListItems().clear();
            MpcSelectedRepo.INSTANCE.getAllMpcListItems().addAll(mData);
        }

        mSectionInfo = data.getSections();
        mFamilySectionInfo = data.getFamilyNames();
        // Only results from MpcMeetimeContactsLoader carry a query string to check against, so any
        // other loader's result stops here.
        if (!(loader instanceof MpcMeetimeContactsLoader)) {
            return;
        }
        MpcMeetimeContactsLoader hiPhoneContactsLoader = (MpcMeetimeContactsLoader) loader;
        // Results for an older query are stale. For example, if the user types "ab" and then
        // "abc", the "ab" result is dropped and only the "abc" loader's result is shown.
        if (!TextUtils.equals(hiPhoneContactsLoader.getQueryString(), mSearchString)) {
            return;
        }
        // An empty result clears the rows and the section indexer, and reports a count of 0.
        if (mData == null || mData.size() == 0) {
            mAdapter.setData(mData);
            mAdapter.setIndexer(null);
            mAdapter.notifyDataSetChanged();
            mListeners.forEach(listener -> listener.afterLoad(0, mIsSearchMode));
            return;
        }
        // Order matters: private-device rows are moved forward first, then the adapter gets the
        // list, then selection state is restored against it, and only then is the list redrawn.
        sortDataByDeviceType();
        String searchString = FormatUtils.forceLeftToRight(mSearchString);
        mAdapter.setSearchString(searchString);
        mAdapter.setData(mData);
        setSelectedData();
        if (mSectionInfo != null) {
            Log.debug(TAG, "MpcHiCallContact memberCount" + mSectionInfo.getMemberCounts());
            // Section titles and member counts set the adapter's sections, which are then pushed
            // to the ListView's index bar.
            mAdapter.setIndexer(mSectionInfo.getSectionTitles(), mSectionInfo.getMemberCounts());
            // update the ListView indexer
            AlphaIndexerListViewStaticApi.create().populateIndexerArray(mAdapter.getSections(),
                                                                        mListView);
        }
        // The family-name indexer is optional and is only set through setFamilyNameIndexer.
        if (mFamilyNameIndexer != null && mFamilySectionInfo != null) {
            mFamilyNameIndexer.onUpdateIndexMap(mFamilySectionInfo.getPhoneBookLabels(),
                                                mFamilySectionInfo.getFamilyNameTitles(),
                                                mFamilySectionInfo.getMemberCounts(),
                                                mStarredCounts);
        }
        mAdapter.notifyDataSetChanged();
        // The reported count comes from getContactsCount, not mData.size(), so starred rows and
        // adjacent rows of one contact are left out.
        mListeners.forEach(listener -> listener.afterLoad(getContactsCount(mData), mIsSearchMode));
    }

    @NotNull
    @Override
    public Loader<MpcHiCallContactSet> onCreateLoader(int id, Bundle args) {
        // Arguments come from startLoading; missing args mean an empty non-search query. A search
        // load sets mIsMpcSelect to true for good, which also changes any later non-search
        // selection built by this instance.
        MpcMeetimeContactsLoader loader = new MpcMeetimeContactsLoader(mActivity);
        String query = "";
        boolean isForSearch = false;
        if (args != null) {
            query = args.getString(SEARCH_STRING_ARG_KEY, "");
            isForSearch = args.getBoolean(IS_FOR_SEARCH_ARG_KEY, false);
        }
        loader.setQueryString(query);
        if (isForSearch) {
            mIsMpcSelect = true;
            configHwSearchLoader(loader);
        } else {
            configureLoader(loader);
        }
        // beforeLoad fires on every loader creation, including each restart from load().
        mListeners.forEach(MpcLoadListener::beforeLoad);
        Log.info(TAG, " onCreateLoader loader: " + loader.toString());
        return loader;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<MpcHiCallContactSet> loader) {
        Log.info(TAG, " onLoaderReset loader: " + loader.toString());
    }

    /**
     * Same as load with an empty query, which in non-search mode loads the full list.
     */
    public void load() {
        Log.debug(TAG, "MpcHiContactsLoader load.");
        load("");
    }

    /**
     * Load by query string.
     *
     * @param query Query string.
     */
    public void load(String query) {
        // Null and empty queries both become the empty string, so TextUtils.equals in
        // onLoadFinished matches the loader's "" default.
        mSearchString = TextUtils.isEmpty(query) ? EMPTY_STRING : query;
        Log.info(TAG, "MpcHiContactsLoader load.");
        startLoading();
    }

    /**
     * Add load listener.
     *
     * @param listener Load listener.
     */
    public void addOnLoadListener(MpcLoadListener listener) {
        if (listener != null) {
            mListeners.add(listener);
            Log.debug(TAG, "listener added");
        } else {
            Log.error(TAG, "listener is null");
        }
    }

    /**
     * Get search string.
     *
     * @return Search string.
     */
    public String getSearchString() {
        Log.debug(TAG, "MpcHiContactsLoader getSearchString.");
        return mSearchString;
    }

    /**
     * Start loading contacts by loaderId.
     */
    private void startLoading() {
        Log.debug(TAG, "MpcHiContactsLoader startLoading");
        Bundle args = new Bundle();
        args.putString(SEARCH_STRING_ARG_KEY, mSearchString);
        args.putBoolean(IS_FOR_SEARCH_ARG_KEY, mIsSearchMode);
        // Search and list loads use separate ids, so each mode has its own loader. restartLoader
        // discards a running loader with the same id and calls onCreateLoader again with these
        // args.
        int loaderId = mIsSearchMode
                ? 10002
                : 10001;
        LoaderManager.getInstance(mActivity).restartLoader(loaderId, args, this);
        Log.info(TAG, " HiContactsLoader restartLoader, mIsSearchMode: " + mIsSearchMode);
    }

    public void setFamilyNameIndexer(SubIndexer subIndexer) {
        this.mFamilyNameIndexer = subIndexer;
    }

    /**
     * Adds the contacts provider's address book index flag so the cursor carries section titles
     * and counts for the index bar.
     */
    private Uri buildSectionIndexerUri(Uri uri) {
        return uri.buildUpon().appendQueryParameter("android.provider.extra.ADDRESS_BOOK_INDEX",
                "true").build();
    }

    /**
     * Fixed at 1, so every sort order starts with sort_key and the sort_key_alt branches are never
     * taken.
     */
    private int getSortOrder() {
        return 1;
    }

    /**
     * Fixed at 1, so getProjection and getSearchProjection always return the primary-name
     * projections.
     */
    private int getContactNameDisplayOrder() {
        return 1;
    }

    public final String[] getProjection() {
        if (getContactNameDisplayOrder() == 1) {
            return MpcContactQuery.Companion.getMPC_HICALL_CONTACT_PROJECTION_PRIMARYS();
        }
        return MpcContactQuery.Companion.getMPC_HICALL_CONTACT_PROJECTION();
    }

    /**
     * Non-search setup: data URI with the index flag, primary projection, ungrouped rows and the
     * device-row selection. The sort order is "sort_key COLLATE LOCALIZED,data10,data5,data9", so
     * rows tied on the localized key fall back to those data columns.
     */
    private void configureLoader(MpcMeetimeContactsLoader loader) {
        configureUri(loader);
        loader.setProjection(getProjection());
        loader.setShouldGroupContacts(false);
        configureSelection(loader);
        StringBuilder sortOrder = new StringBuilder(DEFAULT_STRING_SIZE);
        if (getSortOrder() == 1) {
            sortOrder.append("sort_key");
        } else {
            sortOrder.append("sort_key_alt");
        }
        String sortString = sortOrder.append(SQL_LOCALIZED)
                                     .append(SQL_SEPARATOR)
                                     .append("data10")
                                     .append(SQL_SEPARATOR)
                                     .append("data5")
                                     .append(SQL_SEPARATOR)
                                     .append("data9").toString();
        loader.setSortOrder(sortString);
    }

    private void configureUri(MpcMeetimeContactsLoader loader) {
        loader.setUri(buildSectionIndexerUri(ContactsContract.Data.CONTENT_URI));
    }

    /**
     * Keeps rows whose _id is in the union of two sets of device rows of the given mimetype and
     * account. The first set holds rows whose data5 is one of the listed values, and all of them
     * are kept. The second holds rows with any other data5 value, grouped by data4 so one row per
     * data4 value remains. Both sets filter data7 by mIsMpcSelect and drop rows whose
     * hw_account_id equals SharedPreferencesUtils.getHmsInfo, which is inserted between single
     * quotes.
     */
    private void configureSelection(MpcMeetimeContactsLoader loader) {
        StringBuilder builder = new StringBuilder(DEFAULT_STRING_SIZE);
        builder.append(" _id in(")
               .append("select _id from (select * from view_data order by " +
                       "_id DESC) where (mimetype='vnd.huawei.cursor.item/hicall_device')" +
                       " and (account_type='com.huawei.meetime.account')")
               .append(" and (data5 in").append("(0,1,2,9,12)").append(") and (");
        if (mIsMpcSelect) {
            builder.append("data7 & 256 = 256");
        } else {
            builder.append("data7 & 3 != 0");
        }
        builder.append(") and (")
               .append("hw_account_id")
               .append("<>'")
               .append(SharedPreferencesUtils.getHmsInfo(HiContactsApp.getContext()))
               .append("'")
               .append(") ").append(SQL_UNION);
        builder.append("select _id from (select * from view_data order by _id DESC)" +
                                      " where (mimetype='vnd.huawei.cursor.item/hicall_device')" +
                                      " and (account_type='com.huawei.meetime.account')")
               .append(" and (data5 not in")
               .append("(0,1,2,9,12)")
               .append(") and (");
        if (mIsMpcSelect) {
            builder.append("data7 & 256 = 256");
        } else {
            builder.append("data7 & 3 != 0");
        }
        builder.append(") and (")
               .append("hw_account_id")
               .append("<>'")
               .append(SharedPreferencesUtils.getHmsInfo(HiContactsApp.getContext()))
               .append("'")
               .append(") group by ")
               .append("data4")
               .append(") ");
        String selection = builder.toString();
        loader.setSelection(selection);
    }

    /**
     * Search setup, applied in onCreateLoader before the loader starts; the URI step reads the
     * mSearchString that load() set.
     */
    private void configHwSearchLoader(MpcMeetimeContactsLoader loader) {
        loader.setShouldGroupContacts(false);
        configHwSearchUri(loader);
        configHwSearchProjection(loader);
        configHwSearchSelection(loader);
        configHwSearchSortOrder(loader);
    }

    private void configHwSearchProjection(MpcMeetimeContactsLoader loader) {
        loader.setProjection(getSearchProjection());
    }

    /**
     * Builds the same union as configureSelection, but matches it against the data_id column of
     * the phone filter results instead of _id.
     */
    private void configHwSearchSelection(MpcMeetimeContactsLoader loader) {
        StringBuilder builder = new StringBuilder(DEFAULT_STRING_SIZE);
        builder.append(" data_id in(")
               .append("select _id from (select * from view_data order by " +
                       "_id DESC) where (mimetype='vnd.huawei.cursor.item/hicall_device')" +
                       " and (account_type='com.huawei.meetime.account')")
               .append(" and (data5 in").append("(0,1,2,9,12)").append(") and (");
        if (mIsMpcSelect) {
            builder.append("data7 & 256 = 256");
        } else {
            builder.append("data7 & 3 != 0");
        }
        builder.append(") and (")
               .append("hw_account_id")
               .append("<>'")
               .append(SharedPreferencesUtils.getHmsInfo(HiContactsApp.getContext()))
               .append("'")
               .append(") ").append(SQL_UNION);
        builder.append("select _id from (select * from view_data order by _id DESC)" +
                       " where (mimetype='vnd.huawei.cursor.item/hicall_device')" +
                       " and (account_type='com.huawei.meetime.account')")
               .append(" and (data5 not in")
               .append("(0,1,2,9,12)")
               .append(") and (");
        if (mIsMpcSelect) {
            builder.append("data7 & 256 = 256");
        } else {
            builder.append("data7 & 3 != 0");
        }
        builder.append(") and (")
               .append("hw_account_id")
               .append("<>'")
               .append(SharedPreferencesUtils.getHmsInfo(HiContactsApp.getContext()))
               .append("'")
               .append(") group by ")
               .append("data4")
               .append(") ");
        String selection = builder.toString();
        loader.setSelection(selection);
    }

    /**
     * Search results are ordered by mimetype_id descending, then by search_result masked with a
     * fixed bit mask, then by sort_key.
     */
    private void configHwSearchSortOrder(MpcMeetimeContactsLoader loader) {
        StringBuilder sortOrder = new StringBuilder(DEFAULT_STRING_SIZE);
        sortOrder.append("mimetype_id")
                 .append(" desc").append(",")
                 .append("search_result").append(" & ")
                 .append(1152920649908354816L)
                 .append(",");
        if (getSortOrder() == 1) {
            sortOrder.append("sort_key");
        } else {
            sortOrder.append("sort_key_alt");
        }
        loader.setSortOrder(sortOrder.toString());
    }

    /**
     * Builds the phone filter URI with the encoded search string as its last segment and
     * search_type=search_hicall as a query parameter. For example, the query "a b" gives
     * .../filter/a%20b?search_type=search_hicall.
     */
    private void configHwSearchUri(MpcMeetimeContactsLoader loader) {
        Uri baseUri = getHwSearchBaseUri(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                "search_type",
                "search_hicall");
        loader.setUri(baseUri);
    }

    private Uri getHwSearchBaseUri(Uri baseUri, String k, String v) {
        // Uri.encode escapes characters such as '/' so the query stays one path segment; a null
        // URI falls back to Uri.EMPTY.
        Uri uri = Uri.withAppendedPath(baseUri, Uri.encode(mSearchString));
        return uri != null ? uri.buildUpon().appendQueryParameter(k, v).build() : Uri.EMPTY;
    }

    private String[] getSearchProjection() {
        String[] projection = getContactNameDisplayOrder() == 1
                ? MpcContactQuery.Companion.getMPC_HICALL_SEARCH_PROJECTION_PRIMARYS()
                : MpcContactQuery.Companion.getMPC_HICALL_SEARCH_PROJECTION_ALTERNATIVES();
        return projection;
    }

    private boolean needSwapDevice(MpcHiCallContactListItemParam left,
        MpcHiCallContactListItemParam right) {
        // True only when both rows share account id, contact id and starred state, and the right
        // row is a private device while the left is not. For one contact, [phone, private] gives
        // true and [private, phone] gives false.
        boolean needSwap = Objects.equals(right.getAccountId(),
                left.getAccountId()) &&
                Objects.equals(right.getContactId(),
                left.getContactId()) &&
                right.isStarred() == left.isStarred();
        needSwap = needSwap && (
                HiCallUtils.Companion.isDevicePrivate(right.getDeviceType()) &&
                        !HiCallUtils.Companion.isDevicePrivate(left.getDeviceType()));
        return needSwap;
    }

    /**
     * Insertion-style pass: each row moves left while needSwapDevice holds and stops at the first
     * row it may not pass. For one contact's rows [A, B, P] with only P private, P moves ahead of
     * B and then A, giving [P, A, B]; the order within each group stays as loaded. A null
     * neighbour neither swaps nor stops the inner loop.
     */
    private void sortDataByDeviceType() {
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (int i = 1; i < mData.size(); i++) {
            for (int j = i; j > 0; j--) {
                MpcHiCallContactListItemParam lastItem = mData.get(j - 1);
                MpcHiCallContactListItemParam currentItem = mData.get(j);
                if (lastItem != null && currentItem != null) {
                    if (!needSwapDevice(lastItem, currentItem)) {
                        break;
                    }
                    Collections.swap(mData, j, j - 1);
                }
            }
        }
    }

    private void setSelectedData() {
        // A loaded row is marked selected in the adapter when an exist item of the same account
        // matches it. It matches when both are private devices and the row's number contains the
        // exist item's number, or when their com ids are equal. Only the first match per row
        // counts.
        for (MpcHiCallContactListItemParam item : mData) {
            for (MpcExistItem existItem : MpcSelectedRepo.INSTANCE.getExistItems()) {
                int deviceType = Optional.ofNullable(existItem.getDeviceType()).orElse(0);
                if (!Objects.equals(existItem.getAccountId(), item.getAccountId())) {
                    continue;
                }
                boolean isDumpDevice = HiCallUtils.Companion.isDevicePrivate(
                        item.getDeviceType()) &&
                        HiCallUtils.Companion.isDevicePrivate(deviceType);
                boolean isUnusual = item.getPhoneNumber() != null
                        && item.getPhoneNumber().contains(existItem.getPhoneNumber());
                if ((!isDumpDevice || !isUnusual) && !Objects.equals(existItem.getComId(), item.getComId())) {
                    continue;
                }
                mAdapter.setSelectedData(item);
                break;
            }
        }
        // Saved selections survive retainAll only if triggerItems holds them after both loops.
        // Types other than CONTACT and OTHERS_SHARED_DEVICE are added directly, once per full-list
        // row. Matching rows pass triggerItems to the adapter's retainSelectedData.
        ArrayList<MpcSelectedItem> selectedDatas = MpcSelectedRepo.INSTANCE.getSelectedItems();
        ArrayList<MpcSelectedItem> triggerItems = new ArrayList<>();
        for (MpcHiCallContactListItemParam itemParam : MpcSelectedRepo.INSTANCE.getAllMpcListItems()) {
            for (MpcSelectedItem savedData : selectedDatas) {
                // Add non-contact items to the list of triggered events
                if (savedData.getItemType() != MpcSelectedItem.ItemType.CONTACT
                && savedData.getItemType() != MpcSelectedItem.ItemType.OTHERS_SHARED_DEVICE) {
                    triggerItems.add(savedData);
                }
                int deviceType = Optional.ofNullable(savedData.getDeviceType()).orElse(0);
                if (!Objects.equals(savedData.getAccountId(), itemParam.getAccountId())) {
                    continue;
                }
                boolean isDumpDevice = HiCallUtils.Companion.isDevicePrivate(
                        itemParam.getDeviceType()) &&
                        HiCallUtils.Companion.isDevicePrivate(deviceType);
                boolean isUnusual = itemParam.getPhoneNumber() != null
                        && itemParam.getPhoneNumber().contains(savedData.getPhoneNumber());
                if ((isDumpDevice && isUnusual)
                        || Objects.equals(savedData.getComId(), itemParam.getComId())) {
                    mAdapter.retainSelectedData(itemParam, triggerItems);
                }
            }
            // Runs once per full-list row after its selection checks, and does nothing outside
            // search mode.
            markSearchModeNickName(itemParam);
        }
        // The adapter is told only when retainAll actually removed a saved selection.
        if (selectedDatas.size() > 0 && selectedDatas.retainAll(triggerItems)) {
            mAdapter.notifySelectedData();
        }
    }

    // Find the accountId, phone number, and deviceId equal to the device_private in
    // mData from the allItem collection and fill it to data.
    private void processAbnormalData() {
        // Reads the shared list before onLoadFinished replaces it, so values come from the
        // previous load. A loaded row with no formatted number takes it from the first full-list
        // row of the same account that either shares its com id or, with both rows private
        // devices, has a number contained in the row's number. The search stops at that first
        // match even when nothing is copied, and an existing value is never overwritten.
        ArrayList<MpcHiCallContactListItemParam> allItems = MpcSelectedRepo.INSTANCE.getAllMpcListItems();
        if (mData == null || mData.size() == 0) {
            return;
        }
        for (MpcHiCallContactListItemParam data : mData) {
            for (MpcHiCallContactListItemParam item : allItems) {
                int deviceType = Optional.ofNullable(item.getDeviceType()).orElse(0);
                if (!Objects.equals(item.getAccountId(), data.getAccountId())) {
                    continue;
                }
                boolean isDumpDevice = HiCallUtils.Companion.isDevicePrivate(
                        data.getDeviceType()) &&
                        HiCallUtils.Companion.isDevicePrivate(deviceType);
                boolean isUnusual = data.getPhoneNumber() != null
                        && data.getPhoneNumber().contains(item.getPhoneNumber());
                if ((isDumpDevice && isUnusual) || Objects.equals(item.getComId(), data.getComId())) {
                    if (data.getFormatPhoneNumber() == null) {
                        data.setFormatPhoneNumber(item.getFormatPhoneNumber());
                    }
                    break;
                }
            }
        }
    }

    /**
     * Counts contacts among unstarred rows, treating adjacent repeats of one contact id as one.
     * Starred and null rows are skipped without resetting the previous id. For example, ids
     * [starred 5, 5, 5, 7, 5] give 3: the starred 5 is skipped, then the first 5, the 7 and the
     * last 5 each count.
     */
    private int getContactsCount(ArrayList<MpcHiCallContactListItemParam> data) {
        if (data == null) {
            return 0;
        }
        int size = data.size();
        long beforeContactID = -1;
        int contactsCount = 0;
        for (int i = 0; i < size; i++) {
            MpcHiCallContactListItemParam param = data.get(i);
            if (param == null) {
                continue;
            }
            long currentContactID = param.getContactId();
            if (param.isStarred() != 0 || currentContactID == beforeContactID) {
                continue;
            }
            beforeContactID = currentContactID;
            contactsCount++;
        }
        return contactsCount;
    }

    /**
     * In search mode, every loaded row with the same account and contact id as the given row gets
     * the nickname flag once the given row has it; this method never clears the flag.
     */
    private void markSearchModeNickName(MpcHiCallContactListItemParam item) {
        if (mIsSearchMode == false) {
            return;
        }
        for (MpcHiCallContactListItemParam itemParam : mData) {
            if (itemParam != null && item != null
                    && Objects.equals(itemParam.getAccountId(), item.getAccountId())
                    && itemParam.getContactId() == item.getContactId()) {
                if (item.isShowNickName()) {
                    itemParam.setShowNickName(true);
                }
            }
        }
    }

    /**
     * Set isMpcSelect attribute value.
     *
     * @param isMpcSelect Boolean attribute value.
     */
    public void setIsMpcSelect(boolean isMpcSelect) {
        // Read only when a selection is built, so the change applies to the next loader created.
        mIsMpcSelect = isMpcSelect;
    }
    public void setOnSelectionChangeListener(MpcSearchHelper.MultiSelectionOnChangeListener listener) {
        // Delegates to the adapter created in the constructor, so it can be called before any
        // load.
        mAdapter.setOnSelectionChangeListener(listener);
    }


}
