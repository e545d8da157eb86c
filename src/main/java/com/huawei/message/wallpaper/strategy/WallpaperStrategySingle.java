/*
 * Saves a wallpaper for one conversation. It copies thread, recipient and uri from the given
 * model, adds the current account id and fixed type 1003, and maps the input status to a stored
 * code. The result goes to the database manager.
 */
package com.huawei.message.wallpaper.strategy;

import com.huawei.message.wallpaper.manager.WallpaperSettingsDbManager;
import com.huawei.message.wallpaper.model.WallpaperModel;
import com.huawei.user.videoringtone.utils.AccountUtils;

/**
 * Single conversation wallpaper set
 */
public class WallpaperStrategySingle implements IWallpaperStrategy {
    public WallpaperStrategySingle() {
    }

    @Override
    public void setWallpaper(WallpaperModel wallpaperModel) {
        WallpaperModel model = new WallpaperModel.Build().threadId(wallpaperModel.getThreadId())
                .curAccountId(AccountUtils.getCurrentAccountId())
                .recipientId(wallpaperModel.getRecipientId())
                .status(wallpaperModel.getStatus() == 0 ? 1001 : 1002)
                .wallpaperUri(wallpaperModel.getWallpaperUri())
                .type(1003)
                .build();
        WallpaperSettingsDbManager.getInstance().updateWallpaperInfo(model);
    }
}
