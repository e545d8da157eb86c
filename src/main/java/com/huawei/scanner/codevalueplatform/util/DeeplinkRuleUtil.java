/*
 * Parses a scanned URL-like string into a DeepLinkInfo holding scheme, host, port and path. The
 * public entry first tries a pattern that needs a path after the host, and only if that fails
 * tries one that stops at the port. Both trim the input, lowercase scheme, host and path with
 * Locale.ROOT, and log which pattern applied. Anything after the path is matched but not stored.
 */
package com.huawei.scanner.codevalueplatform.util;

import com.huawei.base.utils.LogUtils;
import com.huawei.scanner.codevalueplatform.coderule.bean.basebean.DeepLinkInfo;

import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Deeplink 匹配规则
 *
 */
public class DeeplinkRuleUtil {
    private static final String TAG = "DeeplinkRuleUtil";

    private static final int PATTEN_WITHOUT_PATH_NUM = 3;

    private static final int PATTEN_NUM = 5;

    private static final int PATTEN_GROUP_POSITION_1 = 1;

    private static final int PATTEN_GROUP_POSITION_2 = 2;

    private static final int PATTEN_GROUP_POSITION_3 = 3;

    private static final int PATTEN_GROUP_POSITION_4 = 4;

    // 以 schema://开头
    private static final String SCHEMA_PATTEN = "^([a-zA-Z0-9]+)://";

    private static final String HOST_PATTEN = "([a-zA-Z0-9.\\-_]+)";

    private static final String PORT_PATTEN = "[:]{0,1}(\\d*)";

    private static final String PATH_PATTEN = "/([a-zA-Z0-9/.\\-_]*)";

    private static final String PARA_PATTEN = "[?]{0,1}([\\s\\S]*){0,1}";

    private static final String URL_PATTEN = SCHEMA_PATTEN + HOST_PATTEN + PORT_PATTEN + PATH_PATTEN + PARA_PATTEN;

    private static final Pattern PATTERN = Pattern.compile(URL_PATTEN);

    private static final Pattern PATTERN_WITHOUT_PATH = Pattern.compile(SCHEMA_PATTEN + HOST_PATTEN + PORT_PATTEN);

    private DeeplinkRuleUtil() {}

    /**
     *  解析扫码结果  将协议、域名和路径转小写，先按带路径匹配，失败再按不带路径匹配
     */
    public static Optional<DeepLinkInfo> getDeepLinkInfo(String config) {
        Optional<DeepLinkInfo> deepLinkInfoWithPath = getDeepLinkInfoWithPath(config);
        if (deepLinkInfoWithPath.isPresent()) {
            return deepLinkInfoWithPath;
        }
        return getDeepLinkInfoWithoutPath(config);
    }

    private static Optional<DeepLinkInfo> getDeepLinkInfoWithPath(String config) {
        // config must be non-null because it is trimmed, and matches() requires the whole trimmed
        // string to fit the pattern.
        Matcher matcher = PATTERN.matcher(config.trim());

        if (matcher.matches() && matcher.groupCount() == PATTEN_NUM) {
            DeepLinkInfo deepLinkInfo = new DeepLinkInfo();
            deepLinkInfo.setSchema(getMatchString(matcher, PATTEN_GROUP_POSITION_1).toLowerCase(Locale.ROOT));
            deepLinkInfo.setHost(getMatchString(matcher, PATTEN_GROUP_POSITION_2).toLowerCase(Locale.ROOT));
            // The port is kept as captured, since it is digits only or empty when absent.
            deepLinkInfo.setPort(getMatchString(matcher, PATTEN_GROUP_POSITION_3));
            deepLinkInfo.setPath("/" + getMatchString(matcher, PATTEN_GROUP_POSITION_4).toLowerCase(Locale.ROOT));
            LogUtils.info(TAG, "patternWithPath");
            return Optional.of(deepLinkInfo);
        } else {
            LogUtils.info(TAG, "does not match deeplink pattern with path");
            return Optional.empty();
        }
    }

    private static Optional<DeepLinkInfo> getDeepLinkInfoWithoutPath(String config) {
        Matcher matcher = PATTERN_WITHOUT_PATH.matcher(config.trim());
        if (matcher.matches() && matcher.groupCount() == PATTEN_WITHOUT_PATH_NUM) {
            DeepLinkInfo deepLinkInfo = new DeepLinkInfo();
            deepLinkInfo.setSchema(getMatchString(matcher, PATTEN_GROUP_POSITION_1).toLowerCase(Locale.ROOT));
            deepLinkInfo.setHost(getMatchString(matcher, PATTEN_GROUP_POSITION_2).toLowerCase(Locale.ROOT));
            deepLinkInfo.setPort(getMatchString(matcher, PATTEN_GROUP_POSITION_3));
            deepLinkInfo.setPath("");
            LogUtils.info(TAG, "patternWithoutPath");
            return Optional.of(deepLinkInfo);
        } else {
            LogUtils.info(TAG, "does not match deeplink pattern without path");
            return Optional.empty();
        }
    }

    @NotNull
    private static String getMatchString(Matcher matcher, int pos) {
        // Matcher.group returns null for a group that took no part in the match, such as the
        // optional parameter group, so an empty string is used instead.
        String matchResult = matcher.group(pos);
        return matchResult == null ? "" : matchResult;
    }

}
