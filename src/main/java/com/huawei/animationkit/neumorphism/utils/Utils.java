/*
 * Static helpers used by the neumorphism views. They convert between dp and px using display
 * density and look up theme attributes and colors. They also parse comma-separated gradient stops,
 * interpolate ARGB gradients, measure text, clamp the font scale, check dark mode on older Android
 * releases and scale bitmaps. The three-color gradient builds on the two-color one: odd lengths
 * join two two-color halves through arrayCopy, and even lengths build a longer odd gradient and
 * keep every other entry. Every method is static and the private constructor prevents instances.
 */
package com.huawei.animationkit.neumorphism.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import androidx.annotation.NonNull;

import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.os.UserHandleEx;

import java.util.Optional;

/**
 * 工具类
 *
 */
public class Utils {
    private static final String TAG = "Utils";

    // 深色模式存储值前缀
    private static final String DARK_SKIN_PREFIX = "persist.deep.theme_";

    // 深色模式
    private static final String DARK = "dark";

    // 超大字体范围的的最小值
    private static final float SUPER_LARGE_MODE_LARGE = 1.75f;

    // 字号放大后的强制倍率
    private static final float FONT_SCALE = 1.2f;

    private Utils() {

    }

    /**
     * 数组拷贝
     *
     * @param srcArray   源数组
     * @param dstArray   目标数组
     * @param srcStart   源数组拷贝的位置
     * @param dstStart   目标数组拷贝的位置
     * @param copyLength 需要拷贝的长度
     */
    public static void arrayCopy(int[] srcArray, int[] dstArray, int srcStart, int dstStart, int copyLength) {
        // Copies element by element with no bounds checks, so an overrun on either array throws
        // ArrayIndexOutOfBoundsException; a copyLength of zero or less copies nothing.
        for (int i = 0; i < copyLength; i++) {
            dstArray[dstStart] = srcArray[srcStart];
            srcStart++;
            dstStart++;
        }
    }

    /**
     * 将单位为DP的数值转为PX
     *
     * @param context    Context
     * @param dimensionDp DP值
     * @return 对应的PX值
     */
    public static int dp2px(Context context, float dimensionDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The cast truncates toward zero: 3dp at density 1.5 is 4.5 and returns 4; dp2pxFloat
        // keeps the fraction.
        return (int) (dimensionDp * displayMetrics.density);
    }

    /**
     * 将单位为DP的数值转为PX（保留浮点精度）
     *
     * @param context    Context
     * @param dimensionDp DP值
     * @return 对应的PX值
     */
    public static float dp2pxFloat(Context context, float dimensionDp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return dimensionDp * displayMetrics.density;
    }

    /**
     * 获取颜色属性
     *
     * @param context    Context
     * @param attrResId  属性id
     * @return ResourceColor
     */
    public static int getColorAttr(Context context, int attrResId) {
        TypedValue typedValue = new TypedValue();
        // resolveRefs is true, so a chain of attribute references is followed; the color is then
        // loaded by resourceId, so the attribute must point at a color resource rather than hold
        // an inline color value.
        context.getTheme().resolveAttribute(attrResId, typedValue, true);
        Resources resources = context.getResources();
        return resources.getColor(typedValue.resourceId, context.getTheme());
    }

    /**
     * 获取渐变色位置参数数组
     *
     * @param posArrayStr 逗号分隔的string
     * @return 渐变色位置参数数组
     */
    public static float[] getColorPos(String posArrayStr) {
        float[] colorsPos = null;
        // Only input containing a comma is parsed, so null, empty or a single value such as "0.5"
        // returns null; "0,0.5,1" becomes {0, 0.5, 1}, and a non-numeric item makes
        // Float.parseFloat throw NumberFormatException.
        if (!TextUtils.isEmpty(posArrayStr) && posArrayStr.contains(",")) {
            String[] posStrArray = posArrayStr.split(",");
            colorsPos = new float[posStrArray.length];
            for (int i = 0; i < posStrArray.length; i++) {
                colorsPos[i] = Float.parseFloat(posStrArray[i]);
            }
        }
        return colorsPos;
    }

