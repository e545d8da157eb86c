/*
 * Compares resource versions written as "0x" followed by eight hex digits: the first four digits
 * are the group (top) number and the last four are the minor version. getVersionCompareResult
 * strips the prefix and splits both strings into these halves. It compares the tops as text and
 * only then the minors as numbers, reporting a VersionState. checkHigherVersionEqual compares the
 * tops of two validated strings, and isNewSubResource tests whether a sub-resource type or version
 * changed.
 */
package com.huawei.ids.pdk.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

/**
 * 服务版本工具类
 *
 */
public class ResourceVersionUtil {
    private static final String TAG = "ResourceVersionUtil";

    private static final String HEX_PREFIX = "0x";

    private static final int HEX_TOTAL_LENGTH = 8;

    private static final int HEX_TOP_FOUR = 4;

    private static final int HEX_TOP_TWO = 2;

    private static final int HIGHER_VERSION_START_INDEX = 2;

    private static final int HIGHER_VERSION_END_INDEX = 6;

    private static final int CHAR_NOT_FOUND = -1;

    private static final int HEXADECIMAL = 16;

    private static final int FIRST_INDEX = 1;

    private static final int ZERO_INDEX = 0;

    /**
     * 两个版本进行比较，确定版本类型
     *
     * @param currentVersionStr 需要判断的版本
     * @param oldVersionStr     老版本
     * @return 比较后的版本类型
     */
    public static VersionState getVersionCompareResult(String currentVersionStr, String oldVersionStr) {
        IdsLog.i(TAG, "getVersionCompareResult called");

        if (TextUtils.isEmpty(currentVersionStr) || TextUtils.isEmpty(oldVersionStr)) {
            IdsLog.e(TAG, "getVersionCompareResult currentVersionStr or oldVersionStr is null or empty");
            return VersionState.ERROR;
        }
        Optional<List<String>> oldVersionOptional = getHighAndLowVersion(oldVersionStr);
        if (!oldVersionOptional.isPresent()) {
            IdsLog.e(TAG, "getVersionCompareResult oldVersionOptional is null");
            return VersionState.ERROR;
        }
        Optional<List<String>> currentVersionOptional = getHighAndLowVersion(currentVersionStr);
        if (!currentVersionOptional.isPresent()) {
            IdsLog.e(TAG, "getVersionCompareResult currentVersionOptional is null");
            return VersionState.ERROR;
        }

        // The old version is passed first to match the private overload's parameter order;
        // swapping the two would compare in the wrong direction.
        return getVersionCompareResult(oldVersionOptional.get(), currentVersionOptional.get());
    }

    private static VersionState getVersionCompareResult(List<String> oldVersionList, List<String> currentVersionList) {
        String oldTopVersion = oldVersionList.get(ZERO_INDEX);
        String currentTopVersion = currentVersionList.get(ZERO_INDEX);
        String oldSubVersion = oldVersionList.get(FIRST_INDEX);
        String currentSubVersion = currentVersionList.get(FIRST_INDEX);

        // Tops are compared ignoring case, so "0x000A0001" and "0x000a0001" are in the same group.
        // Differing groups are reported before any minor version is parsed.
        if (!oldTopVersion.equalsIgnoreCase(currentTopVersion)) {
            return VersionState.TOP_VERSION_NOT_EQUAL;
        }

        IdsLog.d(TAG, "top equals");
        int oldVersionValue;
        int currentVersionValue;
        try {
            // Four hex digits cannot overflow an int, and a half that is not valid hex makes the
            // result ERROR.
            oldVersionValue = Integer.parseInt(oldSubVersion, HEXADECIMAL);
        } catch (NumberFormatException e) {
            IdsLog.e(TAG, "getVersionCompareResult oldVersionValue:NumberFormatException");
            return VersionState.ERROR;
        }

        try {
            currentVersionValue = Integer.parseInt(currentSubVersion, HEXADECIMAL);
        } catch (NumberFormatException e) {
            IdsLog.e(TAG, "getVersionCompareResult currentVersionValue:NumberFormatException");
            return VersionState.ERROR;
        }

        // With old "0x0001001e" and current "0x0001001f", the minors are 0x1e = 30 and 0x1f = 31,
        // so 31 > 30 gives HIGHER_VERSION. Equal minors give EQUAL_OR_LOWER.
        if (currentVersionValue > oldVersionValue) {
            IdsLog.i(TAG, "getVersionCompareResult currentVersionValue > oldVersionValue");
            return VersionState.HIGHER_VERSION;
        }
        return VersionState.EQUAL_OR_LOWER;
    }

