/*
 * Validates request parameters such as ids, tokens, phone numbers, lists and message text through
 * static boolean checks, many of which log an error through HwLogUtil when they fail. Most string
 * checks go through match, which treats a null or empty input as passing unless the caller's
 * required flag is set, and otherwise fully matches a regex that is compiled once and kept in a
 * shared, synchronized cache. The other checks test nulls, emptiness, number ranges or list sizes
 * directly. isValidContent also reads a byte limit from SharedPreferencesUtils.
 */
package com.huawei.caas.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class RegexUtils {
    private static final String REGEX_NUMERIC = "^\\d+$";

    public static final int MIN_THUMBNAIL_VERSIONID = 0;

    private static final String TAG = "RegexUtils";

    private static final int MAX_CONTENT_LENGTH = 1000;

    private static final boolean IS_RESTRICT_CHECK = false;

    public static final void reportInvalidData(String msg) {
        HwLogUtil.e(TAG, msg);
    }

    /**
     * Cache of compiled patterns keyed by regex text and guarded by its own monitor in getPattern;
     * it gains one entry per distinct regex passed to match.
     */
    private static final HashMap<String, Pattern> PATTERN_OF_HASH_MAP = new HashMap<>(8);

    private static final Charset MSG_CODING_SET = StandardCharsets.UTF_8;

    /**
     * A null data argument is logged as the text "NUL" rather than causing a NullPointerException
     * from toString.
     */
    public static final void reportInvalidData(String msg, Object data) {
        HwLogUtil.e(TAG, msg + " data: " + (data == null ? "NUL" : data.toString()));
    }

    /**
     * Unlike isPhoneNumbers, a null or empty list always fails here, with no required flag to
     * relax it.
     */
    public static boolean checkPhoneNumberAndSize(List<String> phoneNumbers, int maxSize) {
        return phoneNumbers != null && !phoneNumbers.isEmpty() && phoneNumbers.size() <= maxSize;
    }

    /**
     * Returns the cached Pattern for this regex, compiling it on first use. The lookup and store
     * run under the cache lock, so concurrent callers see one shared map.
     */
    private static Pattern getPattern(String regex) {
        Pattern pattern;
        synchronized (PATTERN_OF_HASH_MAP) {
            pattern = PATTERN_OF_HASH_MAP.get(regex);
            if (pattern == null) {
                pattern = Pattern.compile(regex);
            }
            PATTERN_OF_HASH_MAP.put(regex, pattern);
        }

        return pattern;
    }

    /**
     * Always required: null or empty fails, and otherwise the value must be 64 to 1000 characters
     * from the base64 alphabet.
     */
    public static boolean isAccessToken(String accessToken) {
        // 64~1000位符合base64规则的字符串
        boolean pass = match("^[0-9a-zA-Z=/+]{64,1000}$", accessToken, true);

        if (!pass) {
            HwLogUtil.e(TAG, "Param (accessToken) validate fail.");
        }

        return pass;
    }

    public static boolean isAccountId(String accountId, boolean required) {
        // 表示accountId是64位小写字母或数字组成的字符串
        boolean pass = match("^[0-9a-z]{64}$", accountId, required);
        if (!pass) {
            HwLogUtil.e(TAG, "Param (accountId) validate fail.");
        }
        return pass;
    }

    /**
     * Checks the same base64 alphabet with any length of one or more, and compiles the regex on
     * every call instead of using the cache.
     */
    public static boolean isComTokenValid(String comToken) {
        if (TextUtils.isEmpty(comToken)) {
            return false;
        }
        String regex = "^[A-Za-z0-9+/=]+$";
        boolean isValid = Pattern.matches(regex, comToken);
        if (!isValid) {
            HwLogUtil.e(TAG, "Param (comToken) validate fail.");
        }
        return isValid;
    }

    /**
     * Zero passes; only null or a negative id fails.
     */
    public static boolean isContactIdValid(Long contactId) {
        if (contactId == null || contactId < 0) {
            HwLogUtil.e(TAG, "Param (contactId) validate fail.");
            return false;
        }
        return true;
    }

    public static boolean isCountryCode(String countryCode, boolean required) {
        // 长度是2的字符串，且字符为字母
        boolean pass = match("^[a-zA-Z]{2}$", countryCode, required);
        if (!pass) {
            HwLogUtil.e(TAG, "Param (countryCode) validate fail.");
        }
        return pass;
    }

    public static boolean isDeviceComId(String deviceComId) {
        if (TextUtils.isEmpty(deviceComId)) {
            HwLogUtil.e(TAG, "Param (deviceComId) validate fail.");
            return false;
        }
        return true;
    }

    /**
     * A null list fails, an empty list passes, and the loop stops at the first null or empty
     * element.
     */
    public static boolean isDeviceComIds(List<String> deviceComIds) {
        if (deviceComIds == null) {
            return false;
        }
        for (String str : deviceComIds) {
            if (!isDeviceComId(str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDeviceId(String deviceId, boolean required) {
        // 表示deviceId是42-64位小写字母或数字组成的字符串
        boolean pass = match("^[0-9a-z]{42,64}$", deviceId, required);
        if (!pass) {
            // The rejected id is passed through MoreStrings.maskPhoneNumber before logging instead
            // of being logged as given.
            HwLogUtil.e(TAG, String.format(Locale.ROOT, "device id %s is invalid",
                    MoreStrings.maskPhoneNumber(deviceId)));
        }
        return pass;
    }

    public static boolean isDeviceIdValid(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            HwLogUtil.e(TAG, "device id is empty.");
            return false;
        }
        return true;
    }

    public static boolean isDeviceIds(List<String> deviceIds) {
        if (deviceIds == null) {
            return false;
        }
        for (String str : deviceIds) {
            if (!isDeviceIdValid(str)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDeviceModel(String deviceModel, boolean required) {
        // Fails only when the model is empty and also required; any non-empty text passes without
        // further checks.
        boolean pass = !(TextUtils.isEmpty(deviceModel) && required);
        if (!pass) {
            HwLogUtil.e(TAG, "Param (deviceModel) validate fail.");
        }
        return pass;
    }

    /**
     * Null returns the inverse of required. Otherwise the value must lie in 1..Short.MAX_VALUE
     * (32767), so 0 and 40000 both fail.
     */
    public static boolean isDeviceType(Integer deviceType, boolean required) {
        boolean pass = true;
        if (deviceType == null) {
            return !required;
        }
        if (deviceType <= 0 || deviceType > Short.MAX_VALUE) {
            pass = false;
        }
        return pass;
    }

    public static boolean isGeocode(String geocode, boolean required) {
        // 6位数字组成的字符串
        boolean pass = match("^\\d{6}$", geocode, required);
        if (!pass) {
            HwLogUtil.e(TAG, "Param (geocode) validate fail.");
        }
        return pass;
    }

    /**
     * A null maxSize means no upper bound; with maxSize 3, a list of 4 fails and a list of 3
     * passes.
     */
    public static <T> boolean isListValid(List<T> list, Integer maxSize) {
        if (list == null || list.isEmpty()) {
            HwLogUtil.e(TAG, "Param (list) validate fail: list is null or empty.");
            return false;
        }

        if (maxSize != null && list.size() > maxSize) {
            HwLogUtil.e(TAG, "Param (list) validate fail:the number of list elements exceeds the maximum.");
            return false;
        }

        return true;
    }

    public static boolean isMediaId(String mediaId, boolean required) {
        boolean pass = match("^[A-Za-z0-9]+$", mediaId, required);
        if (!pass) {
            HwLogUtil.e(TAG, "Param (isMediaId) validate fail " + mediaId);
        }
        return pass;
    }

    /**
     * String.valueOf(long) is never empty, so required does not change the result. matches() must
     * consume the whole text through one alternative, so "0" and "42" pass, while "-5" fails on
     * the minus sign.
     */
    public static boolean isNonNegitiveNum(long num, boolean required) {
        boolean pass = match("^[1-9]\\d*|0$", String.valueOf(num), required);
        if (!pass) {
            HwLogUtil.e(TAG, "Param (isNonNegitiveNum) validate fail. " + num);
        }
        return pass;
    }

    public static boolean isNumeric(String s) {
        return match(REGEX_NUMERIC, s, true);
    }

    public static boolean isOperationType(int operationType) {
        return operationType >= 0 && operationType <= 2;
    }

    /**
     * Needs a +86, 0086 or 86 prefix and then an 11-digit number starting with 1, e.g.
     * "+8613912345678". A bare "13912345678" fails.
     */
    public static boolean isPhoneNumber(String phoneNumber, boolean required) {
        boolean pass = match("^(\\+86|0086|86)1[0-9]{10}$", phoneNumber, required);
        if (!pass) {
            HwLogUtil.e(TAG, "isPhoneNumber Param (phoneNumber) validate fail.");
        }
        return pass;
    }

    public static boolean isPhoneNumberValid(String phoneNumber, boolean required) {
        // Allows an optional leading plus followed by at least one digit: "+123" and "5" pass,
        // while "+" alone fails.
        boolean pass = matchNumber("^(\\+|[0-9])?[0-9]+$", phoneNumber, required);
        if (!pass) {
            HwLogUtil.e(TAG, "isPhoneNumberValid Param (phoneNumber) validate fail.");
        }
        return pass;
    }

    /**
     * A null or empty list returns the inverse of required; a non-empty list only has its size
     * checked, not its contents.
     */
    public static boolean isPhoneNumbers(List<String> phoneNumbers, int maxSize, boolean required) {
        if (phoneNumbers == null || phoneNumbers.isEmpty()) {
            return !required;
        }
        return phoneNumbers.size() <= maxSize;
    }

    public static boolean isPolicy(String policy, boolean required) {
        // 表示以{"开头，以}结尾，长度小于1024的字符串
        boolean pass = match("^\\{\\\".{0,1018}\\}$", policy, required);
        if (!pass) {
            HwLogUtil.e(TAG, "Param (policy) validate fail.");
        }
        return pass;
    }

    public static boolean isProfile(String profile, boolean required) {
        if (!required) {
            return true;
        }

        if (TextUtils.isEmpty(profile)) {
            HwLogUtil.e(TAG, "Param (profile) validate fail.");
            return false;
        }
        return true;
    }

    public static boolean isProfilePictureVerValid(Integer version) {
        if (version == null || version < 0) {
            HwLogUtil.e(TAG, "Param (profilePictureVer) validate fail.");
            return false;
        }
        return true;
    }

    public static boolean isQueryType(String queryType, boolean required) {
        // Because matches() needs the whole input to match, only the exact words deviceId,
        // phoneNumber or deviceComId pass.
        boolean pass = match("deviceId|phoneNumber|deviceComId", queryType, required);
        if (!pass) {
            HwLogUtil.e(TAG, "Param (queryType) validate fail.");
        }
        return pass;
    }

    public static boolean isResourceType(String resourceType, boolean required) {
        if (TextUtils.isEmpty(resourceType)) {
            return !required;
        }
        return true;
    }

    public static boolean isSmsCode(String smsCode, boolean required) {
        // 6位数字组成的字符串
        boolean pass = match("^[0-9]{6}$", smsCode, required);
        if (!pass) {
            HwLogUtil.e(TAG, "Param (smsCode) validate fail.");
        }
        return pass;
    }

    public static boolean isThumbnailFileName(String thumbnailFileName, boolean required) {
        if (thumbnailFileName == null || thumbnailFileName.isEmpty()) {
            return !required;
        }
        return true;
    }

    public static boolean isUserId(String userId, boolean required) {
        // userId是1到30位数字组成的字符串
        boolean pass = match("^[0-9]{1,30}", userId, required);
        if (!pass) {
            HwLogUtil.e(TAG, "Param (userId) validate fail.");
        }
        return pass;
    }

    public static boolean isValidContent(Context context, String content, boolean required) {
        boolean pass = true;
        if (content == null) {
            return !required;
        }

        // The default limit is 1000 bytes. A positive "maxTextLength" stored in preferences
        // replaces it; a null context or a non-positive stored value keeps the default.
        int restrictContentLength = MAX_CONTENT_LENGTH;
        int contentLength = 0;
        if (context != null) {
            contentLength = SharedPreferencesUtils.getInt(context, "maxTextLength");
        }
        if (contentLength > 0) {
            restrictContentLength = contentLength;
        }

        // The limit is counted in UTF-8 bytes, not characters: 400 Chinese characters take 3 bytes
        // each, 1200 in total, and fail under the default. The check is strict, so exactly 1000
        // bytes also fails. An empty non-null string passes even when required.
        int contentByteLength = content.getBytes(MSG_CODING_SET).length;
        if (contentByteLength >= restrictContentLength) {
            pass = false;
        }
        return pass;
    }

    public static boolean isVersionId(int versionId) {
        return versionId >= 0;
    }

    public static boolean isVersionNumber(String version, boolean required) {
        // "xxx.xxx.xxx.xxx"格式的字符串
        boolean pass = match("\\d{1,3}(\\.\\d{1,3}){0,3}$", version, required);
        if (!pass) {
            HwLogUtil.e(TAG, "Param (version) validate fail.");
        }
        return pass;
    }

    /**
     * notNull decides the result for null or empty input, and any other input must match the regex
     * in full.
     */
    private static boolean match(String regex, String input, boolean notNull) {
        if (input == null || input.isEmpty()) {
            return !notNull;
        }
        // Locks on the cached Pattern instance, so calls that use the same regex run one at a
        // time. The second getPattern call returns the same cached object.
        synchronized (getPattern(regex)) {
            return getPattern(regex).matcher(input).matches();
        }
    }

    private static boolean matchNumber(String regex, String input, boolean notNull) {
        if (input == null || input.length() == 0) {
            return !notNull;
        }
        if (input.isEmpty()) {
            return false;
        }
        // Compiles the regex on each call and bypasses the shared cache and its locking.
        Pattern p = Pattern.compile(regex);
        return p.matcher(input).matches();
    }

    /**
     * A null list passes here, and an empty list also passes, since its size of 0 never exceeds a
     * non-negative maxSize.
     */
    public static boolean onlyCheckPhoneNumbersSize(List<String> phoneNumbers, int maxSize) {
        return phoneNumbers == null || phoneNumbers.size() <= maxSize;
    }
}
