/*
 * Builds styled text that marks the first occurrence of a keyword with a foreground color and a
 * medium typeface span. The shorter overloads all end in the four-argument highlightText. That
 * method finds the match, passes the prefix ending at the match to getColorSpannable for styling,
 * then appends the untouched remainder. Only the first occurrence is styled.
 */
package com.huawei.himsg.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.R;

import java.util.Locale;

/**
 * Highlight keyword tools
 */
public class HighLightTextUtil {
    // font type
    private static final String HIGHLIGHT_FAMILY = "HwChinese-medium";

    /**
     * Highlight the content, case sensitive
     *
     * @param str   Search content
     * @param match Match content
     * @return Highlighted string
     */
    public static SpannableStringBuilder highlightText(String str, String match) {
        return highlightText(str, match, false);
    }

    /**
     * Highlight the content
     *
     * @param str        Search content
     * @param key        Match content
     * @param ignoreCase ignoreCase
     * @return Highlighted string
     */
    public static SpannableStringBuilder highlightText(String str, String key, boolean ignoreCase) {
        // The default color is read from the theme color resource through the application context.
        return highlightText(str, key, AppHolder.getInstance().getContext().getColor(R.color.basic_theme_color),
            ignoreCase);
    }

    /**
     * Highlight the content
     *
     * @param str        Search content
     * @param match      Match content
     * @param color      The color corresponding to the highlighted content
     * @param ignoreCase ignoreCase
     * @return Highlighted string
     */
    public static SpannableStringBuilder highlightText(String str, String match, int color, boolean ignoreCase) {
        // An empty str gives an empty builder; an empty match gives an unstyled copy of str.
        if (TextUtils.isEmpty(str)) {
            return SpannableStringBuilder.valueOf("");
        }
        if (TextUtils.isEmpty(match)) {
            return SpannableStringBuilder.valueOf(str);
        }

        String lowStr = str;
        String lowerMatch = match;
        // Lowercasing uses the fixed English locale, so matching does not depend on the device
        // locale; the indices found in the lowered text are then applied to the original text.
        if (ignoreCase) {
            lowStr = str.toLowerCase(Locale.ENGLISH);
            lowerMatch = match.toLowerCase(Locale.ENGLISH);
        }

        if (!lowStr.contains(lowerMatch)) {
            return SpannableStringBuilder.valueOf(str);
        }

        SpannableStringBuilder highLightStr = new SpannableStringBuilder();
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);

        if (lowStr.contains(lowerMatch)) {
            // Example: "Hello world" with "WOR" and ignoreCase gives startIndex 6, so the prefix
            // "Hello wor" is styled at positions 6 to 9 and "ld" is appended after it.
            int startIndex = lowStr.indexOf(lowerMatch);

            // The prefix runs from the start to the end of the first match, and the bounds check
            // keeps substring inside str.
            if (startIndex + match.length() >= 0 && startIndex + match.length() <= str.length()) {
                highLightStr.append(getColorSpannable(str.substring(0, startIndex + match.length()),
                        match, colorSpan, ignoreCase));
            }

            if (startIndex + match.length() >= 0 && startIndex + match.length() < str.length()) {
                // Keeps only the text after the match, which is appended unstyled; a match ending
                // exactly at the end leaves an empty remainder.
                str = str.substring(startIndex + match.length());
            } else if (startIndex + match.length() >= str.length()) {
                str = "";
            } else {
                LogUtils.info(HighLightTextUtil.class.getSimpleName(), "startIndex < 0 do nothing");
            }
        }

        // append the rest text
        highLightStr.append(str);
        return highLightStr;
    }

    private static SpannableStringBuilder getColorSpannable(String content, String keyword,
        ForegroundColorSpan colorSpan, boolean ignoreCase) {
        String lowerContent = content;
        String lowerKeyword = keyword;
        if (ignoreCase) {
            lowerContent = content.toLowerCase(Locale.ENGLISH);
            lowerKeyword = keyword.toLowerCase(Locale.ENGLISH);
        }
        // The content ends right at the first match, so this search finds the same position the
        // caller found.
        int index = lowerContent.indexOf(lowerKeyword);
        SpannableStringBuilder spannable = new SpannableStringBuilder(content);
        if (index >= 0 && keyword.length() > 0) {
            // Exclusive-exclusive spans do not grow to cover text later inserted at their edges.
            spannable.setSpan(colorSpan, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new TypefaceSpan(HIGHLIGHT_FAMILY), index, index + keyword.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
