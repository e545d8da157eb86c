/*
 * Shared int codes for wallpaper status, type and preview source, plus string keys for bundle
 * extras and the reserved recipient id of the common wallpaper.
 */
package com.huawei.message.wallpaper.constants;

/**
 * wallpaper constant
 *
 */
public class WallpaperConstants {
    /**
     * 壁纸常量
     */
    public static final int WALLPAPER_BASE = 1000;

    public static final int STATUS_WALLPAPER_DEFAULT = 1001;

    public static final int STATUS_WALLPAPER_CUSTOM = 1002;

    public static final int TYPE_WALLPAPER_SINGLE = 1003;

    public static final int TYPE_WALLPAPER_COMMON = 1004;

    public static final String WALLPAPER_BUNDLE_MODE_KEY = "wallPaperMode";

    public static final String WALLPAPER_BUNDLE_IS_PICTURE = "isPicture";

    /**
     * Stored as recipient_id for the common wallpaper row; WallpaperSettingsDbManager queries this
     * value alongside a single recipient.
     */
    public static final String WALLPAPER_COMMON_RECIPIENT_ID = "commId";

    public static final String WALLPAPER_BUNDLE_COMING_FORM = "pre_activity";

    public static final int PREVIEW_PRE_ACTIVITY_SINGLE = 1005;

    public static final int PREVIEW_PRE_ACTIVITY_COMMON = 1006;

    public static final int PREVIEW_PRE_ACTIVITY_PICTURE = 1007;
}
