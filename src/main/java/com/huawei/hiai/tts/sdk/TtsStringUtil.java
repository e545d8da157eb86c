package com.huawei.hiai.tts.sdk;

import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Queue;

public final class TtsStringUtil {
    private static final int DEFAULT_MAX_LENGTH = 512;
    /**
     * Matches both ASCII and full-width stops, commas, and question and exclamation marks.
     */
    private static final String SPLIT_PATTERN = "[\\.。!！？\\?,，]";
    private static final String STR_HONOR = "honor";

    private TtsStringUtil() {
    }

    /**
     * i is the offset in str just past the pieces. The returned offset also skips the delimiter
     * appended to the last piece.
     */
    private static int addElement(int i, String[] strArr, String str, Queue<String> queue) {
        int i2 = 0;
        int i3 = i;
        while (i2 < strArr.length) {
            String str2 = strArr[i2];
            i2++;
            // the last piece gets the delimiter that followed it in the original text
            if (i2 == strArr.length && i3 < str.length()) {
                str2 = str2 + str.charAt(i3);
                i3++;
            }
            queue.add(str2);
        }
        return i3;
    }

    public static boolean isHonorStr() {
        return STR_HONOR.equalsIgnoreCase(Build.MANUFACTURER);
    }

    // Splits text at punctuation into chunks shorter than the max length, keeping each delimiter.
    public static Queue<String> splitText(String str) {
        LinkedList linkedList = new LinkedList();
        if (TextUtils.isEmpty(str)) {
            return linkedList;
        }
        String[] split = str.split(SPLIT_PATTERN);
        StringBuilder sb = new StringBuilder(512);
        int i = 0;
        for (int i2 = 0; i2 < split.length; i2++) {
            int length = split[i2].length();
            // A single piece of 512 or more characters is cut into 512-character slices, and any
            // buffered text is flushed first.
            if (length >= 512) {
                if (sb.length() > 0) {
                    linkedList.add(sb.toString());
                    i += sb.length();
                    sb = new StringBuilder(512);
                }
                // i + length is the offset of the delimiter that follows this piece.
                i = addElement(i + length, splitTextByLen(split[i2], 512), str, linkedList);
            } else {
                if (sb.length() + length >= 512) {
                    linkedList.add(sb.toString());
                    i += sb.length();
                    sb = new StringBuilder(512);
                }
                sb.append(split[i2]);
                // Puts back the delimiter removed by split. Example: for "ab,cd", the first piece
                // becomes "ab," from charAt(2).
                if (sb.length() + i < str.length()) {
                    sb.append(str.charAt(sb.length() + i));
                }
                // Only the last piece flushes the buffer. A long last piece is emitted by
                // addElement instead.
                if (i2 + 1 == split.length) {
                    linkedList.add(sb.toString());
                }
            }
        }
        return linkedList;
    }

    /**
     * Rounds up, so 1100 characters give slices of 512, 512 and 76.
     */
    private static String[] splitTextByLen(String str, int i) {
        int length = str.length() / i;
        if (str.length() % i != 0) {
            length++;
        }
        String[] strArr = new String[length];
        for (int i2 = 0; i2 < length; i2++) {
            strArr[i2] = substring(str, i2 * i, (i2 + 1) * i);
        }
        return strArr;
    }

    private static String substring(String str, int i, int i2) {
        // Clips the end to the string length so the final slice may be shorter.
        return i2 >= str.length() ? str.substring(i) : str.substring(i, i2);
    }
}
