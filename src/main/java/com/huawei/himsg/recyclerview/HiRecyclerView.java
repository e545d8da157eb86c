/*
 * Extends HwRecyclerView with pull-to-refresh and load-more state, a footer holding a loading view
 * and a no-more view, and forwarding of inner-adapter changes. Only a HiRecyclerViewAdapter is
 * installed; any other adapter leaves none set. A DataObserver on the wrapper's inner adapter
 * tells an optional callback whether the list has data. It also shifts inner positions by the
 * header count before notifying the wrapper. The isRefreshing and isLoadingData flags block
 * overlapping requests: refresh or loadMore sets a flag, and the owner must call refreshComplete
 * to clear it.
 */
package com.huawei.himsg.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;
import com.huawei.uikit.phone.hwrecyclerview.widget.HwRecyclerView;

/**
 * HiRecyclerView
 */

public class HiRecyclerView extends HwRecyclerView {

    private static final String TAG = HiRecyclerView.class.getSimpleName();
    /**
     * A single observer instance used by setAdapter, attach and detach, so its registration can be
     * tracked by one flag.
     */
    private RecyclerView.AdapterDataObserver mDataObserver = new DataObserver();
    private HiRecycleViewContract.OnRefreshListener mRefreshListener;
    private HiRecycleViewContract.OnLoadMoreListener mLoadMoreListener;
    /**
     * The adapter actually installed; it is null after setAdapter receives null or an adapter of
     * any other type.
     */
    private HiRecyclerViewAdapter mWrapAdapter;
    private boolean mIsRefreshEnabled = true;
    private boolean isLoadMoreEnabled = true;
    /**
     * Set by refresh and cleared only by refreshComplete. While it is true, forceToRefresh does
     * nothing.
     */
    private boolean isRefreshing = false;
    /**
     * Set by loadMore and cleared only by refreshComplete. While it is true, further loadMore
     * calls and forceToRefresh return early.
     */
    private boolean isLoadingData = false;
    // load more footer View
    private View mLoadMoreView;
    // no more data UI
    private View mNoMoreView;

    /**
     * Tracks whether mDataObserver is registered on the inner adapter. Android's Observable throws
     * IllegalStateException on a double register, and on unregistering an observer it does not
     * hold.
     */
    private boolean isRegisterDataObserver;

    private OnListDataSetChangedCallback mListDataChangedCallback;

    private OnNestScrollTouchCallback mOnTouchFinishCallback;

    public HiRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public HiRecyclerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HiRecyclerView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Skips while a refresh or a load is in progress. Otherwise refresh still fires only if a
     * listener is set and refresh is enabled.
     */
    public void forceToRefresh() {
        if (isRefreshing || isLoadingData) {
            return;
        }
        refresh();
    }

    public View getNoMoreView() {
        return mNoMoreView;
    }

