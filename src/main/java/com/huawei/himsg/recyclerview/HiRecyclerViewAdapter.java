/*
 * Wraps another RecyclerView adapter so that its items appear between a list of header views and
 * at most one footer view. Positions run headers first, then the inner items shifted by the header
 * count, then the footer. Each method maps a position back to the inner adapter's index before
 * delegating. Header view types count upward from a base value, the footer uses one fixed type,
 * and onCreateViewHolder maps those types back to the stored views. Grid and staggered-grid
 * layouts are made to stretch headers and the footer across all spans, and click listeners set
 * during binding report the inner index.
 */
package com.huawei.himsg.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * HiRecyclerViewAdapter encapsulate the original recyclerview adapter function
 * to support headerView and footerView
 *
 */
public class HiRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HiRecyclerViewAdapter";

    /**
     * The footer always has this view type, and header types start one above it: the first header
     * gets 10002, the second 10003, and so on.
     */
    private static final int TYPE_FOOTER_VIEW = 10001;
    private static final int HEADER_INIT_INDEX = 10002;

    /**
     * Returned for a position that is not a header or the footer and falls past the inner
     * adapter's items.
     */
    private static final int TYPE_NORMAL = 0;

    /**
     * Kept in step with mHeaderViews, so entry i holds the view type of header i.
     */
    private List<Integer> mHeaderTypes = new ArrayList<Integer>();

    private HiRecycleViewContract.OnItemClickListener mOnItemClickListener = null;

    private HiRecycleViewContract.OnItemLongClickListener mOnItemLongClickListener = null;

    private ArrayList<View> mHeaderViews = new ArrayList<>();

    private ArrayList<View> mFooterViews = new ArrayList<>();

    private RecyclerView.Adapter mInnerAdapter;

    /**
     * Optional; when set, the grid span lookup asks it about inner items, passing the inner index.
     */
    private SpanSizeLookup mSpanSizeLookup;

    /**
     * SpanSizeLookup implement by user
     *
     */
    public interface SpanSizeLookup {
        /**
         * getSpanSize
         *
         * @param gridLayoutManager gridLayoutManager
         * @param position position
         * @return int
         */
        int getSpanSize(GridLayoutManager gridLayoutManager, int position);
    }

    /**
     * HiRecyclerViewAdapter constructor
     *
     * @param innerAdapter innerAdapter set in this adapter
     */
    public HiRecyclerViewAdapter(@NonNull RecyclerView.Adapter innerAdapter) {
        // Kept for the adapter's whole lifetime, since no setter replaces it; every item that is
        // not a header or the footer comes from it.
        mInnerAdapter = innerAdapter;
    }

    /**
     * A null view is logged and ignored.
     */
    public void addFooterView(View view) {
        if (view == null) {
            LogUtils.error(TAG, "addFooterView, view is null");
            return;
        }
        // Drops any existing footer first, so the list never holds more than one; the refresh
        // happens only in removeFooterView, when a footer was there.
        removeFooterView();
        mFooterViews.add(view);
    }

    public void addHeaderView(View view) {
        if (view == null) {
            LogUtils.error(TAG, "addHeaderView, view is null");
            return;
        }
        // Add the data for drawing the view
        // Incrementally add headview types in sequence starting from 10002
        // (TYPE_FOOTER_VIEW is continuous starting from 10001).
        mHeaderTypes.add(HEADER_INIT_INDEX + mHeaderViews.size());
        // Added after the type so that the size read above equals this header's index; with two
        // headers already present, the new one gets type 10004 at index 2.
        mHeaderViews.add(view);
    }

    public int getFooterViewsCount() {
        return mFooterViews.size();
    }

    public ArrayList<View> getHeaderViews() {
        // Returns the adapter's own list rather than a copy, so callers see later additions.
        return mHeaderViews;
    }

    public int getHeaderViewsCount() {
        return mHeaderViews.size();
    }

    public @NonNull
    RecyclerView.Adapter getInnerAdapter() {
        return mInnerAdapter;
    }

    @Override
    public int getItemCount() {
        // Total is headers plus inner items plus footer: 2 headers, 5 items and 1 footer give 8.
        return mInnerAdapter == null
                ? getHeaderViewsCount() + getFooterViewsCount()
                : getHeaderViewsCount() + mInnerAdapter.getItemCount() + getFooterViewsCount();
    }

    @Override
    public long getItemId(int position) {
        // Headers, the footer and any position past the inner items get NO_ID; with 2 headers,
        // position 3 returns the inner id of item 1.
        if (mInnerAdapter != null && position >= getHeaderViewsCount()) {
            int innerItemPosition = position - getHeaderViewsCount();
            if (innerItemPosition < mInnerAdapter.getItemCount()) {
                return mInnerAdapter.getItemId(innerItemPosition);
            }
        }
        return RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 headers, position 3 becomes inner index 1.
        int adjPosition = position - getHeaderViewsCount();
        if (isHeader(position) && position < mHeaderTypes.size()) {
            return mHeaderTypes.get(position);
        } else if (isFooter(position)) {
            // A single footer type is enough because at most one footer exists.
            return TYPE_FOOTER_VIEW;
        } else if (mInnerAdapter != null && adjPosition < mInnerAdapter.getItemCount()) {
            return mInnerAdapter.getItemViewType(adjPosition);
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Whether the current location is FooterView
     *
     * @param position position
     * @return boolean
     */
    public boolean isFooter(int position) {
        int itemCount = getItemCount();
        // Uses the total count: with a total of 8 and one footer, only position 7 qualifies; with
        // no footer this is always false.
        return getFooterViewsCount() > 0 && position >= itemCount - getFooterViewsCount();
    }

    private boolean isHeaderType(int itemViewType) {
        // Lets onCreateViewHolder tell a header type apart from the footer type and from inner
        // types.
        return mHeaderViews.size() > 0 && mHeaderTypes.contains(itemViewType);
    }

    /**
     * Whether the current location is headView
     *
     * @param position position
     * @return boolean
     */
    public boolean isHeader(int position) {
        // Headers occupy positions 0 up to the header count minus one, so negative positions never
        // count.
        return position >= 0 && position < mHeaderViews.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets a lookup, and it replaces any lookup already set on that
        // manager.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (mSpanSizeLookup == null) {
                        // Headers and the footer fill a whole row; without a user lookup, each
                        // inner item takes one span.
                        return isHeader(position) || isFooter(position) ? gridManager.getSpanCount() : 1;
                    } else {
                        return (isHeader(position) || isFooter(position))
                                ? gridManager.getSpanCount()
                                : mSpanSizeLookup.getSpanSize(gridManager, position - getHeaderViewsCount());
                    }
                }
            });
        }
        // Forwarded so the inner adapter also learns it is attached.
        mInnerAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (isHeaderType(viewType)) {
            // Subtracting the base turns a type back into a header index: type 10003 maps to
            // header 1. If no view exists at that index, the inner adapter creates the holder.
            View view = CollectionHelper.getValueFromList(mHeaderViews, viewType - HEADER_INIT_INDEX)
                    .orElse(null);
            holder = view != null
                    ? new HiViewHolder(view)
                    : mInnerAdapter.onCreateViewHolder(parent, viewType);
        } else if (viewType == TYPE_FOOTER_VIEW && mFooterViews != null && mFooterViews.size() > 0) {
            // The footer holder wraps the one stored footer view.
            return new HiViewHolder(mFooterViews.get(0));
        } else {
            holder = mInnerAdapter.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mInnerAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Header positions bind nothing because their views come ready-made. Footer positions fail
        // the index check below, so they are skipped as well.
        if (mInnerAdapter != null && !isHeader(position)) {
            final int adjPosition = position - getHeaderViewsCount();
            int adapterCount;
            adapterCount = mInnerAdapter.getItemCount();
            if (adjPosition < adapterCount) {
                mInnerAdapter.onBindViewHolder(holder, adjPosition);
                // The listeners capture adjPosition at bind time, so they report the inner index,
                // not the adapter position.
                if (mOnItemClickListener != null) {
                    holder.itemView.setOnClickListener(
                            v -> mOnItemClickListener.onItemClick(holder.itemView, adjPosition)
                    );
                }
                if (mOnItemLongClickListener != null) {
                    holder.itemView.setOnLongClickListener(v -> {
                        mOnItemLongClickListener.onItemLongClick(holder.itemView, adjPosition);
                        // Returning true consumes the long press, so no regular click follows it.
                        return true;
                    });
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position,
        @NonNull List<Object> payloads) {
        // A partial update goes straight to the inner adapter and, unlike a full bind, leaves the
        // click listeners as they were. Footer positions fall past the inner count and are
        // skipped.
        if (!payloads.isEmpty()) {
            if (isHeader(position)) {
                return;
            }

            int adjPosition = position - getHeaderViewsCount();
            if (mInnerAdapter != null && adjPosition < mInnerAdapter.getItemCount()) {
                mInnerAdapter.onBindViewHolder(holder, adjPosition, payloads);
            }
        } else {
            // Empty payloads mean a full bind, which also sets the listeners again.
            this.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // In a staggered grid, headers and the footer span every column.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && (isHeader(holder.getLayoutPosition())
            || isFooter(holder.getLayoutPosition()))) {
            StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
            p.setFullSpan(true);
        }
        mInnerAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        mInnerAdapter.onViewDetachedFromWindow(holder);
    }

    /**
     * remove a footerView
     */
    public void removeFooterView() {
        // Removes the single footer, if any, and refreshes the whole list.
        if (getFooterViewsCount() <= 0) {
            return;
        }
        if (CollectionHelper.isEmpty(mFooterViews)) {
            return;
        }
        mFooterViews.remove(0);
        notifyDataSetChanged();
    }

    /**
     * setOnItemClickListener
     *
     * @param onItemClickListener onItemClickListener
     */
    public void setOnItemClickListener(HiRecycleViewContract.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * setOnItemLongClickListener
     *
     * @param onItemLongClickListener onItemLongClickListener
     */
    public void setOnItemLongClickListener(HiRecycleViewContract.OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }

    /**
     * Set SpanSizeLookup implement by user
     *
     * @param spanSizeLookup spanSizeLookup
     */
    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        this.mSpanSizeLookup = spanSizeLookup;
    }

    /**
     * Plain holder for header and footer views; it has no bind logic of its own.
     */
    public static class HiViewHolder extends RecyclerView.ViewHolder {
        public HiViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
