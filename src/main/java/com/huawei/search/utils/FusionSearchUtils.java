/*
 * Holds fusion-search settings and their SharedPreferences bookkeeping. Each card name keys three
 * stored values built as name plus suffix: last update time, last language and logo URL. These
 * decide whether a card's data must be refreshed. It also stores the index form version, builds
 * the index form list while the search service is connected, and sends analytics events only after
 * privacy consent. Handler message codes and FinishState values are declared here for the update
 * flow.
 */
package com.huawei.search.utils;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.base.utils.LogUtils;
import com.huawei.hicontacts.utils.EmuiFeatureManager;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.nb.searchmanager.client.model.IndexForm;
import com.huawei.search.fusionsearch.FusionSearchManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class FusionSearchUtils {
    /**
     * IndexForm 版本号
     */
    public static final int FORM_VERSION = 1;

    /**
     * Also used as the name of the index form that getMeeTimeIndexForm appends.
     */
    public static final String FORM_NAME = "com.huawei.meetime";
    public static final String CONTENT_TYPE = "content";
    public static final String INDEX_DATA_CONTENT_TYPE = "application";

    // 未保存formVersion时的默认值
    public static final int INVALID_FORM_VERSION = -100;

    public static final String FUSION_SEARCH_FORM_VERSION = "fusion_search_form_version";
    private static final String TAG = "FusionSearchUtils";
    public static final String DEFAULT_GROUP_NAME = "defaultGroup";
    /**
     * 每个cardName保存三个对应的值
     * 上一次更新的时间：cardName+SEARCH_CARD_TIME_SUFFIX
     * logo地址：cardName+SEARCH_CARD_LOGO_SUFFIX
     * 上一次更新时的语言：cardName+SEARCH_CARD_LANGUAGE_SUFFIX
     */
    public static final String SEARCH_CARD_TIME_SUFFIX = "_time";
    public static final String SEARCH_CARD_LOGO_SUFFIX = "_logo";
    public static final String SEARCH_CARD_LANGUAGE_SUFFIX = "_language";

    /**
     * 默认 25天
     */
    public static final long SEARCH_DATA_EXPIRATION_TIME = 25 * 24 * 60 * 60000L;

    /**
     * Message codes for the update flow, numbered 0 to 6.
     */
    public static final int HANDLER_NOT_SUPPORT = 0;
    public static final int HANDLER_ON_SERVICE_CONNECT = 1;
    public static final int HANDLER_ON_SERVICE_DISCONNECT = 2;
    public static final int HANDLER_CONNECT_SERVICE_TIMEOUT = 3;
    public static final int HANDLER_START_CONNECT_SERVUCE = 4;
    public static final int HANDLER_RETRY = 5;
    public static final int HANDLER_FINISH = 6;

    private static String getLanguageKeyWithSuffix(String cardName) {
        return cardName + SEARCH_CARD_LANGUAGE_SUFFIX;
    }

    private static String getLogoKeyWithSuffix(String cardName) {
        return cardName + SEARCH_CARD_LOGO_SUFFIX;
    }

    /**
     * An empty card name returns an empty string without reading preferences.
     */
    public static String getLogoUrl(Context context, String cardName) {
        if (!TextUtils.isEmpty(cardName)) {
            return SharedPreferencesUtils.getString(context, getLogoKeyWithSuffix(cardName));
        }
        return "";
    }

    /**
     * 获取需要注册的IndexForm列表
     * @return 需要注册的List<IndexForm>
     */
    public static List<IndexForm> getMeeTimeIndexForm() {
        // When the service is not connected, an empty list is returned so callers can still
        // iterate it.
        if (FusionSearchManager.getInstance().isServiceConnect()) {
            final IndexForm meetime = new IndexForm(FORM_NAME, "analyzed", false, true, true);
            // The form built above is appended to the list this search service call yields for
            // CONTENT_TYPE.
            List<IndexForm> indexForms = FusionSearchManager.getInstance().getSearchService().f(CONTENT_TYPE);
            indexForms.add(meetime);
            return indexForms;
        }
        LogUtils.info(TAG, "getMeeTimeIndexForm service not connect");
        return new ArrayList<>();
    }

    /**
     * Returns INVALID_FORM_VERSION (-100) when nothing was saved, which never equals FORM_VERSION
     * (1), so a first run always looks out of date.
     */
    public static int getSavedIndexFormVersion(Context context) {
        return SharedPreferencesUtils.getInt(context, FUSION_SEARCH_FORM_VERSION, INVALID_FORM_VERSION);
    }

    private static String getTimeKeyWithSuffix(String cardName) {
        return cardName + SEARCH_CARD_TIME_SUFFIX;
    }

    /**
     * 仅在中国区域支持
     *
     * @return true 支持
     */
    public static boolean isMeetimeSupport() {
        return EmuiFeatureManager.isChinaArea();
    }

    /**
     * Compares stored values with the current time and lower-cased default language. An empty card
     * name returns false.
     */
    public static boolean isNeedUpdateByTimeOrLanguage(Context context, String cardName) {
        if (!TextUtils.isEmpty(cardName)) {
            long currentTime = System.currentTimeMillis();
            long lastUpdateTime = SharedPreferencesUtils.getLong(context, getTimeKeyWithSuffix(cardName));
            String lastLanguage = SharedPreferencesUtils.getString(context, getLanguageKeyWithSuffix(cardName));
            String curLanguage = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
            LogUtils.info(TAG, "isNeedUpdateByTimeOrLanguage searchCardName = " + cardName
                + ", lastUpdateTime = " + lastUpdateTime
                + ", lastLanguage = " + lastLanguage
                + ", curLanguage = " + curLanguage);
            // The expiry is 25 × 24 × 60 × 60000 = 2,160,000,000 ms, above the int maximum, hence
            // the long literal. A time saved 26 days ago returns true. A stored time of 0 or less
            // never expires.
            if (lastUpdateTime > 0L && currentTime - lastUpdateTime > SEARCH_DATA_EXPIRATION_TIME) {
                return true;
            } else if (!TextUtils.isEmpty(lastLanguage) && !TextUtils.equals(curLanguage, lastLanguage)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True once either a time above zero or a non-empty language has been stored, which
     * saveUpdateTimeAndLanguage writes together.
     */
    public static boolean isSuccessBefore(Context context, String cardName) {
        if (TextUtils.isEmpty(cardName) || context == null) {
            return false;
        }
        long lastUpdateTime = SharedPreferencesUtils.getLong(context, getTimeKeyWithSuffix(cardName));
        String lastLanguage = SharedPreferencesUtils.getString(context, getLanguageKeyWithSuffix(cardName));
        return lastUpdateTime > 0 || !TextUtils.isEmpty(lastLanguage);
    }

    /**
     * The parameters are logged whatever the consent state. Only the HaHelper send is gated on
     * privacy agreement.
     */
    public static void reportEvent(String eventId, LinkedHashMap<String, String> params) {
        boolean isPrivacyAgreed = SharedPreferencesUtils.getPrivacyStatus();
        LogUtils.info(TAG, "reportEvent isPrivacyAgreed = " + isPrivacyAgreed + ", info = "
            + (params == null ? "null" : params.toString()));
        if (isPrivacyAgreed) {
            HaHelper.onEvent(eventId, params);
        }
    }

    /**
     * Writes the constant FORM_VERSION, so a later getSavedIndexFormVersion matches the current
     * version.
     */
    public static void saveIndexFormVersion(Context context) {
        SharedPreferencesUtils.put(context, FUSION_SEARCH_FORM_VERSION, FusionSearchUtils.FORM_VERSION);
    }

    public static void saveLogoUrl(Context context, String cardName, String url) {
        if (!TextUtils.isEmpty(cardName)) {
            SharedPreferencesUtils.put(context, getLogoKeyWithSuffix(cardName), url);
        }
    }

    /**
     * Saves the current time and lower-cased language together. isNeedUpdateByTimeOrLanguage and
     * isSuccessBefore read both.
     */
    public static void saveUpdateTimeAndLanguage(Context context, String cardName) {
        LogUtils.info(TAG, "saveUpdateTimeAndLanguage searchCardName = " + cardName);
        if (!TextUtils.isEmpty(cardName)) {
            SharedPreferencesUtils.put(context, getTimeKeyWithSuffix(cardName), System.currentTimeMillis());
            SharedPreferencesUtils.put(context, getLanguageKeyWithSuffix(cardName),
                Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH));
        }
    }

    public enum FinishState {
        UNKNOW_ERROR,
        FINISH_PARAMS_ERROR,
        FINISH_SERVICE_DISCONNECT,
        FINISH_NO_UPDATE,
        FINISH_SUCCESS_DONE,
        FINISH_CLEAR_FORM_ERROR,
        FINISH_SET_FORM_ERROR,
        FINISH_SET_DATA_ERROR,
        FINISH_UPDATE_DATA_ERROR

    }
}
