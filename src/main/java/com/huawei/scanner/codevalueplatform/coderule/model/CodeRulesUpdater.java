package com.huawei.scanner.codevalueplatform.coderule.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.huawei.base.utils.LogUtils;
import com.huawei.scanner.codevalueplatform.util.BaseAppUtil;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * The code rules this phone keeps from the code rule platform (a JSON list in the app's
 * preferences), read off the main thread.
 */
public class CodeRulesUpdater {
    private static final String TAG = "CodeRulesUpdater";
    private static final String PREFERENCES_NAME = "code_rules";
    private static final String KEY_RULES = "cached_rules";
    private static final String KEY_LAST_CHECK = "last_check_time";
    private static final long CHECK_INTERVAL_MS = 24L * 60 * 60 * 1000;

    /**
     * The cached rules; an empty list when none were kept or they cannot be read.
     */
    public Single<List<CodeRule>> getLocalCacheCodeRules() {
        return Single.fromCallable(this::readRules).subscribeOn(Schedulers.io());
    }

    /**
     * Checks, at most once a day, whether the cached rules should be fetched again from the code
     * rule platform. The platform's address comes from the routing service, which has no entry for
     * it on this device, so the cached rules stay as they are.
     */
    public void checkToUpdateLocalCacheRule(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences preferences = getPreferences(context);
        long now = System.currentTimeMillis();
        if (Math.abs(now - preferences.getLong(KEY_LAST_CHECK, 0L)) < CHECK_INTERVAL_MS) {
            return;
        }
        preferences.edit().putLong(KEY_LAST_CHECK, now).apply();
        LogUtils.info(TAG, "no code rule platform address; the cached rules are kept");
    }

    /**
     * Keeps the rules for later scans.
     */
    public void saveCodeRules(List<CodeRule> rules) {
        Context context = BaseAppUtil.getContext();
        if (context == null) {
            return;
        }
        getPreferences(context).edit().putString(KEY_RULES, new Gson().toJson(rules)).apply();
    }

    private List<CodeRule> readRules() {
        Context context = BaseAppUtil.getContext();
        if (context == null) {
            return new ArrayList<>();
        }
        String json = getPreferences(context).getString(KEY_RULES, null);
        if (TextUtils.isEmpty(json)) {
            return new ArrayList<>();
        }
        try {
            List<CodeRule> rules = new Gson().fromJson(json, new TypeToken<List<CodeRule>>() { }.getType());
            return rules == null ? new ArrayList<>() : rules;
        } catch (JsonParseException e) {
            LogUtils.error(TAG, "cached code rules cannot be read");
            return new ArrayList<>();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
