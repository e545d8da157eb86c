/*
 * Computes the grid geometry of the multi-party audio member list from the member count and the
 * screen state: columns, rows, avatar and item sizes, gutters, and the left and top padding that
 * centre the grid. The column count comes first, and rows, portrait padding, portrait gutters and
 * item width are all derived from it. Separate branches cover mirror link
 * (HiCarUtils.isMirrorLink), landscape half-fold, plain landscape and portrait. Pixel sizes come
 * from dimension resources, and each public method taking a Context returns 0 when that context is
 * null.
 */
package com.huawei.hicallmanager.multipartycall.view.audio;

import android.content.Context;

import com.huawei.base.utils.HiCarUtils;
import com.huawei.hicallmanager.Log;
import com.huawei.hicallmanager.R;
import com.huawei.hicallmanager.utils.FoldScreenUtil;
import com.huawei.hicallmanager.view.rulerutil.AppUtil;

/**
 * MultiPartyAudioLayoutUtils：音频多方通话布局工具类
 *
 */
public class MultiPartyAudioLayoutUtils {

    private static final int ONE_COLUMN = 1;
    private static final int TWO_COLUMN = 2;
    private static final int FOUR_COLUMN = 4;
    private static final int THREE_COLUMN = 3;
    private static final int FIVE_COLUMN = 5;
    private static final int TWO_ROW = 2;
    private static final int HALF_DIVIDER = 2;

    private static final int ITEM_COUNT_10 = 10;
    private static final int ITEM_COUNT_5 = 5;
    private static final int ITEM_COUNT_2 = 2;

    private MultiPartyAudioLayoutUtils() {
    }

