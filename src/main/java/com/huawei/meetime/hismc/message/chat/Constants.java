/*
 * Holds shared chat constants: integer marks for the supported languages, the locale strings that
 * identify those languages, and quick-help error codes with their log texts.
 */
package com.huawei.meetime.hismc.message.chat;

import java.util.Map;

/**
 * 聊天常量
 *
 */

public class Constants {
    /**
     * Consecutive marks from 0 to 5, one per supported language.
     */
    public static final int SIMPLIFIED_CHINESE_MARK = 0;
    public static final int ENGLISH_MARK = 1;
    public static final int TRADITIONAL_CHINESE_TW_MARK = 2;
    public static final int TRADITIONAL_CHINESE_HK_MARK = 3;
    public static final int TIBETAN_MARK = 4;
    public static final int UIGHUR_MARK = 5;

    /**
     * Simplified Chinese is given as a language prefix plus a script suffix. The traditional
     * variants are full strings in Locale.toString form, language_country_#script, for example
     * zh_HK_#Hant.
     */
    public static final String LANGUAGE_SIMPLIFIED_CHINESE_PREFIX = "zh";
    public static final String LANGUAGE_SIMPLIFIED_CHINESE_POSTFIX = "Hans";
    public static final String LANGUAGE_ENGLISH = "en";
    public static final String LANGUAGE_TRADITIONAL_CHINESE_AOMEN = "zh_MO_#Hant";
    public static final String LANGUAGE_TRADITIONAL_CHINESE_HK = "zh_HK_#Hant";
    public static final String LANGUAGE_TRADITIONAL_CHINESE_TW = "zh_TW_#Hant";
    public static final String LANGUAGE_TRADITIONAL_CHINESE_MAINLAND = "zh_CN_#Hant";
    public static final String LANGUAGE_TIBETAN = "bo";
    public static final String LANGUAGE_UIGHUR = "ug";

    /**
     * 快捷回复的错误码
     */
    public static final int QUICK_HELP_SUCCESS_CODE = 0;
    /**
     * Codes 1 to 6 each have a log text in QUICK_HELP_ERROR_MAP, while the success code 0 has no
     * entry, so looking it up returns null. Map.of makes that map unmodifiable, so put or remove
     * on it throws UnsupportedOperationException.
     */
    public static final int QUICK_HELP_ERROR_CODE_EXCEED = 1;
    public static final int QUICK_HELP_ERROR_CODE_NO_LISTENER = 2;
    public static final int QUICK_HELP_ERROR_CODE_NO_SELECTED_ITEMS = 3;
    public static final int QUICK_HELP_ERROR_CODE_NO_QUICK_HELP_STRING = 4;
    public static final int QUICK_HELP_ERROR_CODE_NO_QUICK_HELP_INFO = 5;
    public static final int QUICK_HELP_ERROR_CODE_INVALID_PEOPLE_NUM = 6;

    /**
     * 快捷回复的错误码对应的错误语，可以直接上报log
     */
    public static final Map<Integer, String> QUICK_HELP_ERROR_MAP = Map.of(
            QUICK_HELP_ERROR_CODE_EXCEED, "message exceed",
            QUICK_HELP_ERROR_CODE_NO_LISTENER, "no change listener",
            QUICK_HELP_ERROR_CODE_NO_SELECTED_ITEMS, "no selected items",
            QUICK_HELP_ERROR_CODE_NO_QUICK_HELP_STRING, "no quick help string",
            QUICK_HELP_ERROR_CODE_NO_QUICK_HELP_INFO, "no quick help info",
            QUICK_HELP_ERROR_CODE_INVALID_PEOPLE_NUM, "invalid people num"
    );

    /**
     * The class exposes only static members and cannot be instantiated from outside it.
     */
    private Constants() {
    }
}
