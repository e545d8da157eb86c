/*
 * Sizes picture previews to the window and shows a tip bubble over preview controls. The static
 * helpers sort the window width into eight- or twelve-column bands, decide whether grid layout
 * applies (an unfolded foldable or a tablet, outside a freeform window), and turn an image's
 * width-to-height ratio into a preview height. The instance side keeps one BubblePopupWindow and
 * one BubbleLayout. showTipsBubble creates the popup, builds two-line text and calls
 * showBubbleAtAnchor, which checks its input, fills the layout through showPreviewTips and
 * showBubble, then shows it below the anchor. Tapping the tip's confirm text dismisses it and sets
 * a shared preference flag for that preview type.
 */
package com.huawei.meetime.hismc.message.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.icu.math.BigDecimal;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.hiuikit.widget.BubbleLayout;
import com.huawei.hiuikit.widget.BubblePopupWindow;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.message.R;
import com.huawei.message.chat.ui.audio.SmcAudioPlayView;
import com.huawei.message.threads.utils.Constants;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class SmcPicPreviewUtils {
    public static final String TAG = SmcPicPreviewUtils.class.getSimpleName();
    /**
     * Maps the side of the anchor a bubble sits on to the opposite side its tip points at; only
     * TOP and BOTTOM are ever looked up, since isParamsValid rejects other gravities.
     */
    public static final Map<Integer, BubbleLayout.BubbleTipOrientation> BUBBLE_ORIENTATION_MAP = new HashMap<>(4);
    private static final String KEY_AUDIO_PREVIEW = "key_first_show_audio_preview_tips_bubble";
    private static final String KEY_PICTURE_PREVIEW = "key_first_show_picture_preview_tips_bubble";

    /**
     * Used for the popup, string lookups, the column system and the preference write;
     * showTipsBubble returns early when it is null.
     */
    public Context context;
    /**
     * Created lazily by showTipsBubble and reused afterwards; clearBubbles drops both references.
     */
    public BubblePopupWindow bubblePopupWindow;
    public BubbleLayout bubbleLayout;

    static {
        BUBBLE_ORIENTATION_MAP.put(Gravity.TOP, BubbleLayout.BubbleTipOrientation.BOTTOM);
        BUBBLE_ORIENTATION_MAP.put(Gravity.BOTTOM, BubbleLayout.BubbleTipOrientation.TOP);
        BUBBLE_ORIENTATION_MAP.put(Gravity.START, BubbleLayout.BubbleTipOrientation.END);
        BUBBLE_ORIENTATION_MAP.put(Gravity.END, BubbleLayout.BubbleTipOrientation.START);
    }

    public SmcPicPreviewUtils(Context context) {
        this.context = context;
    }

    /**
     * Calculate preview height
     *
     * @param activity preview dialog activity
     * @param targetBitmap target bitmap
     * @return preview height
     */
    public static int calculatePreviewHeight(Activity activity, Bitmap targetBitmap) {
        if (activity == null) {
            LogUtils.error(TAG, "calculatePreImageviewSize: activity is null");
            return 0;
        }
        if (targetBitmap == null) {
            LogUtils.error(TAG, "calculatePreImageviewSize: preview dialog bitmap is null");
            return 0;
        }
        int imageWidth = targetBitmap.getWidth();
        int imageHeight = targetBitmap.getHeight();

        // The ratio is rounded half up to two decimals: a 1920x1080 image gives 1.78, just above
        // 16/9, so it takes the clamped branch, and a 1000x3000 image gives 0.33.
        BigDecimal bigDecimal = new BigDecimal(imageWidth / (float) imageHeight);
        double imageWidthHeightRatio = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        int previewHeight;
        // Grid layout subtracts combined margin and spacing from the column width; otherwise a
        // 24dp margin on each side comes off the screen width.
        if (isGridRequired(activity) && (isTwelveGridSystem(activity) || isEightGridSystem(activity))) {
            int eightHorMargin;
            int eightHorSpacing;
            if (isTwelveGridSystem(activity)) {
                // The twelve-column band subtracts 187dp plus 186dp, the eight-column band 82dp
                // plus 81dp, each converted to pixels before adding.
                eightHorMargin = CommonUtils.dpToPx(activity, 187);
                eightHorSpacing = CommonUtils.dpToPx(activity, 186);
            } else {
                eightHorMargin = CommonUtils.dpToPx(activity, 82);
                eightHorSpacing = CommonUtils.dpToPx(activity, 81);
            }
            int gridColMarginSpacing = eightHorMargin + (eightHorSpacing);
            previewHeight = computeImageHeight(imageWidthHeightRatio, calculateColumnWidth(activity), gridColMarginSpacing);
        } else {
            // On a 1080 px screen at density 3, 24dp is 72 px, leaving 936 px; a ratio of 0.75
            // gives a height of 936, and a ratio of 1.5 gives 624.
            previewHeight = computeImageHeight(imageWidthHeightRatio, getScreenWidth(activity),
                CommonUtils.dpToPx(activity, 24) * 2);
        }
        LogUtils.info(TAG, "calculatePreImageviewSize，height：" + previewHeight);
        return previewHeight;
    }

    /**
     * Decode bitmap
     *
     * @param picPath picture file path
     * @return target bitmap
     */
    public static Bitmap decodeBitmap(String picPath) {
        if (picPath == null) {
            LogUtils.error(TAG, "getBitmap: picPath is null");
            return null;
        }
        Bitmap bitmap = null;
        // decodeFile also returns null on an unreadable file without throwing, so null is the
        // result for a null path, an exception and a failed decode alike.
        try {
            bitmap = BitmapFactory.decodeFile(picPath);
        } catch (IllegalArgumentException e) {
            LogUtils.error(TAG, "getBitmap: BitmapFactory.decodeFile(picPath) error.");
        }

        if (bitmap != null) {
            LogUtils.info(TAG, "getBitmap: BitmapFactory.decodeFile(picPath) okay.");
        }
        return bitmap;
    }

    // Ratios up to 16:9 keep the aspect ratio, wider images are clamped to 16:9
    public static int computeImageHeight(double imageWidthHeightRatio, int horizonMarginFreeWidth, int gridColSize) {
        // Portrait images (ratio below 1) get a height equal to the available width, and a ratio
        // of exactly 1.0 gives the same; for width 936 and ratio 2.0 the clamp gives 936 * 9 / 16
        // = 526 after integer division.
        if (imageWidthHeightRatio < 1.0) {
            return horizonMarginFreeWidth - gridColSize;
        } else if (imageWidthHeightRatio >= 1.0
            && imageWidthHeightRatio <= (double) (16f / 9f)) {
            return (int) ((horizonMarginFreeWidth - gridColSize) / imageWidthHeightRatio);
        } else {
            return (horizonMarginFreeWidth - gridColSize) * 9 / 16;
        }
    }

    public static int getScreenWidth(Activity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "getScreenMetricsWidth：activity is null");
            return 0;
        }
        // The current display width in pixels drives every grid band decision in this class.
        Resources array = activity.getResources();
        DisplayMetrics dm = array.getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int calculateColumnWidth(Activity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "No need to initColumnSystem when dialog layout has not initialization.");
            return 0;
        }
        // The twelve-column band takes eight columns less 16dp, the eight-column band six columns,
        // both floored; a width below the eight-column band returns 0.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(activity);
        int width = 0;
        if (isTwelveGridSystem(activity)) {
            hwColumnSystem.setColumnType(12);
            width = (int) Math.floor(hwColumnSystem.getColumnWidth(8)
                - CommonUtils.dpToPx(activity, 16));
        }
        if (isEightGridSystem(activity)) {
            hwColumnSystem.setColumnType(8);
            width = (int) Math.floor(hwColumnSystem.getColumnWidth(6));
        }
        LogUtils.info(TAG, "initColumnSystem，width：" + width);
        return width;
    }

    public static boolean isEightGridSystem(Activity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "isEnabledEightGridSystem：activity is null");
            return false;
        }
        // Bands are compared in pixels using the application context's density: from 600dp up to
        // but not including 840dp is the eight-column band and 840dp or more is twelve-column, so
        // at most one of the two holds.
        int minWishDp = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 600);
        int maxWishDp = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 840);
        int currentWidth = getScreenWidth(activity);
        return currentWidth >= minWishDp && currentWidth < maxWishDp;
    }

    public static boolean isTwelveGridSystem(Activity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "isEnabledTwelveGridSystem：activity is null");
            return false;
        }

        int maxWishDp = CommonUtils.dpToPx(AppHolder.getInstance().getContext(), 840);
        int currentWidth = getScreenWidth(activity);
        return currentWidth >= maxWishDp;
    }

    public static boolean isFreeformWindow(Activity activity) {
        int windowMode = ActivityManagerApi.create().getCurrentWindowMode(activity);
        return windowMode == 102;
    }

    public static boolean isTablet() {
        return Constants.IS_TABLET;
    }

    public static boolean isFoldScreenUnfolded(Activity activity) {
        return UiUtils.isFoldScreen(activity) && UiUtils.isUnfoldedState(activity);
    }

    public static boolean isGridRequired(Activity activity) {
        if (activity == null) {
            LogUtils.error(TAG, "judgeIsRequiredGrid：activity is null");
            return false;
        }
        // Grid layout needs an unfolded foldable or a tablet and is off whenever the window is
        // freeform.
        return (isFoldScreenUnfolded(activity) || isTablet()) && !isFreeformWindow(activity);
    }

    /**
     * Clear bubbles
     */
    public void clearBubbles() {
        // Only the references are dropped; a popup still showing stays up unless dismissBubble is
        // called first.
        if (bubbleLayout != null) {
            bubbleLayout = null;
        }
        if (bubblePopupWindow != null) {
            bubblePopupWindow = null;
        }
    }

    /**
     * Dismiss layout bubble
     */
    public final void dismissBubble() {
        if (bubblePopupWindow != null) {
            bubblePopupWindow.dismiss();
        }
    }

    public final void showPreviewTips(Context context, String tipsContent, SmcPreviewType type, View view) {
        // The tip layout is inflated with no parent, its confirm text is wired to
        // onTipsKnownClicked, and the guide text is capped at the four-column suggested width less
        // twice the notification icon width, e.g. 1000 - 2 * 60 = 880 px.
        View contentView = LayoutInflater.from(context)
            .inflate(com.huawei.meetime.hismc.message.R.layout.smc_picture_preview_tips_layout, null);
        TextView knownTips = contentView.findViewById(com.huawei.meetime.hismc.message.R.id.smc_picture_guide_known_content);
        knownTips.setOnClickListener(v -> onTipsKnownClicked(context, type, view, v));
        int minMargin = context.getResources()
            .getDimensionPixelSize(com.huawei.meetime.hismc.message.R.dimen.smc_notification_icon_width);
        HwColumnSystem hwColumnSystem = new HwColumnSystem(this.context, 4);
        TextView guideTips = contentView.findViewById(com.huawei.meetime.hismc.message.R.id.smc_picture_guide_tips_content);
        guideTips.setMaxWidth(hwColumnSystem.getSuggestWidth() - 2 * minMargin);
        guideTips.setText(tipsContent);

        showBubble(context, contentView);
    }

    public final boolean isParamsValid(View parentView, int gravity, String tipsContent) {
        if (parentView == null) {
            LogUtils.error(TAG, "isParamsValid：parentView is null");
            return false;
        }
        // A view without a window token is not attached to a window, so the popup has nothing to
        // anchor to.
        if (parentView.getWindowToken() == null) {
            LogUtils.error(TAG, "isParamsValid：window token is null");
            return false;
        }
        // Allowing only TOP and BOTTOM keeps the BUBBLE_ORIENTATION_MAP lookup in
        // showBubbleAtAnchor non-null.
        if (gravity != Gravity.TOP && gravity != Gravity.BOTTOM) {
            LogUtils.error(TAG, "isParamsValid：gravity is not top and bottom");
            return false;
        }
        if (TextUtils.isEmpty(tipsContent)) {
            LogUtils.error(TAG, "isParamsValid：content is null");
            return false;
        }
        LogUtils.info(TAG, "isParamsValid：params is valid");
        return true;
    }

    public final void onTipsKnownClicked(Context context, SmcPreviewType previewType, View view, View v) {
        dismissBubble();
        String keyFirstShow = KEY_AUDIO_PREVIEW;
        // Playback starts only for a voice tip while the audio flag is still unset; keyFirstShow
        // stays the audio key for every type except PICTURE, and that key is then written true.
        boolean isFirstShow = SharedPreferencesUtils.getBoolean(context, KEY_AUDIO_PREVIEW);
        if (SmcPreviewType.VOICE == previewType && !isFirstShow && view != null) {
            SmcAudioPlayView smcAudioPlayView =
                view.findViewById(com.huawei.meetime.hismc.message.R.id.smc_audio_play_view_layout);
            if (smcAudioPlayView != null) {
                smcAudioPlayView.handleStartPlay();
            }
        }
        if (SmcPreviewType.PICTURE == previewType) {
            keyFirstShow = KEY_PICTURE_PREVIEW;
        }
        // Written through the context field, not the context parameter.
        SharedPreferencesUtils.put(this.context, keyFirstShow, true);
    }

    public final void showBubble(Context context, View contentView) {
        // The layout is reused across calls, and each call replaces its child view.
        // bubblePopupWindow must already exist, which showTipsBubble ensures.
        if (bubbleLayout == null) {
            bubbleLayout = new BubbleLayout(context);
        }
        bubbleLayout.setBackgroundColor(Color.TRANSPARENT);
        bubbleLayout.removeAllViews();
        bubbleLayout.addView(contentView);
        bubblePopupWindow.setContentView(bubbleLayout);
    }

    public final void showBubbleAtAnchor(View anchorView, int gravity, String content, SmcPreviewType previewType, View view) {
        if (!isParamsValid(anchorView, gravity, content)) {
            return;
        }
        anchorView.getLocationOnScreen(new int[2]);
        float offsetFraction = 0.5f;
        int popupWidth = 0;
        // The popup's measured width, read after showPreviewTips fills it, puts the arrow at the
        // popup's horizontal centre: a 400 px popup gives an offset of 200.
        int[] rootViewEdge = bubblePopupWindow.getRootViewEdge(anchorView);
        showPreviewTips(context, content, previewType, view);
        UiUtils.isLayoutRTL(context);
        popupWidth = bubblePopupWindow.getMeasuredWidth();
        int arrowCenterOffset = Math.round(popupWidth * offsetFraction);
        BubblePopupWindow.OffsetXParams offsetXParams = bubblePopupWindow.getOffsetXParams(anchorView, arrowCenterOffset,
            offsetFraction, rootViewEdge, popupWidth);
        int bubbleOffsetY = bubblePopupWindow.getOffsetY(gravity, anchorView);
        // The tip orientation is the opposite of the gravity, so a BOTTOM placement gives a tip
        // pointing up toward the anchor.
        BubbleLayout.BubbleTipOrientation orientation = BUBBLE_ORIENTATION_MAP.get(gravity);
        bubbleLayout.setBubbleParams(orientation, offsetXParams.getTipsOffset());
        UiUtils.correctLocale(context);
        // The popup opens relative to the anchor, using the computed x offset and the y offset for
        // the gravity.
        bubblePopupWindow.showAsDropDown(anchorView, offsetXParams.getPopupOffset(), bubbleOffsetY);
    }

    /**
     * Show result info tips
     *
     * @param anchorView anchor View
     * @param previewType preview type
     * @param view target view
     */
    public void showTipsBubble(View anchorView, SmcPreviewType previewType, View view) {
        if (context == null) {
            LogUtils.info(TAG, "showTipsBubble：mContext is null");
            return;
        }
        // Created on first use and kept, so later calls reuse the popup and showBubble can set
        // content on it.
        if (bubblePopupWindow == null) {
            bubblePopupWindow = new BubblePopupWindow(context);
        }
        String content;
        // Voice tips use the audio prompts and every other type uses the picture prompts; each
        // pair is joined with the platform line separator into two lines.
        if (SmcPreviewType.VOICE == previewType) {
            String promptOne = context.getString(R.string.smc_audio_quality_prompt_one, 1);
            String promptTwo = context.getString(R.string.smc_audio_quality_prompt_two, 2);
            content = promptOne + System.lineSeparator() + promptTwo;
        } else {
            String promptOne = context.getString(R.string.smc_picture_quality_prompt_one, 1);
            String promptTwo = context.getString(R.string.smc_picture_quality_prompt_two, 2);
            content = promptOne + System.lineSeparator() + promptTwo;
        }
        // Always BOTTOM, which passes validation and maps to a tip pointing up.
        int noTipsGravity = Gravity.BOTTOM;
        showBubbleAtAnchor(anchorView, noTipsGravity, content, previewType, view);
    }
}
