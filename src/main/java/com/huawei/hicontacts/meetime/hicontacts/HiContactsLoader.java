/*
 * Loads Meetime contacts through one reused MeetimeContactsLoader and shows them in a
 * HiCallAdapter bound to the given ListView. Calling load stores the search string and restarts
 * the loader; onCreateLoader then configures the URI, projection, selection and sort order for
 * either the plain device list or the hwsearch filter query, using the mode fixed at construction.
 * onLoadFinished copies the result's contacts, counts and sections into fields, drops results
 * whose query no longer matches, and posts a delayed adapter refresh. Registered LoadListeners are
 * called before and after each load. Avatar events from the EventBus patch photo paths in the
 * loader's map and schedule a list redraw.
 */
package com.huawei.hicontacts.meetime.hicontacts;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.huawei.base.commonutils.EventUtils;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicontacts.statistical.MapHelper;
import com.huawei.hicontacts.utils.BundleHelper;
import com.huawei.hicontacts.utils.HiCallContactFamilyNameSections;
import com.huawei.hicontacts.utils.HiCallContactListItemParam;
import com.huawei.hicontacts.utils.HiCallContactSections;
import com.huawei.hicontacts.utils.HiCallContactSet;
import com.huawei.hicontacts.widget.SubIndexer;
import com.huawei.meetime.vendor.api.widget.AlphaIndexerListViewStaticApi;

import avatar.photo.AccountIdsEvent;
import avatar.photo.AvatarPhotoLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * HiContactsLoader loads hicall contacts.
 *
 */
public class HiContactsLoader implements LoaderManager.LoaderCallbacks<HiCallContactSet> {
    private static final String TAG = HiContactsLoader.class.getSimpleName();

    /**
     * hicall contact region in europe
     */
    public static final int HICALL_REGION_OC_EUROPE = 2;

    /**
     * Used both as the what-code cleared in onAvatarPhotoLoaded and as the token passed with the
     * delayed avatar refresh runnable.
     */
    private static final int MSG_AVATAR_LOADED = 9;
    private static final String SEARCH_STRING_ARG_KEY = "search_string";
    private static final String IS_FOR_SEARCH_ARG_KEY = "is_for_search";
    private static final String EMPTY_STRING = "";
    private static final String SQL_UNION = " union ";
    private static final String SQL_SEPARATOR = ",";
    private static final int DEFAULT_LIST_SIZE = 7;
    /**
     * Delay in milliseconds before refreshAdapter's runnable pushes the new sections and data into
     * the adapter.
     */
    private static final long NOTIFY_DATA_CHANGE_DELAY = 200L;
    private static final long NOTIFY_AVATAR_LOADED_DELAY = 250L;
    private static final int DEFAULT_STRING_SIZE = 16;

    private FragmentActivity mActivity;
    private HiCallAdapter mAdapter;
    /**
     * Handler on the main looper, so every runnable posted here runs on the UI thread, where the
     * adapter and ListView are touched.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ListView mListView;
    /**
     * Listeners kept in registration order; onCreateLoader calls beforeLoad on each, and
     * onLoadFinished calls afterLoad on each.
     */
    private ArrayList<LoadListener> mListeners = new ArrayList<>(DEFAULT_LIST_SIZE);
    private MeetimeContactsLoader mLoader;
    private boolean mIsSearchMode;
    /**
     * Boxed counts copied from the last non-null HiCallContactSet; they stay null until the first
     * result arrives.
     */
    private Integer mStarredCounts;
    private Integer mSupportMessageCounts;
    /**
     * Current query; onLoadFinished ignores any result whose loader query string differs from this
     * value.
     */
    private String mSearchString = EMPTY_STRING;
    /**
     * Handed to the adapter at construction; onLoadFinished replaces this reference, and
     * refreshAdapter or the empty-result branch passes the new list to the adapter.
     */
    private ArrayList<HiCallContactListItemParam> mData = new ArrayList<>();
    private HiCallContactSections mSectionInfo;
    private HiCallContactFamilyNameSections mFamilySectionInfo;
    /**
     * Optional family-name indexer; refreshAdapter updates it only when both it and
     * mFamilySectionInfo are non-null.
     */
    private SubIndexer mFamilyNameIndexer;

