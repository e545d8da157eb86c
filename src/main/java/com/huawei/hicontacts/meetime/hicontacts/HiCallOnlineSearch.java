/*
 * Drives the online lookup offered when a caller reports zero local results. A tappable text
 * starts a query through HiCallContactOnlineSearchHelper and a progress view shows while it runs.
 * Results come back through SearchCallback into handleSearchResult, which fills
 * HiCallOnlineSearchAdapter and switches the list, empty view and search text on or off.
 * mCurrentSearchString holds the formatted query set by setSearchStringChange, and each result is
 * matched against it so late answers for older input are dropped. mOnlineSearchString records
 * which query an online search was started for.
 */
package com.huawei.hicontacts.meetime.hicontacts;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.statistical.HiAnalyticsHelper;
import com.huawei.hicontacts.HiCallOverSeaHelper;
import com.huawei.hicontacts.R;
import com.huawei.hicontacts.meetime.HiCallCheckDialog;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.hicontacts.utils.HiCallContactListItemParam;
import com.huawei.hicontacts.utils.HiCallContactOnlineSearchHelper;
import com.huawei.meetime.vendor.widget.MeeTimeHideSoftKeyboardListView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Optional;

public class HiCallOnlineSearch {

    /**
     * The tag is built from the adapter class's simple name, so log lines from this class and the
     * adapter share one tag; getTag returns the same value.
     */
    private static final String TAG = HiCallOnlineSearchAdapter.class.getSimpleName();

    private final MeeTimeHideSoftKeyboardListView mOnlineSearchResultListView;

    private final HiCallOnlineSearchAdapter mOnlineSearchAdapter;

    private final HiCallContactOnlineSearchHelper onlineSearchHelper;

    private View mSearchEmptyView;

    private View mOnlineSearchProgressView;

    private TextView mOnlineSearchTextView;

    /**
     * Formatted form of the latest query; every incoming result is compared with it before being
     * shown.
     */
    private String mCurrentSearchString;

    /**
     * Query for which the user last started an online search; reset to empty whenever the query
     * changes or clearOnlineSearchText runs.
     */
    private String mOnlineSearchString;

    private final Context mContext;

    private SearchCallback searchCallback;

