/*
 * Fills printf-style placeholders in a CharSequence while keeping its spans, by splicing each
 * formatted argument into a SpannableStringBuilder in place. A Spanned argument for %s is inserted
 * as it is, so its own spans survive. Any other argument goes through String.format with
 * Locale.ENGLISH.
 */
package com.huawei.message.chat.tips;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import com.huawei.base.utils.NumericUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SpannableStringFormatter
 */
public class SpannableStringFormatter {
    private static final String STRING_REPLACER = "s";
    private static final int GROUP_TYPE_NUMERIC = 1;
    private static final int GROUP_TYPE_STRING = 2;
    /**
     * Group 1 is the optional "n$" index and group 2 the single lowercase conversion letter; for
     * "%2$s" they are "2$" and "s".
     */
    private static final Pattern FORMAT_PATTERN = Pattern.compile("%([0-9]+\\$)*([a-z])");

    private SpannableStringFormatter() {
    }

    /**
     * format spannableString
     *
     * @param tip aim spannable string
     * @param params substitution parameters
     * @return formatted spannable string
     */
    public static SpannedString format(CharSequence tip, Object... params) {
        if (TextUtils.isEmpty(tip)) {
            return new SpannedString("");
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(tip);
        int start = 0;
        while (start < builder.length()) {
            // The matcher is rebuilt on each pass because replace() changes the builder under it.
            // Null params stops at the first placeholder and leaves the text unchanged.
            Matcher matcher = FORMAT_PATTERN.matcher(builder);
            if (!matcher.find(start) || params == null) {
                break;
            }
            start = matcher.start();
            int end = matcher.end();
            String numeric = matcher.group(GROUP_TYPE_NUMERIC);
            String type = matcher.group(GROUP_TYPE_STRING);

            // Without an index, or with "0$", position stays 0, so each such placeholder takes
            // params[0]; "%2$d" gives n = 2 and position 1.
            int position = 0;
            if (numeric != null) {
                int n = NumericUtils.parseInt(numeric.substring(0, numeric.length() - 1), 0);
                if (n > 0) {
                    position = n - 1;
                }
            }
            // When the index is past the end of params, the placeholder is left as is and skipped.
            if (position >= 0 && position < params.length) {
                Object replacement = params[position];
                CharSequence replacementStr;
                if (STRING_REPLACER.equals(type) && replacement instanceof Spanned) {
                    replacementStr = (Spanned) replacement;
                } else {
                    // For example, type "d" with 5 builds the format "%d" and yields "5"; a
                    // conversion that does not fit the argument makes String.format throw.
                    replacementStr = String.format(Locale.ENGLISH, "%" + type, replacement);
                }

                builder.replace(start, end, replacementStr);
                // Scanning resumes after the inserted text, so a "%s" inside an argument is never
                // expanded.
                start += replacementStr.length();
            } else {
                start = end;
            }
        }
        return new SpannedString(builder);
    }
}
