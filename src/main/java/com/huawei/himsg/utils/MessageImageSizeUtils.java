/*
 * Sizes message-card images and the abnormal item view with its square icon for two layouts, the
 * chat list and the strong-minder view, by writing heights, widths and margins into
 * LinearLayout.LayoutParams. Each public calc method first asks judgeIsRequiredGrid whether the
 * grid layout applies (unfolded fold screen or tablet, outside freeform windows). It then picks
 * margins by the twelve-, eight- or four-column tier that the isEnabled*GridSystem checks derive
 * from the activity's pixel width, and for the chat list also by split-screen state. Image heights
 * follow the bitmap's aspect ratio through getPictureAdapterHeight, while abnormal views use a
 * fixed 16:9 shape; no state is kept between calls.
 */
package com.huawei.himsg.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.icu.math.BigDecimal;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.DisplayShareUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.Constants;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.widget.ColumnSystemApi;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.utils.CommonUtils;

public class MessageImageSizeUtils {
    public static final int CHAT_LIST_BETWEEN_HEADER_PIC_CARD_MARGIN = 8;
    public static final int CHAT_LIST_HEADER_PIC_WIDTH = 32;
    /**
     * Horizontal dialog inset in dp for chat-list cards on twelve-column screens; the card's end
     * margin becomes this minus PHONE_DIALOG_MARGIN and its start margin 0.
     */
    private static final int CHAT_LIST_PAD_DIALOG_X_MARGIN = 164;
    /**
     * Same inset for grid screens that are not in the twelve-column tier.
     */
    private static final int CHAT_LIST_UNFOLD_DIALOG_X_MARGIN = 119;
    public static final int DP_DISCREPANCY = 18;
    /**
     * Upper width threshold in dp: at or above 840 the twelve-column tier applies, and from 600 up
     * to 840 the eight-column tier.
     */
    private static final int DP_MAX_WIDTH_12 = 840;
    /**
     * Lower threshold in dp: widths below 600 fall in the four-column tier.
     */
    private static final int DP_MAX_WIDTH_4 = 600;
    private static final String MAIN_MENU_ACTIVITY = "com.huawei.meetime.MainMenuActivity";
    private static final int MSG_ABNORMAL_TEXT_SIZE_DEFAULT = 12;
    private static final int MSG_ABNORMAL_TEXT_SIZE_LARGE = 16;
    private static final int MSG_ABNORMAL_TEXT_SIZE_MEDIUM = 14;
    public static final int PHONE_DIALOG_MARGIN = 12;
    protected static final float SPIT_SCREEN_RATIO_HALF = 0.5f;
    /**
     * The 16:9 ratio as a float (about 1.7778); images wider than this get a height of 9/16 of the
     * available width.
     */
    private static final float STANDARD_RATE = 16.0f / 9.0f;
    /**
     * Strong-minder inset in dp on twelve-column screens, applied on both sides; the margin on
     * each side is this minus PHONE_DIALOG_MARGIN.
     */
    private static final int STRONG_MINDER_PAD_DIALOG_X_MARGIN = 211;
    private static final int STRONG_MINDER_UNFOLD_DIALOG_X_MARGIN = 89;
    private static final String TAG = MessageImageSizeUtils.class.getSimpleName();

