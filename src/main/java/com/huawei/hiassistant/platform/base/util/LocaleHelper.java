/*
 * Converts a language tag such as "zh-CN" or "en_US" into a Locale, splitting on a hyphen when one
 * is present and otherwise on an underscore. A tag with neither becomes a language-only Locale.
 * Null or empty input gives an empty Optional.
 */
package com.huawei.hiassistant.platform.base.util;

import android.text.TextUtils;

import java.util.Locale;
import java.util.Optional;

/**
 * <p>功能描述：语言区域格式转换类</p>
 *
 *
 */
public class LocaleHelper {
    /**
     * Array length constant 2.
     */
    private static final int ARRAY_LENGTH_NUM = 2;

    /**
     * Array index constant 2.
     */
    private static final int ARRAY_INDEX_NUM = 2;

    /**
     * Split string symbol "-".
     */
    private static final String SPLIT_MIDLINE = "-";

    /**
     * Split string symbol "_".
     */
    private static final String SPLIT_UNDERLINE = "_";

    private LocaleHelper() {
    }

    /**
     * <p>
     * 功能描述：converter locale format
     * <p>
     * 输入参数：@param languageTag 语言标签
     *
     * @return 转换后的Locale，languageTag为空时为空Optional
     */
    public static Optional<Locale> convertLanguageTag(String languageTag) {
        Locale locale = null;
        if (!TextUtils.isEmpty(languageTag)) {
            // The hyphen takes priority, so "zh_Hans-CN" splits into "zh_Hans" and "CN".
            if (languageTag.contains(SPLIT_MIDLINE)) {
                String[] strings = languageTag.split(SPLIT_MIDLINE);
                locale = getLocale(strings);

            } else if (languageTag.contains(SPLIT_UNDERLINE)) {
                String[] strings = languageTag.split(SPLIT_UNDERLINE);
                locale = getLocale(strings);
            } else {
                locale = new Locale(languageTag);
            }
        }
        return Optional.ofNullable(locale);
    }

    private static Locale getLocale(String[] strings) {
        Locale locale = null;
        // Maps the parts to language, country and variant, ignoring any part past the third. A tag
        // of "-" alone splits into zero parts and yields null, and therefore an empty Optional.
        if (strings.length > ARRAY_INDEX_NUM) {
            locale = new Locale(strings[0], strings[1], strings[ARRAY_INDEX_NUM]);
        } else if (strings.length > 1) {
            locale = new Locale(strings[0], strings[1]);
        } else if (strings.length == 1) {
            locale = new Locale(strings[0]);
        }

        return locale;
    }
}
