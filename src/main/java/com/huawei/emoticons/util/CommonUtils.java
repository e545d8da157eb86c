package com.huawei.emoticons.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.CollectionHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.hiuikit.utils.RingUtil;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.util.Locale;

/**
 * This class is used for common utils.
 *
 */
public class CommonUtils {
    private static final String TAG = CommonUtils.class.getName();

    private static final int COLUMN_FOUR = 4;

    private static final int COLUMN_EIGHT = 8;

    private static final int COLUMN_TWELVE = 12;

    private static final int CONST_VALUE_2 = 2;

    private static final int X_Y_POINT_SIZE = 2;

    private static final int PRODUCT_NAME_INDEX = 0;

    /**
     * Read once at class load; an unset property yields an empty string and so an empty product
     * name.
     */
    private static final String PRODUCT_MODEL = SystemPropertiesUtil.get("ro.product.model", "");

    /**
     * set product name
     */
    private static String PRODUCT_NAME = "";

    static {
        // The product name is the part of the model before the first "-", e.g. "ABC-AL00" gives
        // "ABC"; a model with no "-" is kept whole.
        if (!TextUtils.isEmpty(PRODUCT_MODEL)) {
            String[] res = PRODUCT_MODEL.split("-");
            if (CollectionHelper.isEmpty(res)) {
                PRODUCT_NAME = "";
            } else {
                PRODUCT_NAME = res[PRODUCT_NAME_INDEX];
            }
        }
    }

    private CommonUtils() {

    }

    /**
     * whether x, y is contain in the view
     * 
     * @param view view
     * @param x x of point
     * @param y y of point
     * @return whether x, y is contain in the view
     */
    public static boolean contain(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        // Uses getX/getY, so x and y must be in the parent's coordinates, not the view's own or
        // the screen's.
        float visibleLeft = view.getX();
        float visibleTop = view.getY();
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();
        // Bounds are strict: a point exactly on any edge counts as outside.
        return x > visibleLeft && x < visibleLeft + viewWidth && y > visibleTop && y < visibleTop + viewHeight;
    }

    /**
     * get the location of view in the screen
     * 
     * @param view view
     * @return the location on the screen
     */
    public static int[] getLocationOnScreen(View view) {
        // A null view yields {0, 0} rather than null, so callers can index the result without a
        // check.
        int[] location = new int[X_Y_POINT_SIZE];
        if (view == null) {
            return location;
        }
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * 获取语音表情小视图宽度
     *
     * @param context context
     * @return 语音表情小视图宽度
     */
    public static int getPlayingAudioEmojiWidth(Context context) {
        // WRAP_CONTENT is a negative sentinel, not a pixel width; callers must handle it as a
        // layout value.
        if (context == null) {
            LogUtils.warn(TAG, "context is null");
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        int playingAudioEmojiWidth = 0;
        int totalColumnCount = columnSystem.getTotalColumnCount();
        // A 4-column layout gives half the usable screen width; 8 and 12 columns give the width of
        // 4 columns; any other count leaves the width at 0.
        switch (totalColumnCount) {
            case COLUMN_FOUR:
                playingAudioEmojiWidth =
                    UiUtils.getScreenWidthWithoutSideWidthForMagic(context) >> 1;
                break;
            case COLUMN_EIGHT:
            case COLUMN_TWELVE:
                playingAudioEmojiWidth = (int) columnSystem.getColumnWidth(COLUMN_FOUR);
                break;
            default:
                LogUtils.warn(TAG, "totalColumnCount:" + totalColumnCount);
                break;
        }

        // On curved-edge screens both side safe insets are subtracted, so the result can go below
        // zero when the base width was 0 or small.
        if (UiUtils.isCurvedSide()) {
            Rect rect = RingUtil.getSafeInsets();
            if (rect != null) {
                playingAudioEmojiWidth = playingAudioEmojiWidth - rect.left - rect.right;
            }
        }
        return playingAudioEmojiWidth;
    }

    /**
     * get product name
     * 
     * @return product name
     */
    public static String getProductName() {
        return PRODUCT_NAME;
    }

    /**
     * whether is the china area
     * 
     * @return whether is the china area
     */
    public static boolean isChinaArea() {
        // Compares only the language code, so any "zh" locale counts whatever its region; "cn",
        // "hk" and "tw" are region codes and match only if a locale reports them as its language.
        String curLanguage = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
        return "cn".equals(curLanguage) || "hk".equals(curLanguage)
            || "tw".equals(curLanguage) || "zh".equals(curLanguage);
    }

    /**
     * whether is an available click event
     * 
     * @param context activity's context
     * @param startX start x of point
     * @param startY start y of point
     * @param endX end x of point
     * @param endY end y of point
     * @return whether is an available click event
     */
    public static boolean isClickTouch(Context context, float startX, float startY, float endX, float endY) {
        if (context == null) {
            return false;
        }
        double distance = obtainDistances(startX, startY, endX, endY);
        // A touch counts as a click only when the pointer moved strictly less than the system
        // touch slop for this context.
        return distance < ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 获取是否是黑夜模式
     *
     * @return 是否是黑夜模式
     */
    public static boolean isNightMode() {
        Context appContext = AppHolder.getInstance().getContext();
        // Each link is null-checked so a missing app context or configuration reads as day mode
        // instead of throwing.
        return appContext != null && appContext.getResources() != null && appContext.getResources().getConfiguration()
            != null && (appContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 判断触摸点是否落在view去除偏差后的区域内
     *
     * @param v one v
     * @param event one event
     * @param deviation one deviation
     * @return 触摸是否有效
     */
    public static boolean isValidTouch(View v, MotionEvent event, float deviation) {
        // Compares raw screen coordinates against the view's screen position, with deviation
        // trimmed from every side.
        if (v != null && event != null) {
            int[] location = CommonUtils.getLocationOnScreen(v);
            if (location.length < 2) {
                return false;
            }
            float x1 = location[0];
            float x2 = location[0] + v.getWidth() - deviation;
            // Top edge and both right and bottom edges subtract deviation here; the left edge adds
            // it in the return below, e.g. a 100-wide view at x=10 with deviation 5 accepts rawX
            // from 15 to 105.
            float y1 = location[1] + deviation;
            float y2 = location[1] + v.getHeight() - deviation;
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            return rawX >= (x1 + deviation) && rawX <= x2 && rawY >= y1 && rawY <= y2;
        }
        return false;
    }

    /**
     * get distance of two points
     * 
     * @param startX start x of point
     * @param startY start y of point
     * @param endX end x of point
     * @param endY end y of point
     * @return distance of two points
     */
    public static double obtainDistances(float startX, float startY, float endX, float endY) {
        // Plain Euclidean distance; e.g. a move of 3 by 4 gives 5.
        float distanceX = Math.abs(startX - endX);
        float distanceY = Math.abs(startY - endY);
        return Math.sqrt(distanceX * distanceX + distanceY * distanceY);
    }
}