    /**
     * getAudioListPaddingLeft：获取audiolist左侧边距，即与父布局差值
     *
     * @param context 上下文
     * @param statusSize 成员个数
     * @param containerWidth 父布局宽度
     * @return audiolist左侧边距
     */
    public static int getAudioListPaddingLeft(Context context, int statusSize, int containerWidth) {
        // containerWidth is only used in the landscape half-fold branch. In plain landscape the
        // margin is fixed, and in portrait every count of four or more columns shares the
        // four-column padding.
        if (context == null) {
            return 0;
        }
        int columnCount = getColumnCount(statusSize);
        if (!AppUtil.isCurrentPortraitMode(context)) {
            if (FoldScreenUtil.isLandscapeHalfFold()) {
                return getHalfFoldAudioPaddingLeft(context, statusSize, columnCount, containerWidth);
            }
            return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_horizontal_margin);
        } else {
            // Zero columns means zero members, so there is nothing to pad.
            if (columnCount <= 0) {
                return 0;
            }
            if (columnCount == 1) {
                return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_padding_one_column);
            } else if (columnCount == 2) {
                return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_padding_two_column);
            } else if (columnCount == 3) {
                return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_padding_three_column);
            } else {
                return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_padding_four_column);
            }
        }
    }

    /**
     * getAudioListPaddingTop：获取audiolist上侧边距，即与父布局差值
     *
     * @param context 上下文
     * @param statusSize 成员个数
     * @param containerHeight 父布局高度
     * @return audiolist上侧边距
     */
    public static int getAudioListPaddingTop(Context context, int statusSize, int containerHeight) {
        if (context == null) {
            return 0;
        }
        int rowCount = getRowCount(statusSize);
        int itemHeight = getAvatarSize(context, statusSize);
        int verticalSpace = getGutterVertical(context);
        // Every row adds one vertical gutter, including the last one. Example: 3 rows of 120 px
        // with a 16 px gutter total 408, so a 600 px container gets (600 - 408) / 2 = 96; negative
        // results are clamped to 0.
        int totalHeight = rowCount * itemHeight + (rowCount * verticalSpace);

        return Math.max(0, (containerHeight - totalHeight) / HALF_DIVIDER);
    }

    /**
     * getAvatarSize：获取头像大小
     *
     * @param context 上下文
     * @param statusSize 成员个数
     * @return 头像宽高（宽高相同）
     */
    public static int getAvatarSize(Context context, int statusSize) {
        if (context == null) {
            return 0;
        }
        // Five or more members get the small avatar, except under mirror link, which always uses
        // the large one.
        if (statusSize >= ITEM_COUNT_5 && !HiCarUtils.isMirrorLink()) {
            return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_avatar_size_small);
        } else {
            return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_avatar_size_large);
        }
    }

    /**
     * getColumnCount：获取列数
     *
     * @param statusSize 成员个数
     * @return 列数
     */
    public static int getColumnCount(int statusSize) {
        // In landscape half-fold, up to five members get one column each, so the count itself is
        // returned and 0 members give 0 columns. Six to ten members get 5 columns, and more than
        // ten get 6.
        if (!HiCarUtils.isMirrorLink()) {
            if (FoldScreenUtil.isLandscapeHalfFold()) {
                // 横屏半折叠时，成员不超过5人按人数分列
                if (statusSize <= FIVE_COLUMN) {
                    return statusSize;
                } else if (statusSize <= ITEM_COUNT_10) {
                    return FIVE_COLUMN;
                }
                return 6;
            }
            if (statusSize <= 0) {
                return 0;
            } else if (statusSize < ITEM_COUNT_2) {// 1人时占用1列
                return ONE_COLUMN;
            } else if (statusSize < ITEM_COUNT_5) {// 2~4人时占用2列
                return TWO_COLUMN;
            } else if (statusSize < ITEM_COUNT_10) {// 5~9人时占用3列
                return THREE_COLUMN;
            } else {
                // For ten or more members this is floor(sqrt(n - 1)) + 1: 10 gives 4, 17 gives 5
                // and 26 gives 6.
                return (int) Math.sqrt(statusSize - 1) + 1;
            }
        } else {
            if (statusSize <= 0) {
                return 0;
            } else if (statusSize < ITEM_COUNT_2) {
                return ONE_COLUMN;
            } else if (statusSize == ITEM_COUNT_2) { // 2人时占用2列
                return TWO_COLUMN;
            }
            // Under mirror link, three or more members fill two rows, rounded up, e.g. 5 members
            // give 2 + 1 = 3 columns.
            return statusSize / TWO_ROW + statusSize % TWO_ROW;
        }
    }

    /**
     * getGutterHorizontal：获取横向间隙（列间隔）
     *
     * @param context 上下文
     * @param statusSize 成员个数
     * @return 间隙宽度
     */
    public static int getGutterHorizontal(Context context, int statusSize) {
        if (context == null) {
            return 0;
        }
        // The landscape branch tests the half-folded state, whereas the padding and item width
        // test landscape half-fold. In portrait, any column count other than 2, 3 or 4 (such as 1,
        // or 5 and above) gets no gutter.
        if (!AppUtil.isCurrentPortraitMode(context)) {
            if (FoldScreenUtil.isHalfFoldedState()) {
                return getGutterHorizontalHalfFold(context, statusSize);
            }
            return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_gutter_two_column);
        } else {
            int columnCount = getColumnCount(statusSize);
            if (columnCount == 2) {
                return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_gutter_two_column);
            } else if (columnCount == 3) {
                return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_gutter_three_column);
            } else if (columnCount == 4) {
                return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_gutter_four_column);
            } else {
                return 0;
            }
        }
    }

    /**
     * Buckets by member count: fewer than 5, 5 to 9, and 10 or more.
     */
    private static int getGutterHorizontalHalfFold(Context context, int statusSize) {
        if (statusSize < ITEM_COUNT_5) {
            return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_gutter_half_fold);
        } else if (statusSize < ITEM_COUNT_10) {
            return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_gutter_two_column);
        }
        return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_gutter_three_column);
    }

    /**
     * getGutterVertical：获取纵向间隙（行间隔）
     *
     * @param context 上下文
     * @return 间隙高度
     */
    public static int getGutterVertical(Context context) {
        if (context == null) {
            return 0;
        }
        if (AppUtil.isCurrentPortraitMode(context)) {
            return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_gutter_vertical);
        } else {
            if (FoldScreenUtil.isHalfFoldedState()) {
                return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_gutter_vertical);
            }
            return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_list_gutter_vertical_land);
        }
    }

    private static int getHalfFoldAudioPaddingLeft(Context context, int statusSize, int columnCount,
                                                   int containerWidth) {
        if (context == null) {
            return 0;
        }
        int halfFoldItemWidth = getItemWidthHalfFold(context, statusSize);
        int halfFoldHorizontalSpace = getGutterHorizontalHalfFold(context, statusSize);
        int paddingLeft = 0;
        if (statusSize <= 0) {
            return 0;
        }
        // Centres the fixed-width columns, e.g. a width of 800 with three 150 px items and 20 px
        // gutters gives (800 - 450 - 40) / 2 = 155.
        paddingLeft = (containerWidth - halfFoldItemWidth * columnCount - (columnCount - 1) * halfFoldHorizontalSpace)
                / HALF_DIVIDER;
        return paddingLeft;
    }

    /**
     * getItemWidth：获取单个头像宽度
     *
     * @param context 上下文
     * @param statusSize 成员个数
     * @param containerWidth 最大宽度
     * @return 头像宽度
     */
    public static int getItemWidth(Context context, int statusSize, int containerWidth) {
        if (context == null) {
            return 0;
        }
        // In landscape half-fold the width is a fixed resource value that ignores containerWidth.
        if (FoldScreenUtil.isLandscapeHalfFold()) {
            return getItemWidthHalfFold(context, statusSize);
        }
        int columnCount = getColumnCount(statusSize);
        int paddingLeft = getAudioListPaddingLeft(context, statusSize, containerWidth);
        int horizontalSpace = getGutterHorizontal(context, statusSize);
        // Example: containerWidth 1000, 50 px padding on each side, 3 columns and a 20 px gutter
        // give (1000 - 40 - 100) / 3 = 286, and the result is never smaller than the avatar size.
        int scaledLeftRight = paddingLeft + paddingLeft;
        int scaledWidth = containerWidth - (columnCount - 1) * horizontalSpace - scaledLeftRight;
        int itemWidth = 0;
        if (columnCount != 0) {
            itemWidth = scaledWidth / columnCount;
        }
        return Math.max(itemWidth, getAvatarSize(context, statusSize));
    }

    private static int getItemWidthHalfFold(Context context, int statusSize) {
        if (statusSize < ITEM_COUNT_5) {
            return context.getResources().getDimensionPixelSize(R.dimen.multi_party_audio_avatar_size_large_half_hold);
        } else {
            return context.getResources()
                    .getDimensionPixelSize(R.dimen.multi_party_audio_avatar_size_small_half_hold);
        }
    }

    /**
     * getRowCount：获取行数
     *
     * @param statusSize 成员个数
     * @return 行数
     */
    public static int getRowCount(int statusSize) {
        int columnCount = getColumnCount(statusSize);
        Log.debug("getRowCount", "columnCount: " + columnCount);
        if (columnCount == 0) {
            return 0;
        }
        // Ceiling division, e.g. 7 members in 3 columns need 3 rows.
        return (statusSize + columnCount - 1) / columnCount;
    }

}
