/*
 * Supports contact list rows in three ways: it maps numeric type codes to icon drawables, picks
 * the first select prefix as the match field for one column id, and normalises a space-separated
 * search prefix. standardPrefix trims the input, collapses runs of spaces and keeps at most ten
 * segments. It then passes the string to removeEmptySubstring, which drops segments that hold no
 * letter or digit, unless the segment count already equals the length of subPrefixs.
 */
package com.huawei.hicontacts.utils;

import android.text.TextUtils;

import com.huawei.hicontacts.R;

import java.util.ArrayList;
import java.util.Optional;

public class HiContactListItemViewHelper {
    private static final int INVALID_TYPE_SRC = -1;

    private static final int MAX_NUM_OF_SUB_PREFIX = 10;

    private static final String CONTACT_SEARCH_BREAK = " ";

    /**
     * Codes 4, 5, 7, 13, 18, 10000 and 10001 each get their own drawable, and 10002 to 10004 and
     * 10006 to 10008 share the smart device icon. Any other code, 10005 included, yields
     * INVALID_TYPE_SRC, which is not a drawable id.
     */
    public static int typeIcon(int type) {
        return type != 4 ? type != 5 ? type != 7 ? type != 13 ? type != 18 ? type != 10000 ? type != 10001 ? type != 10002 ? type != 10003 ? type != 10004 ? type != 10006 ? type != 10007 ? type != 10008 ? INVALID_TYPE_SRC : R.drawable.contacts_ic_smart_device : R.drawable.contacts_ic_smart_device : R.drawable.contacts_ic_smart_device : R.drawable.contacts_ic_smart_device : R.drawable.contacts_ic_smart_device : R.drawable.contacts_ic_smart_device : R.drawable.ic_hicall_smart_doorbell_haique : R.drawable.ic_hicall_smart_camera_haique : R.drawable.ic_hicall_huawei_robot : R.drawable.ic_hicall_mobile_intelligent_vision : R.drawable.contacts_ic_tv : R.drawable.contacts_ic_kids_watch : R.drawable.contacts_ic_speaker;
    }

    public static Optional<String> getMatchField(int matchedColumnId, ArrayList<String> callAddrSelectPrefixList) {
        // Only column id 48 with a non-empty list gives a value; a null first element still gives
        // an empty Optional.
        if (matchedColumnId == 48 && callAddrSelectPrefixList.size() > 0) {
            return Optional.ofNullable(callAddrSelectPrefixList.get(0));
        }
        return Optional.empty();
    }

    public static char[] standardPrefix(char[] searchPrefixArray, int[] subPrefixs) {
        if (searchPrefixArray == null) {
            return new char[0];
        }
        char breakChar = " ".charAt(0);
        String inputSrc = String.valueOf(searchPrefixArray);
        StringBuffer prefixBuffer = new StringBuffer(inputSrc.trim());
        int index = 1;
        int total = 0;
        // index sits one past the character being checked. When two spaces are adjacent, the
        // earlier one is deleted and index stays put, so a run of spaces shrinks to one before it
        // is counted.
        while (index < prefixBuffer.length()) {
            char c = prefixBuffer.charAt(index - 1);
            if (breakChar == c) {
                if (breakChar == prefixBuffer.charAt(index)) {
                    prefixBuffer.deleteCharAt(index - 1);
                } else {
                    total++;
                    index++;
                }
                // After the tenth counted space, index has moved past it, so index - 2 is that
                // space, and deleting from there keeps ten segments: "a b c d e f g h i j k"
                // becomes "a b c d e f g h i j".
                if (total == MAX_NUM_OF_SUB_PREFIX) {
                    int totalLength = prefixBuffer.length();
                    if (totalLength > index - 2 && index - 2 >= 0) {
                        prefixBuffer.delete(index - 2, totalLength);
                    }
                    break;
                }
            } else {
                index++;
            }
        }
        return removeEmptySubstring(prefixBuffer.toString(), subPrefixs);
    }

    public static char[] removeEmptySubstring(String srcString, int[] subPrefixs) {
        if (TextUtils.isEmpty(srcString) || subPrefixs == null) {
            return new char[0];
        }
        // When the split count already matches subPrefixs, the string comes back unchanged and
        // segment contents are not checked.
        if (srcString.split(CONTACT_SEARCH_BREAK).length == subPrefixs.length) {
            return srcString.toCharArray();
        }
        StringBuffer destTextSB = new StringBuffer(srcString);
        int textLength = destTextSB.length();
        int i = 0;
        int start = 0;
        boolean isLastEmpty = true;
        while (i < textLength) {
            if (Character.isLetterOrDigit(destTextSB.charAt(i))) {
                isLastEmpty = false;
            }
            // A segment ends at a space or at the last character. If it held no letter or digit,
            // it is deleted with its trailing space and scanning resumes at its start, so "ab ##
            // cd" becomes "ab cd".
            if (CONTACT_SEARCH_BREAK.charAt(0) == destTextSB.charAt(i) || i == textLength - 1) {
                if (isLastEmpty) {
                    destTextSB.delete(start, i + 1);
                    textLength = destTextSB.length();
                    i = start;
                    continue;
                } else {
                    start = i + 1;
                    isLastEmpty = true;
                }
            }
            i++;
        }
        // Deleting an empty final segment leaves the space before it at the end, as "ab ##" turns
        // into "ab ", so that space is dropped here to give "ab".
        if (destTextSB.length() > 0 && destTextSB.charAt(destTextSB.length() - 1) == CONTACT_SEARCH_BREAK.charAt(0)) {
            destTextSB.deleteCharAt(destTextSB.length() - 1);
        }
        return destTextSB.toString().toCharArray();
    }
}
