/*
 * Spaces out a grid of picked media in a RecyclerView. Each item gets a right gap unless it ends a
 * row and a top gap unless it sits in the first row, with no left or bottom gap, so spacing
 * appears only between items. Row and column membership is worked out from the item's adapter
 * position and the total count alone, using fixed layouts per count. A tablet in landscape on a
 * story page uses its own layouts, as do seven items on an unfolded story screen. The two public
 * static checks can be called by other code holding the same count and flags.
 */
package com.huawei.himsg.media.pictureselector;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.hiuikit.utils.FoldScreenUtil;

public class SpanGridDecoration extends RecyclerView.ItemDecoration {
    private static final int ONE_ITEM_COUNT = 1;

    private static final int THREE_ITEM_COUNT = 3;

    private static final int FOUR_ITEM_COUNT = 4;

    private static final int SEVEN_ITEM_COUNT = 7;

    private static final int NINE_ITEM_COUNT = 9;

    private static final int FIVE_GRID_LAYOUT = 5;

    private static final int SIX_GRID_LAYOUT = 6;

    private static final int SECOND_ITEM_POSITION = 1;

    private static final int THIRD_ITEM_POSITION = 2;

    private static final int FORTH_ITEM_POSITION = 3;

    private static final int SIXTH_ITEM_POSITION = 5;

    private static final int SECOND_LAST_COLUMN_OFFSET = 4;

    /**
     * Gap placed between neighbouring items, used both as the right and the top offset.
     */
    private final int mSpacing;

    /**
     * Selects the story-page layouts; the spacing-only constructor leaves it false and leaves
     * mContext null.
     */
    private boolean isStoryPage;

    private Context mContext;

    /**
     * Constructor
     *
     * @param spacing spacing
     */
    public SpanGridDecoration(int spacing) {
        this.mSpacing = spacing;
        isStoryPage = false;
    }

    /**
     * Constructor
     *
     * @param spacing spacing
     * @param isStoryPage isStoryPage
     * @param context context
     */
    public SpanGridDecoration(int spacing, boolean isStoryPage, Context context) {
        this.mSpacing = spacing;
        this.isStoryPage = isStoryPage;
        this.mContext = context;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
        @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();
        // With an empty adapter outRect is returned as passed in, without the offsets below being
        // set.
        if (itemCount <= 0) {
            return;
        }
        final boolean isFirstRow = isFirstRow(position, itemCount, isStoryPage, mContext);
        final boolean isLastColumn = isLastColumn(position, itemCount, isStoryPage, mContext);
        outRect.left = 0;
        // Items ending a row get no right gap, so the grid sits flush with the parent's right
        // edge.
        outRect.right = isLastColumn ? 0 : mSpacing;
        outRect.top = isFirstRow ? 0 : mSpacing;
        outRect.bottom = 0;
    }

    /**
     * Checks whether the item at the position is in the first row, depending on device, orientation and isStoryPage
     *
     * @param position position
     * @param itemCount item count
     * @param isStoryPage isStoryPage
     * @param context context
     * @return isFirstRow
     */
    public static boolean isFirstRow(int position, int itemCount, boolean isStoryPage, Context context) {
        boolean isFirstRow = false;
        // Tablet landscape story pages put positions 0 to 3 in the first row. For 5, 6 or 9 items,
        // positions above 2 are excluded, leaving a first row of three.
        if (DisplayShareUtils.isTablet() && DisplayShareUtils.isLandscape(context) && isStoryPage) {
            boolean isFiveSixNineFirstRowImage = checkFiveOrSixOrNineFirstRowImage(position, itemCount);
            if (!isFiveSixNineFirstRowImage && position <= FORTH_ITEM_POSITION) {
                isFirstRow = true;
            }
        } else {
            // Otherwise positions 0 and 1 are always in the first row. Nine items, and seven on an
            // unfolded story screen, widen the first row to position 2.
            if (position <= SECOND_ITEM_POSITION) {
                isFirstRow = true;
            }
            if (itemCount == NINE_ITEM_COUNT && position == THIRD_ITEM_POSITION) {
                isFirstRow = true;
            }
            if (itemCount == SEVEN_ITEM_COUNT && position == THIRD_ITEM_POSITION
                && isStoryUnfoldedScreen(isStoryPage, context)) {
                isFirstRow = true;
            }
        }
        return isFirstRow;
    }

