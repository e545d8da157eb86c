package com.huawei.himsg.utils;

import android.text.TextUtils;

import com.huawei.contacts.standardlib.util.cspcommon.HanziToPinyin;
import com.huawei.hicontacts.utils.HiCallUtils;

import java.util.ArrayList;

/**
 * Helpers for computing highlight ranges
 */
public class HighLighterUtils {
    private static final int INVALID_INDEX = -1;

    private HighLighterUtils() {
    }

    /**
     * get temp end after process
     *
     * @param param span index param
     * @param nameMatchLen number match length
     * @param number number to be process
     * @param matchePos matching position
     * @param tokens token list
     * @return temp end after process
     */
    public static int getTmpEnd(HiCallUtils.SpanEndParam param, int nameMatchLen, String number, Integer[] matchePos,
        ArrayList<HanziToPinyin.Token> tokens) {
        if (param == null) {
            return INVALID_INDEX;
        }

        // With nothing to walk, the end equals the start, which gives an empty range.
        if (TextUtils.isEmpty(number) || matchePos == null || tokens == null) {
            return param.getTempStart();
        }

        int tempStart = param.getTempStart();
        int matcheLen = nameMatchLen;
        int numberLen = number.length();
        int index = param.getIndex();
        int tempEnd = tempStart;
        while (matcheLen > 0 && tempStart < numberLen && index < matchePos.length && index < tokens.size()) {
            int tmpType = tokens.get(index).type;
            // Spaces and dots in the number move both cursors forward without using any of the
            // match length.
            if (number.charAt(tempStart) != ' ' && number.charAt(tempStart) != '.') {
                if (tmpType == 1) {
                    int length = tokens.get(index).source.length();
                    if (matcheLen > length) {
                        tempEnd = tempEnd + length;
                        // Besides the token length, one more unit of match length is used up when
                        // a type-1 token is consumed.
                        matcheLen = matcheLen - (length + 1);
                    } else {
                        tempEnd = tempEnd + matcheLen;
                        matcheLen = 0;
                    }
                    index++;
                    // skip the whole token; tempEnd was already advanced above
                    tempStart = tempStart + length;
                    continue;
                } else if (tmpType == 2 || tmpType == 3) {
                    int nextPosition;
                    int curPosition;
                    if (index < matchePos.length - 1) {
                        nextPosition = matchePos[index + 1];
                        curPosition = matchePos[index];
                    } else {
                        // The last matched token measures its span up to the key length, since
                        // there is no next position to use.
                        nextPosition = param.getKeyLength();
                        curPosition = matchePos[index];
                    }

                    // For example, if matchePos[index] is 2 and the next position is 5, the
                    // remaining match length drops by 3.
                    matcheLen = matcheLen - (nextPosition - curPosition);
                    index++;
                }
            }
            tempStart++;
            tempEnd++;
        }
        return tempEnd;
    }

    /**
     * is same string,ignore DIRECTIONAL_FORMATTING
     *
     * @param preNum  preNumber
     * @param postNum postNumber
     * @return result
     */
    public static boolean isSameString(String preNum, String postNum) {
        // Two empty or null strings count as equal, but an empty string never equals a non-empty
        // one.
        if (TextUtils.isEmpty(preNum) && TextUtils.isEmpty(postNum)) {
            return true;
        }
        if (TextUtils.isEmpty(preNum) || TextUtils.isEmpty(postNum)) {
            return false;
        }

        StringBuilder preBuilder = new StringBuilder();
        for (int i = 0; i < preNum.length(); i++) {
            // drop left-to-right embedding and pop directional formatting marks
            if (preNum.charAt(i) != '\u202a' && preNum.charAt(i) != '\u202c') {
                preBuilder.append(preNum.charAt(i));
            }
        }
        // Only preNum is stripped of the marks, so marks left in postNum make the strings unequal.
        return postNum.equals(preBuilder.toString());
    }
}
