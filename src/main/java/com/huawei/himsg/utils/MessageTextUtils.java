/*
 * Builds styled and direction-marked message text. getColoredString wraps a string resource in a
 * colour span covering the whole text. AdaptRtlStringBuilder appends fragments to a StringBuilder,
 * putting a Unicode left-to-right or right-to-left mark before each one so that mixed-direction
 * text keeps its order. Callers chain the append methods, then read the result with toString or
 * take the underlying builder.
 */
package com.huawei.himsg.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.AppUtils;
import com.huawei.base.utils.LogUtils;

/**
 * 提供消息文本样式工具方法
 */
public class MessageTextUtils {
    private static final String TAG = MessageTextUtils.class.getSimpleName();

    /**
     * 根据资源id和颜色id获取有样式的SpannableString
     *
     * @param stringResId 字符资源id
     * @param colorResId  颜色资源id
     * @return 有样式的字符串
     */
    public static SpannableString getColoredString(int stringResId, int colorResId) {
        // The string and the colour are both resolved through the application context held by
        // AppHolder, not one passed in by the caller.
        Context context = AppHolder.getInstance().getContext();
        String srcString = context.getResources().getString(stringResId);
        // A null string falls back to empty, giving a span over zero characters instead of
        // failing.
        if (srcString == null) {
            LogUtils.warn(TAG, "cant get res: " + stringResId);
            srcString = "";
        }
        SpannableString destString = new SpannableString(srcString);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getColor(colorResId));
        // The span runs from 0 to length, so the whole text is coloured. SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps the colour from spreading to characters inserted later at either edge.
        destString.setSpan(colorSpan, 0, destString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return destString;
    }

    /**
     * 拼接字符串后台传入String builder用于拼接字符串.
     * 为适应从右向左语言系统布局错乱问题，特增加此工具类
     *
     * @param stringBuilder 待拼接的字符串缓冲
     * @return 构建器
     */
    public static AdaptRtlStringBuilder makeAutoAdaptRtlBuilder(StringBuilder stringBuilder) {
        // A null input gets a builder over a fresh StringBuilder. Otherwise the caller's builder
        // is wrapped, not copied, so every append also changes the caller's object.
        if (stringBuilder == null) {
            return new AdaptRtlStringBuilder();
        }
        return new AdaptRtlStringBuilder(stringBuilder);
    }

    /**
     * 内部构造器
     */
    public static class AdaptRtlStringBuilder {
        // Unicode左向右文字渲染控制符
        private static final char LTR_UNICODE_CHARACTER = 0x200E;

        // Unicode右向左文字渲染控制符
        private static final char RTL_UNICODE_CHARACTER = 0x200F;

        private static final String TAG = MessageTextUtils.class.getSimpleName();

        // 字符构建器
        private final StringBuilder stringBuilder;

        public AdaptRtlStringBuilder() {
            this(new StringBuilder());
        }

        /**
         * A null builder is accepted here; the append methods then only log, and toString returns
         * an empty string.
         */
        public AdaptRtlStringBuilder(StringBuilder stringBuilder) {
            this.stringBuilder = stringBuilder;
        }

        /**
         * 添加字符串按默认语言渲染，若系统语言为从右向左的语言，需要增加开关
         *
         * @param string 新增的字符串
         * @return 构造器
         */
        public AdaptRtlStringBuilder append(String string) {
            // Null or empty fragments are skipped entirely, so no direction mark is written for
            // them.
            if (stringBuilder == null || TextUtils.isEmpty(string)) {
                LogUtils.warn(TAG, "invalid string builder or string!");
                return this;
            }

            // The mark is added only when the device language is right-to-left. For example,
            // append("12") adds three characters on such a device and two elsewhere.
            if (AppUtils.isDeviceUsingRtlLanguage(AppHolder.getInstance().getContext())) {
                // 使用从右往左排版字符，逐个排版
                stringBuilder.append(RTL_UNICODE_CHARACTER);
            }
            stringBuilder.append(string);
            return this;
        }

        /**
         * 添加字符串按从左向右渲染
         *
         * @param string 新增的字符串
         * @return 构建器
         */
        public AdaptRtlStringBuilder appendLtr(String string) {
            if (stringBuilder == null || TextUtils.isEmpty(string)) {
                LogUtils.warn(TAG, "invalid string builder or string!");
                return this;
            }
            // Unlike append, the mark is written whatever the device language: appendLtr("abc")
            // adds the left-to-right mark plus three characters, four in total.
            stringBuilder.append(LTR_UNICODE_CHARACTER).append(string);
            return this;
        }

        /**
         * 添加字符串按从右向左渲染
         *
         * @param string 新增的字符串
         * @return 构建器
         */
        public AdaptRtlStringBuilder appendRtl(String string) {
            if (stringBuilder == null || TextUtils.isEmpty(string)) {
                LogUtils.warn(TAG, "invalid string builder or string!");
                return this;
            }
            stringBuilder.append(RTL_UNICODE_CHARACTER).append(string);
            return this;
        }

        /**
         * 获取原始的stringBuilder
         *
         * @return 字符构造器对象
         */
        public StringBuilder getOriginalStringBuilder() {
            // Returns the live builder, so a change made through either reference is seen through
            // both.
            return stringBuilder;
        }

        /**
         * toString
         *
         * @return toString
         */
        @Override
        public String toString() {
            return stringBuilder == null ? "" : stringBuilder.toString();
        }
    }
}
