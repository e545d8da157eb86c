/*
 * Saves a wallpaper meant for all conversations. It copies the thread id and uri from the given
 * model and stamps the current account, a fixed recipient id and fixed type and status codes. The
 * result goes to the wallpaper database manager.
 */
package com.huawei.message.wallpaper.strategy;

import com.huawei.message.wallpaper.manager.WallpaperSettingsDbManager;
import com.huawei.message.wallpaper.model.WallpaperModel;
import com.huawei.user.videoringtone.utils.AccountUtils;

/**
 * Global mode wallpaper settings policy
 */
public class WallpaperStrategyCommon implements IWallpaperStrategy {
    public WallpaperStrategyCommon() {
    }

    @Override
    public void setWallpaper(WallpaperModel wallpaperModel) {
        // Status is always 1002 here, while the single-conversation strategy chooses it from the
        // input status.
        WallpaperModel model = new WallpaperModel.Build().threadId(wallpaperModel.getThreadId())
                .curAccountId(AccountUtils.getCurrentAccountId())
                .recipientId("commId")
                .type(1004)
                .status(1002)
                .wallpaperUri(wallpaperModel.getWallpaperUri())
                .build();
        WallpaperSettingsDbManager.getInstance().updateWallpaperInfo(model);
    }
}
