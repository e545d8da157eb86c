/*
 * Creates a strategy by looking up a class name for a mode key and instantiating that class by
 * reflection. Only WallpaperMode keys have a lookup table. A null key, any other key type or a
 * caught reflection error yields null, so callers must check the result.
 */
package com.huawei.message.wallpaper.strategy;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.wallpaper.config.StrategyConfig;
import com.huawei.message.wallpaper.model.WallpaperMode;

import java.util.Map;

/**
 * Build the policy object
 */
public class WallpaperStrategyFactory<T, U> {
    private static final String TAG = "StrategyFactory";

    private Map<T, String> getStrategyConfigMap(T mode) {
        if (mode instanceof WallpaperMode) {
            // The double cast through Map<?, String> retypes the config map's keys as T; the
            // compiler cannot check it.
            return (Map<T, String>) (Map<?, String>) StrategyConfig.getWallpaperStrategyProperties();
        }
        LogUtils.info(TAG, "StrategyFactory getStrategyConfigMap null");
        return null;
    }

    public U getStrategy(T mode) {
        if (mode == null) {
            return null;
        }
        try {
            Map<T, String> strategyConfig = getStrategyConfigMap(mode);
            if (strategyConfig == null) {
                return null;
            }
            // newInstance needs an accessible no-argument constructor, which both strategy classes
            // declare.
            return (U) Class.forName(strategyConfig.get(mode)).newInstance();
        } catch (ClassNotFoundException e) {
            LogUtils.error(TAG, "StrategyFactory ClassNotFoundException");
        } catch (IllegalAccessException e) {
            LogUtils.error(TAG, "StrategyFactory IllegalAccessException");
        } catch (InstantiationException e) {
            LogUtils.error(TAG, "StrategyFactory InstantiationException");
        }
        return null;
    }
}
