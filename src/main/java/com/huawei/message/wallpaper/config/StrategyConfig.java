/*
 * Maps each wallpaper mode to the class name of its strategy. The map is filled once in a static
 * block and handed out read-only, so callers cannot add or replace mappings.
 */
package com.huawei.message.wallpaper.config;

import com.huawei.message.wallpaper.model.WallpaperMode;
import com.huawei.message.wallpaper.strategy.WallpaperStrategyCommon;
import com.huawei.message.wallpaper.strategy.WallpaperStrategySingle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 背景设置策略配置，需要将对应的策略添加或者更新到连接模式和策略的映射map中
 *
 */
public class StrategyConfig {
    /**
     * 连接模式和策略的映射map
     */
    private static final Map<WallpaperMode, String> CONNECT_STRATEGY_PROPERTIES;

    /**
     * 映射map的默认初始化大小
     */
    private static final int DEFAULT_MAP_SIZE = 3;

    static {
        // Only SINGLE and COMMON are mapped, so any other mode gets null from the returned map.
        CONNECT_STRATEGY_PROPERTIES = new HashMap<>(DEFAULT_MAP_SIZE);
        CONNECT_STRATEGY_PROPERTIES.put(WallpaperMode.SINGLE, WallpaperStrategySingle.class.getName());
        CONNECT_STRATEGY_PROPERTIES.put(WallpaperMode.COMMON, WallpaperStrategyCommon.class.getName());
    }

    /**
     * 获取连接模式和策略的映射map
     *
     * @return 连接模式和策略的映射map
     */
    public static Map<WallpaperMode, String> getWallpaperStrategyProperties() {
        // Each call wraps the same backing map in a new unmodifiable view. Writes through the view
        // throw UnsupportedOperationException.
        return Collections.unmodifiableMap(CONNECT_STRATEGY_PROPERTIES);
    }
}
