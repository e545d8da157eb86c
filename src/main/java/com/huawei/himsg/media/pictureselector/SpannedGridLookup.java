/*
 * Works out how many grid spans each picture takes in a spanned grid, from the layout manager's
 * item count and the item's position. getSpanInfo chooses either the tablet landscape story layout
 * or the default layouts. The nine-item rule and the fewer-than-three-item rule then override that
 * choice. Every span is an integer fraction of mSpanCount, so rows fill exactly only when
 * mSpanCount divides evenly.
 */
package com.huawei.himsg.media.pictureselector;

import android.content.Context;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.hiuikit.utils.FoldScreenUtil;

public class SpannedGridLookup implements SpannedGridLayoutManager.GridSpanLookup {
    private static final int THIRD_ITEM = 3;
    private static final int DEFAULT_SPANS = 2;
    private static final int TWO_COLUMN = 2;
    private static final int THREE_COLUMN = 3;
    private static final int FOUR_COLUMN = 4;
    private static final int SEVEN_GRID_LAYOUT = 7;
    private static final int NINE_GRID_LAYOUT = 9;
    private static final int TWICE = 2;
    /**
     * Width of a full row in spans; every item span below is derived from it by integer division.
     */
    private final int mSpanCount;
    private final SpannedGridLayoutManager mLayoutManager;
    private boolean isMePage;
    private boolean isStoryPage;
    private Context mContext;
    private static final int THREE_GRID_LAYOUT = 3;
    private static final int FOUR_GRID_LAYOUT = 4;
    private static final int FIVE_GRID_LAYOUT = 5;
    private static final int SIX_GRID_LAYOUT = 6;
    private static final int EIGHT_GRID_LAYOUT = 8;

    /**
     * Creates a span lookup.
     *
     * @param spanCount     total span count of the grid
     * @param layoutManager the grid layout manager
     * @param isMePage      whether the grid is shown on the me page
     * @param isStoryPage   whether the grid is shown on a story page
     * @param context       Context
     */
    public SpannedGridLookup(int spanCount, SpannedGridLayoutManager layoutManager,
                             boolean isMePage, boolean isStoryPage, Context context) {
        this.mLayoutManager = layoutManager;
        this.mSpanCount = spanCount;
        this.isMePage = isMePage;
        this.isStoryPage = isStoryPage;
        this.mContext = context;
    }

    /**
     * Leaves mContext null and isStoryPage false, so the context-based checks are given a null
     * context.
     */
    public SpannedGridLookup(int spanCount, SpannedGridLayoutManager layoutManager,
                             boolean isMePage) {
        this.mLayoutManager = layoutManager;
        this.mSpanCount = spanCount;
        this.isMePage = isMePage;
        this.isStoryPage = false;
    }

    /**
     * Seven-item layout with mSpanCount 12. On an unfolded story screen, positions 0 to 2 get 4
     * (one row of three) and 3 to 6 get 3 (one row of four). Otherwise positions 0 to 3 get 6 (two
     * rows of two) and 4 to 6 get 4 (one row of three).
     */
    private int getSevenColumnSpan(int position) {
        int span;
        if (isStoryUnfoldedScreen()) {
            span = mSpanCount / THREE_COLUMN;
            if (position >= THREE_COLUMN) {
                span = mSpanCount / FOUR_COLUMN;
            }
        } else {
            span = mSpanCount / TWO_COLUMN;
            if (position > THIRD_ITEM) {
                span = mSpanCount / THREE_COLUMN;
            }
        }
        return span;
    }

    private boolean isStoryUnfoldedScreen() {
        return FoldScreenUtil.isStoryUnfoldedScreen(mContext, isStoryPage);
    }

    private boolean isTabletAndLandscapeAndIsStoryPage(Context context) {
        return DisplayShareUtils.isTablet() && DisplayShareUtils.isLandscape(context)
                && isStoryPage;
    }

