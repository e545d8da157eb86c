/*
 * Connects a fragment's LoaderManager to a ListView. setSearchString restarts a loader, and
 * onCreateLoader configures a ContactsQueryLoader for either the phone search filter uri or the
 * full data uri. onLoadFinished then pushes the rows into HiCallAdapter2. The same instance acts
 * as the loader callbacks, so the searchString set before a restart is read both when building the
 * search uri and when checking whether a delivered result is still current. Registered
 * RefreshCallback objects get beforeLoad when a loader is created and afterLoad with the row count
 * when a current result arrives.
 */
package com.huawei.caasservice.hicontacts;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.huawei.caasservice.hiutils.HiCallUtils;
import com.huawei.support.widget.HwAlphaIndexerListView;

import java.util.ArrayList;
import java.util.Locale;

public class HiCallContactsController implements LoaderManager.LoaderCallbacks<ArrayList<HiCallUtils.HiCallContactListItemParam>> {
    public static final String TAG = "i";
    public Fragment fragment;
    public ListView listView;
    public Context context;
    public HiCallAdapter2 adapter;
    public boolean isForSearch;
    /**
     * Callers add listeners to this public list directly; the capacity of 7 only sizes the backing
     * array.
     */
    public ArrayList<RefreshCallback> refreshCallbacks = new ArrayList<>(7);
    public String searchString = "";
    /**
     * Shared with the adapter at construction; onLoadFinished replaces the reference and passes
     * the new list on through setItems.
     */
    public ArrayList<HiCallUtils.HiCallContactListItemParam> items = new ArrayList<>();

