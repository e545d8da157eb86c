/*
 * Loads contacts that have a device data row into a list through the AndroidX LoaderManager, and
 * feeds the results to a FaContactListAdapter and to each registered LoadListener. load() or
 * load(String) stores the search string and restarts a loader whose id and arguments depend on
 * search mode. onCreateLoader then builds a FaContactListLoader with either the browse or the
 * search URI, projection, selection and sort order. onLoadFinished stores the returned set, checks
 * it against the current search string, and pushes data, section titles and family-name indexes to
 * the adapter, list view and indexer before notifying listeners. queryContactInfoById is a
 * separate synchronous query that fills one item's photo, phone numbers and device ids.
 */
package com.huawei.hicontacts.faform.loader;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.format.FormatUtils;
import com.huawei.contacts.standardlib.CursorHelperKt;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.faform.list.FaContactListAdapter;
import com.huawei.hicontacts.utils.ContactQueryUtilsKt;
import com.huawei.hicontacts.utils.ExceptionMapping;
import com.huawei.hicontacts.utils.FaHiCallContactListItemParam;
import com.huawei.hicontacts.utils.FaHiCallContactSet;
import com.huawei.hicontacts.utils.HiCallContactFamilyNameSections;
import com.huawei.hicontacts.utils.HiCallContactSections;
import com.huawei.hicontacts.utils.HiCallUtils;
import com.huawei.hicontacts.widget.SubIndexer;
import com.huawei.meetime.vendor.api.widget.AlphaIndexerListViewStaticApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class FaContactListLoaderManager implements LoaderManager.LoaderCallbacks<FaHiCallContactSet> {
    /** The contacts provider's "sort by given name first" and "show given name first" (its Preferences values). */
    private static final int SORT_ORDER_PRIMARY = 1;
    /**
     * Compared with getContactNameDisplayOrder() to choose between the primary and alternative
     * projections.
     */
    private static final int DISPLAY_ORDER_PRIMARY = 1;
    private static final String TAG = "FaContactListLoaderManager";

    private static final int DEFAULT_LIST_SIZE = 7;

    private static final int DEFAULT_STRING_SIZE = 16;

    /**
     * SQL value list spliced directly after "in" or "not in" in both selections; it must keep its
     * surrounding parentheses for the SQL to parse.
     */
    private static final String HANDSET_DEVICE_TYPE = "(0,1,2,9,12,17,10000,10001)";

    /**
     * The key for the search string calculate from bundle.
     */
    private static final String SEARCH_STRING_ARG_KEY = "search_string";

    /**
     * Bundle key that carries mIsSearchMode from startLoading to onCreateLoader, which uses it to
     * choose between the search and browse configuration.
     */
    private static final String IS_FOR_SEARCH_ARG_KEY = "is_for_search";

    private static final String EMPTY_STRING = "";

    /**
     * Joins the two device subqueries in each selection; the surrounding spaces keep the SQL
     * tokens apart.
     */
    private static final String SQL_UNION = " union ";

    private static final String SQL_SEPARATOR = ",";

    /**
     * Listeners run in insertion order; beforeLoad fires on each loader creation and afterLoad on
     * each accepted result.
     */
    private final ArrayList<LoadListener> mListeners = new ArrayList<LoadListener>(
            DEFAULT_LIST_SIZE);

    private FragmentActivity mActivity;

    private ListView mListView;

    private FaContactListAdapter mAdapter;

    /**
     * Never null when set through load(String); it is compared with the loader's query string to
     * accept or drop a result.
     */
    private String mSearchString = EMPTY_STRING;

    private boolean mIsSearchMode;

    private SubIndexer mFamilyNameIndexer;

    /**
     * Starred count from the last result set, zero when the set gives none; it is passed to the
     * family-name indexer.
     */
    private int mStarredCounts;

    private HiCallContactSections mSectionInfo;

    private HiCallContactFamilyNameSections mFamilySectionInfo;

    /**
     * The same list instance is handed to the adapter in the constructor; onLoadFinished replaces
     * it with each result set's contacts and passes the new list to the adapter.
     */
    private ArrayList<FaHiCallContactListItemParam> mData = new ArrayList<>();

    public void load() {
        // Empty query means the browse list with no filter.
        load("");
    }

    public void load(String query) {
        // Null and empty queries both become EMPTY_STRING, so the TextUtils.equals check in
        // onLoadFinished matches a loader created with no search string.
        mSearchString = TextUtils.isEmpty(query) ? EMPTY_STRING : query;
        startLoading();
    }

    @Override
    public void onLoadFinished(@NonNull Loader<FaHiCallContactSet> loader, FaHiCallContactSet set) {
        Log.info(TAG, " onLoadFinished loader: " + loader.toString());
        if (set == null) {
            return;
        }
        // The fields are stored before the loader checks below, but the adapter and listeners are
        // touched only when the loader is a FaContactListLoader whose query matches mSearchString.
        mStarredCounts = set.getStarredCounts() == null ? 0 : set.getStarredCounts();
        mData = set.getContacts();
        mSectionInfo = set.getSections();
        mFamilySectionInfo = set.getFamilyNames();
        if (!(loader instanceof FaContactListLoader)) {
            return;
        }
        FaContactListLoader faLoader = (FaContactListLoader) loader;
        // if the query string of loader is not same, return
        if (!TextUtils.equals(faLoader.getQueryString(), mSearchString)) {
            return;
        }
        // An empty or null result clears the adapter's indexer and reports a count of 0 to
        // listeners, skipping the section and family-name indexing.
        if (mData == null || mData.size() == 0) {
            mAdapter.setData(mData);
            mAdapter.setIndexer(null);
            mAdapter.notifyDataSetChanged();
            mListeners.forEach(listener -> listener.afterLoad(0, mIsSearchMode));
            return;
        }
        // The search string is wrapped for left-to-right display before the adapter uses it, so
        // mixed-direction text keeps its order.
        String str = FormatUtils.forceLeftToRight(mSearchString);
        mAdapter.setSearchString(str);
        mAdapter.setData(mData);
        // Section titles and member counts come from the provider's address-book index; the alpha
        // indexer on the list view is rebuilt from the adapter's sections after they are set.
        if (mSectionInfo != null) {
            mAdapter.setIndexer(
                    mSectionInfo.getSectionTitles(),
                    mSectionInfo.getMemberCounts());
            AlphaIndexerListViewStaticApi.create().populateIndexerArray(mAdapter.getSections(), mListView);
        }
        // Runs only after setFamilyNameIndexer has supplied an indexer and the result set carries
        // family-name sections.
        if (mFamilyNameIndexer != null && mFamilySectionInfo != null) {
            mFamilyNameIndexer.onUpdateIndexMap(
                    mFamilySectionInfo.getPhoneBookLabels(),
                    mFamilySectionInfo.getFamilyNameTitles(),
                    mFamilySectionInfo.getMemberCounts(),
                    mStarredCounts);
        }
        mAdapter.notifyDataSetChanged();
        // The count passed to listeners excludes starred items and merges consecutive rows of one
        // contact (see getContactsCount).
        mListeners.forEach(listener -> listener.afterLoad(getContactsCount(mData), mIsSearchMode));
    }

    /**
     * Builds the adapter over the initial empty mData and attaches it to the list at once, so the
     * list is bound before the first load finishes.
     */
    public FaContactListLoaderManager(@NonNull FragmentActivity activity, ListView listView,
                                      boolean isSearchMode, FaContactListAdapter.ItemClickListener listener) {
        mActivity = activity;
        mListView = listView;
        mIsSearchMode = isSearchMode;
        mAdapter = new FaContactListAdapter(activity,
                mActivity.getSupportFragmentManager(),
                mData,
                isSearchMode,
                listener);
        mListView.setAdapter(mAdapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    private Uri appendGroupByWithData1(Uri uri) {
        // Adds a group_by query parameter naming contact_id, data1 and data4 to the URI.
        return uri.buildUpon().appendQueryParameter("group_by",
                "contact_id,data1,data4").build();
    }

    private Uri buildSectionIndexerUri(Uri uri) {
        // Sets the ContactsContract address-book index extra to "true", which asks the provider to
        // return section titles and counts with the cursor; onLoadFinished reads them back through
        // the result set's sections.
        return uri.buildUpon().appendQueryParameter("android.provider.extra.ADDRESS_BOOK_INDEX",
                "true").build();
    }

    /**
     * Search configuration; the URI step reads mSearchString, so it must be set before the loader
     * is created.
     */
    private void configHwSearchLoader(FaContactListLoader loader) {
        configHwSearchUri(loader);
        configHwSearchProjection(loader);
        configHwSearchSelection(loader);
        configHwSearchSortOrder(loader);
    }

    private void configHwSearchProjection(FaContactListLoader loader) {
        loader.setProjection(getSearchProjection());
    }

    private void configHwSearchSelection(FaContactListLoader loader) {
        StringBuilder sd = new StringBuilder(DEFAULT_STRING_SIZE);
        // Two device subqueries are joined with union: rows whose data5 is in HANDSET_DEVICE_TYPE,
        // and rows whose data5 is not, grouped by data4. Both keep only rows where data7 has bit 1
        // or bit 2 set (mask 3, so data7 = 2 passes and data7 = 4 does not). Unlike the browse
        // selection, this filters on data_id and has no primary_meetime_contact condition.
        sd.append(" data_id in(")
                .append("select _id from (select * from view_data order by _id DESC) where (mimetype=")
                .append("'vnd.huawei.cursor.item/hicall_device') and (account_type='com.huawei.meetime.account')")
                .append(" and (")
                .append("data5")
                .append(" in")
                .append(HANDSET_DEVICE_TYPE)
                .append(") and (")
                .append("data7")
                .append(" & ")
                .append(2 | 1)
                .append(" != 0")
                .append(") ")
                .append(SQL_UNION)
                .append("select _id from (select * from view_data order by _id DESC) where (mimetype=")
                .append("'vnd.huawei.cursor.item/hicall_device') and (account_type='com.huawei.meetime.account')")
                .append(" and (")
                .append("data5")
                .append(" not in")
                .append(HANDSET_DEVICE_TYPE)
                .append(") and (")
                .append("data7")
                .append(" & ")
                .append(2 | 1)
                .append(" != 0")
                .append(") group by data4")
                .append(") ");
        loader.setSelection(sd.toString());
    }

    private void configHwSearchSortOrder(FaContactListLoader loader) {
        StringBuilder sortStringBuilder = new StringBuilder(DEFAULT_STRING_SIZE);
        // Orders by mimetype_id descending first, then by search_result masked with a fixed bit
        // constant, then by the name sort key.
        sortStringBuilder.append("mimetype_id desc").append(SQL_SEPARATOR);
        sortStringBuilder.append("search_result").append(" & ").append(1152920649908354816L).append(SQL_SEPARATOR);
        if (getSortOrder() == SORT_ORDER_PRIMARY) {
            sortStringBuilder.append("sort_key");
        } else {
            sortStringBuilder.append("sort_key_alt");
        }
        loader.setSortOrder(sortStringBuilder.toString());
    }

    private void configHwSearchUri(FaContactListLoader loader) {
        // The filter URI carries the encoded search string as a path segment plus a search_type
        // parameter.
        loader.setUri(getHwSearchBaseUri(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                "search_type", "search_hicall"));
    }

    private void configureLoader(FaContactListLoader loader) {
        configureUri(loader);
        // Grouping is turned off here; the group_by parameter on the URI supplies the grouping
        // instead.
        loader.setProjection(getProjection());
        loader.setShouldGroupContacts(false);
        configureSelection(loader);
        StringBuilder sortStringBuilder = new StringBuilder(DEFAULT_STRING_SIZE);
        if (getSortOrder() == SORT_ORDER_PRIMARY) {
            sortStringBuilder.append("sort_key");
        } else {
            sortStringBuilder.append("sort_key_alt");
        }
        // Within equal sort keys, rows are ordered by data5 and then data9.
        sortStringBuilder.append(SQL_SEPARATOR).append("data5").append(SQL_SEPARATOR).append("data9");
        loader.setSortOrder(sortStringBuilder.toString());
        loader.setSortOrder(sortStringBuilder.toString());
    }

    private void configureSelection(FaContactListLoader loader) {
        StringBuilder sd = new StringBuilder(DEFAULT_STRING_SIZE);
        // Same union of handset and non-handset device subqueries as the search selection, except
        // that it filters on _id and the handset half also requires primary_meetime_contact = 1.
        sd.append(" _id in(")
                .append("select _id from (select * from view_data order by _id DESC) where (mimetype=")
                .append("'vnd.huawei.cursor.item/hicall_device') and (account_type='com.huawei.meetime.account')")
                .append(" and (")
                .append("data5")
                .append(" in")
                .append(HANDSET_DEVICE_TYPE)
                .append(") and (")
                .append("data7")
                .append(" & ")
                .append(2 | 1)
                .append(" != 0")
                .append(") and (")
                .append("primary_meetime_contact").append("=1")
                .append(") ")
                .append(SQL_UNION)
                .append("select _id from (select * from view_data order by _id DESC) where (mimetype=")
                .append("'vnd.huawei.cursor.item/hicall_device') and (account_type='com.huawei.meetime.account')")
                .append(" and (")
                .append("data5")
                .append(" not in")
                .append(HANDSET_DEVICE_TYPE)
                .append(") and (")
                .append("data7")
                .append(" & ")
                .append(2 | 1)
                .append(" != 0")
                .append(") group by data4")
                .append(") ");
        loader.setSelection(sd.toString());
    }

    private void configureUri(FaContactListLoader loader) {
        Uri contactUri = ContactsContract.Data.CONTENT_URI;
        // The index extra is added before the group_by parameter; both end up as query parameters
        // on Data.CONTENT_URI.
        loader.setUri(appendGroupByWithData1(buildSectionIndexerUri(contactUri)));
    }

    private int getContactNameDisplayOrder() {
        // Returns the primary value, so callers comparing against DISPLAY_ORDER_PRIMARY take the
        // primary projection.
        return DISPLAY_ORDER_PRIMARY;
    }

    /**
     * Returns the contact selection string
     *
     * @param contactId The ID of the contact
     * @return the string
     */
    @NonNull
    private String getContactSelectionString(long contactId) {
        // The id is concatenated as a long, so the resulting SQL holds only digits; for id 42 it
        // becomes "contact_id = 42".
        String filter = " = " + contactId;
        return "_id in( select _id from view_data where mimetype = '"
                + "" + "vnd.huawei.cursor.item/hicall_device"
                + "' and " + "contact_id" + filter + ")";
    }

    // Counts the non-starred contacts, taking consecutive items with the same contact id as one
    private int getContactsCount(ArrayList<FaHiCallContactListItemParam> contactList) {
        if (contactList == null) {
            return 0;
        }

        int counts = 0;
        // Seeded with -1 so the first non-starred item always counts.
        long previousId = -1;
        int totalVoicemails = contactList.size();

        for (int i = 0; i < totalVoicemails; i++) {
            FaHiCallContactListItemParam item = contactList.get(i);
            if (item == null) {
                continue;
            }
            long contactId = item.getContactId();

            // Starred items are skipped without updating previousId, so the same contact on both
            // sides of a starred row counts once. Example: ids 5(starred), 5, 5, 7, 5 give 1 for
            // the first non-starred 5, 2 for 7 and 3 for the last 5.
            if (item.isStarred() != 0) {
                continue;
            }

            if (contactId != previousId) {
                counts++;
                previousId = contactId;
            }
        }
        return counts;
    }

    private Uri getHwSearchBaseUri(Uri uri, String key, String value) {
        // Uri.encode escapes the search string so characters such as '/' or '?' stay inside one
        // path segment.
        Uri baseUri = Uri.withAppendedPath(uri, Uri.encode(mSearchString));
        if (baseUri != null) {
            return baseUri.buildUpon().appendQueryParameter(key, value).build();
        } else {
            // Falls back to Uri.EMPTY if the appended URI is null.
            return Uri.EMPTY;
        }
    }

    private String[] getSearchProjection() {
        if (getContactNameDisplayOrder() == DISPLAY_ORDER_PRIMARY) {
            // Chooses the search projection by display order, as getProjection does for browse.
            return FaContactListQuery.Companion.getHiCallSearchProjectionPrimary();
        } else {
            return FaContactListQuery.Companion.getHiCallSearchProjectionAlternatives();
        }
    }

    private int getSortOrder() {
        return SORT_ORDER_PRIMARY;
    }

    private void setData(ArrayList<String> phoneNumberList, FaHiCallContactListItemParam item,
                         ArrayList<String> devComId) {
        HashMap<String, ArrayList<String>> listHashMap = new HashMap<>();

        // Duplicate numbers are dropped while keeping first-seen order; for rows with numbers a,
        // a, b this yields [a, b].
        List<String> values = phoneNumberList.stream().distinct().collect(Collectors.toList());
        // The phone number list is stored only when the collected list is an ArrayList, since the
        // item's setter takes that type.
        if (values instanceof ArrayList) {
            item.setPhoneNumberList((ArrayList<String>) values);
        }
        // Every collected device id is keyed under the first distinct number; the list is never
        // empty here because queryContactInfoById only calls this after reading at least one row.
        listHashMap.put(values.get(0), devComId);

        item.setDevComIdList(listHashMap);
    }

    private void startLoading() {
        Log.debug(TAG, "FaContactListLoader startLoading");
        Bundle args = new Bundle();
        args.putString(SEARCH_STRING_ARG_KEY, mSearchString);
        args.putBoolean(IS_FOR_SEARCH_ARG_KEY, mIsSearchMode);
        // Search and browse use separate loader ids, so each has its own loader; restartLoader
        // drops any earlier loader with that id and calls onCreateLoader again with these args.
        LoaderManager.getInstance(mActivity).restartLoader(
                mIsSearchMode ? 10002 : 10001, args, this);
        Log.info(TAG, " HiContactsLoader restartLoader, mIsSearchMode: " + mIsSearchMode);
    }

    public void addOnLoadListener(LoadListener listener) {
        // Null listeners are logged and not added, so the forEach calls never meet a null entry.
        if (listener != null) {
            mListeners.add(listener);
        } else {
            LogUtils.error(TAG, "listener is null");
        }
    }

    public final String[] getProjection() {
        // Selected by display order; the browse loader uses it through configureLoader.
        if (getContactNameDisplayOrder() == DISPLAY_ORDER_PRIMARY) {
            return FaContactListQuery.Companion.getHiCallContactDataProjectionPrimary();
        } else {
            return FaContactListQuery.Companion.getContactProjectionPrimary();
        }
    }

    public String getSearchString() {
        return mSearchString;
    }

    @NonNull
    @Override
    public Loader<FaHiCallContactSet> onCreateLoader(int id, Bundle args) {
        FaContactListLoader loader = new FaContactListLoader(mActivity);
        String searchString = EMPTY_STRING;
        boolean isForSearch = false;
        // Without args the loader gets the browse configuration with an empty query string.
        if (args != null) {
            searchString = args.getString(SEARCH_STRING_ARG_KEY, EMPTY_STRING);
            isForSearch = args.getBoolean(IS_FOR_SEARCH_ARG_KEY, false);
        }
        // The query string is stored on the loader so onLoadFinished can drop results that belong
        // to an older search.
        loader.setQueryString(searchString);
        if (isForSearch) {
            configHwSearchLoader(loader);
        } else {
            configureLoader(loader);
        }
        // beforeLoad runs when a loader is created, before any result arrives.
        mListeners.forEach(LoadListener::beforeLoad);
        Log.info(TAG, " onCreateLoader loader: " + loader.toString());
        return loader;
    }

    @Override
    public void onLoaderReset(@NonNull Loader<FaHiCallContactSet> loader) {
        Log.info(TAG, " onLoaderReset loader: " + loader.toString());
    }

    public void queryContactInfoById(Context context, FaHiCallContactListItemParam contactItem) {
        ArrayList<String> phoneNumberAry = new ArrayList<>();
        ArrayList<String> devComIdList = new ArrayList<>();

        // Selects every device data row of this contact, one cursor row per device entry.
        String where = getContactSelectionString(contactItem.getContactId());
        String[] projection = new String[] { "data10",
                ContactQueryUtilsKt.getPhotoThumbUriColumnNameCompat(), "data5",
                "data4", "data7" };
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                projection, where, null, null)) {
            // Returns early on a null, empty or unpositionable cursor, leaving the item unchanged
            // and skipping setData.
            if (cursor == null || cursor.getCount() == 0 || !cursor.moveToFirst()) {
                LogUtils.info(TAG, "Query contact fail for cursor is null or size is 0.");
                return;
            }

            do {
                int uriIndex = cursor.getColumnIndex(ContactQueryUtilsKt.getPhotoThumbUriColumnNameCompat());
                // The photo URI is overwritten on each row that has the column, so the last row's
                // value is kept.
                if (uriIndex != -1) {
                    contactItem.setPhotoUriString(CursorHelperKt.getStringSafely(cursor, uriIndex, ""));
                }

                // Missing columns fall back to defaults: device type 2, empty device id, empty
                // number and data7 of 0.
                int deviceType = CursorHelperKt.getIntSafely(cursor,
                        cursor.getColumnIndex("data5"), 2);
                String devComId = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("data4"), "");
                String phoneNumber = CursorHelperKt.getStringSafely(cursor,
                        cursor.getColumnIndex("data10"), "");

                // Every row adds its cleaned number, even when it repeats; setData removes
                // duplicates later.
                phoneNumber = HiCallOverSeaHelper.removeCustomNumberFlag(phoneNumber);
                phoneNumberAry.add(phoneNumber);
                int dA7 = CursorHelperKt.getIntSafely(cursor,
                        cursor.getColumnIndex("data7"), 0);
                // Profile is true when bit 2 of data7 is set; data7 = 3 gives true, data7 = 1
                // gives false.
                boolean profile = (dA7 & 2) != 0;
                // Only device ids from rows whose own type counts as private are collected.
                if (HiCallUtils.Companion.isDevicePrivate(deviceType)) {
                    devComIdList.add(devComId);
                }
                // The check uses the item's device type, not the row's; when it holds, each row
                // with the profile bit overwrites the profile, so the last such row wins.
                if (HiCallUtils.Companion.isDevicePrivate(contactItem.getDeviceType()) && profile) {
                    contactItem.setDeviceProfile(dA7);
                }
            } while (cursor.moveToNext());
        } catch (SQLException e) {
            // An SQLException leaves the item's phone numbers and device ids unset.
            LogUtils.info(TAG, "Query contact:" +
                    ExceptionMapping.getMappedException("SQLException"));
            return;
        }

        // Removes duplicate device ids while keeping their first-seen order.
        ArrayList<String> temp = new ArrayList<>(new LinkedHashSet<>(devComIdList));
        setData(phoneNumberAry, contactItem, temp);
    }

    public void setFamilyNameIndexer(SubIndexer familyNameIndexer) {
        // Optional; without it onLoadFinished skips family-name indexing.
        mFamilyNameIndexer = familyNameIndexer;
    }

    public void setSearchString(String searchString) {
        // Stores the value as given, null included, and starts no load; load(String) is what
        // normalizes the value and restarts the loader.
        mSearchString = searchString;
    }

    public interface LoadListener {
        void beforeLoad();

        /**
         * Receives 0 for an empty result, otherwise the count from getContactsCount, along with
         * the manager's search mode.
         */
        void afterLoad(int enabled, boolean isSearchMode);
    }
}
