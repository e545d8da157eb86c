/*
 * Runs the dialpad's smart search list. It builds the list view lazily, searches contacts through
 * one of two cursor loaders as the typed query changes, and hands each result cursor to a
 * DialPadListAdapter. requeryData uses the senior loader when QueryUtil reports provider support
 * and the normal loader otherwise. Each listener's onLoadFinished swaps the cursor, restores the
 * cached scroll position through updateListView, notifies the callback and schedules a delayed
 * digits-focus request on SmartSearchHandler. The same handler receives the results that
 * background blocklist tasks post and shows dialogs or toasts for them, while the menu handlers
 * build intents to save, message, mark or dial a number. loadListView has to run before
 * requeryData, because the adapter is created only once a view exists.
 */
package com.huawei.contacts.dialpadfeature.dialpad.presenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.contacts.dialpadfeature.R;
import com.huawei.contacts.dialpadfeature.dialpad.BaseWindow;
import com.huawei.contacts.dialpadfeature.dialpad.DialpadFragment;
import com.huawei.contacts.dialpadfeature.dialpad.DialpadFragmentHelper;
import com.huawei.contacts.dialpadfeature.dialpad.ISmartSearchView;
import com.huawei.contacts.dialpadfeature.dialpad.NormalSearchTaskLoader;
import com.huawei.contacts.dialpadfeature.dialpad.SeniorSearchTaskLoader;
import com.huawei.contacts.dialpadfeature.dialpad.SmartSearchView;
import com.huawei.contacts.dialpadfeature.dialpad.blacklist.BlackListDialogUtils;
import com.huawei.contacts.dialpadfeature.dialpad.blacklist.BlackListNetWorkUtils;
import com.huawei.contacts.dialpadfeature.dialpad.blacklist.BlacklistCommonUtils;
import com.huawei.contacts.dialpadfeature.dialpad.cspcommon.performance.PLog;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.EmergencyCallGeoCodeHelper;
import com.huawei.contacts.dialpadfeature.dialpad.emergencycall.MeeTimeEmergencyStatus;
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.FeatureHubServiceKt;
import com.huawei.contacts.dialpadfeature.dialpad.hicall.ReflectHiCallSearchView;
import com.huawei.contacts.dialpadfeature.dialpad.numbermark.NumberMarkUtil;
import com.huawei.contacts.dialpadfeature.dialpad.statistical.DialPadUsageReport;
import com.huawei.hicontacts.utils.CallUtil;
import com.huawei.hicontacts.utils.CommonUtilMethods;
import com.huawei.contacts.dialpadfeature.dialpad.util.Constants;
import com.huawei.hicontacts.utils.ContactsUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.DialpadUtils;
import com.huawei.contacts.dialpadfeature.dialpad.util.QueryUtil;
import com.huawei.contacts.standardlib.SplitPeopleActivity;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.contacts.standardlib.util.ActivityHelper;
import com.huawei.contacts.standardlib.util.ContactsThreadPool;
import com.huawei.contacts.standardlib.util.HiCarUtils;
import com.huawei.hicontacts.utils.ActivityStartHelper;
import com.huawei.hicontacts.activities.ContactEditorActivity;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.hiblacklist.external.MeetimeBlacklistCommonUtils;
import com.huawei.meetime.model.BlackMemberEntity;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.iawareperf.UniPerfApi;
import com.huawei.meetime.vendor.constant.UniPerfConstant;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class SmartSearchPresenter implements ISmartSearchPresenter {

    private static final String TAG = "SmartSearchPresenter";

    /**
     * Loader ids passed to the activity's LoaderManager; onDestroy and cancelAniAndSearchTask look
     * loaders up again by these same ids.
     */
    private static final int SMART_DIAL_SEARCH_LOADER = 108;

    private static final int SEARCH_TASK_LOADER = 107;

    private static final String CURRENT_POSITION = "current_position";

    private static final String CURRENT_SEARCH = "current_search";

    private static final String QUERY_STRING_EMPTY = "";

    /**
     * Cursor.getColumnIndex returns -1 when the column is absent, so comparing against this value
     * detects a result cursor that has no "_id" column.
     */
    private static final int UNKNOWN_ID = -1;

    /**
     * Delay in milliseconds before a queued MSG_REQUEST_FOCUS is handled, so rapid triggers
     * collapse into one focus request.
     */
    private static final long SEND_MSG_DELAY = 250L;

    private static final int MSG_REQUEST_FOCUS = 262;

    private FragmentActivity mActivity;

    private Fragment mFragment;

    /**
     * Normal-search loader instance; onCreateLoader creates it once and reconfigures the same
     * object on each restart.
     */
    private NormalSearchTaskLoader mLoadder;

    private Handler mHandler;

    private ISmartSearchView mView = null;

    private DialPadListAdapter mAdapter;

    private SeniorSearchTaskLoaderListener mSenisorLoaderListener =
            new SeniorSearchTaskLoaderListener();

    private NormalSearchLoaderListener mNormalLoaderListener =
            new NormalSearchLoaderListener();

    /**
     * Set by loadListView so the view, listeners and animation reset run only once per presenter.
     */
    private boolean mIsListViewLoaded = false;

    private String mQueryString = null;

    private ReflectHiCallSearchView mReflectHiCallSearchView;

    /**
     * Query and scroll position saved for the last list shown; updateListView uses them to return
     * to the same row when the same query is shown again.
     */
    private String cacheLastQueryString = null;

    private int cacheLastScrollPosition = 0;

    private SmartSearchPresenterCallBack mCallBack = null;

    private static final String UNABLE_CONNECT_SERVER_TAG = "UnableConnectServer";

    private static final int SERVER_ABNORMAL = 404;

    private static final int UNABLE_CONNECT_SERVER = 20500;

    /**
     * Number and name from the last blocklist menu action; SmartSearchHandler reads them after the
     * background network call posts its result message.
     */
    private String mName;

    private String mNumber;

    /**
     * The handler is bound to the activity's main looper so messages posted from
     * ContactsThreadPool tasks are handled on the UI thread; the fragment must already be
     * attached, since its activity is used here.
     */
    public SmartSearchPresenter(@NonNull Fragment fragment,
            @NonNull SmartSearchPresenterCallBack callBack) {
        mFragment = fragment;
        mActivity = mFragment.getActivity();
        mCallBack = callBack;
        mHandler = new SmartSearchHandler(mActivity.getMainLooper());
    }

    /**
     * Builds one blocklist entity per number, each with the account id read from shared
     * preferences, relationShip 0 and the number passed through the blocklist formatter; an empty
     * input gives an empty list.
     */
    private List<BlackMemberEntity> getBlackMemberList(List<String> numberLists) {
        List<BlackMemberEntity> blackMemberList = new ArrayList<>();
        String accountId = SharedPreferencesUtils.getHmsInfo(mActivity);
        for (String number : numberLists) {
            String formatNumber = MeetimeBlacklistCommonUtils.getFormatPhoneNumber(mActivity,
                    number);
            BlackMemberEntity entity = new BlackMemberEntity.Builder().ownerAccountId(accountId)
                    .blockedNumber(formatNumber)
                    .relationShip(0)
                    .build();
            blackMemberList.add(entity);
        }
        return blackMemberList;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved until the list view exists, so a restore before the list was ever built
        // leaves the cache fields unchanged.
        if (outState == null || mView == null || mView.getList() == null) {
            return;
        }
        outState.putInt(CURRENT_POSITION, mView.getFirstVisiblePosition());
        outState.putString(CURRENT_SEARCH, mQueryString);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // The values go into the cache fields, not mQueryString: if the same query is loaded
        // again, updateListView scrolls back, e.g. saved position 12 with query "55" gives
        // setSelection(12) once "55" finishes loading.
        cacheLastScrollPosition = savedInstanceState.getInt(CURRENT_POSITION);
        cacheLastQueryString = savedInstanceState.getString(CURRENT_SEARCH);
    }

    private ISmartSearchView initSmartSearchView(View rootView) {
        if (rootView == null) {
            return null;
        }
        // Returns the existing view so the stub is never inflated twice; once inflated, the stub
        // is gone from the hierarchy and a second lookup would return null.
        ISmartSearchView smartSearchView = mView;
        if (smartSearchView != null) {
            return smartSearchView;
        }

        ViewStub overlay = rootView.findViewById(R.id.list_container_stub);
        if (overlay == null) {
            return null;
        }
        overlay.inflate();
        View listContainer = rootView.findViewById(R.id.list_container);
        ListView frequentList = rootView.findViewById(R.id.freq_call_list);
        HwScrollbarView scrollbarView = listContainer
                .findViewById(R.id.scrollbar);
        View searchResultContent = rootView
                .findViewById(R.id.search_result_content);
        // The call search view is created alongside the list, and its result area gets the touch
        // listener that drives digits visibility.
        mReflectHiCallSearchView = new ReflectHiCallSearchView(rootView,
                mActivity, mCallBack);
        mReflectHiCallSearchView.setSearchResultListener(new SearchResultListener());
        return new SmartSearchView(frequentList, scrollbarView,
                searchResultContent, mActivity);
    }

    /**
     * Schedules a delayed focus request for the digits field, unless running on a HiCar screen.
     */
    private void requestDigitsFocus() {
        // Clearing any pending request first means only the last trigger counts, e.g. triggers at
        // 0 ms and 100 ms give one focus request at about 350 ms.
        if (mHandler.hasMessages(MSG_REQUEST_FOCUS)) {
            mHandler.removeMessages(MSG_REQUEST_FOCUS);
        }
        if (!HiCarUtils.isInHiCarScreen(mActivity)) {
            mHandler.sendEmptyMessageDelayed(MSG_REQUEST_FOCUS, SEND_MSG_DELAY);
        }
    }

    /**
     * Touch listener of the smart search list; forwards events to the scrollbar.
     */
    public class SmartSearchOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // The callback is told of every touch action first, even when no view exists.
            if (mCallBack != null) {
                mCallBack.setDigitsVisibilityWhenSmartSearchListViewOnTouch(event.getAction());
            }
            // Returning true consumes the touch when no view exists; otherwise false lets the list
            // still handle scrolling after the scrollbar is updated.
            if (mView == null) {
                return true;
            }
            HwScrollbarView scrollbarView = mView.getScrollbarView();
            ListView list = mView.getList();
            if (scrollbarView != null && list != null) {
                HwScrollbarHelper.onScrollableViewTouchEvent(list,
                        scrollbarView, event);
            }
            return false;
        }
    }

    /**
     * Handler of the smart dial search result view touch listener.
     */
    public class SearchResultListener
            implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if (mCallBack != null) {
                mCallBack.setDigitsVisibilityWhenSmartSearchListViewOnTouch(event.getAction());
            }

            // Consumes the touch only when the call search view is missing; otherwise the result
            // view handles it normally.
            if (mReflectHiCallSearchView == null) {
                return true;
            }
            return false;
        }
    }

    /**
     * Implements the smart dial scroll listener.
     */
    public class SmartSearchViewOnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // When scrolling stops, the current first row becomes the cached position that
            // updateListView or onSaveInstanceState uses, and digits focus is requested again.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                cacheLastScrollPosition = mView.getFirstVisiblePosition();
                requestDigitsFocus();
            }
            // When a finger drag starts and the host is a SplitPeopleActivity, its current focus
            // is cleared.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
                    && mActivity != null) {
                if (mActivity instanceof SplitPeopleActivity) {
                    ((SplitPeopleActivity) mActivity).clearCurrentFocus();
                }
            }
        }
    }

    /**
     * Handler for search task loader
     */
    public class NormalSearchLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {
        /**
         * Copied from requeryData on every requery; results that arrive while it is false are
         * ignored.
         */
        private boolean isDialpadFragmentHasAdded;

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
            // A detached fragment or invalid activity drops the cursor from the adapter instead of
            // showing it.
            if (mFragment == null || !ActivityHelper.isActivityValid(mActivity)
                    || !mFragment.isAdded()) {
                Log.warn(TAG, "Activity is invalid or is detached.");
                if (mAdapter != null) {
                    mAdapter.changeCursor(null);
                    return;
                }
            }
            // A cursor without an "_id" column, or one that arrives when the dialpad fragment was
            // not added, is not shown.
            if (data == null || data.getColumnIndex("_id") == UNKNOWN_ID
                    || !isDialpadFragmentHasAdded) {
                Log.info(TAG, "Cursor is null or unknow id.");
                return;
            }
            Log.info(TAG, "mNormalSearchLoaderListener.onLoadFinished,data count=" + data.getCount());
            if (mAdapter != null) {
                mAdapter.changeCursor(data);
                mAdapter.notifyDataSetChanged();
            }
            // Must follow changeCursor, because updateListView skips the scroll restore when the
            // adapter count is zero.
            updateListView();
            if (mCallBack != null) {
                mCallBack.onSmartSearchLoadFinished(data.getCount() > 0);
            }
            requestDigitsFocus();
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Reuses one loader and reconfigures it; a null query is searched as the empty string.
            if (mLoadder == null) {
                mLoadder = new NormalSearchTaskLoader(mActivity.getApplicationContext());
            }
            if (mQueryString == null) {
                mLoadder.configureQuery(QUERY_STRING_EMPTY);
            } else {
                mLoadder.configureQuery(mQueryString);
            }
            return mLoadder;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) {
            // Clears the adapter's cursor with swapCursor when the loader is reset.
            if (mAdapter != null) {
                mAdapter.swapCursor(null);
            }
        }

        public void setDialpadFragmentHasAdded(boolean dialpadFragmentHasAdded) {
            isDialpadFragmentHasAdded = dialpadFragmentHasAdded;
        }
    }

    /**
     * Handler for search task loader
     */
    public class SeniorSearchTaskLoaderListener implements LoaderManager.LoaderCallbacks<Cursor> {
        private boolean isDialpadFragmentHasAdded;

        @Override
        public AsyncTaskLoader<Cursor> onCreateLoader(int id, Bundle args) {
            Log.debug(TAG, "mSeniorSearchTaskLoaderListener onCreateLoader begin");
            // A new loader is built on each restart, so it always carries the query that was
            // current when requeryData ran.
            return new SeniorSearchTaskLoader(mActivity, mQueryString);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor data) {
            PLog.debug(0, "DialpadFragment mSeniorSearchTaskLoaderListener onLoadFinished begin");

            if (mFragment == null || !ActivityHelper.isActivityValid(mActivity)
                    || !mFragment.isAdded()) {
                Log.warn(TAG, "Activity is invalid or is detached.");
                if (mAdapter != null) {
                    mAdapter.changeCursor(null);
                    return;
                }
            }
            // Results are dropped when there is no callback or the dialpad fragment was not added
            // for this query.
            if (data == null || mCallBack == null || !isDialpadFragmentHasAdded) {
                Log.info(TAG, "Cursor is null or callback is null.");
                return;
            }

            // A closed cursor or one without "_id" is treated as an invalid result and left off
            // the list.
            if (data.isClosed() || data.getColumnIndex("_id") == UNKNOWN_ID) {
                Log.info(TAG, "cursor is closed or smartsearch result is invalid");
                return;
            }

            // The footer is shown only when there is at least one row and removed otherwise.
            if (data.getCount() == 0) {
                mView.removeFooterView();
            }
            if (data.getCount() > 0) {
                mView.addFooterView(mActivity);
            }

            Log.info(TAG, "SeniorSearchTaskLoaderListener.onLoadFinished, count=" + data.getCount());

            // The call guide is shown or hidden based on whether the query matched anything.
            mReflectHiCallSearchView.setHiCallGuideVisibility(data.getCount() > 0, mQueryString);

            // The adapter is invalidated before taking the new cursor, then the digits header is
            // shown in full without animation.
            mAdapter.invalidate();
            mAdapter.changeCursor(data);
            mCallBack.showDigitsHeader(true, false);
            // Reads the count through the adapter, which now holds the cursor just passed in.
            mCallBack.onSmartSearchLoadFinished(mAdapter.getCursor().getCount() > 0);
            mAdapter.notifyDataSetChanged();
            // Focus is requested only while the dialpad tab is current.
            if (mActivity != null && mCallBack.isCurrentTabDialpad()) {
                requestDigitsFocus();
            }
            updateListView();
            MeeTimeEmergencyStatus meeTimeEmergencyStatus =
                    EmergencyCallGeoCodeHelper.getInstance().getMeeTimeEmergencyStatus();
            // For the query "110", while the emergency status is QUERYING, the geocode lookup is
            // refreshed after results arrive.
            if (TextUtils.equals(mQueryString, "110")
                    && meeTimeEmergencyStatus == MeeTimeEmergencyStatus.QUERYING) {
                EmergencyCallGeoCodeHelper.getInstance().refreshGeoCode();
            }
            PLog.debug(0, "DialpadFragment mSearchTaskLoaderListener onLoadFinished end");
        }

        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) {
        }

        public void setDialpadFragmentHasAdded(boolean dialpadFragmentHasAdded) {
            isDialpadFragmentHasAdded = dialpadFragmentHasAdded;
        }
    }

    /**
     * Host-side operations the presenter calls on the dialpad screen for focus, digits display,
     * animation and selection state.
     */
    public interface SmartSearchPresenterCallBack {

        void hideDial();

        void cancelDialpadAnimation();

        void resetDigitsVisibility(boolean changeDigitsVisibility, boolean boolInvalid);

        void requestDigitsFocus();


        void resetClearDigitsOnStop(boolean isClearDigitsOnStop);

        /**
         * Called when the loading of a smart search cursor is finished.
         *
         * @param isEmptyDisplayed true if the search returned any rows
         */
        void onSmartSearchLoadFinished(boolean isEmptyDisplayed);

        void resetSelectCallLogAttributes(Long rawId, Uri targetNumberLabelUri, int color);

        void resetDialpadAnimationWhenInitSmartSearchListView();

        boolean isCurrentTabDialpad();

        void resetRecommendedCard(String callLogState);

        void resetEditTextDisplay(String inputString, int inputFitMode);

        /**
         * 显示digits和其他header
         * @param isAll 是否全部显示
         * @param isShowAnimation 是否显示动画
         */
        void showDigitsHeader(boolean isAll, boolean isShowAnimation);

        /**
         * Called with the action of each touch on the smart search list.
         */
        void setDigitsVisibilityWhenSmartSearchListViewOnTouch(int touchAction);
    }

    @Override
    public ISmartSearchView getSmartSearchView() {
        return mView;
    }

    @Override
    public void loadListView(View.OnCreateContextMenuListener onCreateListner, View rootView) {
        // Runs once; the flag is set even when no view could be built, so later calls do nothing.
        if (mCallBack == null || mIsListViewLoaded) {
            return;
        }
        setSmartSearchView(initSmartSearchView(rootView));
        Object onScrollListener = new SmartSearchViewOnScrollListener();
        AbsListView.OnScrollListener onSmartSearchScrollListener =
                (AbsListView.OnScrollListener) onScrollListener;
        Object onTouchListener = new SmartSearchOnTouchListener();
        // The scroll listener caches positions and refocuses digits, and the touch listener
        // forwards touches to the scrollbar.
        if (mView != null) {
            mView.initListView(mActivity, onSmartSearchScrollListener,
                    (View.OnTouchListener) onTouchListener, onCreateListner);
        }
        mCallBack.resetDialpadAnimationWhenInitSmartSearchListView();
        mIsListViewLoaded = true;
    }

    /**
     * Gives the view a back reference to this presenter; passing null just clears mView.
     */
    private void setSmartSearchView(ISmartSearchView smartSearchView) {
        mView = smartSearchView;
        if (mView != null) {
            mView.setPresenter(this);
        }
    }

    /**
     * Returns the cached position from the last idle scroll or restore, not the list's live
     * position.
     */
    @Override
    public int getFirstVisibePosition() {
        return cacheLastScrollPosition;
    }

    public class SmartSearchHandler extends Handler {

        public SmartSearchHandler(Looper looper) {
            super(looper);
        }

        /**
         * Codes 10 and 20 are posted after blocklist removal or addition, and update the local
         * blocklist with the stored number; in split-screen the contact header is then refreshed.
         * Code 60 shows a limit toast, and the remaining codes show error dialogs.
         */
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Removal passes a null name with flag 1; the addition case passes mName with flag
                // 0.
                case 10:
                    Log.info(TAG, "handleMessage delete form net success,time :"
                            + System.currentTimeMillis());
                    BlacklistCommonUtils.handleNumberBlockList(mActivity, mNumber,
                            null, 1, true);
                    if (DisplayShareUtils.isSupportSplitAndInFront(mActivity)) {
                        updateContactInfoHeader();
                    }
                    break;
                case 20:
                    Log.info(TAG, "handleMessage add form net success,time :"
                            + System.currentTimeMillis());
                    BlacklistCommonUtils.handleNumberBlockList(mActivity, mNumber,
                            mName, 0, true);
                    if (DisplayShareUtils.isSupportSplitAndInFront(mActivity)) {
                        updateContactInfoHeader();
                    }
                    break;
                case 60:
                    HiToast.makeHiText(mActivity, R.string.block_contact_reach_upper_limit,
                            1).show();
                    break;
                case MSG_REQUEST_FOCUS:
                    mCallBack.requestDigitsFocus();
                    break;
                // SERVER_ABNORMAL and 30 share the same "ServerAbnormal" dialog.
                case SERVER_ABNORMAL:
                case 30:
                    showDialog("ServerAbnormal");
                    break;
                case UNABLE_CONNECT_SERVER:
                    showDialog(UNABLE_CONNECT_SERVER_TAG);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void requeryData(String queryString, boolean isDialpadFragmentHasAdded,
            DialpadFragmentHelper helper) {
        // The adapter is created on first requery only if the view exists, and bound to that
        // view's list.
        if (mAdapter == null && mView != null) {
            mAdapter = new DialPadListAdapter(mActivity, mCallBack, mView.getList(), helper);
            mView.setAdapter(mAdapter);
        }
        // The query is stored even when empty so the adapter sees it, but an empty query starts no
        // search.
        setQueryString(queryString);
        if (TextUtils.isEmpty(queryString)) {
            return;
        }
        PLog.debug(0, "DialpadFragment requeryData");
        if (mAdapter != null) {
            Bundle args = new Bundle();
            // Raises a performance event before the search loader starts.
            UniPerfApi.create().uniPerfEvent(UniPerfConstant.UNIPERF_EVENT_EAS, "");
            // restartLoader creates a new loader for the id through the listener's onCreateLoader;
            // the isDialpadFragmentHasAdded flag set just before decides whether its result is
            // shown.
            if (QueryUtil.isProviderSupportHwSeniorSearch()) {
                mSenisorLoaderListener.setDialpadFragmentHasAdded(isDialpadFragmentHasAdded);
                mActivity.getSupportLoaderManager().restartLoader(SEARCH_TASK_LOADER, args,
                        mSenisorLoaderListener);
            } else {
                Log.info(TAG, "requeryData,provider NOT support hw senior search");
                mNormalLoaderListener.setDialpadFragmentHasAdded(isDialpadFragmentHasAdded);
                mActivity.getSupportLoaderManager().restartLoader(SMART_DIAL_SEARCH_LOADER, args,
                        mNormalLoaderListener);
            }
        }
    }

    @Override
    public void setNewContactNumer(String number) {
        if (mAdapter != null) {
            mAdapter.setNewContactNumber(number);
        }
    }

    /**
     * Sets the query on the presenter and the adapter; the cache key is seeded only when it is
     * empty, so a restored query is not overwritten before updateListView compares it.
     */
    public void setQueryString(String queryString) {
        mQueryString = queryString;
        if (mAdapter != null) {
            mAdapter.setQueryString(mQueryString);
        }
        if (TextUtils.isEmpty(cacheLastQueryString)) {
            cacheLastQueryString = mQueryString;
        }
    }

    private void updateListView() {
        // Needs a view and a non-empty adapter; empty results leave the cache untouched.
        if (mView == null || mAdapter == null || mAdapter.getCount() == 0) {
            Log.error(TAG, "error search state");
            return;
        }
        // The same query returns to the cached row; a new query resets the cache, e.g. cache "12"
        // at row 8 and new query "123" give cache "123" at row 0 with no setSelection.
        if (TextUtils.equals(mQueryString, cacheLastQueryString)) {
            mView.setSelection(cacheLastScrollPosition);
        } else {
            cacheLastQueryString = mQueryString;
            cacheLastScrollPosition = 0;
        }
    }

    @Override
    public void clearSearchSelectedState() {
        if (mAdapter != null) {
            mAdapter.clearSearchSelectedState();
        }
    }

    /**
     * The tag chooses which blocklist dialog is built; it is shown only when the fragment is
     * present.
     */
    private void showDialog(String tag) {
        BlackListDialogUtils blackListDialogUtils = BlackListDialogUtils.newInstance(tag);
        if (mFragment == null) {
            return;
        }
        CommonUtilMethods.showFragment(mFragment.getFragmentManager(), blackListDialogUtils,
                "ContactDetailShieldDialog");
    }

    /**
     * A local broadcast asks the contact detail header to refresh after a blocklist change.
     */
    private void updateContactInfoHeader() {
        LocalBroadcastManager.getInstance(mActivity)
                .sendBroadcast(new Intent("com.huawei.hicontacts.activities.updateheader"));
    }

    @Override
    public void onResume() {
    }

    /**
     * SmartSearchPresenter使用的onDestroy方法
     */
    @Override
    public void onDestroy() {
        // The cursor is dropped from the adapter before both loaders are destroyed, so the list
        // does not keep showing their data.
        if (mAdapter != null) {
            mAdapter.changeCursor(null);
            mAdapter.notifyDataSetChanged();
        }
        mActivity.getSupportLoaderManager().destroyLoader(SEARCH_TASK_LOADER);
        mActivity.getSupportLoaderManager().destroyLoader(SMART_DIAL_SEARCH_LOADER);
    }

    @Override
    public void onWindowInsetsChange(Rect rect) {
        if (mView == null) {
            return;
        }
        View searchResultList = mView.getList();
        // The same horizontal safe padding goes on the left and right of both the list and the
        // scrollbar, while their top and bottom padding stay as they were.
        int padding = BaseWindow.Companion.getHorizontalSafePadding(mActivity);

        if (searchResultList != null) {
            searchResultList.setPadding(padding, searchResultList.getPaddingTop(), padding,
                    searchResultList.getPaddingBottom());
        }

        View scrollbarView = mView.getScrollbarView();
        if (scrollbarView != null) {
            scrollbarView.setPadding(padding, scrollbarView.getPaddingTop(), padding,
                    scrollbarView.getPaddingBottom());
        }
    }

    @Override
    public void setSplitViewBackgroundColorAttributes(Long rawId,
            Uri targetNumberLabelUri, int color, String callLogState) {
        if (mAdapter != null) {
            mAdapter.setSelectCallLogAttributes(rawId, targetNumberLabelUri,
                    color, callLogState);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mReflectHiCallSearchView !=null){
            mReflectHiCallSearchView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public ReflectHiCallSearchView getHiCallSearchView() {
        return mReflectHiCallSearchView;
    }

    @Override
    public void cancelAniAndSearchTask() {
        if (mCallBack != null) {
            mCallBack.cancelDialpadAnimation();
        }
        LoaderManager loaderManager = mActivity.getSupportLoaderManager();
        Loader<Cursor> seniorLoader = loaderManager.getLoader(SEARCH_TASK_LOADER);
        if (seniorLoader != null) {
            Log.debug(TAG, "canceled:" + seniorLoader.cancelLoad());
        }
        Loader<Cursor> smartLoader = loaderManager.getLoader(SMART_DIAL_SEARCH_LOADER);
        if (smartLoader != null) {
            Log.debug(TAG, "smartDialCanceled:" + smartLoader.cancelLoad());
        }
    }

    @Override
    public void refreshSmartListView() {
        if (!ActivityHelper.isActivityValid(mActivity)) {
            return;
        }
        // Posts to the UI thread so it can be called from any thread; a missing adapter is
        // skipped.
        mActivity.runOnUiThread(() ->
                Optional.ofNullable(mAdapter).ifPresent(BaseAdapter::notifyDataSetChanged));
    }

    @Override
    public void handleSaveToExistedContactMenuItemClick(String dialString) {
        if (mActivity == null) {
            return;
        }
        Intent intent = DialpadUtils.getAddToContactIntent(dialString, false);

        boolean switchToMeeTimeProcess = FeatureHubServiceKt.isCurrentAppMeeTime(mActivity);
        // The target selection activity depends on split-screen mode and which app is running;
        // split-screen also marks the intent as coming from the smart search view.
        if (CommonUtilMethods.calcIfNeedSplitScreen(mActivity)) {
            try {
                if (switchToMeeTimeProcess) {
                    intent.setClass(mActivity, Class
                            .forName("com.huawei.hicontacts.activities.ContactSelectionActivity"));
                } else {
                    intent.setClass(mActivity, Class.forName(
                            "com.android.contacts.activities.ContactSelectionActivity$TranslucentActivity"));
                }
            } catch (ClassNotFoundException e) {
                Log.error(TAG, "Failed to get ContactSelectionActivity");
            }
            intent.putExtra("isFromSmartSerarchView", true);
        } else {
            try {
                if (switchToMeeTimeProcess) {
                    intent.setClass(mActivity, Class
                            .forName("com.huawei.hicontacts.activities.ContactSelectionActivity"));
                } else {
                    intent.setClass(mActivity, Class
                            .forName("com.android.contacts.activities.ContactSelectionActivity"));
                }
            } catch (ClassNotFoundException e) {
                Log.error(TAG, "Failed to get ContactSelectionActivity.TranslucentActivity");
            }
        }

        ActivityStartHelper.startActivity(mActivity, intent);
    }

    @Override
    public void handleSaveContactMenuItemClick(String handleTextNumber, String contactName) {
        if (mActivity == null) {
            return;
        }
        // Builds a contact-insert intent with the number, a dialpad-origin flag and, when given, a
        // name.
        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        intent.setType("vnd.android.cursor.dir/contact");
        intent.putExtra("phone", handleTextNumber);
        intent.putExtra("intent_key_is_from_contacts_dialpad", true);

        if (!TextUtils.isEmpty(contactName)) {
            intent.putExtra("name", contactName);
        }

        boolean switchToMeeTimeProcess = FeatureHubServiceKt.isCurrentAppMeeTime(mActivity);
        // One app targets the editor class directly, and the other keeps the intent inside the
        // current package.
        if (switchToMeeTimeProcess) {
            try {
                intent.setClass(mActivity, Class
                        .forName(ContactEditorActivity.class.getName()));
            } catch (ClassNotFoundException e) {
                Log.error(TAG, "Failed to get ContactEditorActivity class.");
            }
        } else {
            intent.setPackage(mActivity.getPackageName());
        }

        ActivityStartHelper.startActivity(mActivity, intent);
    }

    @Override
    public void handleAddToBlackListMenuItemClick(String dialString, Uri numberUri,
            String queryName, String eNumber) {
        if (mActivity == null) {
            return;
        }
        // The formatted number is stored for the handler; the name is the queried contact name
        // when a contact Uri exists, else eNumber.
        mNumber = MeetimeBlacklistCommonUtils.getFormatPhoneNumber(mActivity, dialString);
        if (numberUri != null) {
            mName = queryName;
        } else {
            mName = eNumber;
        }

        List<String> numberLists = new ArrayList<>();
        numberLists.add(mNumber);
        List<BlackMemberEntity> list = getBlackMemberList(numberLists);

        // Without connectivity a dialog is shown and no request is sent; otherwise the add runs on
        // the thread pool and posts its result code to mHandler.
        if (!CommonUtilMethods.checkConnectivityStatus(mActivity)) {
            showDialog("NetWorkDisableNormal");
            return;
        }

        ContactsThreadPool.getInstance().execute(
                () -> BlackListNetWorkUtils
                        .addContactBlockList(mActivity, list,
                                ContactsUtils.Scenario.MANUALLY_ADDED_BY_USERS
                                        .getAddMode(),
                                mHandler));
    }

    @Override
    public void handleRemoveFromBlackListMenuItemClick(String dialString) {
        if (mActivity == null) {
            return;
        }
        // Stores the formatted number for the handler; the removal is then sent in the background
        // only when there is connectivity.
        mNumber = MeetimeBlacklistCommonUtils.getFormatPhoneNumber(mActivity, dialString);
        List<String> list = new ArrayList<>();
        list.add(mNumber);
        if (!CommonUtilMethods.checkConnectivityStatus(mActivity)) {
            showDialog("NetWorkDisableNormal");
            return;
        }
        ContactsThreadPool.getInstance().execute(
                () -> BlackListNetWorkUtils
                        .deleteContactBlockList(mActivity, list, mHandler));
    }

    @Override
    public void handleSendMessageMenuItemClick(String handleTextNumber, Uri numberUri) {
        DialpadUtils.sendSmsMessage(mActivity, handleTextNumber);
        // The usage report type depends on whether the number resolved to a contact Uri.
        int reportType;
        if (numberUri == null) {
            reportType = mActivity.getResources()
                    .getInteger(R.integer.ID_SEND_MSG_UNKNOWN_NUMBER);
        } else {
            reportType = mActivity.getResources()
                    .getInteger(R.integer.ID_SEND_MSG_KNOWN_NUMBER);
        }
        DialPadUsageReport.report(reportType, mActivity);
    }

    @Override
    public void handleNumberMarkMenuItemClick(String number) {
        if (mActivity == null) {
            return;
        }
        Intent intent = NumberMarkUtil.getIntentForMark(
                mActivity.getApplicationContext(), number);
        // Started through the fragment with request code 100, so the mark result returns to the
        // fragment.
        ActivityStartHelper.startActivityForResultInner(mFragment, intent, 100);
    }

    @Override
    public void handleEditBeforeCallMenuItemClick(String inputNumber) {
        if (TextUtils.isEmpty(inputNumber) || mActivity == null) {
            return;
        }
        // In split-screen the detail or message pane is removed, and the dialpad's split tag is
        // cleared first.
        if (DisplayShareUtils.isNeedSplitScreen(mActivity)) {
            DialpadUtils.removeDetailOrMessageFragment(mActivity);
            if (mFragment instanceof DialpadFragment) {
                ((DialpadFragment) mFragment).clearSplitScreenTag();
            }
        }
        // The dial intent goes to the main menu activity in one app and to the contacts package
        // otherwise.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, CallUtil.getCallUri(inputNumber));
        if (FeatureHubServiceKt.isCurrentAppMeeTime(mActivity)) {
            dialIntent.setClassName("com.huawei.meetime", "com.huawei.meetime.MainMenuActivity");
        } else {
            dialIntent.setPackage(Constants.CONTACTS_PKG_NAME);
        }
        ActivityStartHelper.startActivityInner(mActivity, dialIntent);
    }
}