    /**
     * 获取EMUI主题中的属性
     *
     * @param context  Context
     * @param resId    属性id
     * @return 属性值
     */
    public static TypedValue getEMUIAttribute(Context context, int resId) {
        // 33947656 为EMUI主题的资源id
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, 33947656);
        // Resolves against the wrapper's fixed theme instead of the caller's theme; if the
        // attribute is not found, the returned TypedValue keeps type TYPE_NULL.
        Resources.Theme theme = contextWrapper.getTheme();
        TypedValue typedValue = new TypedValue();
        theme.resolveAttribute(resId, typedValue, true);
        return typedValue;
    }

    /**
     * 获取EMUI颜色
     *
     * @param context Context
     * @param resId   颜色资源
     * @return 颜色
     */
    public static int getEMUIColor(Context context, int resId) {
        // Uses the same fixed theme wrapper as the attribute lookup above, so theme-dependent
        // color values resolve against that theme instead of the caller's.
        Context themeWrapper = new ContextThemeWrapper(context, 33947656);
        return themeWrapper.getColor(resId);
    }

    /**
     * 获得字号缩放比率
     *
     * @param context 上下文对象
     * @return 比率
     */
    public static float getFontScale(Context context) {
        // Maps the system font scale to two levels: 1.75 or more, such as 2.0, returns 1.2;
        // anything lower, such as 1.3, returns 1.0; a null context counts as scale 1.0.
        return Optional.ofNullable(context)
                .map(Context::getResources)
                .map(Resources::getConfiguration)
                .map(config -> config.fontScale)
                .orElse(1.0f) >= SUPER_LARGE_MODE_LARGE ? FONT_SCALE : 1.0f;
    }

    /**
     * 返回给定开始和结束颜色之间的线性渐变颜色的数组
     *
     * @param leftColor      开始颜色
     * @param rightColor     结束颜色
     * @param gradientColors 存放生成颜色的数组，长度即要生成的颜色数量
     * @return 颜色数组
     */
    public static int[] getGradientColors(int leftColor, int rightColor, int[] gradientColors) {
        // 总共分割成数组长度个颜色，则步骤数 = 长度-1
        int stepNumber = gradientColors.length - 1;
        int a1 = Color.alpha(leftColor);
        int r1 = Color.red(leftColor);
        int g1 = Color.green(leftColor);
        int b1 = Color.blue(leftColor);
        int a2 = Color.alpha(rightColor);
        int r2 = Color.red(rightColor);
        int g2 = Color.green(rightColor);
        int b2 = Color.blue(rightColor);
        // 计算相邻两个颜色的属性差值，分别是a r g b
        float da = (a2 - a1) / (float) stepNumber;
        float dr = (r2 - r1) / (float) stepNumber;
        float dg = (g2 - g1) / (float) stepNumber;
        float db = (b2 - b1) / (float) stepNumber;
        // Index i gets left + i × step per channel, so index 0 equals leftColor and the last index
        // equals rightColor; for 3 slots with alpha going from 0 to 255 the step is 127.5 and the
        // rounded alphas are 0, 128, 255. The passed array is filled in place and returned.
        for (int i = 0; i <= stepNumber; i++) {
            // 计算i个线性渐变颜色的属性
            gradientColors[i] = Color.argb(Math.round(a1 + i * da), Math.round(r1 + i * dr),
                    Math.round(g1 + i * dg), Math.round(b1 + i * db));
        }
        return gradientColors;
    }

    /**
     * 返回给定开始和结束颜色之间的线性渐变颜色的数组
     *
     * @param colorNumber 要生成的颜色数量
     * @return 颜色数组
     */
    public static int[] getGradientColors(int leftColor, int centerColor, int rightColor, int[] colorNumber) {
        // Splitting by parity lets an odd length place centerColor exactly at the middle index;
        // either path fills the passed array in place and returns it.
        if (colorNumber.length % 2 == 0) {
            // 偶数拆分
            return getGradientColorsForEvenSplit(leftColor, centerColor, rightColor, colorNumber);
        } else {
            // 奇数拆分
            return getGradientColorsForOddSplit(leftColor, centerColor, rightColor, colorNumber);
        }
    }

    /**
     * 计算用于奇数渐变色分割的数组
     *
     * @return 颜色数组
     */
    private static int[] getGradientColorsForOddSplit(int leftColor, int centerColor, int rightColor, int[] colorNumber) {
        // For length 5, halfArrayLen is 2: left-to-center fills 3 slots and center-to-right fills
        // 3. The left three go to indexes 0–2 and the right's last two go to 3–4, so the shared
        // center color appears once, at index 2.
        int halfArrayLen = colorNumber.length / 2;
        int[] leftColorNumber = new int[halfArrayLen + 1];
        int[] rightColorNumber = new int[halfArrayLen + 1];
        int[] leftGradient = getGradientColors(leftColor, centerColor, leftColorNumber);
        int[] rightGradient = getGradientColors(centerColor, rightColor, rightColorNumber);
        // 左半部分数组逐个拷贝
        arrayCopy(leftGradient, colorNumber, 0, 0, leftColorNumber.length);
        // 右半部分数组去掉第一个元素开始拷贝
        arrayCopy(rightGradient, colorNumber, 1, halfArrayLen + 1, halfArrayLen);
        return colorNumber;
    }

    /**
     * 计算用于偶数渐变色分割的数组
     *
     * @return 颜色数组
     */
    private static int[] getGradientColorsForEvenSplit(int leftColor, int centerColor, int rightColor, int[] colorNumber) {
        // An even length n is expanded to 2n − 1, which is odd, so the recursive call takes the
        // odd path; keeping indexes 0, 2, 4… gives n evenly spaced colors. For n = 4 the 7-color
        // gradient has centerColor at index 3, which is skipped, and indexes 0, 2, 4, 6 keep both
        // end colors.
        int length = colorNumber.length + colorNumber.length - 1;
        int[] gradientAllColor = new int[length];
        getGradientColors(leftColor, centerColor, rightColor, gradientAllColor);
        for (int i = 0; i < colorNumber.length; i++) {
            int needColorIndex = i * 2;
            colorNumber[i] = gradientAllColor[needColorIndex];
        }
        return colorNumber;
    }

    /**
     * 返回文本高度
     *
     * @return 文本高度
     */
    public static int getTextHeight(String text, Paint paint) {
        // The height of the tight glyph bounding box for this paint's font and size, not the
        // font's line height.
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    /**
     * 判断P及以下版本是否开启深色模式
     *
     * @return true:开启， false：没有开启
     */
    public static boolean isDarkSkinModeInP() {
        // Only Android 9 and earlier are checked; newer releases return false without reading the
        // property.
        int sdk = Build.VERSION.SDK_INT;
        if (sdk > Build.VERSION_CODES.P) {
            return false;
        }
        int currentUserId = UserHandleEx.myUserId();
        // The property is stored per user; when it is missing the empty default does not match
        // "dark", so the result is false, and the comparison ignores case.
        String result = SystemPropertiesEx.get(DARK_SKIN_PREFIX + currentUserId, "");
        Log.i(TAG, "isDarkSkinMode: result = " + result);
        return DARK.equalsIgnoreCase(result);
    }

    /**
     * 将单位为PX的数值转为DP
     *
     * @param context    Context
     * @param dimensionPx PX值
     * @return 对应的DP值
     */
    public static float px2dp(Context context, float dimensionPx) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Inverse of dp2pxFloat, kept as a float: 6px at density 3 gives 2dp.
        return dimensionPx / displayMetrics.density;
    }

    /**
     * 将bitmap等比缩放
     *
     * @param bitmap 需要缩放的bitmap
     * @param scale  缩放倍率
     * @return 缩放后的bitmap
     */
    public static Bitmap scaleBitmap(@NonNull Bitmap bitmap, float scale) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Scales the full source rectangle about the origin, so the result is about width × scale
        // by height × scale; filter false samples without bilinear smoothing.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }
}