    /**
     * 判断两个带Hex字符串的版本中，顶号（组号）是否相同
     *
     * @param firstHexStr  第一个需要判断的Hex版本号字符串
     * @param secondHexStr 第二个需要判断的Hex版本号字符串
     * @return 顶号（组号）判断结果
     */
    public static boolean checkHigherVersionEqual(String firstHexStr, String secondHexStr) {
        if (!ParamCheckUtil.checkHexStrValid(firstHexStr) || !ParamCheckUtil.checkHexStrValid(secondHexStr)) {
            return false;
        }
        // Characters 2 to 5 are the four group digits after "0x", so "0x0001001e" and "0x0001ffff"
        // match on "0001". Unlike getVersionCompareResult, this comparison is case-sensitive.
        return firstHexStr.substring(HIGHER_VERSION_START_INDEX, HIGHER_VERSION_END_INDEX)
                .equals(secondHexStr.substring(HIGHER_VERSION_START_INDEX, HIGHER_VERSION_END_INDEX));
    }

    private static Optional<String> filterHexStr(String numbericStr) {
        IdsLog.i(TAG, "numberStrToHexStr called");
        if (TextUtils.isEmpty(numbericStr)) {
            IdsLog.e(TAG, "numbericStr is null or empty");
            return Optional.empty();
        }

        // The prefix test ignores case and looks anywhere in the string, while the cut always
        // drops the first two characters. A string that is only the two-character prefix yields
        // empty.
        if (numbericStr.toLowerCase(Locale.ENGLISH).contains(HEX_PREFIX)) {
            if (numbericStr.length() <= HEX_TOP_TWO) {
                return Optional.empty();
            }
            return Optional.of(numbericStr.substring(HEX_TOP_TWO));
        }
        return Optional.empty();
    }

    /**
     * 获取带0x前缀版本号的字符串里的组号和小版本号，用ArrayList返回
     *
     * @param versionStr 待提取得字符串
     * @return 组号+小版本号的ArrayList
     */
    private static Optional<List<String>> getHighAndLowVersion(String versionStr) {
        IdsLog.i(TAG, "getSplitHex called");
        String hexStr = filterHexStr(versionStr).orElse(null);
        if (TextUtils.isEmpty(hexStr)) {
            IdsLog.e(TAG, "hexStr is null or empty");
            return Optional.empty();
        }
        // Requiring exactly eight digits guarantees that both substrings below have four
        // characters.
        if (hexStr.length() != HEX_TOTAL_LENGTH) {
            IdsLog.e(TAG, "hexStr length invalid");
            return Optional.empty();
        }
        List<String> twoVersionStrs = new ArrayList<>();
        // "0001001e" splits into "0001" (top) and "001e" (minor), in that order; the private
        // comparison reads them by index 0 and 1.
        twoVersionStrs.add(hexStr.substring(0, HEX_TOP_FOUR));
        twoVersionStrs.add(hexStr.substring(HEX_TOP_FOUR));
        return Optional.of(twoVersionStrs);
    }

    /**
     * 新老版本子资源类型版本比较
     *
     * @param newEngineVersion     新子资源类型
     * @param newEngineSplitHex    新子资源版本
     * @param controlEngineVersion 老子资源类型
     * @param controlSplitHex      老子资源版本
     * @return true:参数均不为空且新老子资源类型或版本不同；false，否则
     */
    public static boolean isNewSubResource(String newEngineVersion
            , String newEngineSplitHex, String controlEngineVersion, String controlSplitHex) {
        // Any empty argument gives false. Otherwise, a change in either the type or the split hex
        // value counts as new, and both are compared case-sensitively.
        return !TextUtils.isEmpty(controlEngineVersion)
                && !TextUtils.isEmpty(controlSplitHex)
                && !TextUtils.isEmpty(newEngineVersion)
                && !TextUtils.isEmpty(newEngineSplitHex)
                && (!controlEngineVersion.equals(newEngineVersion)
                || !newEngineSplitHex.equals(controlSplitHex));
    }

    /**
     * Outcome of getVersionCompareResult; ERROR covers empty, unprefixed, wrongly sized or non-hex
     * input.
     */
    public enum VersionState {
        /**
         * 顶号相同且当前小版本号大于老版本
         */
        HIGHER_VERSION,
        /**
         * 类型顶号不相等
         */
        TOP_VERSION_NOT_EQUAL,
        /**
         * 顶号相同且当前小版本号等于或者小于老版本
         */
        EQUAL_OR_LOWER,
        /**
         * 错误
         */
        ERROR
    }
}
