package com.huawei.message.wallpaper.strategy;

import com.huawei.message.wallpaper.model.WallpaperModel;

/**
 * Interface for strategy
 *
 */
public interface IWallpaperStrategy {
    /**
     * Saves the wallpaper setting described by the model.
     */
    public void setWallpaper(WallpaperModel wallpaperModel);
}