    public HiCallContactsController(@NonNull Fragment fragment, @NonNull ListView listView, boolean isForSearch,
    HwAlphaIndexerListView alphaIndexerListView) {
        this.fragment = fragment;
        this.context = fragment.getContext();
        this.listView = listView;
        this.isForSearch = isForSearch;
        this.adapter = new HiCallAdapter2(this.fragment, this.items, this.isForSearch, alphaIndexerListView);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Null or empty input becomes "", so the equality check in onLoadFinished compares against ""
     * rather than null. The loader id depends on isForSearch, so a search controller and a
     * full-list controller in one fragment keep separate loaders. restartLoader drops any earlier
     * load with the same id, and nothing loads while the fragment is not added.
     */
    public void setSearchString(String searchString) {
        this.searchString = TextUtils.isEmpty(searchString) ? "" : searchString;
        Bundle bundle = new Bundle();
        bundle.putString("search_string", this.searchString);
        bundle.putBoolean("is_for_search", this.isForSearch);
        if (this.fragment.isAdded()) {
            this.fragment.getLoaderManager().restartLoader(isForSearch ? 1073741823 : 1, bundle, this);
        }
    }
    
    private void notifyEmptyResult(RefreshCallback callback) {
        callback.afterLoad(0, this.isForSearch);
    }

    private void notifyResultCount(RefreshCallback callback) {
        callback.afterLoad(this.items.size(), this.isForSearch);
    }

    @Override
    public Loader<ArrayList<HiCallUtils.HiCallContactListItemParam>> onCreateLoader(int id, Bundle args) {
        ContactsQueryLoader loader = new ContactsQueryLoader(this.context);
        String queryString = "";
        boolean isForSearchLoader = false;
        if (args != null) {
            queryString = args.getString("search_string", "");
            isForSearchLoader = args.getBoolean("is_for_search", false);
        }
        loader.queryString = queryString;
        if (isForSearchLoader) {
            // The search uri appends the encoded searchString to the phone filter uri and adds
            // search_type and group_by parameters. The group_by CASE folds data5 values 0, 1 and 2
            // into one bucket, keeps 3 through 11 as their own, and maps anything else to -1.
            loader.uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                    Uri.encode(searchString)).buildUpon()
                    .appendQueryParameter("search_type", "search_hicall").build()
                    .buildUpon().appendQueryParameter("group_by",
                            "contact_id,data1,data4,(CASE WHEN data5 IN (0,1,2) THEN 1 WHEN data5 = 3 THEN 3 WHEN data5 = 4 THEN 4 WHEN data5 = 5 THEN 5 WHEN data5 = 6 THEN 6 WHEN data5 = 7 THEN 7 WHEN data5 = 8 THEN 8 WHEN data5 = 9 THEN 9 WHEN data5 = 10 THEN 10 WHEN data5 = 11 THEN 11 ELSE - 1 END)")
                    .build();
            // Cloned so that changes to the loader's array cannot alter the shared constant.
            loader.projection = ContactUriProjections.CONTACT_COLUMNS_URI.clone();
            StringBuilder selectionBuilder = new StringBuilder(16);
            // Keeps rows whose _id comes from a union of two subqueries over rows with bit 64 of
            // data7 set. Rows with data5 in 0, 1 or 2 give one row per contact_id and data1. All
            // other rows give one row per contact_id, data4 and the same CASE bucket.
            selectionBuilder.append(" _id in(");
            // 构造(data7 & 64 > 0 且 data5 in(0,1,2))按 contact_id,data1 分组的查询
            selectionBuilder.append("select _id from hwsearch_data where (data7 & 64 > 0)")
                    .append(" and (data5 in").append("(0,1,2)").append(") group by contact_id,data1 ");
            // 构造(data7 & 64 > 0 且 data5 not in(0,1,2))按 contact_id,data4 及号码类型分组的查询
            selectionBuilder.append(" union ").append("select _id from hwsearch_data where (data7 & 64 > 0)")
                    .append(" and (data5 not in").append("(0,1,2)").append(") group by ")
                    .append("contact_id,data4,(CASE WHEN data5 IN (0,1,2) THEN 1 WHEN data5 = 3 THEN 3 WHEN data5 = 4 THEN 4 WHEN data5 = 5 THEN 5 WHEN data5 = 6 THEN 6 WHEN data5 = 7 THEN 7 WHEN data5 = 8 THEN 8 WHEN data5 = 9 THEN 9 WHEN data5 = 10 THEN 10 WHEN data5 = 11 THEN 11 ELSE - 1 END)");
            selectionBuilder.append(") ");

            loader.selection = selectionBuilder.toString();
            StringBuilder orderBuilder = new StringBuilder(16);
            // Search results sort by mimetype_id descending, then by search_result masked with a
            // fixed constant, then by sort_key.
            orderBuilder.append("mimetype_id desc,");
            orderBuilder.append("search_result & ").append(1152920649908354816L).append(",")
                    .append("sort_key");
            loader.sortOrder = orderBuilder.toString();
        } else {
            // The full list queries the data uri with the address book index extra and the same
            // group_by. Its selection mirrors the search one but reads view_data and also
            // restricts mimetype and account_type.
            loader.uri = ContactsContract.Data.CONTENT_URI.buildUpon()
                    .appendQueryParameter("android.provider.extra.ADDRESS_BOOK_INDEX", "true")
                    .build().buildUpon()
                    .appendQueryParameter("group_by",
                            "contact_id,data1,data4,(CASE WHEN data5 IN (0,1,2) THEN 1 WHEN data5 = 3 THEN 3 WHEN data5 = 4 THEN 4 WHEN data5 = 5 THEN 5 WHEN data5 = 6 THEN 6 WHEN data5 = 7 THEN 7 WHEN data5 = 8 THEN 8 WHEN data5 = 9 THEN 9 WHEN data5 = 10 THEN 10 WHEN data5 = 11 THEN 11 ELSE - 1 END)")
                    .build();
            loader.projection = ContactQueryProjections.CONTACT_COLUMNS.clone();
            StringBuilder selectionBuilder = new StringBuilder(16);
            selectionBuilder.append(" _id in(");
            // 构造(HiCall设备数据且 data7 & 64 > 0 且 data5 in(0,1,2))按 contact_id,data1 分组的查询
            selectionBuilder.append("select _id from view_data where (mimetype=\"vnd.huawei.cursor.item/hicall_device\") and (account_type=\"com.huawei.meetime.account\") and (data7 & 64 > 0)")
                    .append(" and (data5 in").append("(0,1,2)").append(") group by contact_id,data1 ");
            // 构造(HiCall设备数据且 data7 & 64 > 0 且 data5 not in(0,1,2))按 contact_id,data4 及号码类型分组的查询
            selectionBuilder.append(" union ").append("select _id from view_data where (mimetype=\"vnd.huawei.cursor.item/hicall_device\") and (account_type=\"com.huawei.meetime.account\") and (data7 & 64 > 0)")
                    .append(" and (data5 not in").append("(0,1,2)").append(") group by ")
                    .append("contact_id,data4,(CASE WHEN data5 IN (0,1,2) THEN 1 WHEN data5 = 3 THEN 3 WHEN data5 = 4 THEN 4 WHEN data5 = 5 THEN 5 WHEN data5 = 6 THEN 6 WHEN data5 = 7 THEN 7 WHEN data5 = 8 THEN 8 WHEN data5 = 9 THEN 9 WHEN data5 = 10 THEN 10 WHEN data5 = 11 THEN 11 ELSE - 1 END)");
            selectionBuilder.append(") ");
            loader.selection = selectionBuilder.toString();
            StringBuilder orderBuilder = new StringBuilder(16);
            // Sorts by sort_key first, with data5 and then data9 breaking ties.
            orderBuilder.append("sort_key").append(",")
                    .append("data5").append(",")
                    .append("data9");
            loader.sortOrder = orderBuilder.toString();
        }

        // Every callback gets beforeLoad once per created loader, before any result arrives.
        this.refreshCallbacks.forEach(RefreshCallback::beforeLoad);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<HiCallUtils.HiCallContactListItemParam>> loader,
    ArrayList<HiCallUtils.HiCallContactListItemParam> data) {
        this.items = data;
        // Drops a result without touching the adapter or callbacks when the loader's queryString
        // differs from the current searchString, e.g. a load for "ab" that arrives after the user
        // typed "abc".
        if (!(loader instanceof ContactsQueryLoader)
                || !TextUtils.equals(((ContactsQueryLoader) loader).queryString, this.searchString)) {
            // 返回结果与请求结果不一致，丢弃
            return;
        }
        // Null and empty results both report a count of 0 through afterLoad and leave the
        // adapter's highlight settings unchanged.
        if (data == null || data.size() == 0) {
            adapter.setItems(this.items);
            adapter.notifyDataSetChanged();
            this.refreshCallbacks.forEach(this::notifyEmptyResult);
            return;
        }
        adapter.queryString = this.searchString;
        // Lowercases in Locale.ROOT, so "Ab" becomes ['a','b']; an empty query clears the prefix
        // to null.
        adapter.highlightPrefix = TextUtils.isEmpty(adapter.queryString)
                ? null : adapter.queryString.toLowerCase(Locale.ROOT).toCharArray();
        adapter.setItems(this.items);
        adapter.notifyDataSetChanged();
        this.refreshCallbacks.forEach(this::notifyResultCount);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<HiCallUtils.HiCallContactListItemParam>> loader) {}

    /**
     * afterLoad receives 0 for null or empty results and the list size otherwise, together with
     * the controller's isForSearch.
     */
    public interface RefreshCallback {
        /**
         * 在刷新内容前调用
         */
        void beforeLoad();

        /**
         * Called with the number of rows loaded, for the search list or the full list.
         */
        void afterLoad(int dataCount, boolean isSearchMode);
    }
}