    /**
     * Checks whether the item at the position is in the last column, depending on device, orientation and isStoryPage
     *
     * @param position position
     * @param itemCount item count
     * @param isStoryPage isStoryPage
     * @param context context
     * @return isLastColumn
     */
    public static boolean isLastColumn(int position, int itemCount, boolean isStoryPage, Context context) {
        boolean isLastColumn = false;
        // The same tablet, landscape and story-page test as in isFirstRow picks the layout, so
        // both checks agree on which grid is in use.
        if (DisplayShareUtils.isTablet() && DisplayShareUtils.isLandscape(context) && isStoryPage) {
            isLastColumn = tabletAndLandscapeIsLastColumn(position, itemCount);
        } else {
            isLastColumn = normalIsLastColumn(position, itemCount, isStoryPage, context);
        }
        return isLastColumn;
    }

    private static boolean isStoryUnfoldedScreen(boolean isStoryPage, Context context) {
        return FoldScreenUtil.isStoryUnfoldedScreen(context, isStoryPage);
    }

    private static boolean normalIsLastColumn(int position, int itemCount, boolean isStoryPage, Context context) {
        boolean isLastColumn = checkNineOrOtherLastColumnImage(position, itemCount);
        // Once there are at least six items, the item four from the end also ends a row. For
        // example, 6 items give position 2 and 9 items give position 5.
        if (itemCount >= SIX_GRID_LAYOUT && itemCount - position == SECOND_LAST_COLUMN_OFFSET) {
            isLastColumn = true;
        }

        // seven items on an unfolded story screen use their own last-column positions
        if (itemCount == SEVEN_ITEM_COUNT && isStoryUnfoldedScreen(isStoryPage, context)) {
            // This replaces the earlier result entirely, so with seven items only positions 2 and
            // 6 end a row.
            isLastColumn = position == THIRD_ITEM_POSITION || position == itemCount - 1;
        }
        return isLastColumn;
    }

    private static boolean tabletAndLandscapeIsLastColumn(int position, int itemCount) {
        boolean isLastColumn = checkThreeOrFourLastColumnImage(position, itemCount);
        // Six items override the three- and four-item check, ending rows at positions 2 and 5. Any
        // count other than 3, 4 or 6 reports no last column here, so every such item keeps a right
        // gap.
        if (itemCount == SIX_GRID_LAYOUT) {
            isLastColumn = position == THIRD_ITEM_POSITION || position == SIXTH_ITEM_POSITION;
        }
        return isLastColumn;
    }

    private static boolean checkThreeOrFourLastColumnImage(int position, int itemCount) {
        return (position == THIRD_ITEM_POSITION && itemCount == THREE_ITEM_COUNT)
            || (position == FORTH_ITEM_POSITION && itemCount == FOUR_ITEM_COUNT);
    }

    /**
     * True only for positions past 2 when there are 5, 6 or 9 items, so isFirstRow drops them from
     * the first row.
     */
    private static boolean checkFiveOrSixOrNineFirstRowImage(int position, int itemCount) {
        return ((itemCount == SIX_GRID_LAYOUT || itemCount == NINE_ITEM_COUNT || itemCount == FIVE_GRID_LAYOUT)
            && position > THIRD_ITEM_POSITION);
    }

    private static boolean checkNineOrOtherLastColumnImage(int position, int itemCount) {
        // Position 1 ends the two-item first row unless there are nine items, where position 2
        // ends a row of three instead. The final item always ends its row. For example, 9 items
        // give positions 2 and 8 here, plus 5 from the offset rule.
        return ((position == SECOND_ITEM_POSITION && itemCount != NINE_ITEM_COUNT)
            || (position == THIRD_ITEM_POSITION && itemCount == NINE_ITEM_COUNT) || position == itemCount - 1);
    }
}