    public HiCallOnlineSearch(@NonNull FragmentManager fragmentManager,
                               @NonNull Context context, @NonNull View view) {
        mContext = context;
        mOnlineSearchResultListView = view.findViewById(R.id.online_search_result_list);
        mOnlineSearchAdapter = new HiCallOnlineSearchAdapter(context, fragmentManager);
        mOnlineSearchResultListView.getDelegateListView().setAdapter(mOnlineSearchAdapter);
        onlineSearchHelper = new HiCallContactOnlineSearchHelper();
        // The callback holds this object only weakly, so a query still running in the helper does
        // not keep this object and its views reachable.
        searchCallback = new SearchCallback(this);
        onlineSearchHelper.setOnlineSearchCallback(searchCallback);
        initOnlineSearchView(view, fragmentManager);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Optional: every use checks it for null, so without it the empty state only hides the search
     * text.
     */
    public void setSearchEmptyView(View searchEmptyView) {
        mSearchEmptyView = searchEmptyView;
    }

    /**
     * Applies a result only if it was produced for the current query. For example, a result for
     * 123 that arrives after the user typed 1234 is ignored and leaves the progress view as it is.
     * Empty results fall back to the empty state. Otherwise the list is shown, and the adapter
     * gets the results plus the current query as its phone number.
     */
    private void handleSearchResult(List<HiCallContactListItemParam> params, String searchString) {
        if (TextUtils.isEmpty(searchString) || !searchString.equals(mCurrentSearchString)) {
            Log.info(TAG, "handleSearchResult:search number has changed, ditch this result");
            return;
        }
        setOnlineSearchProgressViewVisible(View.GONE);
        if (params.isEmpty()) {
            handleView();
            Log.info(TAG, "handleOnlineSearch getParams invalid");
            return;
        }

        // On a Wi-Fi-only tablet a single MIMETYPE_PHONE entry makes the whole result count as
        // empty.
        if (CommonUtilMethods.IS_WIFIONLY_TABLET && isResultContainPhoneType(params)) {
            handleView();
            return;
        }

        // Both the wrapper and its delegate list are made visible, because
        // setAfterLoadOnlineSearchVisible hides both.
        mOnlineSearchResultListView.setVisibility(View.VISIBLE);
        mOnlineSearchResultListView.getDelegateListView().setVisibility(View.VISIBLE);
        mOnlineSearchAdapter.setParams(params);
        mOnlineSearchAdapter.setPhoneNumber(mCurrentSearchString);
        mOnlineSearchAdapter.notifyDataSetChanged();
    }

    private void initOnlineSearchView(View view, FragmentManager fragmentManager) {
        mOnlineSearchProgressView = view.findViewById(R.id.online_search_progress_layout);
        mOnlineSearchTextView = view.findViewById(R.id.search_hicall_contacts);
        // The connectivity check comes first, so nothing changes when offline. The query is then
        // recorded before the progress view appears and the helper query starts.
        mOnlineSearchTextView.setOnClickListener(view1 -> {
            HiAnalyticsHelper.report(7007);
            if (!CommonUtilMethods.checkConnectivityStatus()) {
                CommonUtilMethods.showFragment(fragmentManager, HiCallCheckDialog.newInstance("NetWorkDisableNormal"),
                        "HiCallCheckDialog");
                return;
            }
            // Marks the online search as started for this exact query; isOnlineSearchStatus
            // compares against it.
            mOnlineSearchString = mCurrentSearchString;

            if (mSearchEmptyView != null) {
                mSearchEmptyView.setVisibility(View.GONE);
            }
            setOnlineSearchProgressViewVisible(View.VISIBLE);
            onlineSearchHelper.startQueryHiCallDevices(mContext, mCurrentSearchString);
        });
    }

    /**
     * Hides the search text, so no further search can be started from it until
     * setAfterLoadOnlineSearchVisible shows it again.
     */
    private void handleView() {
        if (mSearchEmptyView != null) {
            mSearchEmptyView.setVisibility(View.VISIBLE);
        }
        mOnlineSearchTextView.setVisibility(View.GONE);
    }

    /**
     * Returns true at the first MIMETYPE_PHONE item; a null or empty list gives false.
     */
    private boolean isResultContainPhoneType(List<HiCallContactListItemParam> params) {
        if (params == null) {
            return false;
        }
        for (HiCallContactListItemParam param : params) {
            if (param.getMimetypeId() == HiContactQuery.MIMETYPE_PHONE) {
                return true;
            }
        }
        return false;
    }

    public void setOnlineSearchProgressViewVisible(int visibility) {
        if (mOnlineSearchProgressView == null) {
            return;
        }
        mOnlineSearchProgressView.setVisibility(visibility);
    }

    /**
     * Only the inner delegate list changes; the wrapper keeps its own visibility.
     */
    public void setOnlineSearchResultListViewVisible(int visibility) {
        if (mOnlineSearchResultListView == null) {
            return;
        }
        mOnlineSearchResultListView.getDelegateListView().setVisibility(visibility);
    }

    public void clearOnlineSearchText() {
        mOnlineSearchString = "";
    }

    /**
     * True only when an online search was started and the query has not changed since. For
     * example, after searching 123, typing 1234 goes through setSearchStringChange, which empties
     * mOnlineSearchString, so this returns false.
     */
    public boolean isOnlineSearchStatus() {
        return !TextUtils.isEmpty(mOnlineSearchString) && mOnlineSearchString.equals(mCurrentSearchString);
    }

    /**
     * Always hides the progress view and both list layers. It then shows the search text only when
     * the load found nothing (adapterCount 0), search is supported and the current query is a
     * phone number. Otherwise the text keeps its previous visibility.
     */
    public void setAfterLoadOnlineSearchVisible(int adapterCount, boolean isSupportSearch) {
        if (mOnlineSearchResultListView == null || mOnlineSearchTextView == null) {
            Log.warn(TAG, "setAfterLoadOnlineSearchVisible view is null");
            return;
        }
        setOnlineSearchProgressViewVisible(View.GONE);
        mOnlineSearchResultListView.setVisibility(View.GONE);
        mOnlineSearchResultListView.getDelegateListView().setVisibility(View.GONE);
        if (adapterCount != 0 || !isSupportSearch) {
            return;
        }
        mOnlineSearchTextView.setVisibility(ContactsUtils.isPhoneNumber(mCurrentSearchString) ? View.VISIBLE : View.GONE);
    }

    /**
     * The raw query is formatted before it is stored, so results are matched against the formatted
     * form. Clearing mOnlineSearchString ends any online-search state for the old query.
     */
    public void setSearchStringChange(String queryString) {
        mCurrentSearchString = HiCallOverSeaHelper.formatOnlineSearchNumber(mContext, queryString);
        mOnlineSearchString = "";
    }

    /**
     * Drops the local callback reference and calls the helper's own onDestroy.
     */
    public void onDestroy() {
        if (searchCallback != null) {
            searchCallback = null;
        }
        if (onlineSearchHelper != null) {
            onlineSearchHelper.onDestroy();
        }
    }

    /**
     * Passes helper results back to a HiCallOnlineSearch without holding it strongly; once that
     * object has been collected, results are discarded.
     */
    public static class SearchCallback implements HiCallContactOnlineSearchHelper.OnlineSearchCallback {

        private final WeakReference<HiCallOnlineSearch> onlineSearchWeakRe;

        public SearchCallback(HiCallOnlineSearch hiCallOnlineSearch) {
            onlineSearchWeakRe = new WeakReference<>(hiCallOnlineSearch);
        }

        @Override
        public void onSearchResult(List<HiCallContactListItemParam> params, String searchString) {
            // Null results are logged and dropped before the weak reference is read.
            if (params == null) {
                Log.info(TAG, "search result is null, invalid");
                return;
            }
            Optional.ofNullable(onlineSearchWeakRe.get())
                .ifPresent(searchView -> deliverSearchResult(searchView, params, searchString));
        }

        @Override
        public void onSearchTimeout(List<HiCallContactListItemParam> params, String searchString) {
            // A timeout takes the same path as a normal result, so it gets the same staleness and
            // empty-list handling.
            Optional.ofNullable(onlineSearchWeakRe.get())
                .ifPresent(searchView -> deliverSearchResult(searchView, params, searchString));
        }
    }

    /**
     * Lets SearchCallback reach the private handleSearchResult.
     */
    public static void deliverSearchResult(HiCallOnlineSearch searchView,
                                           List<HiCallContactListItemParam> params, String searchString) {
        searchView.handleSearchResult(params, searchString);
    }
}
