/*
 * Static Android UI helpers that measure the display and views, configure activity windows and
 * system bars, detect fold, split, freeform and magic window states, style edit text selection
 * handles and cursors, set up toolbars, run bar slide animations and format numbers for the
 * locale. Screen sizes read from the default display are cached in three static fields where 0
 * means not yet read: the real-size readers fill real width and height together,
 * getScreenHeightSize fills the plain height, and getScreenWidth and getScreenHeight serve those
 * caches until resetScreenSize clears them, so call it after a rotation, fold or window change.
 * Fold checks rely on the nested FoldDispTypeParser, which parses a comma-separated system
 * property once when the class loads. Window-mode checks go through vendor API factories such as
 * ActivityManagerApi, and many helpers return 0, false or an empty value for null arguments
 * instead of throwing.
 */
package com.huawei.hiuikit.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.os.BuildCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.base.constants.CommonConstants;
import com.huawei.base.utils.ActivityHelper;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.ConstUtils;
import com.huawei.base.utils.DensityUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NumericUtils;
import com.huawei.base.utils.SystemPropertiesF;
import com.huawei.base.utils.SystemPropertiesUtil;
import com.huawei.hiuikit.BaseWindow;
import com.huawei.hiuikit.R;
import com.huawei.meetime.vendor.api.app.ActivityManagerApi;
import com.huawei.meetime.vendor.api.content.IntentExApi;
import com.huawei.meetime.vendor.api.fsm.FoldScreenManagerApi;
import com.huawei.meetime.vendor.api.immersion.ImmersionStyleApi;
import com.huawei.meetime.vendor.api.os.SystemPropertiesApi;
import com.huawei.meetime.vendor.api.system.BuildSystemApi;
import com.huawei.meetime.vendor.api.view.WindowManagerApi;
import com.huawei.meetime.vendor.constant.ActivityManagerConstant;
import com.huawei.meetime.vendor.constant.BuildSystemConstant;
import com.huawei.meetime.vendor.constant.CompileType;
import com.huawei.meetime.vendor.constant.Constants;
import com.huawei.meetime.vendor.constant.IntentExConstant;
import com.huawei.meetime.vendor.widget.MeeTimeEditText;
import com.huawei.meetime.vendor.widget.MeeTimeEmoticonsEditText;
import com.huawei.meetime.vendor.widget.MeeTimeSearchView;
import com.huawei.meetime.vendor.widget.MeeTimeStoryInputEditText;
import com.huawei.meetime.vendor.widget.MeeTimeStoryReplyEditText;
import com.huawei.meetime.vendor.widget.MeeTimeUrlEditText;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.hwcolumnsystem.widget.HwDisplaySizeUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import kotlin.NotImplementedError;

/**
 * Description:
 * common UI helper functions for activities, fragments, windows and views<br>
 */
public class UiUtils {
    private static final String TAG = "UiUtils";
    /**
     * Delay in milliseconds that the enter and exit animation helpers pass to postDelayed before
     * starting the slide animations and switching full screen mode.
     */
    private static final int ANIMATION_DURATION = 100;

    private static final int DEFAULT_IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

    /**
     * Compared with Locale.getDefault().getLanguage() in isArabic; correctLocale can align that
     * default with the context configuration first.
     */
    private static final String ARABIC_LANGUAGE = "ar";

    /**
     * Right-to-left mark that getLocalFloatNumber puts in front of formatted numbers when isArabic
     * is true, so the digits take right-to-left direction in mixed text.
     */
    private static final String FORCE_RTL_CHARACTER = "\u200F";

    private static final int MIN_SDK_VERSION = 19;

    /**
     * Weights applied to the red, green and blue channels in getSuggestionForgroundColorStyle;
     * they add up to 1.0, so the weighted lightness stays within 0 to 255.
     */
    private static final double RED_LIGHTNESS_FACTOR = 0.299;

    private static final double GREEN_LIGHTNESS_FACTOR = 0.587;

    private static final double BLUE_LIGHTNESS_FACTOR = 0.114;

    /**
     * Divisor that scales the weighted lightness into the range 0 to 1; 255 is the largest value
     * of one 8-bit channel.
     */
    private static final int LIGHTNESS_THRESHOLD = 255;

    /**
     * Colors with an alpha below this value are treated as see-through and get the black
     * foreground style without any lightness calculation.
     */
    private static final int TRANSLUCENT_THRESHOLD = 128;

    /**
     * Split point on the darkness ratio, 1 - lightness / 255: below it the background counts as
     * light and gets black text, at or above it white text.
     */
    private static final double LIGHTCOLOR_PERCENT_THRESHOLD = 0.5;

    /**
     * Keeps the red, green and blue bits of an ARGB int and clears the alpha byte before the
     * lightness is computed.
     */
    private static final int COLOR_MASK = 0x00FFFFFF;

    /**
     * Zero, used as the fallback status bar height, as the marker for an unfilled screen size
     * cache (a cached value equal to it means not yet read), and by showNavigationBar as an empty
     * flag set.
     */
    private static final int STATUS_BAR_HEIGHT = 0;

    /**
     * Resource names in the android package resolved at run time through Resources.getIdentifier;
     * setMeeTimeSearchViewStyle uses SEARCH_EDIT_FRAME to find the search edit frame and zero its
     * padding.
     */
    public static final String END_ICON = "android:id/icon2";

    public static final String SEARCH_EDIT_FRAME = "android:id/search_edit_frame";

    public static final String SEARCH_SCR_TEXT = "android:id/search_src_text";

    public static final String SEARCH_CLOSE_BTN = "android:id/search_close_btn";

    /**
     * first grade font size scale for older people
     */
    public static final float FIRST_GRADE_FONT_SIZE_SCALE_FOR_OLDER_PEOPLE = 1.75f;

    /**
     * second grade font size scale for older people
     */
    public static final float SECOND_GRADE_FONT_SIZE_SCALE_FOR_OLDER_PEOPLE = 2.0f;

    /**
     * third grade font size scale for older people
     */
    public static final float THIRD_GRADE_FONT_SIZE_SCALE_FOR_OLDER_PEOPLE = 3.2f;

    /**
     * 允许最大字体放大比例，超过此倍率按照此倍率放大
     * Max font enlargement ratio
     */
    public static final float DEFAULT_MAX_FONT_SIZE_SCALE_FOR_HUAWEI = 1.45f;

    private static final String PRODUCT_TET = "TET";

    /**
     * Read once when the class loads, defaulting to an empty string; isTETDevice tests its prefix,
     * so the value never changes during the process.
     */
    private static final String PRODUCT_MODEL = SystemPropertiesApi.create().get("ro.product.model", "");

    /**
     * Column spans used by getWidth: grids with at least MAX_COLUMN_NUM columns get a caption
     * HIGH_COLUMN_NUM columns wide, others LOW_COLUMN_NUM; isEightColumn compares the grid against
     * MAX_COLUMN_NUM too.
     */
    private static final int LOW_COLUMN_NUM = 4;
    private static final int HIGH_COLUMN_NUM = 6;
    private static final int MAX_COLUMN_NUM = 8;

    private static final int HEIGHT_WIDTH_RATIO_TAHITI_PRECISION = 100;
    private static final double HEIGHT_WIDTH_MIN_RATIO_TAHITI = 0.75;
    private static final double HEIGHT_WIDTH_MAX_RATIO_TAHITI = 1.33;

    public static final float VIEW_ALPHA_FULL = 1.0f;

    /**
     * getLocationInWindow and getLocationOnScreen fill two ints, x first and y second.
     */
    private static final int LOCATION_ARRAY_SIZE = 2;

    private static final int PROFILE_PHOTO_LOCATION_SIZE = 4;

    /**
     * Window mode values that isInHwSplitScreenMode accepts from
     * ActivityManagerApi.getCurrentWindowMode as split screen; the public HW_WINDOWING_MODE_
     * constants below carry the same numbers for callers.
     */
    private static final int HW_MULTI_WINDOWING_MODE_PRIMARY = 100;

    private static final int HW_MULTI_WINDOWING_MODE_SECONDARY = 101;

    public static final int HW_WINDOWING_MODE_PRIMARY = 100;

    public static final int HW_WINDOWING_MODE_SECONDARY = 101;

    /**
     * Value that both isFreedomWindowMode overloads compare against the current vendor window
     * mode.
     */
    public static final int HW_WINDOWING_MODE_FREEDOM = 102;

    public static final int HW_WINDOWING_MODE_MAGIC = 103;

    /**
     * 屏幕缓存宽度，一些情况下需要调用getScreenSize较为耗时，
     * 故存到此处，这个值要在resetScreenSize时恢复到默认值，代表需要重新获取
     * <br> Cache screen width.
     * Call getScreenSize often to obtain width. It is time-consuming.
     * resetScreenSize restores the default value so that it is obtained again.
     */
    private static int sRealScreenWidth = STATUS_BAR_HEIGHT;

    /**
     * 屏幕缓存高度，一些情况下需要调用getScreenSize较为耗时，故存到此处
     * Cache screen height.
     * <br> Call getScreenSize often to obtain height. It is time-consuming.
     */
    private static int sScreenHeight = STATUS_BAR_HEIGHT;

    /**
     * Cached real display height including system bars, 0 until read; filled by getScreenWidthSize
     * and getScreenHeightRealSize, and returned by getScreenHeight when both realSize and useCache
     * are true.
     */
    private static int sRealScreenHeight = STATUS_BAR_HEIGHT;

    /**
     * 是否是圆角屏
     */
    private static boolean sIsCurvedSide = !TextUtils.isEmpty(SystemPropertiesUtil.get(
        Constants.CONFIG_CURVED_SIDE_DISP));

    /**
     * Key in FoldDispTypeParser's array that isDualDisplayProduct reads; keys count only the
     * non-empty comma-separated items of the property.
     */
    private static final int INDEX_FOLD_DIRECT = 8;

    /**
     * the folding screen folding width
     */
    private static final int INDEX_FOLD_WIDTH = 1;

    /**
     * screen horizontal folding
     */
    private static final String SCREEN_FOLD_DIRECT_TOP_DOWN = "1";

    /**
     * InFold part folding width
     */
    private static final String SCREEN_FOLD_PART_WIDTH_FOR_INFOLD = "0";

    private static final String HW_OUTFOLD_WITH_FRONT_CAMERA = "hw_mc.hwcamera.outfold_product_with_front_camera";

    /**
     * Returned by the size and width helpers when they get a null context.
     */
    private static final int DEFAULT_VAULE = 0;

    private static final int IMMERSION_LIGHT = 0;

    private static final int COLUMN_EIGHT = 8;

    /**
     * Initial capacity of the SparseArray that FoldDispTypeParser builds; the array grows when the
     * property holds more items.
     */
    private static final int DEFAULT_LIST_CAPACITY = 10;

    private static final int FHD_DEVICE = 2;

    private static final int WQHD_DEVICE = 3;

    private static final int HD_DEVICE = 0;

    private UiUtils() {
    }

