package com.huawei.hicontacts.calllog;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;

import com.huawei.contacts.dialpadfeature.dialpad.PhoneCallDetails;
import com.huawei.contacts.standardlib.log.Log;
import com.huawei.hicontacts.sim.SimFactoryManager;
import com.huawei.hicontacts.utils.CloseUtils;
import com.huawei.hicontacts.utils.IntentHelper;
import com.huawei.hicontacts.widget.HiContactOverScrollLayout;
import com.huawei.meetime.huawei.hiuikit.SwipeLayout;
import com.huawei.meetime.vendor.widget.MeeTimeListView;

import java.util.HashSet;
import java.util.Set;

/**
 * The call log list's adapter: one row a call log entry of the cursor that the fragment hands
 * over. The row's call details come from the presenter (its item data source, which looks the
 * contact up in the background and asks for a redraw when the answer is in).
 */
public class CallLogAdapter extends CursorAdapter implements AbsListView.OnScrollListener,
        ICallLogItemDataSource.ILoadCallLogItemCallBack {
    private static final String TAG = "CallLogAdapter";

    private static final long INVALID_ID = -1L;

    /**
     * Asked to fetch the call log again.
     */
    public interface CallFetcher {
        void fetchCalls();
    }

    private final CallFetcher mCallFetcher;

    private final ICallLogContract.Presenter mPresenter;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final CallLogGroupNameUpdater mGroupNameUpdater = new CallLogGroupNameUpdater();

    /** Row ids whose deletion is under way; their rows are hidden until the new cursor comes. */
    private final Set<Long> mRemovedIds = new HashSet<>();

    private final Set<SwipeLayout> mOpenedSwipeLayouts = new HashSet<>();

    private CallLogScrollListener mAdapterListener;

    private MeeTimeListView mListView;

    private HiContactOverScrollLayout mOverScrollLayout;

    private Cursor mExtraCursor;

    private long mClickedCallLogId = INVALID_ID;

    private int mScrollState = SCROLL_STATE_IDLE;

    private int mDeleteItemPosition = -1;

    private boolean mIsLoading;

    private boolean mIsNeedFocus;

    private boolean mIsInvalidateRequired;

    /** The 12/24-hour setting saved when the list last paused; null before its first pause. */
    private Boolean mIs24HourFormat;

    private volatile boolean mIsDualSim;

    /** Whether the background contact lookups run; started by the first bind after a stop. */
    private boolean mIsRequestProcessing;

    public CallLogAdapter(Context context, CallFetcher callFetcher, ICallLogContract.Presenter presenter) {
        super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
        mCallFetcher = callFetcher;
        mPresenter = presenter;
    }

    /**
     * The call log changed under the cursor: the calls are fetched again.
     */
    @Override
    protected void onContentChanged() {
        mCallFetcher.fetchCalls();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = AnkoCallLogKt.callLogListItemTimeAxis(context);
        CallLogListItemViews views = CallLogListItemViews.Companion.create(view, view);
        view.setTag(views);
        if (view instanceof SwipeLayout) {
            ((SwipeLayout) view).addSwipeListener(new SwipeStateListener());
        }
        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if (!(view.getTag() instanceof CallLogListItemViews)) {
            return;
        }
        CallLogListItemViews views = (CallLogListItemViews) view.getTag();
        int position = cursor.getPosition();
        if (!mIsRequestProcessing) {
            mIsRequestProcessing = true;
            mPresenter.startRequestProcessing(this);
        }
        PhoneCallDetails details = mPresenter.requestPhoneCallDetails(cursor, 1, mHandler, this);
        mGroupNameUpdater.updateCallLogGroupName(details);
        views.getPhoneCallDetailsViews().setPhoneCallDetails(details);
        views.setAdapterPosition(position);
        views.setRowId(details.mRowId);
        views.setNumber(details.getNumber());
        views.setCallType(details.callTypes == null || details.callTypes.length == 0 ? 0 : details.callTypes[0]);
        bindDetailTexts(views.getPhoneCallDetailsViews(), details);
        views.getRootView().setVisibility(mRemovedIds.contains(details.mRowId) ? View.GONE : View.VISIBLE);
        views.getRootView().setFocusable(mIsNeedFocus);
        views.getRootView().setActivated(mClickedCallLogId != INVALID_ID && mClickedCallLogId == details.mRowId);
        views.getSecondaryActionViewLayout().setOnClickListener(v -> showCallDetail(details));
    }

    private void bindDetailTexts(PhoneCallDetailsViews detailsViews, PhoneCallDetails details) {
        String number = details.getNumber();
        String name = details.getName();
        if (detailsViews.mNameTextView != null) {
            detailsViews.mNameTextView.setText(TextUtils.isEmpty(name) ? number : name);
        }
        if (detailsViews.mNumberTextView != null) {
            detailsViews.mNumberTextView.setText(TextUtils.isEmpty(name) ? "" : number);
        }
        if (detailsViews.mLocationView != null) {
            detailsViews.mLocationView.setText(details.geocode == null ? "" : details.geocode);
        }
        if (detailsViews.mDateTextView != null) {
            detailsViews.mDateTextView.setText(DateUtils.getRelativeTimeSpanString(details.date,
                    System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        }
    }

    private void showCallDetail(PhoneCallDetails details) {
        Intent intent = new CallLogCallDetailIntentProvider(details, getCursor(), 1, false).getIntent(mContext);
        if (intent == null) {
            Log.warn(TAG, "showCallDetail, no detail intent");
            return;
        }
        mClickedCallLogId = details.mRowId;
        mPresenter.showContactDetails(intent);
        notifyDataSetChanged();
    }

    /**
     * Takes the new call log cursor (the old one is closed) and the extra cursor that goes with it.
     */
    public void changeCallLogCursor(Cursor cursor, Cursor extraCursor) {
        if (mExtraCursor != null && mExtraCursor != extraCursor) {
            CloseUtils.closeQuietly(mExtraCursor);
        }
        mExtraCursor = extraCursor;
        changeCursor(cursor);
    }

    /**
     * Hides the rows of the intent's call log ids at once and has the presenter delete them.
     */
    public void deleteItemsWithAnimator(Intent intent) {
        long[] ids = IntentHelper.getLongArrayExtra(intent, "EXTRA_CALL_LOG_IDS");
        Log.info(TAG, "deleteItemsWithAnimator, long-pressed position " + mDeleteItemPosition);
        if (ids != null) {
            for (long id : ids) {
                mRemovedIds.add(id);
            }
        }
        notifyDataSetChanged();
        mPresenter.deleteCallLog(intent);
    }

    public void clearRemovedItemsRecord() {
        mRemovedIds.clear();
    }

    public long getClickedCalllogID() {
        return mClickedCallLogId;
    }

    public void setClickedCalllogID(long callLogId) {
        mClickedCallLogId = callLogId;
    }

    public void clearClickedFlag() {
        mClickedCallLogId = INVALID_ID;
        notifyDataSetChanged();
    }

    /**
     * Drops the cached contact lookups, so rows are looked up again when bound.
     */
    public void invalidateCache() {
        mPresenter.clearContactInfoCache();
    }

    public void stopRequestProcessing() {
        mIsRequestProcessing = false;
        mPresenter.stopRequestProcessing();
    }

    public void destroyRequestProcessing() {
        mIsRequestProcessing = false;
        mPresenter.destroyRequestProcessing();
        mHandler.removeCallbacksAndMessages(null);
        if (mExtraCursor != null) {
            CloseUtils.closeQuietly(mExtraCursor);
            mExtraCursor = null;
        }
    }

    public void destroyEmergencyNumberHelper() {
        mPresenter.releaseEmergencyNumberCache();
    }

    public void clearGroupNameCache() {
        mGroupNameUpdater.clearMapData();
    }

    /**
     * Remembers the 12/24-hour setting when the list pauses.
     */
    public void saveTimeFormatFlag() {
        mIs24HourFormat = DateFormat.is24HourFormat(mContext);
    }

    /**
     * Whether the 12/24-hour setting changed since it was saved (or was never saved: the list has
     * not paused yet, so the rows are to be drawn anew); the new one is kept.
     */
    public boolean restoreTimeFormatFlag() {
        boolean is24HourFormat = DateFormat.is24HourFormat(mContext);
        boolean isChanged = mIs24HourFormat == null || is24HourFormat != mIs24HourFormat;
        mIs24HourFormat = is24HourFormat;
        return isChanged;
    }

    /**
     * Reads the SIM set-up off the main thread; rows are redrawn when it changed.
     */
    public void updateSimStatesAndResources() {
        boolean isDualSim = SimFactoryManager.isDualSim();
        if (isDualSim != mIsDualSim) {
            mIsDualSim = isDualSim;
            mHandler.post(this::notifyDataSetChanged);
        }
    }

    /**
     * No fling and no load under way: a refresh may run now.
     */
    public boolean isIdle() {
        return mScrollState != SCROLL_STATE_FLING && !mIsLoading;
    }

    public void setLoading(boolean isLoading) {
        mIsLoading = isLoading;
    }

    public void setListView(MeeTimeListView listView) {
        mListView = listView;
    }

    public void setHwOverScrollLayout(HiContactOverScrollLayout overScrollLayout) {
        mOverScrollLayout = overScrollLayout;
    }

    public void setCallLogAdapterListener(CallLogScrollListener listener) {
        mAdapterListener = listener;
    }

    public void setIsNeedFocus(boolean isNeedFocus) {
        mIsNeedFocus = isNeedFocus;
    }

    /**
     * The list gives up its focus (the content lost it).
     */
    public void setListViewFocusGone() {
        if (mListView != null && mListView.getDelegateListView() != null) {
            mListView.getDelegateListView().clearFocus();
        }
    }

    public void setMDeleteItemPosition(int position) {
        mDeleteItemPosition = position;
    }

    public int getOpendSwipeLayoutCount() {
        return mOpenedSwipeLayouts.size();
    }

    public void closeAllSwipeLayout(boolean isSmooth) {
        for (SwipeLayout layout : new HashSet<>(mOpenedSwipeLayouts)) {
            layout.close(isSmooth);
        }
        mOpenedSwipeLayouts.clear();
    }

    public boolean isInvalidateRequired() {
        return mIsInvalidateRequired;
    }

    public void clearInvalidateRequiredFlag() {
        mIsInvalidateRequired = false;
    }

    @Override
    public void needReDraw() {
        // A list without window focus is redrawn when it gets it back (onWindowFocusChanged).
        if (mListView != null && mListView.getDelegateListView() != null
                && !mListView.getDelegateListView().hasWindowFocus()) {
            mIsInvalidateRequired = true;
            return;
        }
        notifyDataSetChanged();
    }

    @Override
    public void cancelDraw() {
        mIsInvalidateRequired = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        mPresenter.setScrollState(scrollState == SCROLL_STATE_FLING);
        if (scrollState != SCROLL_STATE_IDLE && !mOpenedSwipeLayouts.isEmpty()) {
            closeAllSwipeLayout(true);
        }
        if (scrollState == SCROLL_STATE_IDLE) {
            notifyDataSetChanged();
        }
        if (mAdapterListener != null) {
            mAdapterListener.onScrollStateChangedCallLog(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mAdapterListener != null) {
            mAdapterListener.onScrollCallLog(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * Keeps the set of rows that are swiped open.
     */
    private final class SwipeStateListener implements SwipeLayout.SwipeListener {
        @Override
        public void onStartOpen(SwipeLayout layout) {
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            mOpenedSwipeLayouts.add(layout);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            mOpenedSwipeLayouts.remove(layout);
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }

        @Override
        public void onDragThenClose(SwipeLayout layout, float swipeDragRate) {
            mOpenedSwipeLayouts.remove(layout);
        }
    }
}
