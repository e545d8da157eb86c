package com.huawei.caasservice.hiutils;

import java.util.Arrays;
import java.util.HashMap;

/**
 * ArrayUtils
 */
public class ArrayUtils {
    public static final HashMap<String, char[]> EMPTY_CHARS_MAP = new HashMap<String, char[]>() {
        {
            put("", new char[]{});
        }
    };


    /**
     * isChineseChar
     *
     * @param s 字符
     * @return ret 是否为汉字
     */
    public static boolean isChineseChar(char s) {
        return s >= 0x4E00 && s <= 0x9FA5;
    }

    /**
     * appendString
     *
     * @param array 原数据数组
     * @param str   新增的数据字段
     * @return rtv 返回结果集合
     */
    public static String[] appendString(String[] array, String str) {
        if (array == null) {
            return new String[]{str};
        }

        String[] rtv = new String[array.length + 1];
        System.arraycopy(array, 0, rtv, 0, array.length);
        rtv[array.length] = str;
        return rtv;
    }

    /**
     * 设置指定行，超出长度时将数组扩容为两倍
     *
     * @param phoneArray    目标二维数组
     * @param phoneNormal   要设置的行
     * @param pinyinLength  数组当前长度
     * @param matchedLength 要设置的行号
     * @return phoneArray, 设置后的数组
     */
    public static String[][] setRowGrowing(String[][] phoneArray, String[] phoneNormal, int pinyinLength,
            int matchedLength) {
        if (matchedLength > pinyinLength - 1) {
            phoneArray = Arrays.copyOf(phoneArray, pinyinLength * 2);
            phoneArray[matchedLength] = phoneNormal;
        } else {
            phoneArray[matchedLength] = phoneNormal;
        }
        return phoneArray;
    }
}
