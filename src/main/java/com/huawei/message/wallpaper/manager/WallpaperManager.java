/*
 * Entry point for applying a wallpaper. setWallpaper asks WallpaperStrategyFactory for the
 * strategy that matches the given mode and passes the model on to it. A null mode, or a factory
 * result that is not an IWallpaperStrategy, is logged and the call does nothing.
 */
package com.huawei.message.wallpaper.manager;

import com.huawei.base.utils.LogUtils;
import com.huawei.message.wallpaper.model.WallpaperMode;
import com.huawei.message.wallpaper.model.WallpaperModel;
import com.huawei.message.wallpaper.strategy.IWallpaperStrategy;
import com.huawei.message.wallpaper.strategy.WallpaperStrategyFactory;

/**
 * wallpaper manager
 *
 */
public class WallpaperManager {
    private static final String TAG = "WallpaperManager";

    public static WallpaperManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private IWallpaperStrategy obtainConnectStrategy(WallpaperMode connectMode) {
        IWallpaperStrategy wallpaperStrategy = null;
        if (connectMode == null) {
            LogUtils.warn(TAG, "obtainConnectStrategy: deviceMac or connectMode is invalid.");
            return null;
        }

        // A new factory is built on every call. Its result is typed as Object, so the instanceof
        // check below guards the cast and leaves null for anything else.
        Object strategyObj = new WallpaperStrategyFactory<>().getStrategy(connectMode);
        if (strategyObj instanceof IWallpaperStrategy) {
            wallpaperStrategy = (IWallpaperStrategy) strategyObj;
        }
        return wallpaperStrategy;
    }

    /**
     * 设置背景
     *
     * @param connectMode mode
     * @param wallpaperModel model
     */
    public void setWallpaper(WallpaperMode connectMode, WallpaperModel wallpaperModel) {
        IWallpaperStrategy wallpaperStrategy = obtainConnectStrategy(connectMode);
        if (wallpaperStrategy == null) {
            LogUtils.error(TAG, "obtain wallpaper strategy error.");
            return;
        }
        wallpaperStrategy.setWallpaper(wallpaperModel);
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder first loads, which happens on the first getInstance call.
         */
        private static WallpaperManager INSTANCE = new WallpaperManager();

        private InstanceHolder() {
        }

        public static WallpaperManager getInstance() {
            return INSTANCE;
        }
    }
}
