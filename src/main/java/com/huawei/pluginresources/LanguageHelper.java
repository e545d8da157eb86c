package com.huawei.pluginresources;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Names of the languages that the language package holds.
 */
final class LanguageHelper {
    private LanguageHelper() {
    }

    /**
     * The language's code in the package (its BCP 47 tag), or null for a locale without a language.
     *
     * @param locale the locale
     * @return the code or null
     */
    static String getLanguageUuid(Locale locale) {
        if (locale == null || TextUtils.isEmpty(locale.getLanguage())) {
            return null;
        }
        return locale.toLanguageTag();
    }

    /**
     * The language's name in the package: its ISO 639 code, such as "en".
     *
     * @param locale the locale
     * @param localeCode the code from getLanguageUuid
     * @return the name, or null without a code
     */
    static String getLanguageName(Locale locale, String localeCode) {
        if (locale == null || localeCode == null) {
            return null;
        }
        return locale.getLanguage();
    }
}
