/*
 * Chooses the language code an init request ends up with. The choice uses two fixed sets, and
 * FeatureFlags.isFlagOn picks which one applies. In the code shown that flag returns true, so only
 * zh_CN, plus a short input-method exception, is accepted, and the foreign set is used only when
 * the flag is off.
 */
package com.huawei.hiai.asr.helper;

import android.content.Intent;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * LanguageUtil2
 */
public class LanguageUtil2 {
    private static final Set<String> SUPPORTED_ZH = new HashSet<String>() {
        {
            add("zh_CN");
        }
    };

    private static final Set<String> SUPPORTED_FOREIGN = new HashSet<String>() {
        {
            add("en_GB");
            add("es_ES");
            add("fr_FR");
            add("de_DE");
            add("it_IT");
            add("ar_SA");
            add("pl_PL");
            add("ms_MY");
        }
    };

    /**
     * resolve language
     *
     * @param language language
     * @param engineType EngineType
     * @param businessType businessType
     * @return String
     */
    public static String resolveLanguage(String language, int engineType, String businessType) {
        // With the flag on, a null or empty language defaults to "zh_CN" before any support check.
        if (FeatureFlags.isFlagOn() && TextUtils.isEmpty(language)) {
            return "zh_CN";
        }

        // Example: "en_GB" with engine type 0 and business "inputmethod_short_v1" is returned
        // unchanged. The same code with engine type 1 gives "".
        if (isSupportedLanguage(language, engineType, businessType)) {
            return language;
        }

        return "";
    }

    /**
     * getSpeechAccent
     *
     * @param intent intent
     * @return String
     */
    public static String getSpeechAccent(Intent intent) {
        if (intent == null) {
            return "";
        }

        // A missing extra becomes "", so callers never receive null.
        String speechAccent = intent.getStringExtra("speech_accent");
        return speechAccent == null ? "" : speechAccent;
    }

    /**
     * isSupportedLanguage
     *
     * @param language language
     * @param engineType EngineType
     * @param businessType businessType
     *
     * @return boolean
     */
    public static boolean isSupportedLanguage(String language, int engineType, String businessType) {
        // Engine type 0 with sub-scenario "inputmethod_short_v1" accepts any language, including
        // null when this method is called directly. Otherwise, with the flag on, only zh_CN
        // passes.
        if (FeatureFlags.isFlagOn()) {
            if (engineType == 0
                    && "inputmethod_short_v1".equals(businessType)) {
                return true;
            }
            return SUPPORTED_ZH.contains(language);
        }

        return SUPPORTED_FOREIGN.contains(language);
    }
}
