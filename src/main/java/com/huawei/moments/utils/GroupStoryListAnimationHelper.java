package com.huawei.moments.utils;

import android.content.Context;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.moments.R;

/**
 * Animation Helper for Group Story List Activity
 *
 */
public class GroupStoryListAnimationHelper {
    /**  header view refresh animation start distance from listview's top */
    public static final int LIST_HEADER_REFRESH_START_DISTANCE = 288;
    /** max scroll down distance of list header */
    public static final int LIST_HEADER_MAX_SCROLL_DOWN_DISTANCE = 358;
    /** decoration scroll up offset */
    public static final int DECORATION_PANEL_MOVE_SCALE = 2;
    /**
     * group moment decoration background max scale
     */
    public static final float GROUP_MOMENT_BACKGROUND_MAX_SCALE = 1.25f;
    /**
     * group moment decoration background min scale
     */
    public static final float GROUP_MOMENT_BACKGROUND_MIN_SCALE = 1.0f;
    /**
     * group moment decoration background scale down threshhold
     */
    public static final float GROUP_MOMENT_BACKGROUND_SCALE_DOWN_THRESHHOLD = 0.01999998f;
    /**
     * group moment decoration background original scale
     */
    public static final float GROUP_MOMENT_BACKGROUND_ORIGINAL_SCALE = 1.02f;
    /**
     * group moment decoration background scale up threshhold
     */
    public static final float GROUP_MOMENT_BACKGROUND_SCALE_UP_THRESHHOLD = GROUP_MOMENT_BACKGROUND_MAX_SCALE
            - GROUP_MOMENT_BACKGROUND_ORIGINAL_SCALE;
    /**
     * group moment name min scale
     */
    public static final float GROUP_NAME_MIN_SCALE = 0.7f;
    /**
     * All sizes below are static pixel values that stay zero until init() runs; every getter
     * returns zero before then.
     */
    private static int sStatusBarSize;
    private static int sDecorationMinTop;
    private static int sGroupImageScaleDownHeightOffsetRange;
    private static int sListHeaderMinBottom;
    private static int sActionbarSize;
    private static int sGroupMomentInfoScrollUpOffset;
    private static boolean sIsMultiWindow;

    private GroupStoryListAnimationHelper() {

    }

    /**
     * get the min top distance of decoration image view
     *
     * @return top distance
     */
    public static int getDecorationMinTop() {
        return sDecorationMinTop;
    }

    /**
     * get decoration scale down height offset range
     * @return offset range
     */
    public static int getGroupImageScaleDownRange() {
        return sGroupImageScaleDownHeightOffsetRange;
    }

    /**
     * get the biggest y of group moment info
     *
     * @return max y of group moment info
     */
    public static int getGroupMomentInfoScrollUpLimit() {
        // Outside multi-window mode the name scroll offset dimension is added on top of the stored
        // offset; in multi-window the stored value is returned alone.
        if (!sIsMultiWindow) {
            return sGroupMomentInfoScrollUpOffset + AppHolder.getInstance().getContext().getResources()
                    .getDimensionPixelSize(R.dimen.mt_story_group_moment_name_scroll_offset);
        }

        return sGroupMomentInfoScrollUpOffset;
    }

    /**
     * get the min bottom distance of list header view
     *
     * @return bottom distance
     */
    public static int getListHeaderMinBottom() {
        return sListHeaderMinBottom;
    }

    /**
     * get the height of status bar
     *
     * @return status bar height
     */
    public static int getStatusBarHeight() {
        return sStatusBarSize;
    }

    /**
     * init
     *
     * @param context context
     * @param isMultiWindow window distinguish
     */
    public static void init(Context context, boolean isMultiWindow) {
        if (context == null) {
            return;
        }
        // The flag must be stored before initListHeaderMinBottom, which reads it to pick its
        // branch.
        sIsMultiWindow=isMultiWindow;
        initActionbarSize(context);
        // In multi-window the status bar size is not read here, so it keeps its previous value or
        // whatever setStatusBarSize last stored.
        if (!isMultiWindow) {
            initStatusBarSize(context);
        }
        // Must run after initActionbarSize, because the non multi-window branch adds
        // sActionbarSize.
        initListHeaderMinBottom(context);
        initDecorationMinTop(context);
        // Runs last because it subtracts both the status bar and action bar sizes set above.
        initGroupImageDownOffsetRange(context);
    }

    private static void initActionbarSize(Context context) {
        int textSize = UiUtils.getActionBarHeight(context);
        // A zero height from UiUtils falls back to the action_bar_size dimension resource.
        if (textSize == 0) {
            textSize = context.getResources()
                    .getDimensionPixelSize(R.dimen.action_bar_size);
        }

        sActionbarSize = textSize;
    }

    private static void initDecorationMinTop(Context context) {
        // Stored as a negative value so the decoration can rise above its container by the maximum
        // corner radius.
        sDecorationMinTop = -context.getResources()
                .getDimensionPixelOffset(R.dimen.decoration_corner_radius_max);
    }

    private static void initGroupImageDownOffsetRange(Context context) {
        int top = context.getResources()
                .getDimensionPixelOffset(R.dimen.mt_story_group_decoration_container_padding);
        // For example a padding of 300 px, status bar 80 px and action bar 144 px give a range of
        // 76 px; the result can be negative when the bars are taller than the padding.
        sGroupImageScaleDownHeightOffsetRange = top - sStatusBarSize - sActionbarSize;
    }

    private static void initListHeaderMinBottom(Context context) {
        if (sIsMultiWindow){
            sListHeaderMinBottom = context.getResources()
                    .getDimensionPixelSize(R.dimen.download_bar_height);
            return;
        }

        // This reads the status bar height directly rather than sStatusBarSize, so it does not
        // depend on initStatusBarSize having run.
        int statucBarHeight = AppUtils.getStatusBarHeight(context);
        sListHeaderMinBottom = sActionbarSize + statucBarHeight;
    }

    private static void initStatusBarSize(Context context) {
        sStatusBarSize = AppUtils.getStatusBarHeight(context);
    }

    /**
     * set the scroll up limit of group moment info from the header top
     *
     * @param adjustValue  header view top
     */
    public static void setGroupMomentInfoScrollUpLimit(int adjustValue) {
        // Uses whatever status bar and action bar sizes are current, so call this after init().
        int groupInfoScrollOffset = adjustValue - sStatusBarSize - sActionbarSize;
        // Dividing by the minimum name scale of 0.7 enlarges the offset; for example 70 px becomes
        // 100 px, then is truncated toward zero.
        sGroupMomentInfoScrollUpOffset = (int) (groupInfoScrollOffset / GROUP_NAME_MIN_SCALE);
    }

    public static void setStatusBarSize(int statusBarSize) {
        sStatusBarSize = statusBarSize;
    }
}
