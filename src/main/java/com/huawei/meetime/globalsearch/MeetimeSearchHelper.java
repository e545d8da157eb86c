/*
 * Runs a contact search overlay inside a host activity. The constructor inflates the search layout
 * from a stub, wires the search box, and creates a contacts loader bound to the result list; it
 * also creates an online search panel when that feature is supported. Typed text goes through
 * QueryTextListener into the loader, and the loader reports match counts back through
 * HiContactsLoaderListener, which switches the empty view. setSearchMode switches between the
 * normal and search states: entering shows the overlay, focuses the box and registers a contact
 * observer that reloads the current query, and leaving reverses each step. The host forwards back
 * presses and its resume, pause, configuration-change and destroy events.
 */
package com.huawei.meetime.globalsearch;

import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import android.widget.SearchView;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.KeyboardHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.meetime.hicontacts.HiCallAdapter;
import com.huawei.hicontacts.meetime.hicontacts.HiCallOnlineSearch;
import com.huawei.hicontacts.meetime.hicontacts.HiContactsLoader;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.R;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.platformapi.contact.observerproxy.BaseObserver;
import com.huawei.meetime.platformapi.contact.observerproxy.ObserverMgrProxyApi;
import com.huawei.meetime.vendor.widget.MeeTimeHideSoftKeyboardListView;
import com.huawei.search.utils.SearchUtil;
import com.huawei.uikit.hwsearchview.widget.HwSearchView;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;

public class MeetimeSearchHelper {
    private static final String TAG = "MeetimeSearchHelper";

    /**
     * Caps both what the input box accepts (through a length filter) and the text handed to the
     * loader.
     */
    private static final int SEARCH_TEXT_LENGTH_LIMIT = 100;

    private FragmentActivity mMainActivity;

    private View mRootView;

    private View mMainLayout;

    private boolean mIsSearchMode;

    /**
     * Starts true and is updated on every query change; afterHiCallContactLoaded reads it so that
     * an empty box with zero matches never shows the empty view.
     */
    private boolean isSearchTextEmpty = true;

    private OnSearchModeChangeListener mModeChangeListener;

    private Toast mToast;

    /**
     * Main-looper handler, used only to post the empty-search toast.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private View mSearchResultLayout;

    private View mSearchEmptyView;

    /**
     * mask layer on contact list
     */
    private View mMaskLayout;

    private HwSearchView mSearchView;

    private MeeTimeHideSoftKeyboardListView mSearchResultList;

    private HiContactsLoader mHiContactsSearchLoader;

    private ChangeSearchViewFocusListener mChangeFocusListener = null;

    private ContactDataObserver mContactObserver;

    private HiCallOnlineSearch mOnlineSearch;

    /**
     * The init calls must run in this order: initSearchLoader reads mSearchResultLayout and
     * mChangeFocusListener set by initSearchLayout, and initOnlineSearchView reads
     * mSearchEmptyView.
     */
    public MeetimeSearchHelper(@NonNull FragmentActivity mainActivity, @NonNull View rootView) {
        LogUtils.info(TAG, "constructor");
        mMainActivity = mainActivity;
        mRootView = rootView;
        mMainLayout = rootView.findViewById(R.id.main_menu_container);
        initSearchLayout();
        initSearchLoader();
        initOnlineSearchView();
    }

    /**
     * These static accessors and forwarders let the nested classes below reach private state and
     * private view updates of a given helper.
     */
    public static HiContactsLoader getSearchLoader(MeetimeSearchHelper helper) {
        return helper.mHiContactsSearchLoader;
    }

    public static HiCallOnlineSearch getOnlineSearch(MeetimeSearchHelper helper) {
        return helper.mOnlineSearch;
    }

    public static MeeTimeHideSoftKeyboardListView getSearchResultList(MeetimeSearchHelper helper) {
        return helper.mSearchResultList;
    }

    public static Toast getToast(MeetimeSearchHelper helper) {
        return helper.mToast;
    }

