/*
 * Loads the decision strategy JSON and keeps one parsed DecisionStrategy in static state, together
 * with the accent it was loaded for. For "mandarin", an updated file recorded in the
 * "_coordination_strategy" preferences is preferred, with the bundled asset as fallback. Other
 * accents read only the dialect asset. getStrategy loads lazily for the current accent, and
 * loadStrategy reloads only when the accent changes or a reload is forced.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.strategy;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hiassistant.platform.base.bean.util.GsonUtils;
import com.huawei.hiassistant.platform.base.util.FileUtil;
import com.huawei.hiassistant.platform.base.util.IAssistantConfig;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.base.util.SharedPreferencesUtil;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.coordination.decisionengine.bean.strategy.DecisionStrategy;

import java.util.Optional;

/**
 * 决策策略配置解析器
 *
 * <p>
 * 本类主要用于加载和管理决策策略配置文件，支持从数据目录和资产目录读取配置，
 * 并根据方言信息动态加载相应的策略配置，确保在不同环境下能够正确应用决策策略。
 * </p>
 *
 */
public class StrategyConfigParser {
    private static final String TAG = "DecisionConfigParser";

    /**
     * Accent of the last load; it starts as mandarin so the first lazy load uses the default
     * strategy files.
     */
    private static String currentAccent = "mandarin";

    private static DecisionStrategy strategy;

    private static final Object lock = new Object();

    /**
     * 获取当前的决策策略
     */
    public static DecisionStrategy getStrategy() {
        // 如果策略为空，则加载默认策略
        if (strategy == null) {
            loadStrategy(currentAccent, false);
        }
        return strategy;
    }

    /**
     * 加载决策策略
     */
    public static void loadStrategy(String speechAccent, boolean isForceReload) {
        KitLog.debug(TAG, "latestSpeechAccent: {}, currentSpeechAccent: {}, isForce: {}.",
            currentAccent, speechAccent, isForceReload);
        // Skips file reading when a strategy already exists for the same accent; passing
        // isForceReload true always rereads.
        if ((strategy != null) && TextUtils.equals(currentAccent, speechAccent) && !isForceReload) {
            KitLog.debug(TAG, "no need reload strategy.");
            return;
        }
        synchronized (lock) {
            // The accent is stored before reading, so a later call with the same accent skips
            // reloading even if this read yields only a default strategy.
            currentAccent = speechAccent;

            // 读取策略JSON字符串
            String strategyStr = readStrategyJson(speechAccent);
            KitLog.info(TAG, "strategyStr: " + strategyStr);

            // 解析策略JSON字符串为DecisionStrategy对象
            DecisionStrategy tempStrategy = !TextUtils.isEmpty(strategyStr) ?
                GsonUtils.toBean(strategyStr, DecisionStrategy.class) : null;

            // 如果解析失败，则创建一个新的DecisionStrategy对象
            strategy = tempStrategy == null ? new DecisionStrategy() : tempStrategy;
        }
    }

    private static String loadFromDataDir(String fileName) {
        KitLog.info(TAG, "loadDecisionStrategyFromDataDir");
        // A data-dir path is used only when the preferences hold isUpdateSuccess true; the path is
        // looked up with the file name as key. A missing key or failed update gives "", which
        // makes the caller fall back to the asset.
        String filePath = SharedPreferencesUtil
            .getSharedPreferences(IAssistantConfig.getInstance().getAppContext(),
                "_coordination_strategy")
            .filter(getSrcEntry -> isUpdateSuccess(getSrcEntry))
            .map(getSrcEntry -> getPreferenceString(fileName, getSrcEntry))
            .orElse("");
        KitLog.debug(TAG, "strategy data path: " + filePath);

        // 如果文件路径为空，则返回空字符串
        if (TextUtils.isEmpty(filePath)) {
            KitLog.info(TAG, "no update strategy find in data dir.");
            return "";
        } else {
            return FileUtil.readConfigFromDataDir(
                IAssistantConfig.getInstance().getAppContext(), filePath);
        }
    }

    private static String loadFromAsset(String fileName) {
        KitLog.info(TAG, "loadDecisionStrategyFromAsset");
        return FileUtil.readConfigFromAsset(
            IAssistantConfig.getInstance().getAppContext(), fileName + ".json");
    }

    private static String readStrategyJson(String speechAccent) {
        String strategyLog;
        // Any accent other than "mandarin", including null, reads the dialect asset with no
        // data-dir override.
        if (!TextUtils.equals(speechAccent, "mandarin")) {
            strategyLog = loadFromAsset("coordination_recognize_descision_strategy_dialect");
        } else {
            // A null or empty data-dir result falls back to the bundled asset of the same base
            // name with ".json" appended.
            strategyLog = Optional
                    .ofNullable(loadFromDataDir("coordination_recognize_descision_strategy"))
                    .filter(loadStrategyResult -> !TextUtils.isEmpty(loadStrategyResult))
                    .orElseGet(() -> loadFromAsset("coordination_recognize_descision_strategy"));
        }

        return strategyLog;
    }

    private static boolean isUpdateSuccess(SharedPreferences preferences) {
        return preferences.getBoolean("isUpdateSuccess", false);
    }

    private static String getPreferenceString(String fileName, SharedPreferences preferences) {
        return preferences.getString(fileName, "");
    }
}
