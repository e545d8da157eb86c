/*
 * Cuts a text into chunks at sentence and comma punctuation, in both ASCII and full-width forms,
 * so that each chunk stays near 512 characters and carries its own delimiter. A stretch of 512 or
 * more characters with no delimiter is cut by length. It also reports whether the device maker is
 * honor.
 */
package com.huawei.hiai.tts.sdk;

import android.os.Build;
import android.text.TextUtils;

import java.util.LinkedList;
import java.util.Queue;

public final class TtsStringUtil {
    private static final int DEFAULT_MAX_LENGTH = 512;
    private static final String SPLIT_PATTERN = "[\\.。!！？\\?,，]";
    private static final String STR_HONOR = "honor";

    private TtsStringUtil() {
    }

    /**
     * Adds each slice to the queue. offset starts at the position in str just after the sliced
     * piece, and the return value is the position after that delimiter, where the next piece
     * begins.
     */
    private static int addElement(int i, String[] pieces, String str, Queue<String> queue) {
        int pieceIndex = 0;
        int offset = i;
        while (pieceIndex < pieces.length) {
            String piece = pieces[pieceIndex];
            pieceIndex++;
            // the last piece gets the delimiter that followed it in the original text
            if (pieceIndex == pieces.length && offset < str.length()) {
                piece = piece + str.charAt(offset);
                offset++;
            }
            queue.add(piece);
        }
        return offset;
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
        for (int pieceIndex = 0; pieceIndex < split.length; pieceIndex++) {
            int length = split[pieceIndex].length();
            if (length >= DEFAULT_MAX_LENGTH) {
                if (sb.length() > 0) {
                    linkedList.add(sb.toString());
                    // i marks where in str the unflushed buffer starts; each flush moves it past
                    // the text just emitted.
                    i += sb.length();
                    sb = new StringBuilder(512);
                }
                i = addElement(i + length, splitTextByLen(split[pieceIndex], DEFAULT_MAX_LENGTH), str, linkedList);
            } else {
                if (sb.length() + length >= DEFAULT_MAX_LENGTH) {
                    linkedList.add(sb.toString());
                    i += sb.length();
                    sb = new StringBuilder(512);
                }
                sb.append(split[pieceIndex]);
                if (sb.length() + i < str.length()) {
                    // sb.length() + i is the position in str right after the piece just appended,
                    // which holds that piece's delimiter. For example, Hi. Yo! splits into Hi and
                    // Yo; the buffer grows to Hi. and then to Hi. Yo!, which is added as one
                    // chunk.
                    sb.append(str.charAt(sb.length() + i));
                }
                if (pieceIndex + 1 == split.length) {
                    linkedList.add(sb.toString());
                }
            }
        }
        return linkedList;
    }

    private static String[] splitTextByLen(String str, int sliceLength) {
        // The slice count is rounded up: 1100 characters give 3 slices of 512, 512 and 76.
        int length = str.length() / sliceLength;
        if (str.length() % sliceLength != 0) {
            length++;
        }
        String[] slices = new String[length];
        for (int sliceIndex = 0; sliceIndex < length; sliceIndex++) {
            slices[sliceIndex] = substring(str, sliceIndex * sliceLength, (sliceIndex + 1) * sliceLength);
        }
        return slices;
    }

    private static String substring(String str, int start, int end) {
        return end >= str.length() ? str.substring(start) : str.substring(start, end);
    }
}
