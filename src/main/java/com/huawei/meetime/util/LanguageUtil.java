/*
 * Turns a Locale into a tag of lowercased language, a hyphen and country, folding every Chinese
 * locale into zh-CN, zh-HK or zh-TW.
 */
package com.huawei.meetime.util;

import android.text.TextUtils;

import java.util.Locale;

public class LanguageUtil {
    private static final String ZH = "zh";

    private static final String HANS = "Hans";

    private static final String ZH_HK = "zh-HK";

    private static final String ZH_TW = "zh-TW";

    private static final String ZH_CN = "zh-CN";

    /**
     * 根据 Locale 获取语言
     */
    public static String getLanguage(Locale locale) {
        String language;
        String script = locale.getScript();
        String lang = locale.getLanguage().toLowerCase(Locale.ENGLISH);
        String country = locale.getCountry();
        // A locale with no country gives a trailing hyphen, e.g. "en-".
        language = lang + "-" + country;
        if (ZH.equals(lang)) {
            // Script wins over country: zh, Hans, TW gives zh-CN; zh with no script and country SG
            // falls through to zh-TW.
            if (HANS.equals(script) || (TextUtils.isEmpty(script) && ZH_CN.equals(language))) {
                language = ZH_CN;
            } else if (ZH_HK.equals(language)) {
                language = ZH_HK;
            } else {
                language = ZH_TW;
            }
        }
        return language;
    }
}