    /**
     * 获取引导提示内容的可用宽度
     *
     * @param context context
     * @return width
     */
    public static int getWidth(Context context) {
        if (context == null) {
            return DEFAULT_VAULE;
        }
        Resources resources = context.getResources();
        int padding = 0;

        // The caption spans six columns when the grid has eight or more, otherwise four. For
        // example a 300 px four-column span minus 2 * 16 content padding, 2 * 8 pointer height and
        // 2 * 24 safe padding leaves 300 - 96 = 204 px.
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        int captionWidth;
        if (columnSystem.getTotalColumnCount() >= MAX_COLUMN_NUM) {
            captionWidth = (int) columnSystem.getColumnWidth(HIGH_COLUMN_NUM);
        } else {
            captionWidth = (int) columnSystem.getColumnWidth(LOW_COLUMN_NUM);
        }

        // 减去左右的padding.
        padding = resources.getDimensionPixelSize(R.dimen.guide_tips_content_padding_start) * 2;

        // 减去左右指针的间距.
        padding += resources.getDimensionPixelSize(R.dimen.guide_tips_pointer_height) * 2;

        // 减去左右屏幕边距.
        padding += BaseWindow.Companion.getHorizontalSafePadding(context) * 2;

        // The result is not clamped, so it goes negative when the three paddings together are
        // wider than the column span.
        return captionWidth - padding;
    }

    /**
     * Resolves a theme attribute, following references, and returns the resource id it ends at; 0
     * comes back when the theme is null, when the attribute does not resolve, or when it resolves
     * to a literal value with no resource id.
     */
    public static int getAttribute(Resources.Theme theme, int attrId) {
        TypedValue typedValue = new TypedValue();
        if (theme != null) {
            theme.resolveAttribute(attrId, typedValue, true);
        }
        return typedValue.resourceId;
    }

    /**
     * Returns the theme-aware color behind a color attribute, or 0 when res or theme is null or no
     * resource id is found; 0 is also fully transparent black, so a caller cannot tell a missing
     * attribute from a transparent color.
     */
    public static int getColor(Resources res, Resources.Theme theme, int attrId) {
        if (res == null || theme == null) {
            return 0;
        }
        int resourceId = getAttribute(theme, attrId);
        if (resourceId == 0) {
            return 0;
        }
        return res.getColor(resourceId, theme);
    }

    /**
     * 获取相加后的值
     *
     * @param f1 f1
     * @param f2 f2
     * @return value
     */
    public static float getAddValue(float f1, float f2) {
        // new BigDecimal(float) takes the exact binary value of each float, so the sum is computed
        // exactly and rounded only once, in floatValue.
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(f2);
        float value = b1.add(b2).floatValue();
        return value;
    }

    /**
     * 获取相减后的差值
     *
     * @param f1 f1
     * @param f2 f2
     * @return value
     */
    public static float getSubtractValue(float f1, float f2) {
        // Same exact-then-round approach as getAddValue: the difference of the two exact binary
        // values is rounded to float once.
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(f2);
        float value = b1.subtract(b2).floatValue();
        return value;
    }

    /**
     * 获取相乘后的值
     *
     * @param f1 f1
     * @param f2 f2
     * @return value
     */
    public static float getMultiplyValue(float f1, float f2) {
        // Exact product of the two binary values, rounded to the nearest float only when converted
        // back.
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(f2);
        float value = b1.multiply(b2).floatValue();
        return value;
    }

    /**
     * 获取相除后的值
     *
     * @param f1 f1
     * @param f2 f2
     * @return value
     */
    public static float getDivideValue(float f1, float f2) {
        BigDecimal b1 = new BigDecimal(f1);
        BigDecimal b2 = new BigDecimal(f2);
        // Division keeps two decimal places with half-up rounding: 1f / 3f gives 0.33 and 2f / 3f
        // gives 0.67. A divisor of 0 makes BigDecimal.divide throw ArithmeticException.
        float value = b1.divide(b2, 2, BigDecimal.ROUND_HALF_UP).floatValue();
        return value;
    }

