package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import java.util.List;

/**
 * 参数校验
 *
 */
public class ParamCheckUtil {
    /**
     * matches() requires the whole string to fit, so the "0x" prefix is mandatory and an uppercase
     * "0X" is rejected.
     */
    private static final String VALID_HEX_REGEX = "0x[0-9a-fA-F]+";

    /**
     * 默认的Hex字符串长度，包含0x且长度为（8）位的组号+小版本号
     * e.g. 0x0001001e
     */
    private static final int DEFAULT_HEX_STR_LENGTH = 10;

    private ParamCheckUtil() {
    }

    /**
     * 校验Hex字符串是否合法（不为空、长度为10，且满足标准Hex格式）
     * e.g. 0x0001001e
     *
     * @param hexStr 待校验Hex字符串
     * @return true hex字符串合法 false hex字符串不合法
     */
    public static boolean checkHexStrValid(String hexStr) {
        return checkHexStrValid(hexStr, DEFAULT_HEX_STR_LENGTH);
    }

    /**
     * 校验Hex字符串是否合法（不为空、长度符合要求，且满足带0x前缀的标准Hex格式）
     *
     * @param hexStr           待校验Hex字符串
     * @param targetStrLengthN 校验的字符串长度
     * @return true hex字符串合法 false hex字符串不合法
     */
    public static boolean checkHexStrValid(String hexStr, int targetStrLengthN) {
        // The length check runs first, so a string of the wrong length is rejected before the
        // regex is tried; the default 10 means "0x" plus 8 hex digits.
        if (TextUtils.isEmpty(hexStr) || hexStr.length() != targetStrLengthN) {
            return false;
        }
        return hexStr.matches(VALID_HEX_REGEX);
    }

    /**
     * 判断集合是否为空
     *
     * @param list    入参集合
     * @param <T>     泛型参数
     * @return true 为空 false 不为空
     */
    public static <T> boolean isEmpty(List<?> list) {
        // The type parameter T is unused; any list type is accepted.
        return list == null || list.isEmpty();
    }
}
