/*
 * Input filter that caps an edit's weighted length, where each ideograph in the U+4E00 to U+9FA5
 * range counts as two units and every other char as one, and can optionally reject insertions
 * holding anything but ideographs, ASCII letters and digits. For each edit it weighs the dest text
 * kept on both sides of the replaced range, computes the room left, and then accepts, truncates or
 * rejects the source.
 */
package com.huawei.base.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameLengthFilter implements InputFilter {
    private static final String REG_EX = "[\\u4E00-\\u9FA5]";
    /**
     * Anchored at both ends, so find() succeeds only if every char is an ideograph, an ASCII
     * letter or a digit.
     */
    private static final String NICK_NAME_REG_EX = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+$";
    private int maxLength;
    private boolean isValidInput;

    public NameLengthFilter(int maxLength) {
        this(maxLength, false);
    }

    public NameLengthFilter(int maxLength, boolean isValidInput) {
        this.maxLength = maxLength;
        this.isValidInput = isValidInput;
    }

    private int getChineseCount(CharSequence sequence) {
        int count = 0;
        if (TextUtils.isEmpty(sequence)) {
            return 0;
        }
        String chinese = REG_EX;
        Pattern pattern = Pattern.compile(chinese);
        Matcher matcher = pattern.matcher(sequence.toString());
        while (matcher.find()) {
            count++;
        }
        return count;

    }

    private boolean isValidNickname(CharSequence sequence) {
        Pattern pattern = Pattern.compile(NICK_NAME_REG_EX);
        Matcher matcher = pattern.matcher(sequence);
        return matcher.find();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (dest == null || source == null || source.length() == 0 || dstart > dend || dend > dest.length()
                || start > end || end > source.length()) {
            return "";
        }
        // Validates the whole source, not only start..end, and rejects the edit outright rather
        // than stripping bad characters.
        if (isValidInput && !isValidNickname(source)) {
            return "";
        }

        // Chinese characters count twice towards the length limit
        int dIndex = 0;
        int dEndChinese = getChineseCount(dest.subSequence(0, dstart));
        dIndex += getChineseCount(dest.subSequence(dend, dest.length()));
        int chineseCount = getChineseCount(source.subSequence(start, end));

        // Room left in weighted units, e.g. maxLength 10 and dest "ab中" with the cursor at the end
        // (dstart = dend = 3) gives 10 - (3 + 1) - (0 + 0) = 6.
        int subTotal = maxLength - (dstart + dEndChinese) - (dest.length() - dend + dIndex);
        if (subTotal <= 0) {
            return "";
        } else if ((end - start + chineseCount) > subTotal) {
            int keep = 0;
            int i = start;
            while (i < end && keep < subTotal) {
                keep += 1;
                keep += getChineseCount(source.subSequence(i, i + 1));
                i += 1;
            }

            // The last ideograph pushed the total one over budget, so drop it; with 5 units left,
            // "abcd中" gives "abcd".
            if (keep > subTotal) {
                i--;
            }

            // avoid cutting a surrogate pair in half
            if (StartEndIndex(start, i, 1) && Character.isHighSurrogate(source.charAt(i - 1))) {
                i--;
            }

            return source.subSequence(start, i);
        }
        // null tells the framework to accept the source unchanged.
        return null;
    }

    private boolean StartEndIndex(int start, int end, int length) {
        return start <= (end - length);
    }
}