    public static void setSearchTextEmpty(MeetimeSearchHelper helper, boolean isSearchTextEmpty) {
        helper.isSearchTextEmpty = isSearchTextEmpty;
    }

    public static void notifyContactsLoaded(MeetimeSearchHelper helper, int loaderCount, boolean isLoadFinish) {
        helper.afterHiCallContactLoaded(loaderCount, isLoadFinish);
    }

    public static void refreshViewsOnQueryEmpty(MeetimeSearchHelper helper) {
        helper.processViewVisibilityOnQueryEmpty();
    }

    public static void refreshViewsOnQueryInput(MeetimeSearchHelper helper) {
        helper.processViewVisibilityOnQueryInput();
    }

    /**
     * Reacts to each loader report, including intermediate ones. Example: query "ab", zero matches
     * and a finished load give an analytics event with count "0" and a visible empty view; three
     * matches instead clear the online search text and hide the empty view.
     */
    private void afterHiCallContactLoaded(int loaderCount, boolean isLoadFinish) {
        if (isLoadFinish && loaderCount > 0) {
            if (mOnlineSearch != null) {
                mOnlineSearch.clearOnlineSearchText();
            }
        }

        // While the online panel is showing its own results, the analytics event and the
        // empty-view update are both skipped.
        if (mOnlineSearch != null && mOnlineSearch.isOnlineSearchStatus()) {
            // current is online search status,do not change up view
            return;
        }

        // Lets the online panel decide its own visibility from the same count and finish flag.
        if (mOnlineSearch != null) {
            mOnlineSearch.setAfterLoadOnlineSearchVisible(loaderCount, isLoadFinish);
        }

        if (isLoadFinish) {
            LinkedHashMap<String, String> param = new LinkedHashMap<>();
            param.put("count", String.valueOf(loaderCount));
            HaHelper.onEvent("1346", param);
        }

        // Intermediate reports with isLoadFinish false leave the empty view as it was, so it does
        // not flicker while loading.
        if (loaderCount == 0 && !isSearchTextEmpty) {
            // If there is no local search result and the search field is not empty,
            // the empty layout is displayed.
            if (isLoadFinish) {
                mSearchEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (isLoadFinish) {
                mSearchEmptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Pressing the keyboard's search action on an empty box posts a toast and consumes the action.
     * With text present, it hides the keyboard and returns false so default handling still runs.
     * The toast is kept in mToast so the back button, back press, pause and later typing can
     * cancel it.
     */
    private void handleSearchTextEmptyToast(EditText searchViewInput) {
        if (searchViewInput != null) {
            searchViewInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(SEARCH_TEXT_LENGTH_LIMIT)});
            searchViewInput.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchViewInput.getText())) {
                        // A zero delay still defers the toast until after the current
                        // editor-action callback returns.
                        handler.postDelayed(() -> mToast = SearchUtil.showToastView(mMainActivity), 0);
                        return true;
                    } else {
                        KeyboardHelper.hideKeyboard(mMainActivity);
                    }
                }
                return false;
            });
        }
    }

    /**
     * If the stub is not found, no search views are wired here.
     */
    private void initSearchLayout() {
        ViewStub searchResultStub = mRootView.findViewById(R.id.search_result_stub);
        if (searchResultStub == null) {
            return;
        }
        searchResultStub.inflate();
        mSearchResultLayout = mRootView.findViewById(R.id.search_layout_full);
        setSearchResutLayoutPadding();
        mSearchEmptyView = mSearchResultLayout.findViewById(R.id.search_empty_layout);
        // The mask covers the contact list while the query is empty; see
        // processViewVisibilityOnQueryEmpty.
        mMaskLayout = mSearchResultLayout.findViewById(R.id.search_mask_layer);
        /**
         * disallow user touch when search layout is displayed.
         */
        mMaskLayout.setOnTouchListener((View v, MotionEvent event) -> {
            // Any touch on the mask leaves search mode, and returning true keeps the touch from
            // reaching the views underneath.
            setSearchMode(false);
            return true;
        });

        View searchBoxLayout = mSearchResultLayout.findViewById(R.id.action_search_cust_layout);
        BaseWindow.Companion.setWholeViewSafePadding(mMainActivity, searchBoxLayout);

        mSearchView = (HwSearchView) searchBoxLayout.findViewById(R.id.action_bar_search_view);
        int color = mMainActivity.getColor(R.color.global_search_cursor_color);
        mSearchView.setTextCursorColor(color);
        mSearchView.setOnQueryTextListener(new QueryTextListener());
        initTopMargin();
        // Must be created before initSearchLoader registers it with the loader.
        mChangeFocusListener = new ChangeSearchViewFocusListener(mSearchView);

        EditText searchViewInput = mSearchResultLayout.findViewById(R.id.search_src_text);
        handleSearchTextEmptyToast(searchViewInput);

        View searchBack = searchBoxLayout.findViewById(R.id.hwsearchview_back_button);
        // When HiCarUtils.isInHiCarScreen is true, the back icon is swapped for a different
        // drawable.
        if (HiCarUtils.isInHiCarScreen(mMainActivity)) {
            if (searchBack instanceof ImageView) {
                ((ImageView) searchBack).setImageResource(R.drawable.ic_public_back_mirrorlink);
            }
        }
        if (searchBack != null) {
            // Back in the search box leaves search mode and dismisses any pending empty-search
            // toast.
            searchBack.setOnClickListener(v -> {
                setSearchMode(false);
                if (mToast != null) {
                    mToast.cancel();
                }
            });
        }
    }

    private void initSearchLoader() {
        mSearchResultList =
            mSearchResultLayout.findViewById(R.id.search_result_list);
        // The loader renders into the delegate list inside the result list wrapper.
        mHiContactsSearchLoader = new HiContactsLoader(mMainActivity, mSearchResultList.getDelegateListView(), true);
        mHiContactsSearchLoader.addOnLoadListener(new HiContactsLoaderListener());
        mHiContactsSearchLoader.addSearchViewChangeFocusListener(mChangeFocusListener);
    }

    private void initTopMargin() {
        // In multi-window or freeform mode the top padding is 0; otherwise it equals the status
        // bar height, e.g. 96 px gives a top padding of 96 with the other three paddings kept.
        int statusBarHeight = DisplayShareUtils.isMulTiWindowsOrFreeDomWindow(mMainActivity) ?
                0 : AppUtils.getStatusBarHeight(mMainActivity);
        if (mSearchView != null) {
            mSearchView.setPaddingRelative(mSearchView.getPaddingStart(),
                statusBarHeight,
                mSearchView.getPaddingEnd(), mSearchView.getPaddingBottom());
        }
    }

    private void initOnlineSearchView() {
        // When the feature is unsupported mOnlineSearch stays null, and each later use checks for
        // null first.
        if (!EmuiFeatureManager.isSupportOnlineSearchFeature(mMainActivity)) {
            return;
        }
        mOnlineSearch = new HiCallOnlineSearch(mMainActivity.getSupportFragmentManager(), mMainActivity, mSearchResultLayout);
        mOnlineSearch.setSearchEmptyView(mSearchEmptyView);
    }

    /**
     * Empty query: the main content shows through under the mask, and every result view is hidden.
     */
    private void processViewVisibilityOnQueryEmpty() {
        mMaskLayout.setVisibility(View.VISIBLE);
        setMainViewVisibility(View.VISIBLE);
        setSearchResultListVisible(View.GONE);
        setSearchEmptyVisibility(View.GONE);
        setOnlineSearchViewVisibility(View.GONE);
    }

    /**
     * Non-empty query: the result list replaces the main content. The empty view and online views
     * are left for afterHiCallContactLoaded to set.
     */
    private void processViewVisibilityOnQueryInput() {
        mMaskLayout.setVisibility(View.GONE);
        setMainViewVisibility(View.GONE);
        setSearchResultListVisible(View.VISIBLE);
    }

    /**
     * The observer is created once and reused. Since setSearchMode ignores repeated states,
     * registration happens once per entry into search mode and is matched by one removal on exit.
     */
    private void registerContactObserver() {
        if (mContactObserver == null) {
            mContactObserver = new ContactDataObserver(this);
        }
        ObserverMgrProxyApi.create().addContactDataDbChangeListener(mContactObserver);
    }

    private void setMainViewVisibility(int visibility) {
        LogUtils.info(TAG, "setMainViewVisibility:" + visibility);
        mMainLayout.setVisibility(visibility);
    }

    private void setOnlineSearchViewVisibility(int visibility) {
        if (mOnlineSearch != null) {
            mOnlineSearch.setOnlineSearchResultListViewVisible(visibility);
            mOnlineSearch.setOnlineSearchProgressViewVisible(visibility);
        }
    }

    /**
     * Start and end padding are each the default start dimension plus the horizontal safe padding;
     * the last argument is passed as true.
     */
    private void setSafePadding(View searchBoxLayout) {
        com.huawei.hicontacts.base.BaseWindow.Companion.setSideRegionSafePadding(
                searchBoxLayout,
                mMainActivity.getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_start)
                        + com.huawei.hicontacts.base.BaseWindow.Companion.getHorizontalSafePadding(mMainActivity),
                mMainActivity.getResources().getDimensionPixelSize(R.dimen.emui_dimens_default_start)
                        + com.huawei.hicontacts.base.BaseWindow.Companion.getHorizontalSafePadding(mMainActivity),
                true);
    }

    private void setSearchEmptyVisibility(int visibility) {
        if (null != mSearchEmptyView) {
            mSearchEmptyView.setVisibility(visibility);
        }
    }

    /**
     * when user switch to search mode and search mode's view has been installed, then
     * set its visibility
     *
     * @param visible See {@link View#setVisibility(int)}
     */
    private void setSearchResultListVisibility(int visible) {
        // This shows or hides the whole search layout, box included; setSearchResultListVisible
        // only affects the list.
        if (mSearchResultLayout != null) {
            LogUtils.info(TAG, "setSearchResultListVisibility:" + visible);
            mSearchResultLayout.setVisibility(visible);
        }
    }

    private void setSearchResultListVisible(int visible) {
        if (null != mSearchResultList) {
            // The wrapper and its delegate list are both set, so neither is left in a different
            // state from the other.
            mSearchResultList.setVisibility(visible);
            mSearchResultList.getDelegateListView().setVisibility(visible);
        }
    }

    private void setSearchViewFocus(View view) {
        view.requestFocus();

        // instanceof doubles as the null check on the service lookup.
        InputMethodManager imm = mMainActivity.getSystemService(InputMethodManager.class);
        if (imm instanceof InputMethodManager) {
            // Asks for the keyboard implicitly right after focusing the box.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    private void unregisterContactObserver() {
        if (mContactObserver != null) {
            ObserverMgrProxyApi.create().removeContactDataDbChangeListener(mContactObserver);
        }
    }

    public void foldSearchView() {
        if (mSearchView != null) {
            // Clears without submitting; setSearchMode(false) then exits, and it does nothing if
            // search mode is already off.
            mSearchView.setQuery("", false);
        }
        setSearchMode(false);
    }

    /**
     * Returns true when the back press was used to exit search mode, so the caller should not
     * handle it further.
     */
    public boolean handleBackPressed() {
        if (mToast != null) {
            mToast.cancel();
        }

        if (mIsSearchMode) {
            LogUtils.info(TAG, "handleBackPressed,search mode,exit search");
            setSearchMode(false);
            return true;
        } else {
            LogUtils.info(TAG, "handleBackPressed,NOT search mode");
            return false;
        }
    }

    public void handleResume() {
        if (!mIsSearchMode) {
            return;
        }
        // Re-applies the overlay state for the current query; a null search view falls into the
        // input branch.
        if (mSearchView != null && TextUtils.isEmpty(mSearchView.getQuery())) {
            processViewVisibilityOnQueryEmpty();
        } else {
            processViewVisibilityOnQueryInput();
        }
    }

    public void hideInputMethod() {
        LogUtils.info(TAG, "setInputMethodHide");
        if (mSearchView != null) {
            InputMethodManager imm = mMainActivity.getSystemService(InputMethodManager.class);
            if (imm instanceof InputMethodManager) {
                imm.hideSoftInputFromWindow(mSearchView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public boolean isSearchMode() {
        return mIsSearchMode;
    }

    public void onConfigurationChanged() {
        // The status bar height can differ after a configuration change, so the top padding is
        // recomputed.
        initTopMargin();
    }

    public void onDestroy() {
        // Unregisters the contact observer and releases the online panel.
        unregisterContactObserver();
        if (mOnlineSearch != null) {
            mOnlineSearch.onDestroy();
        }
    }

    public void onPause() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public void setModeChangeListener(OnSearchModeChangeListener modeChangeListener) {
        mModeChangeListener = modeChangeListener;
    }

    /**
     * Search view entry
     *
     * @param query text to be searched
     */
    public void setQuery(String query) {
        // Null or empty queries are ignored, so search mode is not entered.
        if (TextUtils.isEmpty(query)) {
            LogUtils.info(TAG, "setQuery,query text is NULL or empty,return");
            return;
        }
        LogUtils.info(TAG, "setQuery,query len:" + query.length());
        // Search mode is entered first so the overlay is visible before the query arrives.
        setSearchMode(true);
        if (mSearchView != null) {
            // The true flag submits the query; the loading itself is done in onQueryTextChange.
            mSearchView.setQuery(query, true);
            // setSearchMode focused the box and asked for the keyboard; clearing focus afterwards
            // keeps the keyboard from covering results set from outside.
            mSearchView.clearFocus(); // make sure not display keyboard
        }
    }

    /**
     * set show or hide search layout.
     *
     * @param isSearchMode search or normal
     */
    public void setSearchMode(boolean isSearchMode) {
        LogUtils.info(TAG, "setSearchMode:" + isSearchMode + ",current:" + mIsSearchMode);
        // Repeated calls with the same state do nothing, which avoids double observer registration
        // and duplicate listener callbacks.
        if (isSearchMode == mIsSearchMode) {
            return;
        }
        mIsSearchMode = isSearchMode;

        if (isSearchMode) {
            setSearchResultListVisibility(View.VISIBLE);
            if (mSearchView != null) {
                setSearchViewFocus(mSearchView);
            }
            registerContactObserver();
        } else {
            if (mSearchView != null) {
                // Clearing the query means the next entry starts with an empty box.
                mSearchView.setQuery("", false);
                hideInputMethod();
            }
            setSearchResultListVisibility(View.GONE);
            // The main layout may have been hidden by processViewVisibilityOnQueryInput, so it is
            // restored here.
            setMainViewVisibility(View.VISIBLE);
            setOnlineSearchViewVisibility(View.GONE);
            unregisterContactObserver();
        }

        // The listener runs only after all view and observer changes for the new mode are done.
        if (mModeChangeListener != null) {
            mModeChangeListener.onSearchModeChange(mIsSearchMode);
        }
    }

    public void setSearchResutLayoutPadding() {
        int actionBarHeight = UiUtils.getStatusBarHeight(mMainActivity);
        LogUtils.info(TAG, "setSearchResutLayoutPadding,action bar height=" + actionBarHeight);
        if (mSearchResultLayout != null) {
            // Top padding is the status bar height only in split-window mode and 0 otherwise; the
            // other three paddings are kept.
            mSearchResultLayout.setPadding(mSearchResultLayout.getPaddingLeft(),
                UiUtils.isInSplitWindowMode(mMainActivity) ? actionBarHeight : 0,
                mSearchResultLayout.getPaddingRight(),
                mSearchResultLayout.getPaddingBottom());
        }
    }

    /**
     * Holds the search view weakly; once the view is gone, a focus-change request is logged and
     * otherwise ignored.
     */
    public static final class ChangeSearchViewFocusListener implements HiCallAdapter.SearchViewChangeFocusListener {
        private WeakReference<HwSearchView> mWeakRef;

        private ChangeSearchViewFocusListener(HwSearchView searchView) {
            mWeakRef = new WeakReference<>(searchView);
        }

        @Override
        public void notifySearchViewChangeFocus() {
            HwSearchView searchView = mWeakRef.get();
            if (searchView == null) {
                LogUtils.error(TAG, "HwSearchView is null");
                return;
            }
            searchView.clearFocus();
        }
    }

    /**
     * Notified when search mode changes.
     */
    public interface OnSearchModeChangeListener {
        void onSearchModeChange(boolean isSearchMode);
    }

    /**
     * Inner class, so each loader report goes straight to the owning helper's
     * afterHiCallContactLoaded.
     */
    public final class HiContactsLoaderListener implements HiContactsLoader.LoadListener {

        @Override
        public void afterLoad(int loaderCount, boolean isLoadFinish) {
            MeetimeSearchHelper.this.afterHiCallContactLoaded(loaderCount, isLoadFinish);
        }

        @Override
        public void beforeLoad() {
            LogUtils.debug(TAG, "HiContactsLoaderListener beforeLoad");
        }
    }

    /**
     * Holds the helper weakly, so a collected helper makes each callback a no-op.
     */
    public static class ContactDataObserver
            implements BaseObserver {
        private WeakReference<MeetimeSearchHelper> mHostWeakRef;

        public ContactDataObserver(MeetimeSearchHelper host) {
            mHostWeakRef = new WeakReference<>(host);
        }

        @Override
        public void onChange(boolean selfChange) {
            MeetimeSearchHelper host = mHostWeakRef.get();
            if (host == null) {
                return;
            }

            String searchText = getSearchLoader(host).getSearchString();
            // Reloads only when a search is active; with an empty search string a database change
            // triggers nothing.
            if (!TextUtils.isEmpty(searchText)) {
                LogUtils.debug(TAG, "ContactData on changed");
                getSearchLoader(host).load(searchText);
            }
        }

    }

    /**
     * Drives the loader and the overlay from each change in the search box text.
     */
    public class QueryTextListener implements SearchView.OnQueryTextListener {
        private QueryTextListener() {
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Once any text is typed, a still-visible empty-search toast is cancelled.
            if (!TextUtils.isEmpty(newText) && getToast(MeetimeSearchHelper.this) != null) {
                getToast(MeetimeSearchHelper.this).cancel();
            }

            if (getSearchLoader(MeetimeSearchHelper.this) == null) {
                return true;
            }

            LogUtils.info(TAG, "onQueryTextChange,is query text empty:" + TextUtils.isEmpty(newText));
            // An empty query reloads without a filter and shows the mask; a non-empty one filters,
            // shows results and scrolls to the top.
            if (TextUtils.isEmpty(newText)) {
                setSearchTextEmpty(MeetimeSearchHelper.this, true);
                getSearchLoader(MeetimeSearchHelper.this).load();
                refreshViewsOnQueryEmpty(MeetimeSearchHelper.this);
            } else {
                setSearchTextEmpty(MeetimeSearchHelper.this, false);
                // Example: a 150-character string is cut to its first 100 characters before
                // loading.
                String searchText = newText.length() > SEARCH_TEXT_LENGTH_LIMIT
                    ? newText.substring(0, SEARCH_TEXT_LENGTH_LIMIT) : newText;
                getSearchLoader(MeetimeSearchHelper.this).load(searchText);
                refreshViewsOnQueryInput(MeetimeSearchHelper.this);
                // Moves the result list back to its first row for each new query.
                getSearchResultList(MeetimeSearchHelper.this).getDelegateListView().setSelection(0);
            }
            // pass the search text to online search view
            if (getOnlineSearch(MeetimeSearchHelper.this) != null) {
                // Sends the loader's own search string rather than newText, so both searches use
                // the same text.
                getOnlineSearch(MeetimeSearchHelper.this).setSearchStringChange(getSearchLoader(MeetimeSearchHelper.this).getSearchString());
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returns true to consume the submit; results already follow each text change.
            return true;
        }
    }
}