    /**
     * Square span for one item in the tablet landscape story layout, with mSpanCount 12. Three
     * items get 4 and four items get 3. Five items give position 0 a span of 6 and the rest 3. Six
     * get 4, eight get 3. Seven get 12 / 5 = 2, with position 0 at 4. Any other count keeps
     * DEFAULT_SPANS.
     */
    private int setTabletAndLandscapeGridLayout(int imageCount, int pos) {
        int itemSpanCount = DEFAULT_SPANS;
        if (imageCount == THREE_GRID_LAYOUT || imageCount == FOUR_GRID_LAYOUT) {
            itemSpanCount = mSpanCount / imageCount;
        }
        if (imageCount == FIVE_GRID_LAYOUT) {
            itemSpanCount = mSpanCount / FOUR_COLUMN;
            if (pos == 0) {
                itemSpanCount = mSpanCount / TWO_COLUMN;
            }
        }
        if (imageCount == SIX_GRID_LAYOUT) {
            itemSpanCount = mSpanCount / THREE_COLUMN;
        }
        if (imageCount == SEVEN_GRID_LAYOUT) {
            itemSpanCount = mSpanCount / (FOUR_COLUMN + 1);
            if (pos == 0) {
                itemSpanCount = TWICE * (mSpanCount / (FOUR_COLUMN + 1));
            }
        }
        if (imageCount == EIGHT_GRID_LAYOUT) {
            itemSpanCount = mSpanCount / FOUR_COLUMN;
        }
        return itemSpanCount;
    }

    /**
     * Returns {column span, row span} for three items with mSpanCount 12. On the me page, position
     * 0 is 6 wide and 12 tall beside two 6 by 6 items. Elsewhere position 0 is 8 by 8 and the
     * others 4 by 4.
     */
    private int[] setThreeGridLayout(int position) {
        int[] result = new int[TWO_COLUMN];
        int columnSize;
        int rowSize;
        if (isMePage) {
            columnSize = mSpanCount / TWO_COLUMN;
            rowSize = columnSize;
            if (position == 0) {
                rowSize = TWICE * columnSize;
            }
        } else {
            columnSize = mSpanCount / THREE_COLUMN;
            if (position == 0) {
                columnSize = TWICE * columnSize;
            }
            rowSize = columnSize;
        }
        result[0] = columnSize;
        result[1] = rowSize;

        return result;
    }

    @Override
    public SpannedGridLayoutManager.SpanInfo getSpanInfo(int position) {
        int rowSize;
        int columnSize;
        int imageCount = mLayoutManager.getItemCount();
        SpannedGridLayoutManager.SpanInfo empty = new SpannedGridLayoutManager.SpanInfo(DEFAULT_SPANS, DEFAULT_SPANS);
        if (imageCount <= 0) {
            return empty;
        }
        if (isTabletAndLandscapeAndIsStoryPage(mContext)) { // 仅平板与横屏显示
            columnSize = setTabletAndLandscapeGridLayout(imageCount, position);
            rowSize = columnSize;
        } else {
            // Counts with no rule below, such as ten or more, keep DEFAULT_SPANS. With mSpanCount
            // 12, four items take 6 each. Five or eight items give positions 0 and 1 a span of 6
            // and later ones 4. Six items give position 0 an 8 by 8 block and the rest 4.
            columnSize = DEFAULT_SPANS;
            if (imageCount == FOUR_GRID_LAYOUT) {
                columnSize = mSpanCount / TWO_COLUMN;
            }
            if (imageCount == FIVE_GRID_LAYOUT || imageCount == EIGHT_GRID_LAYOUT) {
                columnSize = mSpanCount / TWO_COLUMN;
                if (position > 1) {
                    columnSize = mSpanCount / THREE_COLUMN;
                }
            }
            if (imageCount == SIX_GRID_LAYOUT) {
                columnSize = mSpanCount / THREE_COLUMN;
                if (position == 0) {
                    columnSize = TWICE * (mSpanCount / THREE_COLUMN);
                }
            }
            if (imageCount == SEVEN_GRID_LAYOUT) {
                columnSize = getSevenColumnSpan(position);
            }
            if (imageCount == THREE_GRID_LAYOUT) {
                columnSize = setThreeGridLayout(position)[0];
                rowSize = setThreeGridLayout(position)[1];
            } else {
                // Every layout except the three-item one is square, with row span equal to column
                // span.
                rowSize = columnSize;
            }
        }
        // Applied after both branches, so nine items always form a 3-by-3 grid, even in the tablet
        // layout.
        if (imageCount == NINE_GRID_LAYOUT) {
            columnSize = mSpanCount / THREE_COLUMN;
            rowSize = columnSize;
        }
        // One item spans the whole row and two items split it in half; zero returned earlier, so
        // the divisor is at least 1.
        if (imageCount < THREE_GRID_LAYOUT) {
            columnSize = mSpanCount / imageCount;
            rowSize = columnSize;
        }
        empty.setColumnSpan(columnSize);
        empty.setRowSpan(rowSize);
        return empty;
    }

}