    /**
     * Sizes the chat-list abnormal view: the card width comes from getAbnormalWidth, the card gets
     * a minimum height of width*9/16, and the icon becomes a square one third of that width. Logs
     * and returns without touching the icon when the card's params are not LinearLayout params,
     * since every icon size is derived from the card width.
     */
    public static void calcChatLocationAbnormalViewSize(Activity activity, View itemAbnormalView,
            ImageView abnormalImageView, int contentWidth) {
        int currentAbnormalViewWidth = 0;
        int currentAbnormalViewHeight = 0;

        if (itemAbnormalView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams abnormalViewLayoutParams
                    = (LinearLayout.LayoutParams) itemAbnormalView.getLayoutParams();
            // getAbnormalWidth also edits these params in place (width or margins); this method
            // does not hand them back through setLayoutParams.
            currentAbnormalViewWidth = getAbnormalWidth(activity, abnormalViewLayoutParams, contentWidth);
            // Integer math, so a width of 960 gives a minimum height of 540.
            currentAbnormalViewHeight = currentAbnormalViewWidth * 9 / 16;
            itemAbnormalView.setMinimumHeight(currentAbnormalViewHeight);
        } else {
            LogUtils.error(TAG, "chat list：itemAbnormalView layoutParams is not LinearLayoutParams");
            return;
        }

        if (abnormalImageView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) abnormalImageView
                    .getLayoutParams();
            // The width variable is reused as the icon side: 960 becomes 320.
            currentAbnormalViewWidth = currentAbnormalViewWidth / 3;
            layoutParams.height = currentAbnormalViewWidth;
            layoutParams.width = currentAbnormalViewWidth;
            // Centres the icon in the height left after reserving DP_DISCREPANCY: with height 540,
            // icon 320 and 18dp converting to 54px, the top margin is (540 - 320 - 54) / 2 = 83.
            int topMarginVal = (currentAbnormalViewHeight - currentAbnormalViewWidth
                    - CommonUtils.dpToPx(activity, DP_DISCREPANCY)) / 2;
            layoutParams.topMargin = topMarginVal;
            abnormalImageView.setLayoutParams(layoutParams);
        } else {
            LogUtils.error(TAG, "chat list：abnormalImageView layoutParams is not LinearLayoutParams");
        }
    }

    /**
     * Sets the chat-list image height from the bitmap's aspect ratio and the width its layout tier
     * leaves. Logs and returns when activity is null or the view's params are not LinearLayout
     * params; otherwise only the height is computed, with width or margins set per branch.
     */
    public static void calcChatLocationImageviewSize(@NonNull Activity activity, @NonNull Bitmap bitmap,
            @NonNull ImageView imageView, int contentWidth) {
        if (activity == null || !(imageView.getLayoutParams()
                instanceof LinearLayout.LayoutParams)) {
            LogUtils.error(TAG, "chat list：imageview layoutParams is not LinearLayoutParams");
            return;
        }
        // Rounded width/height ratio, for example 1.78 for a 1920x1080 bitmap.
        double rate = getOriginalPicScale(bitmap);
        int screenMargin = 0;
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) imageView.getLayoutParams();

        int pictureAdapterHeight = 0;
        if (judgeIsRequiredGrid(activity)) {
            // Split screen: the image fills the parent and loses 12dp on each side.
            if (isMessageSplitScreenMode(activity)) {
                screenMargin = CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN) * 2;
                param.width = LinearLayout.LayoutParams.MATCH_PARENT;
                // Exact float comparison with 0.5: only a half split keeps the caller's
                // contentWidth; any other ratio replaces it with five columns minus the 32dp
                // avatar and its 8dp gap.
                if (DisplayShareUtils.getSplitScreenRatio(activity) == SPIT_SCREEN_RATIO_HALF) {
                    pictureAdapterHeight = getPictureAdapterHeight(rate, contentWidth, screenMargin);
                } else {
                    contentWidth = ColumnSystemApi.create().getWidthByColumnCount(activity, 5)
                            - CommonUtils.dpToPx(activity, CHAT_LIST_HEADER_PIC_WIDTH)
                            - CommonUtils.dpToPx(activity, CHAT_LIST_BETWEEN_HEADER_PIC_CARD_MARGIN);
                    pictureAdapterHeight = getPictureAdapterHeight(rate, contentWidth, screenMargin);
                }
            } else {
                // Full-screen grid: the image starts at margin 0 and ends inset by the dialog
                // margin minus 12dp, while screenMargin adds 12dp and the full inset so the height
                // is computed for the narrower image.
                if (isEnabledTwelveGridSystem(activity)) {
                    screenMargin = CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN)
                            + CommonUtils.dpToPx(activity, CHAT_LIST_PAD_DIALOG_X_MARGIN);
                    param.setMarginStart(CommonUtils.dpToPx(activity, 0));
                    param.setMarginEnd(CommonUtils.dpToPx(activity, CHAT_LIST_PAD_DIALOG_X_MARGIN)
                            - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN));
                } else {
                    screenMargin = CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN)
                            + CommonUtils.dpToPx(activity, CHAT_LIST_UNFOLD_DIALOG_X_MARGIN);
                    param.setMarginStart(CommonUtils.dpToPx(activity, 0));
                    param.setMarginEnd(CommonUtils.dpToPx(activity, CHAT_LIST_UNFOLD_DIALOG_X_MARGIN)
                            - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN));
                }

                // The base width here is initColumnSystem's grid width, not contentWidth, minus
                // the avatar and its gap.
                pictureAdapterHeight = getPictureAdapterHeight(rate, initColumnSystem(activity)
                        - CommonUtils.dpToPx(activity, CHAT_LIST_HEADER_PIC_WIDTH)
                        - CommonUtils.dpToPx(activity, CHAT_LIST_BETWEEN_HEADER_PIC_CARD_MARGIN), screenMargin);
            }
        } else {
            // Non-grid layout: the image fills the parent and 12dp per side is taken from
            // contentWidth.
            screenMargin = CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN) * 2;
            param.width = LinearLayout.LayoutParams.MATCH_PARENT;
            pictureAdapterHeight = getPictureAdapterHeight(rate, contentWidth, screenMargin);
        }

        // Only the height is derived; the width comes from MATCH_PARENT or the margins set above.
        param.height = pictureAdapterHeight;
        imageView.setLayoutParams(param);
    }

    /**
     * Sizes the strong-minder abnormal card and its icon. Unlike the chat-list variant it computes
     * the width here and writes a fixed height instead of a minimum height, then sizes the icon
     * the same way; logs and returns on a null activity or non-LinearLayout params.
     */
    public static void calcStrongMinderAbnormalViewSize(Activity activity, View itemAbnormalView,
            ImageView abnormalImageView) {
        int currentAbnormalViewWidth = 0;
        int currentAbnormalViewHeight = 0;
        if (activity == null) {
            LogUtils.error(TAG, "calcStrongMinderAbnormalViewSize activity is null");
            return;
        }

        if (itemAbnormalView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams
                    = (LinearLayout.LayoutParams) itemAbnormalView.getLayoutParams();

            // Grid screens: card width is the grid width minus the inset on both sides, and each
            // side's margin is that inset minus 12dp; the twelve-column tier uses 211dp, other
            // grid screens 89dp.
            if (judgeIsRequiredGrid(activity)) {
                if (isEnabledTwelveGridSystem(activity)) {
                    currentAbnormalViewWidth = initColumnSystem(activity)
                            - (CommonUtils.dpToPx(activity, STRONG_MINDER_PAD_DIALOG_X_MARGIN) * 2);
                    layoutParams.setMarginStart(CommonUtils.dpToPx(activity, STRONG_MINDER_PAD_DIALOG_X_MARGIN)
                            - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN));
                    layoutParams.setMarginEnd(CommonUtils.dpToPx(activity, STRONG_MINDER_PAD_DIALOG_X_MARGIN)
                            - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN));
                } else {
                    currentAbnormalViewWidth = initColumnSystem(activity)
                            - (CommonUtils.dpToPx(activity, STRONG_MINDER_UNFOLD_DIALOG_X_MARGIN) * 2);
                    layoutParams.setMarginStart(CommonUtils.dpToPx(activity, STRONG_MINDER_UNFOLD_DIALOG_X_MARGIN)
                            - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN));
                    layoutParams.setMarginEnd(CommonUtils.dpToPx(activity, STRONG_MINDER_UNFOLD_DIALOG_X_MARGIN)
                            - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN));
                }
            } else {
                // Non-grid: the card fills the parent and its width is taken as the display width
                // less one 12dp margin.
                layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                currentAbnormalViewWidth = activity.getResources()
                        .getDisplayMetrics().widthPixels - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN);
            }
            // A width of 1000 gives a height of 562 after integer division.
            currentAbnormalViewHeight = currentAbnormalViewWidth * 9 / 16;
            layoutParams.height = currentAbnormalViewHeight;
            itemAbnormalView.setLayoutParams(layoutParams);
        } else {
            LogUtils.error(TAG, "strong minder：itemAbnormalView layoutParams is not LinearLayoutParams");
            return;
        }

        if (abnormalImageView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams
                    = (LinearLayout.LayoutParams) abnormalImageView.getLayoutParams();
            currentAbnormalViewWidth = currentAbnormalViewWidth / 3;
            layoutParams.height = currentAbnormalViewWidth;
            layoutParams.width = currentAbnormalViewWidth;
            int topMarginVal = (currentAbnormalViewHeight - currentAbnormalViewWidth
                    - CommonUtils.dpToPx(activity, DP_DISCREPANCY)) / 2;
            layoutParams.topMargin = topMarginVal;
            abnormalImageView.setLayoutParams(layoutParams);
        } else {
            LogUtils.error(TAG, "strong minder：abnormalImageView layoutParams is not LinearLayoutParams");
        }
    }

    /**
     * Sizes the strong-minder image height from the bitmap ratio: grid screens centre it between
     * symmetric margins, other screens let it fill the parent. Logs and returns on a null activity
     * or non-LinearLayout params.
     */
    public static void calcStrongMinderImageviewSize(@NonNull Activity activity, @NonNull Bitmap bitmap,
            @NonNull ImageView imageView) {
        if (activity == null || !(imageView.getLayoutParams()
                instanceof LinearLayout.LayoutParams)) {
            LogUtils.error(TAG, "strong minder：imageView layoutParams is not LinearLayoutParams");
            return;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        double rate = getOriginalPicScale(bitmap);
        int pictureAdapterHeight = 0;
        int screenMargin = 0;
        if (judgeIsRequiredGrid(activity)) {
            if (isEnabledTwelveGridSystem(activity)) {
                layoutParams.setMarginStart(CommonUtils.dpToPx(activity, STRONG_MINDER_PAD_DIALOG_X_MARGIN)
                        - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN));
                layoutParams.setMarginEnd(CommonUtils.dpToPx(activity, STRONG_MINDER_PAD_DIALOG_X_MARGIN)
                        - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN));
                // Both insets are subtracted from the grid width, so the height fits the width
                // left between the margins.
                screenMargin = (CommonUtils.dpToPx(activity, STRONG_MINDER_PAD_DIALOG_X_MARGIN)) * 2;
            } else {
                layoutParams.setMarginStart(CommonUtils.dpToPx(activity, STRONG_MINDER_UNFOLD_DIALOG_X_MARGIN)
                        - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN));
                layoutParams.setMarginEnd(CommonUtils.dpToPx(activity, STRONG_MINDER_UNFOLD_DIALOG_X_MARGIN)
                        - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN));
                screenMargin = (CommonUtils.dpToPx(activity, STRONG_MINDER_UNFOLD_DIALOG_X_MARGIN)) * 2;
            }
            pictureAdapterHeight = getPictureAdapterHeight(rate, initColumnSystem(activity), screenMargin);
        } else {
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            // Display width less 12dp, then 24dp more through screenMargin: on a 1080px display
            // where 12dp is 36px the available width is 1080 - 36 - 72 = 972.
            int contentWidth = activity.getResources()
                    .getDisplayMetrics().widthPixels - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN);
            screenMargin = CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN) * 2;
            pictureAdapterHeight = getPictureAdapterHeight(rate, contentWidth, screenMargin);
        }

        layoutParams.height = pictureAdapterHeight;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Returns the chat-list abnormal card width for the current layout and writes width or margins
     * into the given params as it goes. The branches mirror calcChatLocationImageviewSize, but the
     * margin is subtracted straight from the width instead of passing through the aspect-ratio
     * step.
     */
    private static int getAbnormalWidth(Activity activity,
            LinearLayout.LayoutParams abnormalViewLayoutParams, int contentWidth) {
        int screenMargin = 0;
        int currentAbnormalViewWidth = 0;

        if (judgeIsRequiredGrid(activity)) {
            if (isMessageSplitScreenMode(activity)) {
                screenMargin = CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN) * 2;
                abnormalViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                if (DisplayShareUtils.getSplitScreenRatio(activity) == SPIT_SCREEN_RATIO_HALF) {
                    currentAbnormalViewWidth = contentWidth - screenMargin;
                } else {
                    contentWidth = ColumnSystemApi.create().getWidthByColumnCount(activity, 5)
                            - CommonUtils.dpToPx(activity, CHAT_LIST_HEADER_PIC_WIDTH)
                            - CommonUtils.dpToPx(activity, CHAT_LIST_BETWEEN_HEADER_PIC_CARD_MARGIN);
                    currentAbnormalViewWidth = contentWidth - screenMargin;
                }
            } else {
                if (isEnabledTwelveGridSystem(activity)) {
                    screenMargin = CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN)
                            + CommonUtils.dpToPx(activity, CHAT_LIST_PAD_DIALOG_X_MARGIN);
                    abnormalViewLayoutParams.setMarginStart(CommonUtils.dpToPx(activity, 0));
                    abnormalViewLayoutParams.setMarginEnd(CommonUtils.dpToPx(activity, CHAT_LIST_PAD_DIALOG_X_MARGIN)
                            - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN));
                } else {
                    screenMargin = CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN)
                            + CommonUtils.dpToPx(activity, CHAT_LIST_UNFOLD_DIALOG_X_MARGIN);
                    abnormalViewLayoutParams.setMarginStart(CommonUtils.dpToPx(activity, 0));
                    abnormalViewLayoutParams
                            .setMarginEnd(CommonUtils.dpToPx(activity, CHAT_LIST_UNFOLD_DIALOG_X_MARGIN)
                            - CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN));
                }
                currentAbnormalViewWidth = initColumnSystem(activity) - screenMargin;
            }
        } else {
            // Non-grid subtracts a single 12dp here, while the image path subtracts 24dp.
            screenMargin = CommonUtils.dpToPx(activity, PHONE_DIALOG_MARGIN);
            abnormalViewLayoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            currentAbnormalViewWidth = contentWidth - screenMargin;
        }
        return currentAbnormalViewWidth;
    }

    /**
     * Returns 16 on twelve-column grid screens, 14 on other grid screens, and 12 on non-grid
     * screens or for a null activity.
     */
    public static float getMsgAbnormalTextSize(Activity activity) {
        if (activity == null) {
            return MSG_ABNORMAL_TEXT_SIZE_DEFAULT;
        }

        if (judgeIsRequiredGrid(activity)) {
            if (isEnabledTwelveGridSystem(activity)) {
                return MSG_ABNORMAL_TEXT_SIZE_LARGE;
            } else {
                return MSG_ABNORMAL_TEXT_SIZE_MEDIUM;
            }
        } else {
            return MSG_ABNORMAL_TEXT_SIZE_DEFAULT;
        }
    }

    /**
     * Width-to-height ratio of the bitmap, rounded half-up to two decimals.
     */
    private static double getOriginalPicScale(@NonNull Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Float division: a 1080x1920 portrait bitmap gives 0.5625, which rounds to 0.56.
        float rateTemp = (float) width / height;

        BigDecimal bd = new BigDecimal(rateTemp);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }


    /**
     * Maps a ratio and the available width (contentWidth minus screenMargin) to an image height in
     * three bands.
     */
    private static int getPictureAdapterHeight(double rate, int contentWidth, int screenMargin) {
        int pictureAdapterHeight;
        // Portrait images, with a ratio below 1, get a square box whose height equals the
        // available width.
        if (rate < 1) {
            pictureAdapterHeight = contentWidth - screenMargin;
        } else if (rate >= 1 && rate <= STANDARD_RATE) {
            // Between 1 and 16:9 the height follows the ratio: 900 available pixels at 1.5 give
            // 600.
            pictureAdapterHeight = (int) ((contentWidth - screenMargin) / rate);
        } else {
            // Wider than 16:9 is capped at 9/16 of the width. A 16:9 bitmap rounds to 1.78, just
            // above STANDARD_RATE, so it lands here: 900 gives 506.
            pictureAdapterHeight = (contentWidth - screenMargin) * 9 / 16;
        }
        return pictureAdapterHeight;
    }

    /**
     * Returns the activity's current display width in pixels, or 0 with a log entry for a null
     * activity.
     */
    private static int getScreenMetricsWidth(Activity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "getScreenMetricsWidth：activity is null");
            return 0;
        }
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        return outMetrics.widthPixels;
    }

    /**
     * Returns the pixel width of the column span used by grid layouts: eight of twelve columns
     * minus 18dp in the twelve-column tier, six of eight columns in the eight-column tier, and 0
     * in the four-column tier or for a null activity.
     */
    public static int initColumnSystem(Activity activity) {
        HwColumnSystem columnSystem;
        int width = 0;
        if (activity == null) {
            LogUtils.error(TAG, "No need to initColumnSystem when dialog layout has not initialization.");
            return width;
        }

        columnSystem = new HwColumnSystem(activity);
        if (isEnabledTwelveGridSystem(activity)) {
            columnSystem.setColumnType(12);
            width = (int) Math.floor(columnSystem.getColumnWidth(8)
                    - CommonUtils.dpToPx(activity, DP_DISCREPANCY));
            LogUtils.info(TAG, "initColumnSystem，twelve grid width：" + width);
        }

        // The tier checks share thresholds and exclude each other, so at most one of these two
        // blocks assigns width.
        if (isEnabledEightGridSystem(activity)) {
            columnSystem.setColumnType(8);
            width = (int) Math.floor(columnSystem.getColumnWidth(6));
            LogUtils.info(TAG, "initColumnSystem，eight grid width：" + width);
        }
        return width;
    }

    public static boolean isEnabledEightGridSystem(Activity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "isEnabledEightGridSystem：activity is null");
            return false;
        }
        // Thresholds are converted with the application context, while the compared width comes
        // from the activity's display metrics.
        final int dpMaxWidth4 = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), DP_MAX_WIDTH_4);
        final int dpMaxWidth12 = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), DP_MAX_WIDTH_12);
        return (getScreenMetricsWidth(activity) >= dpMaxWidth4
                && getScreenMetricsWidth(activity) < dpMaxWidth12);
    }

    public static boolean isEnabledFourGridSystem(Activity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "isEnabledFourGridSystem：activity is null");
            return false;
        }
        final int dpMaxWidth4 = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), DP_MAX_WIDTH_4);
        return (getScreenMetricsWidth(activity) < dpMaxWidth4);
    }

    public static boolean isEnabledTwelveGridSystem(Activity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "isEnabledTwelveGridSystem：activity is null");
            return false;
        }
        final int dpMaxWidth12 = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), DP_MAX_WIDTH_12);
        return (getScreenMetricsWidth(activity) >= dpMaxWidth12);
    }

    private static boolean isFreedomWindowMode(Activity activity) {
        ActivityManagerApi activityManagerApi = ActivityManagerApi.create();
        int currentWindowMode = activityManagerApi.getCurrentWindowMode(activity);
        // 102 is the window mode reported for freeform (floating) windows
        return currentWindowMode == 102;
    }

    /**
     * True only for a FragmentActivity whose toString contains the main menu activity's class name
     * while DisplayShareUtils reports that split screen is needed; a null or non-FragmentActivity
     * context is logged and gives false.
     */
    public static boolean isMessageSplitScreenMode(Context context) {
        if (context == null) {
            LogUtils.error(TAG, "isMessageSplitScreenMode context is null.");
            return false;
        }

        if (!(context instanceof FragmentActivity)) {
            LogUtils.error(TAG, "isMessageSplitScreenMode context is not FragmentActivity.");
            return false;
        }

        FragmentActivity activity = (FragmentActivity) context;
        return activity.toString().contains(MAIN_MENU_ACTIVITY)
                && DisplayShareUtils.isNeedSplitScreen(activity);
    }

    private static boolean isTabletScreen() {
        return Constants.IS_TABLET;
    }

    private static boolean isUnfoldedScreen(Activity activity) {
        return UiUtils.isFoldScreen(activity) && UiUtils.isUnfoldedState(activity);
    }

    /**
     * The grid layout applies on an unfolded fold screen or a tablet, but not in freeform window
     * mode; a null activity gives false.
     */
    public static boolean judgeIsRequiredGrid(Activity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "judgeIsRequiredGrid：activity is null");
            return false;
        }

        return (isUnfoldedScreen(activity) || isTabletScreen()) && !isFreedomWindowMode(activity);
    }
}
