/*
 * Validates request parameters, and many checks log under TAG when they fail. Most string checks
 * go through match, which takes a compiled Pattern from the PATTERN_HASH_MAP cache via getPattern
 * and requires the whole input to match, so each regex behaves as anchored even without ^ and $.
 * The isRequired flag decides the result for null or empty input. The remaining checks test
 * emptiness, numeric ranges, list sizes or byte lengths directly.
 */
package com.huawei.caas.messages.aidl.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
    private static final long DEFAULT_BIG_FILE_THRESHOLD = 33554432;
    private static final boolean IS_RESTRICT_CHECK = false;
    private static final int MAX_CONTENT_LENGTH = 16722;
    private static final int MAX_OPERATION_TYPE = 2;
    public static final int MIN_THUMBNAIL_VERSIONID = 0;
    private static final String REGEX_NUMERIC = "^\\d+$";
    private static final String TAG = "RegexUtils";
    private static final Charset MSG_CODING_SET = StandardCharsets.UTF_8;
    /**
     * Keyed by the regex text. Every access holds this map's monitor.
     */
    private static final Map<String, Pattern> PATTERN_HASH_MAP = new HashMap(8);

    private RegexUtils() {
    }

    public static boolean checkPhoneNumbersSize(List<String> list, int maxSize) {
        // Requires between 1 and maxSize entries; the entries themselves are not inspected.
        if (list == null || list.isEmpty() || list.size() > maxSize) {
            return false;
        }
        return true;
    }

    private static Pattern getPattern(String regex) {
        Pattern pattern;
        Map<String, Pattern> map = PATTERN_HASH_MAP;
        synchronized (map) {
            pattern = map.get(regex);
            if (pattern == null) {
                pattern = Pattern.compile(regex);
            }
            map.put(regex, pattern);
        }
        return pattern;
    }

    public static boolean isAccessToken(String accessToken) {
        // Required: 64 to 1000 characters taken from letters, digits, =, / and +.
        boolean match = match("^[0-9a-zA-Z=/+]{64,1000}$", accessToken, true);
        if (!match) {
            Log.e(TAG, "Param (accessToken) validate fail.");
        }
        return match;
    }

    public static boolean isAccountId(String accountId, boolean isRequired) {
        // Exactly 64 lowercase letters or digits.
        boolean match = match("^[0-9a-z]{64}$", accountId, isRequired);
        if (!match) {
            Log.e(TAG, "Param (accountId) validate fail.");
        }
        return match;
    }

    public static boolean isContactIdValid(Long contactId) {
        // Zero is accepted; null or negative values are not.
        if (contactId == null || contactId.longValue() < 0) {
            Log.e(TAG, "Param (contactId) validate fail.");
            return false;
        }
        return true;
    }

    public static boolean isCountryCode(String countryCode, boolean isRequired) {
        // Two ASCII letters in either case, such as CN or us.
        boolean match = match("^[a-zA-Z]{2}$", countryCode, isRequired);
        if (!match) {
            Log.e(TAG, "Param (countryCode) validate fail.");
        }
        return match;
    }

    public static boolean isDeviceComId(String deviceComId) {
        if (!TextUtils.isEmpty(deviceComId)) {
            return true;
        }
        Log.e(TAG, "Param (deviceComId) validate fail.");
        return false;
    }

    public static boolean isDeviceComIds(List<String> list) {
        if (list == null) {
            return false;
        }
        // An empty list passes. The loop stops at the first null or empty entry.
        for (String deviceComId : list) {
            if (!isDeviceComId(deviceComId)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDeviceId(String deviceId, boolean isRequired) {
        // Requires 42 to 64 lowercase letters or digits, whereas isDeviceIdValid only checks that
        // the id is non-empty.
        boolean match = match("^[0-9a-z]{42,64}$", deviceId, isRequired);
        if (!match) {
            Log.e(TAG, "Param (deviceId) validate fail.");
        }
        return match;
    }

    public static boolean isDeviceIdValid(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            return true;
        }
        Log.e(TAG, "Param (deviceId) validate fail.");
        return false;
    }

    public static boolean isDeviceIds(List<String> list) {
        if (list == null) {
            return false;
        }
        for (String deviceId : list) {
            if (!isDeviceIdValid(deviceId)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isDeviceType(Integer num, boolean isRequired) {
        if (num == null) {
            return !isRequired;
        }
        // Accepts the range 1 to 32767. A value out of range fails without logging.
        if (num.intValue() <= 0 || num.intValue() > 32767) {
            return false;
        }
        return true;
    }

    public static <T> boolean isListValid(List<T> list, Integer num) {
        if (list == null || list.isEmpty()) {
            Log.e(TAG, "Param (list) validate fail: list is null or empty.");
            return false;
        } else if (num == null || list.size() <= num.intValue()) {
            return true;
        } else {
            Log.e(TAG, "Param (list) validate fail:the number of list elements exceeds the maximum.");
            return false;
        }
    }

    public static boolean isMediaId(String mediaId, boolean isRequired) {
        // ASCII letters and digits only. A failing id is written to the log in full.
        boolean match = match("^[A-Za-z0-9]+$", mediaId, isRequired);
        if (!match) {
            Log.e(TAG, "Param (isMediaId) validate fail " + mediaId);
        }
        return match;
    }

    public static boolean isNonNegitiveNum(long value, boolean isRequired) {
        // The long is turned into text, so the input is never empty and isRequired has no effect.
        // The alternation accepts 0 or digits without a leading zero, so -3 fails on its sign.
        boolean match = match("^[1-9]\\d*|0$", String.valueOf(value), isRequired);
        if (!match) {
            Log.e(TAG, "Param (isNonNegitiveNum) validate fail. " + value);
        }
        return match;
    }

    public static boolean isNumeric(String str) {
        // Required, so null or empty fails. Any run of digits passes, including leading zeros such
        // as 007.
        return match(REGEX_NUMERIC, str, true);
    }

    public static boolean isOperationType(int operationType) {
        // Accepts 0, 1 and 2.
        return operationType >= 0 && operationType <= MAX_OPERATION_TYPE;
    }

    public static boolean isPhoneNumber(String phoneNumber, boolean isRequired) {
        // Requires a +86, 0086 or 86 prefix, then 1 and ten more digits, as in +8613812345678.
        boolean match = match("^(\\+86|0086|86)1[0-9]{10}$", phoneNumber, isRequired);
        if (!match) {
            Log.e(TAG, "Param (phoneNumber) validate fail.");
        }
        return match;
    }

    public static boolean isPhoneNumberValid(String phoneNumber, boolean isRequired) {
        // An optional leading + or digit followed by at least one digit, so 5 and +1 pass but +
        // alone fails.
        boolean matchNumber = matchNumber("^(\\+|[0-9])?[0-9]+$", phoneNumber, isRequired);
        if (!matchNumber) {
            Log.e(TAG, "Param (phoneNumber) validate fail.");
        }
        return matchNumber;
    }

    /**
     * With no list required, null or empty passes; otherwise only the size is checked against maxSize.
     */
    public static boolean isPhoneNumbers(List<String> list, int maxSize, boolean isRequired) {
        if (list == null || list.isEmpty()) {
            return !isRequired;
        }
        return list.size() <= maxSize;
    }

    public static boolean isPolicy(String policy, boolean isRequired) {
        // Must start with {" and end with }, with up to 1018 characters between, so at most 1021
        // in total. The dot does not match line breaks, so multi-line text fails.
        boolean match = match("^\\{\\\".{0,1018}\\}$", policy, isRequired);
        if (!match) {
            Log.e(TAG, "Param (policy) validate fail.");
        }
        return match;
    }

    public static boolean isProfile(String profile, boolean isRequired) {
        // When the profile is optional its content is not checked at all, even if empty.
        if (!isRequired) {
            return true;
        }
        if (!TextUtils.isEmpty(profile)) {
            return true;
        }
        Log.e(TAG, "Param (profile) validate fail.");
        return false;
    }

    public static boolean isProfilePictureVerValid(Integer profilePictureVer) {
        // Zero counts as a valid version; null does not.
        if (profilePictureVer != null && profilePictureVer.intValue() >= 0) {
            return true;
        }
        Log.e(TAG, "Param (profilePictureVer) validate fail.");
        return false;
    }

    public static boolean isQueryType(String queryType, boolean isRequired) {
        // Because matches() needs the whole string, this accepts exactly one of the three words
        // and nothing around them.
        boolean match = match("deviceId|phoneNumber|deviceComId", queryType, isRequired);
        if (!match) {
            Log.e(TAG, "Param (queryType) validate fail.");
        }
        return match;
    }

    public static boolean isResourceType(String resourceType, boolean isRequired) {
        // Only emptiness is checked; any non-empty text passes.
        if (TextUtils.isEmpty(resourceType)) {
            return !isRequired;
        }
        return true;
    }

    public static boolean isSmsCode(String smsCode, boolean isRequired) {
        // Exactly six digits.
        boolean match = match("^[0-9]{6}$", smsCode, isRequired);
        if (!match) {
            Log.e(TAG, "Param (smsCode) validate fail.");
        }
        return match;
    }

    public static boolean isThumbnailFileName(String thumbnailFileName, boolean isRequired) {
        if (thumbnailFileName == null || thumbnailFileName.isEmpty()) {
            return !isRequired;
        }
        return true;
    }

    public static boolean isUserId(String userId, boolean isRequired) {
        // Since matches() requires the whole string, this means 1 to 30 digits and nothing else.
        boolean match = match("^[0-9]{1,30}", userId, isRequired);
        if (!match) {
            Log.e(TAG, "Param (userId) validate fail.");
        }
        return match;
    }

    public static boolean isValidContent(Context context, String content, boolean isRequired) {
        if (content == null) {
            return !isRequired;
        }
        // Length is measured in UTF-8 bytes, not characters. A CJK character takes 3 bytes, so
        // 5574 of them (16722 bytes) pass and 5575 fail.
        if (content.getBytes(MSG_CODING_SET).length > MAX_CONTENT_LENGTH) {
            return false;
        }
        return true;
    }

    public static boolean isValidShareFile(byte[] fileData) {
        if (fileData == null) {
            return false;
        }
        // Accepts from 1 byte up to 33554432 bytes (32 MiB); empty arrays fail.
        if (fileData.length > 0) {
            if (fileData.length <= DEFAULT_BIG_FILE_THRESHOLD) {
                return true;
            }
        }
        Log.e(TAG, "Param (fileData) validate fail, empty file or over size file");
        return false;
    }

    public static boolean isVersionId(int versionId) {
        // Zero, the value of MIN_THUMBNAIL_VERSIONID, is the lowest accepted id.
        if (versionId >= 0) {
            return true;
        }
        return false;
    }

    public static boolean isVersionNumber(String version, boolean isRequired) {
        boolean match = match("\\d{1,3}(\\.\\d{1,3}){0,3}$", version, isRequired);
        if (!match) {
            Log.e(TAG, "Param (version) validate fail.");
        }
        return match;
    }

    /**
     * Null or empty input returns !isRequired: false when the value is required, true when it is optional.
     * Some callers pass true for required fields.
     */
    private static boolean match(String regex, String input, boolean isRequired) {
        if (input != null && !input.isEmpty()) {
            Pattern pattern = getPattern(regex);
            // The lock is the cached Pattern instance itself, shared by every caller using the
            // same regex, and getPattern returns that same object again inside the block.
            synchronized (pattern) {
                if (getPattern(regex).matcher(input).matches()) {
                    return true;
                }
                return false;
            }
        } else if (isRequired) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Null or empty input returns !isRequired, as in match, but the regex is compiled on each call
     * rather than taken from the cache.
     */
    private static boolean matchNumber(String regex, String input, boolean isRequired) {
        // Here the flag reads the other way: empty is accepted when isRequired is false.
        if (input == null || input.length() == 0) {
            return !isRequired;
        }
        if (input.isEmpty()) {
            return false;
        }
        Matcher matcher = Pattern.compile(regex).matcher(input);
        if (matcher.matches()) {
            return true;
        }
        return false;
    }

    public static final void reportInvalidData(String str) {
        Log.e(TAG, str);
    }

    public static final void reportInvalidData(String str, Object obj) {
        StringBuilder sb = new StringBuilder();
        sb.append(str);
        sb.append(" data: ");
        // A null object is written as NUL instead of throwing.
        sb.append(obj == null ? "NUL" : obj.toString());
        Log.e(TAG, sb.toString());
    }
}