    /**
     * 获取指定资源id的浮点类型值
     *
     * @param id      id
     * @param context context
     * @return dimension
     */
    public static float getDimensionFloat(int id, Context context) {
        if (context == null) {
            return 0f;
        }
        // Resources.getFloat exists from Android Q on; earlier releases read the resource as a
        // string and parse it, falling back to 0f when the text is not a number.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return context.getResources().getFloat(id);
        } else {
            return NumericUtils.parseFloat(context.getResources().getString(id), 0f);
        }
    }

    /**
     * Rescales a pixel dimension from the density now set back to the panel's own density.
     * ro.sf.real_lcd_density is preferred over ro.sf.lcd_density, and persist.sys.dpi defaults to
     * that value, so the dimension comes back unchanged when no override is set or either density
     * reads as 0.
     */
    public static int getNewPxDpi(int id, Context context) {
        if (context == null) {
            return 0;
        }
        int resolutionDensity = SystemPropertiesF.getInt("ro.sf.real_lcd_density",
            SystemPropertiesF.getInt("ro.sf.lcd_density", 0));
        int currentDensity = SystemPropertiesF.getInt("persist.sys.dpi", resolutionDensity);
        if ((currentDensity != resolutionDensity) && currentDensity != 0 && resolutionDensity != 0) {
            // Multiplying before the integer division keeps precision: a 48 px dimension with
            // resolution density 640 and current density 480 becomes 48 * 640 / 480 = 64 px.
            return context.getResources().getDimensionPixelSize(id) * resolutionDensity / currentDensity;
        } else {
            return context.getResources().getDimensionPixelSize(id);
        }
    }

    public static int getNotificationRes() {
        return R.drawable.ic_msg_app_icon;
    }

    /**
     * Width of a span of column columns from HwColumnSystem, with column clamped to the grid
     * total: asking for 6 on a 4-column grid returns the 4-column width.
     */
    public static int getColumnsWidth(Context context, int column) {
        if (context == null) {
            return DEFAULT_VAULE;
        }
        HwColumnSystem columnSystem = new HwColumnSystem(context);
        int columnCount = columnSystem.getTotalColumnCount();
        return (int) (column <= columnCount ? columnSystem.getColumnWidth(column) :
            columnSystem.getColumnWidth(columnCount));
    }

    /**
     * Returns the vendor window mode of an active activity, or 0 when the activity is not active
     * or the vendor API throws NotImplementedError.
     */
    public static int getCurrentWindowMode(Activity activity) {
        if (!ActivityHelper.isActivityActive(activity)) {
            LogUtils.info(TAG, "activity is null");
            return 0;
        }
        int windowMode = 0;
        try {
            windowMode = ActivityManagerApi.create().getCurrentWindowMode(activity);
        } catch (NotImplementedError error) {
            LogUtils.error(TAG, "NotImplementedError");
        }
        return windowMode;
    }

    /**
     * Returns the present rotation of the default display (one of the Surface.ROTATION_ values),
     * or 0 when the context or window manager is missing.
     */
    public static int getDeviceDefaultOrientation(Context context) {
        if (context == null) {
            return 0;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        if (windowManager == null) {
            return 0;
        }
        return windowManager.getDefaultDisplay().getRotation();
    }

    /**
     * Decided by the model prefix alone: true whenever isTETDevice is false.
     */
    public static boolean isOutFoldWithFrontCamera() {
        return !isTETDevice();
    }

    /**
     * True when the fold display property was parsed and isInFoldingProduct is false, that is, key
     * 1 of the parsed array is not the string "0".
     */
    public static boolean isOutFoldProduct() {
        return isFoldDispProduct() && !isInFoldingProduct();
    }

    /**
     * True when key 1 of the fold array is "0" and key 8 is not "1".
     */
    public static boolean isTetonProduct() {
        return isInFoldingProduct() && !isDualDisplayProduct();
    }

    /**
     * Fold support is read from FoldDispTypeParser, whose array exists only when the fold display
     * property held a non-empty string at class load, so this answer stays fixed for the process.
     */
    public static boolean isFoldDispProduct() {
        boolean isFoldDisp = true;
        if (FoldDispTypeParser.getFoldDispArray() == null) {
            isFoldDisp = false;
        }
        return isFoldDisp;
    }

    /**
     * Reads Constants.CONFIG_FOLD_DISP on each call, unlike isFoldDispProduct, which uses the
     * parse done at class load; the context is only checked for null.
     */
    public static boolean isFoldScreen(Context context) {
        if (context == null) {
            return false;
        }
        return !SystemPropertiesUtil.get(Constants.CONFIG_FOLD_DISP).isEmpty();
    }

    /**
     * Unfolded means a fold screen whose current display mode equals the full display mode
     * reported by FoldScreenManagerApi.
     */
    public static boolean isUnfoldedState(Context context) {
        if (!isFoldScreen(context)) {
            return false;
        }
        return FoldScreenManagerApi.create().getDisplayMode() == FoldScreenManagerApi.create().getDisplayModeFull();
    }

    private static boolean isInFoldingProduct() {
        if (isFoldDispProduct()) {
            SparseArray foldDispArray = FoldDispTypeParser.getFoldDispArray();
            // SparseArray.get returns null when key 1 is absent, so equals yields false rather
            // than throwing.
            return SCREEN_FOLD_PART_WIDTH_FOR_INFOLD.equals(foldDispArray.get(INDEX_FOLD_WIDTH));
        }
        return false;
    }

    private static boolean isDualDisplayProduct() {
        if (isFoldDispProduct()) {
            // A parsed array without key 8 returns null here and the check is false.
            return SCREEN_FOLD_DIRECT_TOP_DOWN.equals(
                FoldDispTypeParser.getFoldDispArray().get(INDEX_FOLD_DIRECT));
        }
        return false;
    }

    private static boolean isOutFoldProductWithFrontCamera() {
        Optional propertyOpl = CustomConfigurationUtil.getSystemProperty(HW_OUTFOLD_WITH_FRONT_CAMERA,
            Boolean.FALSE, Boolean.class);
        if (!propertyOpl.isPresent()) {
            LogUtils.info(TAG, "isOutFoldProductWithFrontCamera propertyOpl is empty");
            return false;
        }
        Object propertyValue = propertyOpl.orElse(new Object());
        LogUtils.info(TAG, "outfold_product_with_front_camera " + propertyValue);
        return propertyValue instanceof Boolean && (Boolean) propertyValue;
    }

    /**
     * Prefix test on the model cached at class load; an empty model is never a TET device.
     */
    public static boolean isTETDevice() {
        LogUtils.info(TAG, "isTETDevice");
        return !TextUtils.isEmpty(PRODUCT_MODEL) && PRODUCT_MODEL.startsWith(PRODUCT_TET);
    }

    /**
     * Compares the activity's window width with the real display width; getMultiWindowWidth yields
     * 0 for a non-Activity context, which makes this true whenever the display width is positive.
     * getScreenWidth serves the cached width when one exists, so it reflects the last read until
     * resetScreenSize.
     */
    public static boolean isShrinkingToWindowWidth(Context context) {
        int windowWidth = getMultiWindowWidth(context);
        int screenWidth = getScreenWidth(context);
        LogUtils.info(TAG, "windowWidth:" + windowWidth + ",screenWidth:" + screenWidth);
        return windowWidth < screenWidth;
    }

    public static boolean isPad(Context context) {
        // large or bigger screen layouts are treated as pads
        return context != null && (context.getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True only when the HwColumnSystem grid has exactly eight columns; a larger grid returns
     * false here, while getWidth uses at least eight.
     */
    public static boolean isEightColumn(Context context) {
        boolean flag = false;
        if (context == null) {
            return false;
        }
        HwColumnSystem column = new HwColumnSystem(context);
        int columnCount = column.getTotalColumnCount();
        if (columnCount == MAX_COLUMN_NUM) {
            flag = true;
        }
        return flag;
    }

    /**
     * Checks only the platform API level against Android Q.
     */
    public static boolean isEmuiVersionQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Returns true only when CompileType.isHonor() is false and BuildSystemApi reports
     * BuildSystemConstant.OS_BRAND_HARMONY. Linkage errors and any exception from the vendor API
     * are caught and logged, so a device where that API cannot be used answers false instead of
     * crashing.
     */
    public static boolean isHarmonyOs() {
        try {
            // honor product do not support harmony os
            if (CompileType.isHonor()) {
                return false;
            }
            if (BuildSystemConstant.OS_BRAND_HARMONY.equals(BuildSystemApi.create().getOsBrand())) {
                return true;
            }
        } catch (NoSuchMethodError | NoClassDefFoundError | Exception e) {
            LogUtils.error(TAG, "It's not harmony os");
        }
        return false;
    }

    /**
     * Split screen needs the platform multi-window flag first, then a vendor window mode equal to
     * one of the two split constants.
     */
    public static boolean isInHwSplitScreenMode(Activity activity) {
        if (activity == null) {
            LogUtils.info(TAG, "isInHwSplitScreenMode, activity is null.");
            return false;
        }
        if (!activity.isInMultiWindowMode()) {
            return false;
        }
        int windowingMode = ActivityManagerApi.create().getCurrentWindowMode(activity);
        return windowingMode == HW_MULTI_WINDOWING_MODE_PRIMARY || windowingMode == HW_MULTI_WINDOWING_MODE_SECONDARY;
    }

    /**
     * Looks for either marker substring in the text of Configuration.toString(); a null context
     * gives false.
     */
    public static boolean isInMagicWindow(Context context) {
        boolean flag = false;
        if (context != null) {
            String str = context.getResources().getConfiguration().toString();
            if (str.contains("hwMultiwindow-magic") || str.contains("hw-magic-windows")) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Only a context that is itself an Activity is checked; a wrapper context that is not an
     * Activity returns false.
     */
    public static boolean isInSplitWindowMode(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        LogUtils.info(TAG, "isInSplitWindowMode");
        return isInHwSplitScreenMode((Activity) context);
    }

    /**
     * Freeform needs both the platform multi-window flag and the vendor freeform mode constant; a
     * null activity is handled by isInMultiWindowMode(Activity), which returns false.
     */
    public static boolean isInHwFreeformWindowMode(Activity activity) {
        if (!isInMultiWindowMode(activity)) {
            return false;
        }
        int windowingMode = ActivityManagerApi.create().getCurrentWindowMode(activity);
        return windowingMode == ActivityManagerConstant.HW_MULTI_WINDOWING_MODE_FREEFORM;
    }

    public static boolean isInFreeformWindowMode(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        LogUtils.info(TAG, "isInFreeformWindowMode");
        return isInHwFreeformWindowMode((Activity) context);
    }

    /**
     * Only the first configured locale is read, and only the five listed language codes count as
     * right-to-left; any other language, or a null context, gives false.
     */
    public static boolean isLayoutRTL(Context context) {
        if (context == null) {
            return false;
        }
        String language = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        return Arrays.asList(new String[]{"ar", "fa", "iw", "ur", "ug"}).contains(language);
    }

    /**
     * Reads the night bits of the UI mode from the context held by AppHolder; a null anywhere
     * along the chain gives false.
     */
    public static boolean isNightMode() {
        Context context = AppHolder.getInstance().getContext();
        return context != null && context.getResources() != null && context.getResources().getConfiguration() != null
            && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
            == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Window-relative bounds of the view. In a magic window the horizontal edges move right by the
     * resource display width plus the window gap: left 100, width 1200 and gap 24 give left 1324.
     * Top and bottom are not shifted, and a null view yields a 1x1 rect at the origin.
     */
    public static Rect getLocation(@NonNull View view) {
        int[] location = new int[LOCATION_ARRAY_SIZE];

        if (view == null) {
            return new Rect(0, 0, 1, 1);
        }

        view.getLocationInWindow(location);
        int left = location[0];
        int width = view.getWidth();
        int right = left + width;
        int top = location[1];
        Context context = view.getContext();
        if (isInMagicWindow(context)) {
            // 增加缝隙的宽度
            left = left + getScreenWidthWithoutSideWidthForMagic(context) + context.getResources().
                getDimensionPixelOffset(R.dimen.fold_screen_magic_window_gap);
            right = right + getScreenWidthWithoutSideWidthForMagic(context) + context.getResources().
                getDimensionPixelOffset(R.dimen.fold_screen_magic_window_gap);
        }
        int bottom = top + view.getHeight();
        return new Rect(left, top, right, bottom);
    }

    /**
     * 获取view的位置
     *
     * @param view     view
     * @param inWindow true: location in window, false: location on screen
     * @return location rect
     */
    public static Rect getLocation(@NonNull View view, boolean inWindow) {
        if (view == null) {
            return new Rect(0, 0, 1, 1);
        }
        int[] location = new int[LOCATION_ARRAY_SIZE];
        // inWindow picks window-relative coordinates, otherwise screen coordinates; unlike
        // getLocation(View) there is no magic window shift.
        if (inWindow) {
            view.getLocationInWindow(location);
        } else {
            view.getLocationOnScreen(location);
        }
        int left = location[0];
        return new Rect(left, location[1], left + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Screen-relative bounds with no magic window shift, the same result as getLocation(view,
     * false).
     */
    public static Rect getLocationOnScreen(@NonNull View view) {
        if (view == null) {
            return new Rect(0, 0, 1, 1);
        }
        int[] location = new int[LOCATION_ARRAY_SIZE];
        view.getLocationOnScreen(location);
        int left = location[0];
        int right = left + view.getWidth();
        int top = location[1];
        return new Rect(left, top, right, top + view.getHeight());
    }

    /**
     * Applies the shared highlight, handle and cursor styling to the wrapped EditText, then on
     * Android Q and later with isHarmonyOs also colors the handle indicator of the wrapper widget
     * itself.
     */
    public static void setEmoticonsEditTextStyle(MeeTimeEmoticonsEditText editText, Context context) {
        if (context == null || editText == null) {
            return;
        }

        UiUtils.updateEditTextStyle(editText.getDelegateEditText(), context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && UiUtils.isHarmonyOs()) {
            editText.setHandleViewIndicatorColor(context.getResources().
                getColor(R.color.hi_text_receive_select_outer_ring, null));
        }
    }

    /**
     * Same two steps as setEmoticonsEditTextStyle, but with the command highlight, handle and
     * cursor colors.
     */
    public static void setEmoticonsEditTextCommandStyle(MeeTimeEmoticonsEditText editText, Context context) {
        if (context == null || editText == null) {
            return;
        }
        UiUtils.updateEditTextCommandCursorColor(editText.getDelegateEditText(), context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && UiUtils.isHarmonyOs()) {
            editText.setHandleViewIndicatorColor(context.getResources().
                getColor(R.color.ic_im_command_cursor_color, null));
        }
    }

    /**
     * Same styling steps as setEmoticonsEditTextStyle, applied to the MeeTimeEditText wrapper and
     * its delegate.
     */
    public static void setMeeTimeEditTextStyle(MeeTimeEditText editText, Context context) {
        if (context == null || editText == null) {
            return;
        }

        UiUtils.updateEditTextStyle(editText.getDelegateEditText(), context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && UiUtils.isHarmonyOs()) {
            editText.setHandleViewIndicatorColor(context.getResources().
                getColor(R.color.hi_text_receive_select_outer_ring, null));
        }
    }

    /**
     * Same styling steps as setEmoticonsEditTextStyle, applied to the story input wrapper and its
     * delegate.
     */
    public static void setStoryInputEditTextStyle(MeeTimeStoryInputEditText editText, Context context) {
        if (context == null || editText == null) {
            return;
        }

        UiUtils.updateEditTextStyle(editText.getDelegateEditText(), context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && UiUtils.isHarmonyOs()) {
            editText.setHandleViewIndicatorColor(context.getResources().
                getColor(R.color.hi_text_receive_select_outer_ring, null));
        }
    }

    /**
     * Looks up the platform search edit frame by resource name and clears its padding, skipping
     * that step when no view is found; the delegate EditText then gets the shared styling and the
     * search view the handle indicator color.
     */
    public static void setMeeTimeSearchViewStyle(MeeTimeSearchView searchView, EditText delegateEditText,
        Context context) {
        if (context == null || delegateEditText == null || searchView == null) {
            return;
        }
        View editFrame = searchView.findViewById(searchView.getContext()
            .getResources()
            .getIdentifier(SEARCH_EDIT_FRAME, null, null));
        if (editFrame != null) {
            editFrame.setPadding(0, 0, 0, 0);
        }

        UiUtils.updateEditTextStyle(delegateEditText, context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && UiUtils.isHarmonyOs()) {
            searchView.setHandleViewIndicatorColor(context.getResources().
                getColor(R.color.hi_text_receive_select_outer_ring, null));
        }
    }

    /**
     * Same styling steps as setEmoticonsEditTextStyle, applied to the story reply wrapper and its
     * delegate.
     */
    public static void setStoryReplyEditTextStyle(MeeTimeStoryReplyEditText editText, Context context) {
        if (context == null || editText == null) {
            return;
        }

        UiUtils.updateEditTextStyle(editText.getDelegateEditText(), context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && UiUtils.isHarmonyOs()) {
            editText.setHandleViewIndicatorColor(context.getResources().
                getColor(R.color.hi_text_receive_select_outer_ring, null));
        }
    }

    /**
     * Same styling steps as setEmoticonsEditTextStyle, applied to the URL wrapper and its
     * delegate.
     */
    public static void setUrlEditTextStyle(MeeTimeUrlEditText editText, Context context) {
        if (context == null || editText == null) {
            return;
        }

        UiUtils.updateEditTextStyle(editText.getDelegateEditText(), context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && UiUtils.isHarmonyOs()) {
            editText.setHandleViewIndicatorColor(context.getResources().
                getColor(R.color.hi_text_receive_select_outer_ring, null));
        }
    }

    /**
     * Assumes a non-null editText and context; the public setters check context and their own
     * argument before calling. The handle and cursor setters exist only from Android Q, so older
     * releases get just the highlight color.
     */
    private static void updateEditTextStyle(EditText editText, Context context) {
        editText.setHighlightColor(context.getResources().getColor(R.color.hi_text_highlight_color, null));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (UiUtils.isHarmonyOs()) {
                // With isHarmonyOs the three handles are replaced with the app's circled
                // drawables.
                editText.setTextSelectHandleLeft(context.getResources().
                    getDrawable(R.drawable.ic_msg_selected_handler_circled_left, null));
                editText.setTextSelectHandleRight(context.getResources().
                    getDrawable(R.drawable.ic_msg_selected_handler_circled, null));
                editText.setTextSelectHandle(context.getResources().
                    getDrawable(R.drawable.ic_msg_selected_handler_circled, null));
            } else {
                // Otherwise the existing handle drawables are tinted; mutate() gives each its own
                // state so the tint does not spread to other text fields sharing the same
                // drawable.
                int color = context.getResources().
                    getColor(R.color.hi_text_receive_select_outer_ring, null);
                Drawable textSelectHandleLeft = editText.getTextSelectHandleLeft();
                if (textSelectHandleLeft != null) {
                    textSelectHandleLeft.mutate().setTint(color);
                    editText.setTextSelectHandleLeft(textSelectHandleLeft);
                }

                Drawable textSelectHandleRight = editText.getTextSelectHandleRight();
                if (textSelectHandleRight != null) {
                    textSelectHandleRight.mutate().setTint(color);
                    editText.setTextSelectHandleRight(textSelectHandleRight);
                }

                Drawable textSelectHandle = editText.getTextSelectHandle();
                if (textSelectHandle != null) {
                    textSelectHandle.mutate().setTint(color);
                    editText.setTextSelectHandle(textSelectHandle);
                }
            }

            // The cursor drawable is replaced in both branches.
            editText.setTextCursorDrawable(context.getResources().
                getDrawable(R.drawable.msg_search_cursor, null));
        }
    }

    /**
     * Mirror of updateEditTextStyle with the command colors and drawables, under the same non-null
     * assumption.
     */
    private static void updateEditTextCommandCursorColor(EditText editText, Context context) {
        editText.setHighlightColor(context.getResources().
            getColor(R.color.im_command_text_select_cursor_color, null));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (UiUtils.isHarmonyOs()) {
                editText.setTextSelectHandleLeft(context.getResources().
                    getDrawable(R.drawable.ic_msg_selected_handler_command_circled_left, null));
                editText.setTextSelectHandleRight(context.getResources().
                    getDrawable(R.drawable.ic_msg_selected_handler_command_circled, null));
                editText.setTextSelectHandle(context.getResources().
                    getDrawable(R.drawable.ic_msg_selected_handler_command_circled, null));
            } else {
                int color = context.getResources().
                    getColor(R.color.ic_im_command_cursor_color, null);
                Drawable textSelectHandleLeft = editText.getTextSelectHandleLeft();
                if (textSelectHandleLeft != null) {
                    textSelectHandleLeft.mutate().setTint(color);
                    editText.setTextSelectHandleLeft(textSelectHandleLeft);
                }

                Drawable textSelectHandleRight = editText.getTextSelectHandleRight();
                if (textSelectHandleRight != null) {
                    textSelectHandleRight.mutate().setTint(color);
                    editText.setTextSelectHandleRight(textSelectHandleRight);
                }

                Drawable textSelectHandle = editText.getTextSelectHandle();
                if (textSelectHandle != null) {
                    textSelectHandle.mutate().setTint(color);
                    editText.setTextSelectHandle(textSelectHandle);
                }
            }
            editText.setTextCursorDrawable(context.getResources().
                getDrawable(R.drawable.ic_im_command_cursor, null));
        }
    }

    /**
     * Context overload: only an Activity reports multi-window mode; any other context, including
     * null, gives false.
     */
    public static boolean isInMultiWindowMode(Context context) {
        boolean flag = false;
        if (context instanceof Activity) {
            return ((Activity) context).isInMultiWindowMode();
        }
        return flag;
    }

    /**
     * Returns a new {x, y} screen position, or {0, 0} for a null view.
     */
    public static int[] getOnScreenLocation(View view) {
        if (view == null) {
            return new int[]{0, 0};
        }
        int[] location = new int[LOCATION_ARRAY_SIZE];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Screen bounds of the content area inside the padding: a 100 px square view at (20, 40) with
     * 10 px padding gives (30, 50, 110, 130). A null view returns an empty rect.
     */
    @SuppressLint("Range")
    public static Rect getLocationCircle(@NonNull View view) {
        if (view == null) {
            return new Rect();
        }
        int[] location = new int[PROFILE_PHOTO_LOCATION_SIZE];

        view.getLocationOnScreen(location);
        Rect rect = new Rect();
        rect.left = location[0] + view.getPaddingLeft();
        rect.top = location[1] + view.getPaddingTop();
        rect.right = location[0] + view.getWidth() - view.getPaddingRight();
        rect.bottom = location[1] + view.getHeight() - view.getPaddingBottom();
        return rect;
    }

    /**
     * 扩大view的点击区域
     *
     * @param view View
     * @param pad  pad on every side
     */
    public static void expandTouchArea(View view, int pad) {
        expandTouchArea(view, pad, pad, pad, pad);
    }

    /**
     * 扩大view的点击区域
     *
     * @param view       View
     * @param leftPad    leftPad
     * @param topPad     topPad
     * @param rightPad   rightPad
     * @param bottomPad  bottomPad
     */
    public static void expandTouchArea(final View view, final int leftPad,
        final int topPad, final int rightPad, final int bottomPad) {
        // The hit rect is read in a Runnable posted to the parent so it is taken after layout. The
        // parent holds a single TouchDelegate, so expanding a second child of the same parent
        // replaces the first; a view whose parent is not a View is left unchanged.
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            final View parentView = (View) parent;
            parentView.post(() -> {
                Rect bouds = new Rect();
                view.getHitRect(bouds);
                // Each pad grows the rect outward on its side: a 48x48 hit rect at (100, 100) with
                // pad 12 becomes (88, 88, 160, 160).
                bouds.top -= topPad;
                bouds.bottom += bottomPad;
                bouds.left -= leftPad;
                bouds.right += rightPad;
                TouchDelegate touchDelegate = new TouchDelegate(bouds, view);
                parentView.setTouchDelegate(touchDelegate);
            });
        }
    }

    /**
     * get locale float number string
     *
     * @param value value
     * @return result
     */
    public static String getLocalFloatNumber(float value, int minFractionDigits, int maxFractionDigits,
        RoundingMode roundingMode) {
        // Uses the default locale's NumberFormat, so correctLocale decides the digits and
        // separators used.
        NumberFormat numberFormat = NumberFormat.getInstance();
        // With a null roundingMode the format keeps its own default rounding mode.
        if (roundingMode != null) {
            numberFormat.setRoundingMode(roundingMode);
        }
        numberFormat.setMinimumFractionDigits(minFractionDigits);
        numberFormat.setMaximumFractionDigits(maxFractionDigits);
        numberFormat.setGroupingUsed(false);
        if (isArabic()) {
            // Passing through Float.toString and BigDecimal formats the shortest decimal form of
            // the float, so 0.1f is formatted from 0.1 rather than its longer binary expansion.
            // With min 0, max 2 and HALF_UP, 3.14159f gives 3.14, and with grouping off 12345.5f
            // is written without separators.
            return FORCE_RTL_CHARACTER + numberFormat.format(new BigDecimal(Float.toString(value)).doubleValue());
        }
        return numberFormat.format(new BigDecimal(Float.toString(value)).doubleValue());
    }

    /**
     * 获取屏幕真实高度
     *
     * <br> get real screen height
     *
     * @param context context
     * @return real screen height
     */
    public static int getScreenHeight(Context context) {
        return getScreenHeight(context, true);
    }

    /**
     * 获取屏幕高度
     *
     * <br> get screen height,default return real screen height
     *
     * @param context  context
     * @param realSize true: display size including SystemUI
     *                 false: display size without SystemUI
     * @return real screen height
     */
    public static int getScreenHeight(Context context, boolean realSize) {
        // Delegates with the cache enabled.
        if (context == null) {
            return DEFAULT_VAULE;
        }
        return getScreenHeight(context, realSize, true);
    }

    /**
     * Window-relative {x, y} of the view, or {0, 0} for null.
     */
    public static int[] getViewLocation(View view) {
        if (view == null) {
            return new int[]{0, 0};
        }
        int[] leftTopLocation = new int[LOCATION_ARRAY_SIZE];
        view.getLocationInWindow(leftTopLocation);
        return leftTopLocation;
    }

    /**
     * 获取当前屏幕宽度，包含EMUI虚拟键的宽度
     * Get current screen width
     *
     * @param context context
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return getScreenWidth(context, true);
    }

    /**
     * 获取屏幕宽度
     * Get current screen width
     *
     * @param context  context
     * @param realSize true: display size including SystemUI
     *                 false: display size without SystemUI
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context, boolean realSize) {
        if (context == null) {
            return DEFAULT_VAULE;
        }
        // Serves the cached real width when realSize is true and a width has been read; otherwise
        // getScreenWidthSize reads the real display size, which also refreshes both real-size
        // caches.
        if (realSize && sRealScreenWidth != STATUS_BAR_HEIGHT) {
            return sRealScreenWidth;
        }
        return getScreenWidthSize(context);
    }

    /**
     * 获取屏幕高度，不包含系统UI
     * <br> Get current display height without SystemUI
     *
     * @param context context
     * @return 屏幕高度
     */
    public static int getScreenHeightSize(Context context) {
        if (context == null) {
            return DEFAULT_VAULE;
        }
        // Display.getSize excludes system decoration areas; only this reader fills sScreenHeight.
        // With no window manager it returns 0 and leaves the cache as it was.
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        Point realSize = new Point();
        if (Optional.ofNullable(windowManager).isPresent()) {
            // displaySize is display size without SystemUI.
            windowManager.getDefaultDisplay().getSize(realSize);
            sScreenHeight = realSize.y;
        }
        return realSize.y;
    }

    /**
     * Get current display info with status size and navigation bar size
     * return real screen width
     *
     * @param context context
     * @return 当前屏幕宽度
     */
    public static int getScreenWidthSize(Context context) {
        if (context == null) {
            return DEFAULT_VAULE;
        }
        // Reads the full display including system bars and refreshes sRealScreenWidth and
        // sRealScreenHeight from the same read; with no window manager it returns 0 and leaves
        // both caches alone.
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        Point realSize = new Point();
        if (Optional.ofNullable(windowManager).isPresent()) {
            windowManager.getDefaultDisplay().getRealSize(realSize);
            sRealScreenWidth = realSize.x;
            sRealScreenHeight = realSize.y;
        }
        return realSize.x;
    }

    /**
     * get current display info with status size and navigation bar size
     *
     * @param context context
     * @param realSize true: display real size，
     *                 include navigation bar and status bar
     *                 false: display window size， not include navigation bar and status bar
     * @param useCache use cache value
     * @return current window height
     */
    public static int getScreenHeight(Context context, boolean realSize, boolean useCache) {
        if (context == null) {
            return DEFAULT_VAULE;
        }
        // With useCache, a non-zero cached value of the requested kind is returned without reading
        // the display: after getScreenWidth has cached 1080x2340, getScreenHeight(context) returns
        // 2340 directly. resetScreenSize forces the next call to read again.
        if (useCache) {
            if (realSize && sRealScreenHeight != STATUS_BAR_HEIGHT) {
                return sRealScreenHeight;
            }
            if (!realSize && sScreenHeight != STATUS_BAR_HEIGHT) {
                return sScreenHeight;
            }
        }
        return realSize ? getScreenHeightRealSize(context) : getScreenHeightSize(context);
    }

    /**
     * getScreenSize
     *
     * @param context Context
     * @return Point
     */
    public static Point getScreenSize(Context context) {
        // Only an Activity context is measured, through its own window manager's real metrics; any
        // other context, and null, give a (0, 0) point. No cache is read or written.
        Point point = new Point();
        if (context == null) {
            LogUtils.error(TAG, "context is null.");
            return point;
        }
        if (context instanceof Activity) {
            Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getRealMetrics(dm);
            point.x = dm.widthPixels;
            point.y = dm.heightPixels;
        }
        return point;
    }

    /**
     * get current screen width
     *
     * @param context context
     * @return width
     */
    public static int getMultiWindowWidth(Context context) {
        // Passes needWidth = true, so this is the width from the activity's display metrics, 0 for
        // a non-Activity context.
        return getMultiWindowHeight(context, true);
    }

    /**
     * Compares a fresh real width and height, so it follows the present rotation; both reads also
     * refresh the real-size caches.
     */
    public static boolean isPhysicalLandscape(Context context) {
        return getScreenWidthSize(context) > getScreenHeightRealSize(context);
    }

    /**
     * Same real-size read as getScreenWidthSize but returns the height; both caches are refreshed
     * together.
     */
    private static int getScreenHeightRealSize(Context context) {
        if (context == null) {
            return DEFAULT_VAULE;
        }
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        Point realSize = new Point();
        if (Optional.ofNullable(windowManager).isPresent()) {
            // .getRealSize is display size including SystemUI.

            windowManager.getDefaultDisplay().getRealSize(realSize);
            sRealScreenHeight = realSize.y;
            sRealScreenWidth = realSize.x;
        }
        return realSize.y;
    }

    /**
     * get current window height, or width when needWidth is true
     *
     * @param context   context
     * @param needWidth true returns the width instead of the height
     * @return height or width
     */
    public static int getMultiWindowHeight(Context context, boolean needWidth) {
        // getMetrics reports the area the activity's window can use, which can be smaller than the
        // display in multi-window modes. A non-Activity context or a null window manager leaves
        // the metrics at 0, so 0 is returned.
        DisplayMetrics metrics = new DisplayMetrics();

        if (context instanceof Activity) {
            Optional.ofNullable(((Activity) context).getWindowManager())
                .map(WindowManager::getDefaultDisplay)
                .ifPresent(display -> display.getMetrics(metrics));
        }

        return needWidth ? metrics.widthPixels : metrics.heightPixels;
    }

    /**
     * Height from the context's resource display metrics, 0 for null; it reads the resources
     * rather than the display and does not touch the caches.
     */
    public static int getScreenHeightForMagic(Context context) {
        return Optional.ofNullable(context)
            .map(Context::getResources)
            .map(Resources::getDisplayMetrics)
            .map(metrics -> metrics.heightPixels)
            .orElse(0);
    }

    /**
     * Width from the context's resource display metrics, 0 for null; getLocation adds it to a
     * view's x position in a magic window.
     */
    public static int getScreenWidthWithoutSideWidthForMagic(Context context) {
        return Optional.ofNullable(context)
            .map(Context::getResources)
            .map(Resources::getDisplayMetrics)
            .map(metrics -> metrics.widthPixels)
            .orElse(0);
    }

    /**
     * 配置沉浸式状态栏,只有Activity可以调用
     * set the systemUiVisibility.
     *
     * @param activity activity
     * @param isLight  is light
     */
    public static void configFullScreen(Activity activity, boolean isLight) {
        if (activity == null) {
            return;
        }
        LogUtils.info(TAG, "window draws system bar backgrounds: "
            + WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The bar colors are made transparent before adjustLightStyle because the adjustment reads
        // them back: alpha 0 is below TRANSLUCENT_THRESHOLD, so off the isHwPhone path both
        // light-bar flags get set.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setNavigationBarColor(Color.TRANSPARENT);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

        // The light-bar adjustment starts from the decor view's getVisibility() value; the layout
        // flags are then ORed in, with isLight also adding LAYOUT_HIDE_NAVIGATION.
        int oldSystemUiFlag = adjustLightStyle(activity, activity.getWindow().getDecorView().getVisibility());

        if (isLight) {
            oldSystemUiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            oldSystemUiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(oldSystemUiFlag);
    }

    /**
     * 配置沉浸式状态栏并指定状态栏与导航栏颜色
     *
     * @param activity           activity
     * @param isLight            is light
     * @param statusBarColor     status bar color
     * @param navigationBarColor navigation bar color
     */
    public static void configFullScreen(Activity activity, boolean isLight, int statusBarColor,
        int navigationBarColor) {
        // Same steps as configFullScreen(Activity, boolean) but with caller colors; they are set
        // first because adjustLightStyle reads them to choose dark or light bar icons.
        if (activity == null) {
            return;
        }
        LogUtils.info(TAG, "window draws system bar backgrounds value: "
            + WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setNavigationBarColor(navigationBarColor);
        activity.getWindow().setStatusBarColor(statusBarColor);

        int oldSystemUiFlag = adjustLightStyle(activity, activity.getWindow().getDecorView().getVisibility());

        if (isLight) {
            oldSystemUiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            oldSystemUiFlag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(oldSystemUiFlag);
    }

    /**
     * Adds translucent navigation, paints the decor view, navigation bar and status bar with
     * action_bar_bg_emui, and replaces all system UI flags with sticky immersive plus a stable
     * layout behind the navigation bar.
     */
    public static void setWindowFitScreen(Context context, Window window) {
        if (context == null || window == null) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setBackgroundColor(context.getColor(R.color.action_bar_bg_emui));
        window.setNavigationBarColor(context.getColor(R.color.action_bar_bg_emui));
        window.setStatusBarColor(context.getColor(R.color.action_bar_bg_emui));

        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 设置沉浸式状态栏
     *
     * @param activity the activity
     */
    public static void configFullScreen(Activity activity) {
        configFullScreen(activity, true);
    }

    /**
     * Acts only on an active activity. With useNotch the present system UI flags are kept, their
     * light-bar bits adjusted to the bar colors, and IMMERSIVE plus LAYOUT_STABLE added; without
     * it every other flag is dropped.
     */
    public static void setActivityUseNotchScreen(Activity activity, boolean useNotch) {
        if (!ActivityHelper.isActivityActive(activity)) {
            return;
        }

        int oldUiVisibility;
        if (useNotch) {
            int uiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            uiVisibility = adjustLightStyle(activity, uiVisibility);
            oldUiVisibility = uiVisibility | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        } else {
            oldUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        activity.getWindow().getDecorView().setSystemUiVisibility(oldUiVisibility);

        // layoutInDisplayCutoutMode exists from Android P; short-edges mode lets the window extend
        // into a cutout on the short sides of the screen.
        if (BuildCompat.isAtLeastP()) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(layoutParams);
        }
        if (useNotch) {
            // 使用刘海屏，状态栏颜色留空
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            // Without the notch the status bar is made translucent instead.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 隐藏NavigationBar
     *
     * @param window window
     */
    public static void hideNavigationBar(final Window window) {
        if (window == null) {
            LogUtils.warn(TAG, "the window is null");
            return;
        }
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_IMMERSIVE);
        // The listener re-applies the hiding flags whenever the system UI visibility changes, so
        // the navigation bar hides again after the user reveals it; the re-applied set also adds
        // LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION. It replaces any listener already set on the
        // decor view.
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        });
    }

    /**
     * 只适合深浅两种字颜色，灰白色字，黑色字
     * Get suggestion forground color style.
     *
     * @param rgba background color
     * @return black font color if return value is 0,white font color if return value is 1
     */
    public static int getSuggestionForgroundColorStyle(int rgba) {
        // Where SystemPropertiesUtil.isHwPhone() is true the choice comes from ImmersionStyleApi;
        // the formula below applies on other devices.
        if (SystemPropertiesUtil.isHwPhone()) {
            return ImmersionStyleApi.create().getSuggestionForgroundColorStyle(rgba);
        }

        // black font color
        int blackColorStyle = 0;
        // white font color
        int whiteColorStyle = 1;
        if (Color.alpha(rgba) < TRANSLUCENT_THRESHOLD) {
            return blackColorStyle;
        }
        rgba = rgba & COLOR_MASK;
        // Worked cases: opaque white gives lightness 255 and darkness 0, so black text; opaque
        // black gives darkness 1.0, so white text; gray 128 gives darkness about 0.498 and black
        // text, while gray 127 gives about 0.502 and white text.
        double lightness = Color.red(rgba) * RED_LIGHTNESS_FACTOR + Color.green(rgba) * GREEN_LIGHTNESS_FACTOR
            + Color.blue(rgba) * BLUE_LIGHTNESS_FACTOR;
        double lightColorPercent = 1.0 - lightness / LIGHTNESS_THRESHOLD;
        if (lightColorPercent < LIGHTCOLOR_PERCENT_THRESHOLD) {
            return blackColorStyle;
        } else {
            return whiteColorStyle;
        }
    }

    /**
     * Adjust light style or not.
     * set as white font color at balack background, set as black font color at white background
     *
     * @param activity activity
     * @param color    system ui visibility flags
     * @return adjusted system ui visibility flags
     */
    public static int adjustLightStyle(Activity activity, int color) {
        if (activity == null) {
            return color;
        }
        // Only the two light-bar bits of the passed flags change; all other bits pass through, and
        // a null activity gets them back untouched.
        int adjustColor = color;
        // Style 0 means the status bar background suits dark text, so the light status bar flag is
        // set and the icons draw dark; otherwise the flag is cleared.
        if (getSuggestionForgroundColorStyle(activity.getWindow().getStatusBarColor()) == 0) {
            // turn 13bit to 1
            adjustColor = adjustColor | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // turn 13bit to 0
            adjustColor = adjustColor & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        if (getSuggestionForgroundColorStyle(activity.getWindow().getNavigationBarColor()) == 0) {
            // turn 4bit to 1
            adjustColor = adjustColor | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        } else {
            // turn 4bit to 0
            adjustColor = adjustColor & (~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        return adjustColor;
    }

    /**
     * Add or clear the secure flag
     * @param window window
     * @param isClearBit clear secure flag or not
     */
    public static void addPrivateFlag(Window window, boolean isClearBit) {
        // false sets FLAG_SECURE, true clears it; a null window is ignored.
        Optional.ofNullable(window).ifPresent(item -> {
            if (!isClearBit) {
                item.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                item.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            item.clearFlags(0);
        });
    }

    /**
     * Configure secure flag for window.
     *
     * @param window target window
     */
    public static void configSecure(Window window) {
        addPrivateFlag(window, false);
    }

    /**
     * Sets the process-wide default locale to the first locale of the context's configuration,
     * which isArabic and getLocalFloatNumber then read through Locale.getDefault().
     */
    public static void correctLocale(Context context) {
        if (context == null) {
            return;
        }
        LocaleList localeList = context.getResources().getConfiguration().getLocales();
        Locale currentLocale = localeList.get(0);
        Locale.setDefault(currentLocale);
    }

    /**
     * 判断当前是否是阿拉伯语言环境
     * @return true if arabic locale
     */
    public static boolean isArabic() {
        // Uses the process default locale, not a context configuration, so it can differ from
        // isLayoutRTL until correctLocale aligns them; only the language "ar" counts.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        return ARABIC_LANGUAGE.equals(language);
    }

    /**
     * 将window设置为不可获取焦点
     * set window FLAG_NOT_FOCUSABLE
     *
     * @param window the window
     */
    public static void focusNotAle(Window window) {
        if (window == null) {
            LogUtils.warn(TAG, "focus not ale window is null");
            return;
        }
        // setFlags with the flag as its own mask sets only FLAG_NOT_FOCUSABLE and leaves the other
        // window flags as they were.
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * 将window设置为可获取焦点
     * clear window FLAG_NOT_FOCUSABLE
     *
     * @param window the window
     */
    public static void clearFocusNotAle(Window window) {
        if (window == null) {
            LogUtils.warn(TAG, "clear focus not ale window is null");
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /**
     * get action bar height
     *
     * @param context context
     * @return actionbar Size
     */
    public static int getActionBarHeight(Context context) {
        // Resolves android:actionBarSize from the theme and converts the complex dimension with
        // the display metrics; 0 when a piece is missing or the attribute does not resolve.
        if (context != null && context.getTheme() != null && context.getResources() != null) {
            TypedValue typedValue = new TypedValue();
            if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                return TypedValue.complexToDimensionPixelSize(typedValue.data,
                    context.getResources().getDisplayMetrics());
            }
        }
        return 0;
    }

    /**
     * Returns 0 for a null context or for an activity in multi-window mode; otherwise the platform
     * status_bar_height dimension.
     */
    public static int getStatusBarHeightDimens(Context context) {
        if (context == null) {
            return STATUS_BAR_HEIGHT;
        }
        if (context instanceof Activity && ((Activity) context).isInMultiWindowMode()) {
            return STATUS_BAR_HEIGHT;
        }
        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 for an unknown name, and getDimensionPixelSize then throws
            // NotFoundException, which the catch turns into 0.
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            return resources.getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException e) {
            LogUtils.error(TAG, "status bar height dimen not find");
            return STATUS_BAR_HEIGHT;
        }
    }

    /**
     * Passing STATUS_BAR_HEIGHT, which is 0, clears every system UI visibility flag so the bars
     * show again.
     */
    private static void showNavigationBar(View decorView) {
        if (decorView != null) {
            decorView.setSystemUiVisibility(STATUS_BAR_HEIGHT);
        }
    }

    /**
     * 下移状态栏高度
     * move down the view.
     *
     * @param view       the view,height is status bar height.
     * @param context    activity context
     * @param paddingTop padding height in other side
     */
    public static void fitStatusBar(View view, Context context, int paddingTop) {
        // Sets the top margin to the status bar height plus paddingTop (80 + 16 = 96), or just
        // paddingTop in multi-window mode; left, right and bottom margins are reset to 0. Only
        // ConstraintLayout, RelativeLayout and FrameLayout params are changed; other types are
        // logged and left as they are.
        if (view != null && context != null) {
            int statusBarHeight = UiUtils.STATUS_BAR_HEIGHT;
            if (!isInMultiWindowMode(context)) {
                statusBarHeight = AppUtils.getStatusBarHeight(context);
            }
            statusBarHeight += paddingTop;
            if (view.getLayoutParams() instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(0, statusBarHeight, 0, 0);
                view.setLayoutParams(params);
            } else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params
                    = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(0, statusBarHeight, 0, 0);
                view.setLayoutParams(params);
            } else if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams params
                    = (FrameLayout.LayoutParams) view.getLayoutParams();
                params.setMargins(0, statusBarHeight, 0, 0);
                view.setLayoutParams(params);
            } else {
                LogUtils.info(TAG, "fitStatusBar: not support!");
            }
        }
    }

    /**
     * 下移状态栏高度
     *
     * @param context context
     * @param view    toolBar
     */
    public static void fitStatusBar(View view, Context context) {
        fitStatusBar(view, context, 0);
    }

    /**
     * preset action bar
     *
     * @param titleId          titleId
     * @param toolbar          toolbar
     * @param currentActivity  currentActivity
     * @param isActivityFinish isActivityFinish
     */
    public static void initActionBar(int titleId, Toolbar toolbar, AppCompatActivity currentActivity,
        boolean isActivityFinish) {
        // Installs the toolbar as the platform action bar, uses the search icon for the overflow
        // menu only with the publish location title, then wires back navigation.
        if (toolbar == null || currentActivity == null) {
            LogUtils.error(TAG, "initActionBar error,toolbar or Activity is null");
            return;
        }
        toolbar.setTitle(titleId);
        currentActivity.setActionBar(toolbar);
        if (titleId == R.string.msg_publish_location) {
            toolbar.setOverflowIcon(currentActivity.getApplicationContext().getResources()
                .getDrawable(R.drawable.ic_search));
        }
        setToolBarIconAndClickListener(toolbar, isActivityFinish, currentActivity);
    }

    /**
     * preset action bar
     *
     * @param title            title
     * @param toolbar          toolbar
     * @param currentActivity  currentActivity
     * @param isActivityFinish isActivityFinish
     */
    public static void initActionBar(String title, Toolbar toolbar, Activity currentActivity, boolean isActivityFinish) {
        if (toolbar == null || currentActivity == null) {
            LogUtils.error(TAG, "initActionBar error,toolbar or Activity is null");
            return;
        }
        // Status bar, navigation bar and toolbar all take emui_color_subbg from the activity theme
        // before the toolbar is installed.
        currentActivity.getWindow().setStatusBarColor(currentActivity.getResources()
            .getColor(R.color.emui_color_subbg, currentActivity.getTheme()));
        currentActivity.getWindow().setNavigationBarColor(currentActivity.getResources()
            .getColor(R.color.emui_color_subbg, currentActivity.getTheme()));
        toolbar.setTitle(title);
        toolbar.setBackgroundColor(currentActivity.getResources()
            .getColor(R.color.emui_color_subbg, currentActivity.getTheme()));
        currentActivity.setActionBar(toolbar);
        toolbar.setOverflowIcon(currentActivity.getApplicationContext().getResources()
            .getDrawable(R.drawable.ic_msg_more_black));
        setToolBarIconAndClickListener(toolbar, isActivityFinish, currentActivity);
    }

    /**
     * preset action bar
     *
     * @param title            title
     * @param toolbar          toolbar
     * @param currentActivity  currentActivity
     * @param isActivityFinish isActivityFinish
     */
    public static void initActionBar(String title, Toolbar toolbar, Activity currentActivity, boolean isActivityFinish,
        boolean isInChat) {
        if (toolbar == null || currentActivity == null) {
            LogUtils.error(TAG, "initActionBar error,toolbar or Activity is null");
            return;
        }
        toolbar.setTitle(title);
        currentActivity.setActionBar(toolbar);
        // isInChat picks emui_color_subbg for the bars and toolbar, otherwise emui_color_bg; this
        // overload keeps the toolbar's own overflow icon.
        if (isInChat) {
            currentActivity.getWindow().setStatusBarColor(currentActivity.getResources()
                .getColor(R.color.emui_color_subbg, currentActivity.getTheme()));
            currentActivity.getWindow().setNavigationBarColor(currentActivity.getResources()
                .getColor(R.color.emui_color_subbg, currentActivity.getTheme()));
            toolbar.setBackgroundColor(currentActivity.getResources()
                .getColor(R.color.emui_color_subbg, currentActivity.getTheme()));
        } else {
            currentActivity.getWindow().setStatusBarColor(currentActivity.getResources()
                .getColor(R.color.emui_color_bg, currentActivity.getTheme()));
            currentActivity.getWindow().setNavigationBarColor(currentActivity.getResources()
                .getColor(R.color.emui_color_bg, currentActivity.getTheme()));
            toolbar.setBackgroundColor(currentActivity.getResources()
                .getColor(R.color.emui_color_bg, currentActivity.getTheme()));
        }

        setToolBarIconAndClickListener(toolbar, isActivityFinish, currentActivity);
    }

    /**
     * preset action bar
     * init ui without status color
     *
     * @param title            title
     * @param toolbar          toolbar
     * @param currentActivity  currentActivity
     * @param isActivityFinish isActivityFinish
     */
    public static void initActionBarWithoutColor(String title, Toolbar toolbar, Activity currentActivity,
        boolean isActivityFinish) {
        // Sets the title, action bar, overflow icon and back wiring like the other overloads, but
        // leaves window and toolbar colors unchanged.
        if (toolbar == null || currentActivity == null) {
            LogUtils.error(TAG, "initActionBar error,toolbar or Activity is null");
            return;
        }
        toolbar.setTitle(title);
        currentActivity.setActionBar(toolbar);
        toolbar.setOverflowIcon(currentActivity.getApplicationContext().getResources()
            .getDrawable(R.drawable.ic_msg_more_black));
        setToolBarIconAndClickListener(toolbar, isActivityFinish, currentActivity);
    }

    /**
     * 将view的上边距设置为状态栏高度
     * Set the top margin of the view to the status bar height.
     *
     * @param videoFragment videoFragment
     * @param view          view
     * @param offset        offset
     */
    public static void makeRoomForAppbar(Fragment videoFragment, ViewGroup view, boolean offset) {
        // Handles only an active fragment whose view has MarginLayoutParams; the margin comes from
        // getStatusBarHeight(Fragment), which is 0 in freedom window mode.
        if (ActivityHelper.isFragmentActive(videoFragment) && view != null) {
            ViewGroup.LayoutParams param = view.getLayoutParams();
            if (param instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) param;
                params.topMargin = getStatusBarHeight(videoFragment);
                view.setLayoutParams(params);
            }
        } else {
            LogUtils.warn(TAG, "Failed to make room for appbar.");
        }
    }

    /**
     * Enter or leave full screen mode.
     *
     * @param isFullScreen          true enters full screen, false leaves it
     * @param activity              activity
     * @param showWindowStatusColor when leaving full screen, true keeps the status bar colored
     */
    private static void fullScreen(boolean isFullScreen, Activity activity, boolean showWindowStatusColor) {
        // Entering sets short-edges cutout mode, sticky immersive flags with hidden navigation and
        // FLAG_FULLSCREEN, then the hi_image_enabled status bar color. Leaving clears
        // FLAG_FULLSCREEN, clears all system UI flags through showNavigationBar, picks the status
        // bar color from showWindowStatusColor and sets the navigation bar to
        // action_bar_title_emui.
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        if (decorView == null) {
            return;
        }
        if (isFullScreen) {
            WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            if (layoutParams != null) {
                layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(layoutParams);
                decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            AppUtils.setWindowStatusBarColor(activity, R.color.hi_image_enabled);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            showNavigationBar(decorView);
            AppUtils.setWindowStatusBarColor(activity, R.color.action_bar_title_emui);
            if (showWindowStatusColor) {
                AppUtils.setWindowStatusBarColor(activity, R.color.action_bar_title_emui);
            } else {
                AppUtils.setWindowStatusBarColor(activity, Color.TRANSPARENT);
            }
            Optional.ofNullable(activity).ifPresent(item ->
                activity.getWindow().setNavigationBarColor(activity.getColor(R.color.action_bar_title_emui)));
        }
    }

    /**
     * Skips quietly when the view or activity is null or the animation id is 0.
     */
    private static void startAnimation(View view, int animationResId, Activity activity) {
        if (view != null && animationResId != 0 && activity != null) {
            view.startAnimation(AnimationUtils.loadAnimation(activity, animationResId));
        }
    }

    /**
     * 进入动画
     *
     * @param viewToolBar   toolBar
     * @param viewBottomBar bottomBar
     * @param activity      the activity
     */
    public static void enterAnimation(View viewToolBar, View viewBottomBar, Activity activity) {
        enterAnimation(viewToolBar, viewBottomBar, activity, true);
    }

    /**
     * 进入动画
     * startEnterAnimation
     *
     * @param viewToolBar           toolBar
     * @param viewBottomBar         bottomBar
     * @param activity              the activity
     * @param showWindowStatusColor true keeps the status bar colored
     */
    public static void enterAnimation(View viewToolBar, View viewBottomBar, Activity activity,
        boolean showWindowStatusColor) {
        // Brings the bars back: after ANIMATION_DURATION ms the toolbar slides down from the top,
        // the bottom bar slides up, and fullScreen(false) restores the system bars. The call
        // returns at once; the work runs later on the view's UI thread and holds the views and
        // activity until then.
        if (viewToolBar == null || viewBottomBar == null || activity == null) {
            return;
        }
        viewToolBar.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                startAnimation(viewToolBar, R.anim.top_up_to_down_translate_anim, activity);
                startAnimation(viewBottomBar, R.anim.bottom_down_to_up_translate_anim, activity);
                fullScreen(false, activity, showWindowStatusColor);
            }
        }, ANIMATION_DURATION);
    }

    /**
     * 进入动画
     *
     * @param view     toolBar
     * @param activity the activity
     */
    public static void enterAnimation(View view, Activity activity) {
        enterAnimation(view, activity, true);
    }

    /**
     * 进入动画
     * startEnterAnimation
     *
     * @param view                  toolBar
     * @param activity              the activity
     * @param showWindowStatusColor true keeps the status bar colored
     */
    public static void enterAnimation(View view, Activity activity, boolean showWindowStatusColor) {
        // Single-view variant: only the toolbar slides in before full screen is left.
        if (view == null || activity == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                startAnimation(view, R.anim.top_up_to_down_translate_anim, activity);
                fullScreen(false, activity, showWindowStatusColor);
            }
        }, ANIMATION_DURATION);
    }

    /**
     * 退出动画
     *
     * @param viewToolBar   toolBar
     * @param viewBottomBar bottomBar
     * @param activity      the activity
     */
    public static void exitAnimation(View viewToolBar, View viewBottomBar, Activity activity) {
        exitAnimation(viewToolBar, viewBottomBar, activity, true);
    }

    /**
     * 退出动画
     * exit animation
     *
     * @param viewToolBar           toolBar
     * @param viewBottomBar         bottomBar
     * @param activity              the activity
     * @param showWindowStatusColor passed on to the full screen switch
     */
    public static void exitAnimation(View viewToolBar, View viewBottomBar, Activity activity,
        boolean showWindowStatusColor) {
        // Hides the bars: after ANIMATION_DURATION ms the toolbar slides up, the bottom bar slides
        // down, and fullScreen(true) enters immersive full screen, a path on which
        // showWindowStatusColor is not read.
        if (viewToolBar == null || viewBottomBar == null || activity == null) {
            return;
        }
        viewToolBar.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                startAnimation(viewToolBar, R.anim.top_down_to_up_translate_anim, activity);
                startAnimation(viewBottomBar, R.anim.bottom_up_to_down_translate_anim, activity);
                fullScreen(true, activity, showWindowStatusColor);
            }
        }, ANIMATION_DURATION);
    }

    /**
     * 退出动画
     *
     * @param view     toolBar
     * @param activity the activity
     */
    public static void exitAnimation(View view, Activity activity) {
        exitAnimation(view, activity, true);
    }

    /**
     * 退出动画
     * startExitAnimation
     *
     * @param view                  toolBar
     * @param activity              the activity
     * @param showWindowStatusColor passed on to the full screen switch
     */
    public static void exitAnimation(View view, Activity activity, boolean showWindowStatusColor) {
        // Single-view variant of the exit sequence: only the toolbar slides out before full screen
        // is entered.
        if (view == null || activity == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void run() {
                startAnimation(view, R.anim.top_down_to_up_translate_anim, activity);
                fullScreen(true, activity, showWindowStatusColor);
            }
        }, ANIMATION_DURATION);
    }

    /**
     * Sets the back icon and its content description; a click runs onBackPressed when
     * isActivityFinish is true, otherwise pops the back stack of the activity's platform
     * android.app FragmentManager, not an androidx one.
     */
    private static void setToolBarIconAndClickListener(Toolbar toolbar, boolean isActivityFinish, Activity
        attachedActivity) {
        toolbar.setNavigationIcon(R.drawable.ic_public_back);
        toolbar.setNavigationContentDescription(attachedActivity.getApplicationContext().getResources().getString(
            R.string.up_navigation));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isActivityFinish) {
                    attachedActivity.onBackPressed();
                } else {
                    attachedActivity.getFragmentManager().popBackStack();
                }
            }
        });
    }

    /**
     * Display width minus the left and right safe insets from HwDisplaySizeUtil, for example 2400
     * - 80 - 80 = 2240; the width may come from the cache.
     */
    public static int getScreenWidthWithoutSideWidth(Context context) {
        if (context == null) {
            return DEFAULT_VAULE;
        }
        int frontCameraLeft = HwDisplaySizeUtil.getDisplaySafeInsets().left;
        int frontCameraRight = HwDisplaySizeUtil.getDisplaySafeInsets().right;

        int disPlayWidth = getScreenWidth(context);
        disPlayWidth = disPlayWidth - frontCameraLeft - frontCameraRight;

        return disPlayWidth;
    }

    /**
     * Same subtraction applied to getScreenWidth(context, realSize).
     */
    public static int getScreenWidthWithoutSideWidth(Context context, boolean realSize) {
        if (context == null) {
            return DEFAULT_VAULE;
        }
        int frontCameraLeft = HwDisplaySizeUtil.getDisplaySafeInsets().left;
        int frontCameraRight = HwDisplaySizeUtil.getDisplaySafeInsets().right;

        int disPlayWidth = getScreenWidth(context, realSize);
        disPlayWidth = disPlayWidth - frontCameraLeft - frontCameraRight;

        return disPlayWidth;
    }

    /**
     * 获取刘海屏幕状态栏高度
     *
     * @param fragment Fragment
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Fragment fragment) {
        // 0 for an inactive fragment or one in freedom window mode; otherwise the platform status
        // bar dimension read through the fragment's context.
        if (!ActivityHelper.isFragmentActive(fragment)) {
            return STATUS_BAR_HEIGHT;
        }
        if (isFreedomWindowMode(fragment)) {
            return STATUS_BAR_HEIGHT;
        }
        return getStatusBarHeight(fragment.getContext());
    }

    /**
     * 获取刘海屏幕状态栏高度
     *
     * @param context Context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        // Unlike getStatusBarHeightDimens this does not return 0 in multi-window mode.
        if (context == null) {
            return STATUS_BAR_HEIGHT;
        }
        int statusBarHeight = STATUS_BAR_HEIGHT;
        try {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException e) {
            LogUtils.error(TAG, "status bar height dimen not find");
        }
        return statusBarHeight;
    }

    /**
     * Activity overload, also picked by isInHwFreeformWindowMode; null gives false.
     */
    public static boolean isInMultiWindowMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        return activity.isInMultiWindowMode();
    }

    /**
     * Compares the vendor window mode of the fragment's activity with HW_WINDOWING_MODE_FREEDOM;
     * NotImplementedError from the vendor API gives false.
     */
    public static boolean isFreedomWindowMode(Fragment videoFragment) {
        if (!ActivityHelper.isFragmentActive(videoFragment)) {
            return false;
        }
        try {
            int windowMode = ActivityManagerApi.create().getCurrentWindowMode(videoFragment.getActivity());
            return windowMode == HW_WINDOWING_MODE_FREEDOM;
        } catch (NotImplementedError error) {
            LogUtils.error(TAG, "NotImplementedError");
            return false;
        }
    }

    /**
     * activity是否在自由窗口模式
     *
     * @param context Context
     * @return 如果activity在自由窗口模式在返回true，否则为false
     */
    public static boolean isFreedomWindowMode(Context context) {
        // A non-Activity context leaves activity null, which is handed to
        // ActivityHelper.isActivityActive.
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        if (!ActivityHelper.isActivityActive(activity)) {
            return false;
        }
        try {
            int windowMode = ActivityManagerApi.create().getCurrentWindowMode(activity);
            return windowMode == HW_WINDOWING_MODE_FREEDOM;
        } catch (NotImplementedError error) {
            LogUtils.error(TAG, "NotImplementedError");
            return false;
        }
    }

    /**
     * 使用原始dpi
     *
     * @param context Context
     * @param currDpi 当期dpi
     * @return 原始dpi
     */
    public static int getOriginSrcDpi(Context context, int currDpi) {
        // ro.sf.lcd_density is the answer for each early exit: null context, a display size of 0
        // or less, currDpi already equal to it, or an aps_display_style of 0 or less.
        int defaultDpi = SystemPropertiesApi.create().getInt("ro.sf.lcd_density", 0);
        if (context == null) {
            return defaultDpi;
        }
        // These reads also refresh the real-size screen caches.
        int physicalWidth = getScreenWidthSize(context);
        int physicalHeight = getScreenHeightRealSize(context);

        if (physicalWidth <= 0 || physicalHeight <= 0) {
            return defaultDpi;
        }

        if (currDpi == defaultDpi) {
            return defaultDpi;
        }

        int displayStyle = Settings.Global.getInt(context.getContentResolver(), "aps_display_style", 0);

        LogUtils.info(TAG, "originSrcDpi:" + defaultDpi + ", realWidth:" + physicalWidth + ", displayStyle:" +
            displayStyle);

        if (displayStyle <= 0) {
            return defaultDpi;
        }
        // 系统定义的最大屏幕宽
        String sysPhysicalSizeKey;
        // The maximum width is read from aps_init_height when the display is wider than tall, else
        // from aps_init_width, with the present physical width as default, which makes the ratio
        // 1.
        if (physicalWidth > physicalHeight) {
            sysPhysicalSizeKey = "aps_init_height";
        } else {
            sysPhysicalSizeKey = "aps_init_width";
        }
        int physicalMaxWidth = Settings.Global.getInt(context.getContentResolver(), sysPhysicalSizeKey, physicalWidth);
        LogUtils.info(TAG, "physicalMaxWidth:" + physicalMaxWidth);
        // Style 2: default 480 dpi, width 1080 and maximum 1440 give 480 / (1440 / 1080) = 360.
        // Style 3 first scales the maximum by aps_middle_resolution_ratio, so 0.9 gives 1296 and
        // 480 / 1.2 = 400. Any other style returns the default.
        if (displayStyle == 2) {
            int maxWidthDpi = (int) (defaultDpi / ((float) physicalMaxWidth / physicalWidth));
            return maxWidthDpi;
        } else if (displayStyle == 3) {
            float ratio = Settings.Global.getFloat(context.getContentResolver(),
                "aps_middle_resolution_ratio", 1.0f);
            physicalMaxWidth = (int) (physicalMaxWidth * ratio);
            int midWidthDpi = (int) (defaultDpi / ((float) physicalMaxWidth / physicalWidth));
            return midWidthDpi;
        } else {
            return defaultDpi;
        }

    }

    /**
     * id-点击view的起始位置 返回起始位置
     *
     * @param id   id
     * @param view view
     * @return map
     */
    public static Map<String, Rect> getPath2InitialPos(String id, View view) {
        // Returns an immutable empty map for an empty id or null view, otherwise a new mutable map
        // from that id to getLocation(view), magic window shift included.
        if (TextUtils.isEmpty(id) || view == null) {
            return Collections.emptyMap();
        }
        Map<String, Rect> path2InitialPos = new HashMap<>();
        Rect rect = getLocation(view);
        path2InitialPos.put(id, rect);
        return path2InitialPos;
    }

    /**
     * 导航栏设置成非沉浸时的颜色
     *
     * @param activity Activity
     * @param useSubbg 是否使用emui_color_subbg,置为false时使用emui_white
     */
    public static void makeNavBarImmersive(Activity activity, boolean useSubbg) {
        // Only changes the navigation bar in portrait orientation; in landscape the present color
        // stays.
        if (activity == null) {
            return;
        }
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            int colorId;
            if (useSubbg) {
                colorId = R.color.emui_color_subbg;
            } else {
                colorId = R.color.emui_white;
            }
            activity.getWindow().setNavigationBarColor(activity.getColor(colorId));
        }
    }

    public static void remindRevokeDialog(Activity babelCallActivity, CharSequence message) {
        if (babelCallActivity == null) {
            return;
        }
        // The dialog theme is looked up by the name in ConstUtils.THEME_EMUI_DIALOG_ALERT; when it
        // is not found the id is 0 and the builder uses the activity's default dialog theme.
        int dialog = babelCallActivity.getResources().getIdentifier(ConstUtils.THEME_EMUI_DIALOG_ALERT, null, null);
        AlertDialog alertDialog = new AlertDialog.Builder(babelCallActivity, dialog)
            .setMessage(message)
            .setPositiveButton(babelCallActivity.getString(R.string.guide_tips_ok),
                (dialogInterface, which) -> {
                    // Confirming sets result code 4000 on the activity and finishes it without
                    // animation.
                    babelCallActivity.setResult(4000);
                    ActivityHelper.finishActivityNotAnimate(babelCallActivity);
                })
            .create();
        // The positive button is only available once the dialog is shown, so its text color is set
        // in the show listener.
        alertDialog.setOnShowListener(dialogInterface -> {
            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            ColorStateList colorStateList = ContextCompat.getColorStateList(babelCallActivity,
                R.color.msg_dialog_confirm_button_text_color);
            positiveButton.setTextColor(colorStateList);
        });
        alertDialog.show();
    }

    public static void replaceFragment(Fragment fragment, FragmentManager fragmentManager, int containerId,
        String tag) {
        if (fragment == null || fragmentManager == null) {
            return;
        }
        // An empty tag replaces without a tag. commitAllowingStateLoss does not throw after
        // onSaveInstanceState, but the replacement can then be lost when the activity is restored
        // from saved state.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (TextUtils.isEmpty(tag)) {
            transaction.replace(containerId, fragment);
        } else {
            transaction.replace(containerId, fragment, tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * 大字体适配
     *
     * @return define screen is pad or resize font
     */
    public static boolean adapterOlderPersonMode() {
        // True once the font scale reaches the first older-people grade of 1.75; scales between
        // 1.45 and 1.75 do not count.
        return DensityUtils.getFontSizeScale() >= FIRST_GRADE_FONT_SIZE_SCALE_FOR_OLDER_PEOPLE;
    }

    /**
     * 大字体适配
     * DefaultMaxFontSizeScale
     *
     * @param baseWindow the text view to resize
     * @param fontSize   fontSize
     */
    public static void adapterOlderPersonFont(TextView baseWindow, float fontSize) {
        if (baseWindow == null) {
            return;
        }
        // Above the 1.45 cap the size is set in dp, which ignores the system font scale, to 1.45 *
        // fontSize: 16 at a scale of 2.0 becomes 23.2 dp. At or below the cap setTextSize uses sp,
        // so the system scale applies as usual.
        if (DensityUtils.getFontSizeScale() > DEFAULT_MAX_FONT_SIZE_SCALE_FOR_HUAWEI) {
            baseWindow.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_MAX_FONT_SIZE_SCALE_FOR_HUAWEI * fontSize);
        } else {
            baseWindow.setTextSize(fontSize);
        }
    }

    /**
     * 返回去除圆角屏安全区后的宽度
     *
     * @param screenWidth screen width
     * @return 当前屏幕宽度
     */
    public static int getCurvedScreenWidth(int screenWidth) {
        // Subtracts RingUtil's left and right safe insets; a null inset rect leaves the width
        // unchanged.
        Rect rect = RingUtil.getSafeInsets();
        if (rect != null) {
            screenWidth -= (rect.left + rect.right);
        }
        return screenWidth;
    }

    /**
     * 是否是圆角屏
     *
     * @return 是否是圆角屏
     */
    public static boolean isCurvedSide() {
        return sIsCurvedSide;
    }

    /**
     * 重置屏幕大小，避免屏幕大小由于状态变化而变化的问题
     */
    public static void resetScreenSize() {
        // Puts the sentinel back into all three caches so the next width or height request reads
        // the display again; call it after rotation, folding or window changes, since cached
        // values otherwise persist.
        sScreenHeight = STATUS_BAR_HEIGHT;
        sRealScreenHeight = STATUS_BAR_HEIGHT;
        sRealScreenWidth = STATUS_BAR_HEIGHT;
    }

    /**
     * 为圆角屏设置显示模式
     *
     * @param targetActivity targetActivity
     */
    public static void setActivityRingDisplayMode(Activity targetActivity) {
        // Does nothing on screens without the curved side property, read once at class load;
        // otherwise the vendor side mode is set on the window's attribute object.
        if (!sIsCurvedSide) {
            return;
        }
        if (targetActivity != null) {
            WindowManager.LayoutParams layoutParams = targetActivity.getWindow().getAttributes();
            WindowManagerApi.create()
                .setDisplaySideMode(layoutParams, CommonConstants.LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS);
        }
    }

    /**
     * start web view by url
     *
     * @param context Context
     * @param uriUrl  url
     */
    public static void startWebViewActivity(Context context, String uriUrl) {
        // Opens the URL with a plain ACTION_VIEW intent, so the system picks the handling
        // activity; Uri.parse does not check the string. The vendor flag is added before
        // ActivityHelper starts the activity without a transition.
        if (context == null || uriUrl == null) {
            LogUtils.error(TAG, "start webview activity: context or url is null");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(uriUrl);
        intent.setData(uri);
        IntentExApi.create().addHwFlags(intent, IntentExConstant.FLAG_HW_INTENT_TO_STRING_SAFELY);
        ActivityHelper.startActivityWithoutAnim(context, intent);
    }

    /**
     * Parses the fold display property once, in the static initializer, into a SparseArray of its
     * non-empty comma-separated items; the array stays null when the property is absent or empty,
     * which isFoldDispProduct reads as not foldable.
     */
    public static class FoldDispTypeParser {
        private static final String HW_FOLD_DISP_KEY = "ro.config.hw_fold_disp";

        private static final String SPLIT_COMMA = ",";

        /**
         * Next key to write; keys count only non-empty items, so "a,,b" is stored as 0 -> a and 1
         * -> b.
         */
        private static int mIndex = 0;

        /**
         * Null until a non-empty property is parsed; written only during class initialization.
         */
        private static SparseArray<String> sFoldDispArray;

        static {
            parseFoldDispConfiguration();
        }

        private FoldDispTypeParser() {
        }

        /**
         * 返回 SparseArray 用于获取更多值
         *
         * @return SparseArray
         */
        public static SparseArray getFoldDispArray() {
            // Returns the shared instance, not a copy, and null on devices without the property.
            return sFoldDispArray;
        }

        private static void parseFoldDispConfiguration() {
            LogUtils.info(TAG, "parseFoldDispConfiguration");
            // CustomConfigurationUtil is asked for a String with an empty default; an empty
            // Optional, a non-String value or an empty string leaves the array null.
            Optional propertyOpl = CustomConfigurationUtil.getSystemProperty(HW_FOLD_DISP_KEY, "",
                String.class);
            if (!propertyOpl.isPresent()) {
                LogUtils.info(TAG, "parseFoldDispConfiguration propertyOpl is empty");
                return;
            }
            Object foldDispValue = propertyOpl.orElse(new Object());
            if (foldDispValue != null && foldDispValue instanceof String && !TextUtils.isEmpty((String) foldDispValue)) {
                String foldDispsString = (String) foldDispValue;
                String[] foldDispsEntity = foldDispsString.split(SPLIT_COMMA);
                sFoldDispArray = new SparseArray<>(DEFAULT_LIST_CAPACITY);
                if (foldDispsEntity == null) {
                    LogUtils.info(TAG, "parseFoldDispConfiguration items is empty");
                    return;
                }
                // Empty items are skipped without using up a key, which is why the fold checks'
                // keys count only filled positions.
                for (String item : foldDispsEntity) {
                    if (!TextUtils.isEmpty(item)) {
                        sFoldDispArray.put(mIndex, item);
                        mIndex++;
                    }
                }
                return;
            }
            LogUtils.info(TAG, HW_FOLD_DISP_KEY + " is empty");
        }
    }
}
