/*
 * Rewrites package names, intent actions, deep-link URLs and content-provider URIs by replacing
 * each HUAWEI_NAME substring with HONOR_NAME, but only for inputs that match a fixed allow list.
 * Any other input comes back unchanged, and so do null and empty strings. Package names and
 * actions must equal a list entry exactly, while deep links and provider URIs need only start with
 * one.
 */
package com.huawei.hiassistant.platform.base.util.common;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 包名字符串管理类,将白名单中的华为名称替换为荣耀名称
 *
 */
public class HonorNameManager {
    private static final String HONOR_NAME = "hihonor";

    private static final String HUAWEI_NAME = "huawei";

    /**
     * Exact-match list: a package name that differs from an entry by case, or carries any suffix,
     * is returned unchanged.
     */
    private static final List<String> PACKAGE_NAMES_WHITE_LIST = Arrays.asList("com.huawei.android.instantshare", "com.huawei.android.airsharing", "com.huawei.camera", "camera.huawei.com", "com.huawei.notepad", "com.huawei.android.FMRadio",
            "com.huawei.calendar", "com.huawei.email", "com.huawei.android.hwouc", "com.huawei.systemmanager", "com.huawei.fmradio.auto", "com.huawei.music.car");

    private static final List<String> ACTION_WHITE_LIST = Arrays.asList("com.huawei.settings.HiVoiceCommandService", "huawei.service.notepad.action.hivoiceinteraction", "huawei.intent.action.HwHiVoiceSearchService"
            , "com.huawei.media.action.VOICE_CAPTURE");

    /**
     * Prefix list: a URL that begins with one of these entries is converted in full. Query
     * parameters after the prefix are rewritten too if they contain HUAWEI_NAME.
     */
    private static final List<String> DEEPLINK_WHITE_LIST = Arrays.asList("hwfmradio://com.huawei.android.FMRadio/", "camera://camera.huawei.com/");

    private static final List<String> PROVIDER_WHITE_LIST = Arrays.asList("content://com.huawei.contacts.app/");

    private HonorNameManager() {
    }

    /**
     * 若action在白名单中，将其中的huawei替换为hihonor
     *
     * @param action action
     * @return String 替换后的action，不在白名单中则返回原值
     *
     */
    public static String getHonorAction(String action) {
        if (!TextUtils.isEmpty(action) && ACTION_WHITE_LIST.contains(action)) {
            // String.replace swaps every occurrence, not just the first, so an action containing
            // HUAWEI_NAME twice has both replaced.
            action = action.replace(HUAWEI_NAME, HONOR_NAME);
        }
        return action;
    }

    /**
     * 若链接以白名单中的前缀开头，将其中的huawei替换为hihonor
     *
     * @param deeplinkUrl 链接地址    eg：camera://camera.huawei.com/2221377?de_src=hiassistant&flags=0x18800000
     * @return String 替换后的链接，不匹配则返回原值
     *
     */
    public static String getHonorDeepLinkUrl(String deeplinkUrl) {
        if (TextUtils.isEmpty(deeplinkUrl)) {
            return deeplinkUrl;
        }
        for (String item : DEEPLINK_WHITE_LIST) {
            // The first matching prefix wins and the loop stops. The replacement runs over the
            // whole URL, not only the part that matched the prefix.
            if (deeplinkUrl.startsWith(item)) {
                deeplinkUrl = deeplinkUrl.replace(HUAWEI_NAME, HONOR_NAME);
                break;
            }
        }
        return deeplinkUrl;
    }

    /**
     * 若包名在白名单中，将其中的huawei替换为hihonor
     *
     * @param packageName 包名
     * @return String 替换后的包名，不在白名单中则返回原值
     *
     */
    public static String getHonorPackageName(String packageName) {
        if (!TextUtils.isEmpty(packageName) && PACKAGE_NAMES_WHITE_LIST.contains(packageName)) {
            packageName = packageName.replace(HUAWEI_NAME, HONOR_NAME);
        }
        return packageName;
    }

    /**
     * 若Uri以白名单中的前缀开头，将其中的huawei替换为hihonor
     *
     * @param providerUriString Uri字符串
     * @return String 替换后的Uri字符串，不匹配则返回原值
     *
     */
    public static String getHonorProviderUri(String providerUriString) {
        if (TextUtils.isEmpty(providerUriString)) {
            return providerUriString;
        }
        // Same prefix rule as getHonorDeepLinkUrl, applied to PROVIDER_WHITE_LIST.
        for (String item : PROVIDER_WHITE_LIST) {
            if (providerUriString.startsWith(item)) {
                providerUriString = providerUriString.replace(HUAWEI_NAME, HONOR_NAME);
                break;
            }
        }
        return providerUriString;
    }
}