    public void loadMore(boolean isLoading) {
        if (mLoadMoreListener == null) {
            return;
        }
        if (isLoadingData) {
            return;
        }
        // Set before the listener runs, so a re-entrant loadMore during onLoadMore returns early.
        isLoadingData = true;
        mLoadMoreListener.onLoadMore();
        // With isLoading true the loading view shows unconditionally. Otherwise it shows only when
        // the inner adapter has at least one item, so an empty list gets no loading footer.
        if (isLoading) {
            setLoadMoreVisible(true);
        } else {
            if ((mWrapAdapter != null) && mWrapAdapter.getInnerAdapter() != null) {
                if (mWrapAdapter.getInnerAdapter().getItemCount() != 0) {
                    setLoadMoreVisible(true);
                }
            }
        }

        // Any earlier no-more state is hidden each time a load starts.
        showNoMoreStory(false);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach. The immediate onChanged pushes the current has-data state
        // to the callback and redraws the wrapper, because changes made while detached were not
        // observed.
        if ((mWrapAdapter != null) && (mDataObserver != null) && (!isRegisterDataObserver)) {
            mWrapAdapter.getInnerAdapter().registerAdapterDataObserver(mDataObserver);
            isRegisterDataObserver = true;
            mDataObserver.onChanged();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so the adapter does not keep this view alive after it is detached.
        // Reattaching registers the observer again in onAttachedToWindow.
        if ((mWrapAdapter != null) && (mDataObserver != null) && (isRegisterDataObserver)) {
            mWrapAdapter.getInnerAdapter().unregisterAdapterDataObserver(mDataObserver);
            isRegisterDataObserver = false;
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    /**
     * Does nothing until setLoadMoreFooter has created the footer.
     */
    private void setLoadMoreVisible(boolean isShow) {
        if (mLoadMoreView == null) {
            return;
        }
        if (isShow) {
            mLoadMoreView.setVisibility(View.VISIBLE);
        } else {
            mLoadMoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Direction -1 asks whether the list can scroll up. It reports false once item 0 is fully
        // visible, so callers see the list at its top even if padding or over-scroll would allow
        // more. Other layout managers and directions use the default.
        if (direction == -1) {
            RecyclerView.LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                if (((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
                    return false;
                }
            }
        }
        return super.canScrollVertically(direction);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregisters from the previous inner adapter first, so it stops notifying this view after
        // the swap.
        if ((mWrapAdapter != null) && (mDataObserver != null) && (isRegisterDataObserver)) {
            mWrapAdapter.getInnerAdapter().unregisterAdapterDataObserver(mDataObserver);
        }
        // Only the wrapper type is kept; any other adapter, including null, results in no adapter
        // on the superclass.
        if (adapter instanceof HiRecyclerViewAdapter) {
            mWrapAdapter = (HiRecyclerViewAdapter) adapter;
        } else {
            mWrapAdapter = null;
        }
        super.setAdapter(mWrapAdapter);
        // Registers on the inner adapter, not the wrapper, and runs onChanged once so the callback
        // learns the initial data state.
        if ((mDataObserver != null) && (mWrapAdapter != null)) {
            mWrapAdapter.getInnerAdapter().registerAdapterDataObserver(mDataObserver);
            mDataObserver.onChanged();
            isRegisterDataObserver = true;
        }
    }

    /**
     * Calls onChanged right away, so a newly set callback gets the current has-data state without
     * waiting for a change; this also redraws the wrapper.
     */
    public void setListDataChangedCallback(OnListDataSetChangedCallback listDataChangedCallback) {
        this.mListDataChangedCallback = listDataChangedCallback;
        if (mDataObserver != null) {
            mDataObserver.onChanged();
        }
    }

    /**
     * Call after setAdapter: with no wrapper yet, the footer is inflated but never added, though
     * its child views are still kept and hidden. The layout must contain both ids, because the two
     * setVisibility calls dereference them.
     */
    public void setLoadMoreFooter() {
        if (!isLoadMoreEnabled) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Inflated with this view as parent but not attached, so the layout params suit the
        // RecyclerView while the view is added only as an adapter footer.
        View footer = LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.msg_group_story_load_more_footer, this, false);
        if (mWrapAdapter != null) {
            mWrapAdapter.addFooterView(footer);
        }
        mLoadMoreView = footer.findViewById(R.id.load_more_container);
        mNoMoreView = footer.findViewById(R.id.no_more_story_container);
        mNoMoreView.setVisibility(View.GONE);
        mLoadMoreView.setVisibility(View.GONE);
    }

    public void setOnLoadMoreListener(HiRecycleViewContract.OnLoadMoreListener loadMoreListener) {
        this.mLoadMoreListener = loadMoreListener;
    }

    public void setOnRefreshListener(HiRecycleViewContract.OnRefreshListener refreshListener) {
        this.mRefreshListener = refreshListener;
    }

    public void setOnTouchFinishedCallback(OnNestScrollTouchCallback onTouchFinishedCallback) {
        this.mOnTouchFinishCallback = onTouchFinishedCallback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        // onTouchStart may arrive from here and again from onTouchEvent for the same DOWN, so
        // callbacks should tolerate repeats.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mOnTouchFinishCallback != null) {
                mOnTouchFinishCallback.onTouchStart(ev);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev == null) {
            return false;
        }
        // Over-scroll is off while the view is shifted upward (negative translationY) and on
        // otherwise. This is checked on every touch event, before the superclass handles it.
        if (getTranslationY() < 0) {
            enableOverScroll(false);
        } else {
            enableOverScroll(true);
        }
        // The superclass handles the event first, so the callbacks below run after its scrolling;
        // its result is returned unchanged.
        boolean isHandled = super.onTouchEvent(ev);
        // Only ACTION_UP reaches onTouchFinished; a cancelled gesture produces no finish callback.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (mOnTouchFinishCallback != null) {
                mOnTouchFinishCallback.onTouchFinished(ev);
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (mOnTouchFinishCallback != null) {
                mOnTouchFinishCallback.onTouchStart(ev);
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (mOnTouchFinishCallback != null) {
                mOnTouchFinishCallback.onTouchDoing(ev);
            }
        }
        return isHandled;
    }

    /**
     * Sets isRefreshing only when the listener actually fires; with refresh disabled or no
     * listener set, the state is unchanged.
     */
    public void refresh() {
        if (mRefreshListener != null && mIsRefreshEnabled) {
            LogUtils.info(TAG, "HiRecyclerView trigger refreshing.");
            isRefreshing = true;
            mRefreshListener.onRefresh();
        }
    }

    /**
     * Clears one flag per call, checking the refresh flag first. If both flags were set, a second
     * call is needed to clear isLoadingData. A refresh completion also redraws the wrapper, and
     * both paths hide the loading view.
     */
    public void refreshComplete() {
        if (isRefreshing) {
            isRefreshing = false;
            if (mWrapAdapter != null) {
                mWrapAdapter.notifyDataSetChanged();
            }
            setLoadMoreVisible(false);
        } else if (isLoadingData) {
            isLoadingData = false;
            setLoadMoreVisible(false);
        } else {
            LogUtils.info(TAG, "refreshComplete else branch");
        }
    }

    /**
     * Checked only by refresh; turning it off does not end a refresh that is already running.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.mIsRefreshEnabled = refreshEnabled;
    }

    /**
     * Does nothing until setLoadMoreFooter has created the footer.
     */
    public void showNoMoreStory(boolean isVisible) {
        if (mNoMoreView == null) {
            return;
        }
        if (isVisible) {
            mNoMoreView.setVisibility(View.VISIBLE);
        } else {
            mNoMoreView.setVisibility(View.GONE);
        }
    }

    /**
     * OnNestScrollTouchCallback
     */
    public interface OnNestScrollTouchCallback {
        /**
         * Sent for ACTION_DOWN, from both interception and touch handling.
         */
        void onTouchStart(MotionEvent event);

        /**
         * Sent for each ACTION_MOVE that reaches onTouchEvent.
         */
        void onTouchDoing(MotionEvent event);

        /**
         * Sent only for ACTION_UP handled in onTouchEvent.
         */
        void onTouchFinished(MotionEvent event);
    }

    /**
     * OnListDataSetChangedCallback
     */
    public interface OnListDataSetChangedCallback {
        /**
         * The argument is true when the list has at least one data item; the wrapper's headers and
         * footers are not counted.
         */
        void onListDataSetChanged(boolean exitData);
    }

    /**
     * Bridges inner-adapter notifications to the wrapper, adding the header count to each range
     * because the wrapper's positions start after its headers. Example: with 2 headers, an insert
     * at inner position 0 is reported at wrapper position 2.
     */
    public class DataObserver extends RecyclerView.AdapterDataObserver {

        private DataObserver() {
        }

        @Override
        public void onChanged() {
            // Reads the adapter installed on the superclass; for the wrapper it counts only the
            // inner adapter's items.
            Adapter adapter = getAdapter();
            if (adapter instanceof HiRecyclerViewAdapter) {
                HiRecyclerViewAdapter wrapAdapter = (HiRecyclerViewAdapter) adapter;
                if (null != wrapAdapter.getInnerAdapter()) {
                    int count = wrapAdapter.getInnerAdapter().getItemCount();
                    if (null != mListDataChangedCallback) {
                        mListDataChangedCallback.onListDataSetChanged(count != 0);
                    }
                }
            } else if (null != adapter) {
                if (null != mListDataChangedCallback) {
                    mListDataChangedCallback.onListDataSetChanged(adapter.getItemCount() != 0);
                }
            }

            // A full change on the inner adapter is forwarded as a full change on the wrapper,
            // after the callback runs.
            if (null != mWrapAdapter) {
                mWrapAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (null != mWrapAdapter) {
                mWrapAdapter.notifyItemRangeInserted(positionStart + mWrapAdapter.getHeaderViewsCount(), itemCount);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
            if (null != mWrapAdapter) {
                mWrapAdapter.notifyItemRangeChanged(
                        positionStart + mWrapAdapter.getHeaderViewsCount(), itemCount, payload);
            }
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (null != mWrapAdapter) {
                mWrapAdapter.notifyItemRangeChanged(
                        positionStart + mWrapAdapter.getHeaderViewsCount(), itemCount);
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (null != mWrapAdapter) {
                mWrapAdapter.notifyItemRangeRemoved(
                        positionStart + mWrapAdapter.getHeaderViewsCount(), itemCount);
            }
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            if (null != mWrapAdapter) {
                int headerViewCount = mWrapAdapter.getHeaderViewsCount();
                // A move is reported as a range change. Example: with 1 header, moving 1 item from
                // 2 to 5 reports start 3 with a count of 4.
                mWrapAdapter.notifyItemRangeChanged(Math.min(fromPosition, toPosition) + headerViewCount,
                        Math.abs(toPosition - fromPosition) + itemCount);
            }
        }
    }
}