    /**
     * The adapter is created here, before any load, so the adapter delegating methods work right
     * away; the ListView may be null, in which case the adapter is simply not attached.
     */
    public HiContactsLoader(@NonNull FragmentActivity activity, ListView listView,
            boolean isSearchMode) {
        this.mActivity = activity;
        this.mListView = listView;
        this.mIsSearchMode = isSearchMode;
        mAdapter = new HiCallAdapter(mActivity, activity.getSupportFragmentManager(), mData,
                isSearchMode);
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }
    }

    /**
     * Adds a group_by query parameter naming contact_id, data1 and data4, which the provider is
     * asked to group rows by.
     */
    private Uri appendGroupByWithData1(Uri uri) {
        return uri.buildUpon()
                .appendQueryParameter("group_by", "contact_id,data1,data4")
                .build();
    }

    /**
     * Sets the Contacts provider's address-book-index extra, which requests section titles and
     * counts along with the cursor.
     */
    private Uri buildSectionIndexerUri(Uri uri) {
        return uri.buildUpon()
                .appendQueryParameter("android.provider.extra.ADDRESS_BOOK_INDEX", "true")
                .build();
    }

    /**
     * Search-mode configuration; all four setters act on the same loader before onCreateLoader
     * returns it.
     */
    private void configHwSearchLoader(MeetimeContactsLoader loader) {
        configHwSearchUri(loader);
        configHwSearchProjection(loader);
        configHwSearchSelection(loader);
        configHwSearchSortOrder(loader);
    }

    private void configHwSearchProjection(MeetimeContactsLoader loader) {
        // Uses the search projection, whose indexes match the column constants in
        // HiContactSearchContract; the list-mode call in configureLoader passes false instead.
        loader.setProjection(getSearchProjection(), true);
    }

    /**
     * Keeps rows whose raw contact is not a Meetime-account raw contact lacking
     * primary_meetime_contact=1, whose _id is in the union of hwsearch_data rows with mimetype_id
     * 3 or with mimetype_id 2 and similarity 0 (each grouped by contact_id, data1, data4), and
     * whose data5 is null or not 12.
     */
    private void configHwSearchSelection(MeetimeContactsLoader loader) {
        StringBuilder selection = new StringBuilder(DEFAULT_STRING_SIZE);
        selection.append("raw_contact_id")
                .append(" not in (")
                .append("select _id from view_raw_contacts where account_type")
                .append("='").append("com.huawei.meetime.account").append("'")
                .append(" and (primary_meetime_contact is null or primary_meetime_contact!=1)")
                .append(")")
                .append(" and _id in (select _id from hwsearch_data where mimetype_id=3 group by contact_id,data1,data4")
                .append(SQL_UNION)
                .append("select _id from hwsearch_data where mimetype_id=2 and similarity=0 group by contact_id,data1,data4)")
                .append(" and (data5 is null or data5 != 12")
                .append(")");
        loader.setSelection(selection.toString());
    }

    /**
     * Orders by search_result masked with a fixed bit pattern, then by a sort key; because
     * getSortOrder always returns 1, the primary sort key is the one used.
     */
    private void configHwSearchSortOrder(MeetimeContactsLoader loader) {
        StringBuilder order = new StringBuilder(DEFAULT_STRING_SIZE);
        order.append("search_result & ");
        order.append(1152920649908354816L);
        order.append(SQL_SEPARATOR);
        int nameDisplayOrder = getSortOrder();
        if (nameDisplayOrder == 1) {
            order.append(ContactsContract.Contacts.SORT_KEY_PRIMARY);
        } else {
            order.append(ContactsContract.Contacts.SORT_KEY_ALTERNATIVE);
        }
        loader.setSortOrder(order.toString());
    }

    /**
     * Builds Phone.CONTENT_FILTER_URI with the encoded search string appended as a path segment,
     * then adds search_type=search_hicall; for example, the query "ab c" becomes the segment
     * "ab%20c".
     */
    private void configHwSearchUri(MeetimeContactsLoader loader) {
        Uri uri = getHwSearchBaseUri(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                HiContactSearchContract.SEARCH_TYPE, HiContactSearchContract.SEARCH_HICALL);
        loader.setUri(uri);
    }

    /**
     * List-mode configuration: the grouped, indexed Data URI, the HiContactQuery projection, the
     * device selection, and the primary sort key (getSortOrder always returns 1).
     */
    private void configureLoader(MeetimeContactsLoader loader) {
        configureUri(loader);
        String[] projection = getProjection();
        loader.setProjection(projection, false);
        configureSelection(loader);
        StringBuilder sortOrder = new StringBuilder(DEFAULT_STRING_SIZE);
        if (getSortOrder() == 1) {
            sortOrder.append(ContactsContract.Contacts.SORT_KEY_PRIMARY);
        } else {
            sortOrder.append(ContactsContract.Contacts.SORT_KEY_ALTERNATIVE);
        }
        loader.setSortOrder(sortOrder.toString());
    }

    /**
     * Selects hicall_device rows from the Meetime account marked primary_meetime_contact=1 whose
     * data7 has at least one of its two lowest bits set; for example, data7=4 gives 4&3=0 and is
     * excluded, while data7=5 gives 1 and is kept.
     */
    private void configureSelection(MeetimeContactsLoader loader) {
        StringBuilder selection = new StringBuilder(DEFAULT_STRING_SIZE);
        selection.append(ContactsContract.Data.MIMETYPE).append("='")
                .append("vnd.huawei.cursor.item/hicall_device").append("'").append(" and ")
                .append("account_type").append("='")
                .append("com.huawei.meetime.account")
                .append("'").append(" and ").append("primary_meetime_contact")
                .append("=").append(1).append(" and ".toString()).append("data7").append(" & ")
                .append(3).append(" != ").append(0);
        loader.setSelection(selection.toString());
    }

    private void configureUri(MeetimeContactsLoader loader) {
        // The address-book index parameter is added first and group_by second, both on the generic
        // Data content URI.
        Uri uri = appendGroupByWithData1(buildSectionIndexerUri(ContactsContract.Data.CONTENT_URI));
        loader.setUri(uri);
    }

    /**
     * Rebuilds sections from mData: duplicates are dropped through a HashSet, entries are counted
     * per getPhoneBookLabelAlt label, labels are sorted in natural order by the TreeSet, and
     * counts are aligned to them. For example, labels A, A, B with two starred contacts give
     * titles [☆, A, B] and counts [2, 2, 1].
     */
    private HiCallContactSections calculatedTitleAndCount() {
        Map<String, Integer> calculatedData = new HashMap<>();
        ArrayList<HiCallContactListItemParam> uniques = new ArrayList<>(new HashSet<>(mData));
        for (int i = 0; i < uniques.size(); i++) {
            String label = uniques.get(i).getPhoneBookLabelAlt();
            int count = calculatedData.containsKey(label) ? calculatedData.get(label) : 0;
            calculatedData.put(label, count + 1);
        }
        Set<String> charSet = calculatedData.keySet();
        TreeSet<String> sortedSet = new TreeSet<>();
        sortedSet.addAll(charSet);
        List<Integer> valuePrim = new ArrayList<>();

        for (String itemKey : sortedSet) {
            valuePrim.add(calculatedData.get(itemKey));
        }

        String[] sections =
                sortedSet.toArray(new String[sortedSet.size()]);
        int[] counts = new int[valuePrim.size()];

        for (int i = 0; i < valuePrim.size(); i++) {
            counts[i] = valuePrim.get(i);
        }

        // With starred contacts, a "☆" section holding the starred count is placed ahead of the
        // alphabetic sections, and the counts array is shifted to match.
        if (mStarredCounts > 0) {
            String[] starredSections = new String[sections.length + 1];
            // section title of the starred contacts: "☆"
            starredSections[0] = "\u2606";
            System.arraycopy(sections, 0, starredSections, 1, sections.length);
            int[] newValue = IntStream.concat(Arrays.stream(new int[] {
                    mStarredCounts
            }),
                    Arrays.stream(counts)).toArray();
            if (newValue == null) {
                Log.info(TAG, "calculatedTitleAndCount section null");
                return new HiCallContactSections(null, null);
            }
            return new HiCallContactSections(starredSections, newValue);
        } else if (sections != null) {
            return new HiCallContactSections(sections, counts);
        }
        Log.info(TAG, "calculatedTitleAndCount section null");
        return new HiCallContactSections(null, null);
    }

    /**
     * Always returns 1, so getProjection and getSearchProjection always pick the primary column
     * sets.
     */
    private int getContactNameDisplayOrder() {
        return 1;
    }

    /**
     * Always returns 1, so both loader configurations sort by SORT_KEY_PRIMARY.
     */
    private int getSortOrder() {
        return 1;
    }

    /**
     * Count reported to afterLoad: the contact list size minus the starred count, or 0 for a null
     * set or list; for example, 12 contacts with 3 starred gives 9.
     */
    private int getContactsCount(HiCallContactSet data) {
        if (data == null) {
            return 0;
        }

        ArrayList<HiCallContactListItemParam> contacts = data.getContacts();
        if (contacts == null) {
            return 0;
        }

        int starredCount = 0;
        if (data.getStarredCounts() != null) {
            starredCount = data.getStarredCounts();
        }
        return contacts.size() - starredCount;
    }

    private Uri getHwSearchBaseUri(Uri contentFilterUri, String key, String value) {
        // The search string is encoded first, so spaces and slashes stay within one path segment;
        // an empty string still yields a URI.
        Uri uri = Uri.withAppendedPath(contentFilterUri, Uri.encode(mSearchString));
        return uri != null ? uri.buildUpon().appendQueryParameter(key, value).build() : Uri.EMPTY;
    }

    /**
     * Search projection chosen the same way as getProjection, which in practice always means
     * HICALL_SEARCH_PROJECTION_PRIMARYS.
     */
    private String[] getSearchProjection() {
        String[] projection = null;
        if (getContactNameDisplayOrder() == 1) {
            projection = HiContactSearchContract.HICALL_SEARCH_PROJECTION_PRIMARYS;
        } else {
            projection = HiContactSearchContract.HICALL_SEARCH_PROJECTION_ALTERNATIVES;
        }
        return projection;
    }

    /**
     * Posts the refresh 200 ms later on the main thread; the runnable reads the fields when it
     * runs, not when it is posted. Order inside: adapter indexer, then the alpha indexer built
     * from the adapter's sections, then the family-name indexer, and finally the data and the
     * redraw.
     */
    private void refreshAdapter() {
        Runnable runnable = () -> {
            if (mSectionInfo != null && mAdapter != null) {
                Log.debug(TAG, "Set contactAdapter indexer");
                mAdapter.setIndexer(mSectionInfo.getSectionTitles(), mSectionInfo.getMemberCounts());
                AlphaIndexerListViewStaticApi.create().populateIndexerArray(mAdapter.getSections(),
                        mListView);
            }
            if (mFamilyNameIndexer != null && mFamilySectionInfo != null) {
                mFamilyNameIndexer.onUpdateIndexMap(mFamilySectionInfo.getPhoneBookLabels(),
                        mFamilySectionInfo.getFamilyNameTitles(),
                        mFamilySectionInfo.getMemberCounts(), mStarredCounts);
            }
            if (mAdapter != null) {
                mAdapter.setData(mData);
                mAdapter.notifyDataSetChanged();
            }
        };

        mHandler.postDelayed(runnable, NOTIFY_DATA_CHANGE_DELAY);
    }

    private void startLoading() {
        Log.debug(TAG, "HiContactsLoader startLoading");
        Bundle bundle = new Bundle();
        bundle.putString(SEARCH_STRING_ARG_KEY, mSearchString);
        bundle.putBoolean(IS_FOR_SEARCH_ARG_KEY, mIsSearchMode);
        // Each mode has its own loader id; restartLoader replaces any loader under that id and
        // calls onCreateLoader with this bundle.
        int loaderId = mIsSearchMode ? 10002 : 10001;
        LoaderManager.getInstance(mActivity).restartLoader(loaderId, bundle,
                this);
        Log.info(TAG, "HiContactsLoader restartLoader, mIsSearchMode: " + mIsSearchMode);
    }

    /**
     * Null listeners are logged and not stored, so the forEach calls in onLoadFinished never meet
     * null.
     */
    public void addOnLoadListener(LoadListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        } else {
            Log.error(TAG, "listener is null");
        }
    }

    /**
     * The adapter is always created in the constructor, so this call needs no null check.
     */
    public void addSearchViewChangeFocusListener(HiCallAdapter.SearchViewChangeFocusListener listener) {
        mAdapter.addSearchViewChangeFocusListener(listener);
    }

    public void closePopupWindow() {
        if (mAdapter != null) {
            mAdapter.closePopupWindow();
        }
    }

    /**
     * Returns -1 when there is no adapter.
     */
    public long getCurrentContactId() {
        if (mAdapter != null) {
            return mAdapter.getCurrentContactId();
        }
        return -1L;
    }

    /**
     * Loads the full list with an empty query.
     */
    public void load() {
        Log.debug(TAG, "HiContactsLoader load.");
        load(EMPTY_STRING);
    }

    /**
     * load.
     *
     * @param str str
     */
    public void load(String str) {
        // Null and empty input both become the empty string before loading starts.
        mSearchString = TextUtils.isEmpty(str) ? EMPTY_STRING : str;
        startLoading();
    }

    /**
     * get projection.
     *
     * @return projection
     */
    public final String[] getProjection() {
        // List-mode projection from HiContactQuery; the else branch is unreachable while
        // getContactNameDisplayOrder returns 1.
        String[] projection = null;
        if (getContactNameDisplayOrder() == 1) {
            projection = HiContactQuery.HICALL_CONTACT_PROJECTION_PRIMARYS;
        } else {
            projection = HiContactQuery.HICALL_CONTACT_PROJECTION_ALTERNATIVES;
        }
        return projection;
    }

    public String getSearchString() {
        Log.debug(TAG, "HiContactsLoader getSearchString.");
        return mSearchString;
    }

    public String getSubTitle() {
        if (mAdapter != null) {
            return mAdapter.getSubTitle();
        }
        return EMPTY_STRING;
    }

    /**
     * get values.
     *
     * @param data data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarPhotoLoaded(AccountIdsEvent data) {
        // Clears handler messages carrying the MSG_AVATAR_LOADED what-code before the event is
        // processed.
        mHandler.removeMessages(MSG_AVATAR_LOADED);
        if (mLoader == null || data == null) {
            Log.warn(TAG, "mLoader event null");
            return;
        }

        // A null event, a loader not yet created, or a null id list ends handling before any paths
        // change.
        List<String> hwAccountIds = data.getAccountIds();
        if (hwAccountIds == null) {
            Log.warn(TAG, "hwAccountIds null");
            return;
        }
        // The map is keyed by hw account id; empty ids and ids with no matching entry are skipped,
        // and matched entries are updated in place, so a redraw alone shows the new photos.
        Hashtable<String, HiCallContactListItemParam> hwContactsMap = mLoader.getHiContactsParamMap();
        for (int i = 0; i < hwAccountIds.size(); i++) {
            String hwAccountId = hwAccountIds.get(i);
            if (!TextUtils.isEmpty(hwAccountId)) {
                String path =
                        AvatarPhotoLoader.getInstance().getAvatarPhotoPath(hwAccountId);
                HiCallContactListItemParam info = hwContactsMap.get(hwAccountId);
                if (info != null) {
                    info.setPhotoPath(path);
                }
            }

        }
        Runnable notifyRunnable = () -> {
            Log.info(TAG, "onAvatarPhotoLoaded");
            refreshList();
        };

        // Redraws the adapter 250 ms later instead of once per event.
        mHandler.postDelayed(notifyRunnable, MSG_AVATAR_LOADED, NOTIFY_AVATAR_LOADED_DELAY);
    }

    /**
     * One MeetimeContactsLoader instance serves both loader ids and is reconfigured on every call
     * from the bundle; a null bundle means an empty query in list mode. beforeLoad runs on each
     * listener before the loader is returned.
     */
    @Override
    public Loader<HiCallContactSet> onCreateLoader(int loaderId, Bundle args) {
        if (mLoader == null) {
            mLoader = new MeetimeContactsLoader(mActivity);
        }
        String searchString = EMPTY_STRING;
        boolean isForSearch = false;
        if (args != null) {
            searchString = BundleHelper.getSafeString(args, SEARCH_STRING_ARG_KEY, searchString);
            isForSearch = BundleHelper.getSafeBoolean(args, IS_FOR_SEARCH_ARG_KEY, isForSearch);
        }

        // The loader records the query it was built for; onLoadFinished compares that value with
        // mSearchString to spot stale results.
        mLoader.setQueryString(searchString);

        if (isForSearch) {
            configHwSearchLoader(mLoader);
        } else {
            configureLoader(mLoader);
        }

        for (LoadListener listener : mListeners) {
            listener.beforeLoad();
        }

        Log.info(TAG, "HiContactsLoaderonCreateLoader loader: " + mLoader.toString());
        return mLoader;
    }

    /**
     * The count, data and section fields are assigned before the loader-type and query checks, so
     * a result that returns early still replaces them, but it triggers no adapter refresh and no
     * listener callback.
     */
    @Override
    public void onLoadFinished(@NotNull Loader<HiCallContactSet> loader,
            HiCallContactSet data) {
        Log.info(TAG, "HiContactsLoader onLoadFinished loader: " + loader.toString());
        if (data == null) {
            Log.info(TAG, "data is null, return.");
            return;
        }
        mStarredCounts = data.getStarredCounts();
        mSupportMessageCounts = data.getSupportMessageCounts();
        mData = data.getContacts();
        mSectionInfo = data.getSections();
        mFamilySectionInfo = data.getFamilyNames();
        if (!(loader instanceof MeetimeContactsLoader)) {
            return;
        }
        MeetimeContactsLoader meetimeContactsLoader = (MeetimeContactsLoader) loader;
        // Drops results for a query that is no longer current; for example, results for "a" that
        // arrive after the user typed "ab" are ignored.
        if (!TextUtils.equals(meetimeContactsLoader.getQueryString(), mSearchString)) {
            return;
        }
        // Analytics reports with the support-message count and the starred count are sent only in
        // list mode, never for search results.
        if (!mIsSearchMode) {
            Log.info(TAG, "support message count is " + mSupportMessageCounts
                    + ",favorite count is " + mStarredCounts);
            HiAnalyticsHelper.sendReport(6215,
                    MapHelper.getValue(6215),
                    mSupportMessageCounts.intValue());
            HiAnalyticsHelper.sendReport(6216,
                    MapHelper.getValue(6216),
                    mStarredCounts.intValue());
        }

        // An empty or null list clears the adapter and its indexer at once, without the delayed
        // refresh, and tells the listeners the count is 0.
        if (mData == null || mData.size() == 0) {
            Log.info(TAG, "mData is null or mData'size is zero.");
            mAdapter.setData(mData);
            mAdapter.setIndexer(null);
            mAdapter.notifyDataSetChanged();
            mListeners.forEach(
                    listener -> listener.afterLoad(0, mIsSearchMode));
            return;
        }
        mAdapter.setSearchString(mSearchString);
        // check the list of sectionInfoNum.
        int memberNum = 0;
        // Sums the provider's section counts; in list mode, if they add up to more than the loaded
        // contacts (for example, counts [3, 4] total 7 while there are 5 contacts), the sections
        // are rebuilt from mData.
        if (mSectionInfo != null) {
            for (int i = 0; i < mSectionInfo.getMemberCounts().length; i++) {
                memberNum += mSectionInfo.getMemberCounts()[i];
            }
            if (!mIsSearchMode && memberNum > mData.size()) {
                Log.debug(TAG, "MemberCounts is error.");
                mSectionInfo = calculatedTitleAndCount();
            }
        }
        // The adapter update is delayed by 200 ms, while afterLoad runs immediately, so listeners
        // are notified before the adapter holds the new data.
        refreshAdapter();
        mListeners.forEach(
                listener -> listener.afterLoad(getContactsCount(data), mIsSearchMode));
    }

    @Override
    public void onLoaderReset(@NonNull Loader<HiCallContactSet> loader) {
        Log.info(TAG, "HiContactsLoader onLoaderReset loader: " + loader.toString());
    }

    /**
     * Redraws the current adapter contents without changing the data or the indexers.
     */
    public void refreshList() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void registerAvatarPhotoEvent() {
        // The isRegistered check means repeated calls register this instance at most once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventUtils.eventBusRegister(this);
        }
    }

    public void setCurrentContactId(long contactId, String sn) {
        if (mAdapter != null) {
            mAdapter.setCurrentContactId(contactId, sn);
        }
    }

    public void setCurrentTabSelected(boolean isSelected) {
        if (mAdapter != null) {
            mAdapter.setCurrentTabSelected(isSelected);
        }
    }

    /**
     * Only stored here; it is used in the next refreshAdapter run.
     */
    public void setFamilyNameIndexer(SubIndexer indexer) {
        mFamilyNameIndexer = indexer;
    }

    public void setScrolling(boolean scrolling) {
        if (mAdapter != null) {
            mAdapter.setScrolling(scrolling);
        }
    }

    /**
     * Unlike load(String), this neither normalizes null nor restarts the loader; it only changes
     * what onLoadFinished treats as the current query.
     */
    public void setSearchString(String str) {
        mSearchString = str;
    }

    public void setSelectedContact(long contactId, String sn) {
        if (mAdapter != null) {
            mAdapter.setSelectedContact(contactId, sn);
        }
    }

    public void unregisterAvatarPhotoEvent() {
        // Unregisters only when registered, so calling this more than once is harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * LoadListener.
     */
    public interface LoadListener {
        /**
         * perform something before load data.
         */
        void beforeLoad();

        /**
         * after load data.
         *
         * @param count    The counts of the contact that loaded
         * @param isSearch isSearch tag
         */
        void afterLoad(int count, boolean isSearch);
    }

}
