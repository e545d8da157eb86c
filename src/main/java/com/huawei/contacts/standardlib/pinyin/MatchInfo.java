/*
 * Holds a match's index array and string; getMatchIndex returns a copy, or a new empty array when
 * the indexes are null or empty.
 */
package com.huawei.contacts.standardlib.pinyin;

import java.util.Arrays;

public class MatchInfo {
    int[] mMatchIndexArray;
    String mMatchString;

    /**
     * 获取匹配后的索引数组
     *
     * @return int[] 匹配后的索引数组
     */
    public int[] getMatchIndex() {
        if (mMatchIndexArray == null || mMatchIndexArray.length == 0) {
            return new int[0];
        }
        return Arrays.copyOf(mMatchIndexArray, mMatchIndexArray.length);
    }
}
