package com.huawei.himsg.media.pictureselector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays a small picture grid out in cells of a fixed number of columns, each item taking the
 * columns and rows its {@link GridSpanLookup} gives; items fill the first free place, row by row.
 * The grid does not scroll: all items are laid out at once (the grids hold a few pictures).
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {
    private final int mColumns;

    private final float mCellAspectRatio;

    private GridSpanLookup mSpanLookup;

    private int mPreviewWidth;

    /**
     * A grid.
     *
     * @param columns number of columns
     * @param cellAspectRatio cell width divided by cell height
     */
    public SpannedGridLayoutManager(int columns, float cellAspectRatio) {
        mColumns = Math.max(columns, 1);
        mCellAspectRatio = cellAspectRatio > 0 ? cellAspectRatio : 1.0F;
    }

    public void setSpanLookup(GridSpanLookup spanLookup) {
        mSpanLookup = spanLookup;
        requestLayout();
    }

    /**
     * The width the grid is drawn in; the cell width follows from it. 0 uses the view's width.
     *
     * @param previewWidth the width in pixels
     */
    public void setPreviewWidth(int previewWidth) {
        mPreviewWidth = previewWidth;
        requestLayout();
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context context, AttributeSet attrs) {
        return new LayoutParams(context, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp)
                : new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        if (count == 0) {
            return;
        }
        int width = mPreviewWidth > 0 ? mPreviewWidth : getWidth() - getPaddingLeft() - getPaddingRight();
        int cellWidth = Math.max(width / mColumns, 1);
        int cellHeight = Math.max(Math.round(cellWidth / mCellAspectRatio), 1);
        List<boolean[]> rows = new ArrayList<>();
        for (int position = 0; position < count; position++) {
            SpanInfo span = mSpanLookup != null ? mSpanLookup.getSpanInfo(position) : SpanInfo.SINGLE_CELL;
            int columnSpan = Math.min(Math.max(span.columnSpan, 1), mColumns);
            int rowSpan = Math.max(span.rowSpan, 1);
            int[] place = findPlace(rows, columnSpan, rowSpan);
            View child = recycler.getViewForPosition(position);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            lp.columnSpan = columnSpan;
            lp.rowSpan = rowSpan;
            addView(child);
            int childWidth = lp.width > 0 ? lp.width : columnSpan * cellWidth;
            int childHeight = lp.height > 0 ? lp.height : rowSpan * cellHeight;
            child.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(childHeight, View.MeasureSpec.EXACTLY));
            int left = getPaddingLeft() + place[1] * width / mColumns;
            int top = getPaddingTop() + Math.round(place[0] * width / (mColumns * mCellAspectRatio));
            layoutDecorated(child, left, top, left + childWidth, top + childHeight);
        }
    }

    private int[] findPlace(List<boolean[]> rows, int columnSpan, int rowSpan) {
        for (int row = 0; ; row++) {
            for (int column = 0; column + columnSpan <= mColumns; column++) {
                if (isFree(rows, row, column, columnSpan, rowSpan)) {
                    for (int r = row; r < row + rowSpan; r++) {
                        while (rows.size() <= r) {
                            rows.add(new boolean[mColumns]);
                        }
                        for (int c = column; c < column + columnSpan; c++) {
                            rows.get(r)[c] = true;
                        }
                    }
                    return new int[] {row, column};
                }
            }
        }
    }

    private boolean isFree(List<boolean[]> rows, int row, int column, int columnSpan, int rowSpan) {
        for (int r = row; r < row + rowSpan && r < rows.size(); r++) {
            for (int c = column; c < column + columnSpan; c++) {
                if (rows.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gives the columns and rows an item at a position takes.
     */
    public interface GridSpanLookup {
        /**
         * The span of an item.
         *
         * @param position the item's position
         * @return its span
         */
        SpanInfo getSpanInfo(int position);
    }

    /**
     * How many columns and rows an item takes.
     */
    public static class SpanInfo {
        static final SpanInfo SINGLE_CELL = new SpanInfo(1, 1);

        public int columnSpan;

        public int rowSpan;

        public SpanInfo(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }

        public void setColumnSpan(int columnSpan) {
            this.columnSpan = columnSpan;
        }

        public void setRowSpan(int rowSpan) {
            this.rowSpan = rowSpan;
        }
    }

    /**
     * Layout parameters of an item of the grid, with its span.
     */
    public static class LayoutParams extends RecyclerView.LayoutParams {
        public int columnSpan = 1;

        public int rowSpan = 1;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
