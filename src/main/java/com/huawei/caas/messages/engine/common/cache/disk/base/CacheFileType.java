package com.huawei.caas.messages.engine.common.cache.disk.base;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Cache File Type
 *
 */
public enum CacheFileType {

    /**
     * story text
     */
    STORY_TEXT("00", "st_tt_"),

    /**
     * thumbnail of story media
     */
    STORY_THUMBNAIL_MEDIA("01", "st_thuMedia_"),

    /**
     * original of story media
     */
    STORY_ORIGINAL_MEDIA("02", "st_oriMedia_"),

    /**
     * original of story video
     */
    STORY_ORIGINAL_VIDEO("03", "st_oriVideo_"),

    /**
     * comment text
     */
    COMMENT_TEXT("04", "ct_tt_"),

    /**
     * thumbnail of comment images
     */
    COMMENT_THUMBNAIL_IMG("05", "ct_thuMedia_"),

    /**
     * original of comment images
     */
    COMMENT_ORIGINAL_IMG("06", "ct_oriMedia_"),

    /**
     * original of im images
     */
    IM_ORIGINAL_IMAGE("07", "im_img_"),

    /**
     * original of im videos
     */
    IM_ORIGINAL_VIDEO("08", "im_video_"),

    /**
     * voice file
     */
    IM_VOICE("09", "im_voice_"),

    /**
     * emoji files
     */
    IM_EMOJI("10", "im_emoji_"),

    /**
     * save files
     */
    IM_SAVE("11", "im_save_"),

    /**
     * favorite files
     */
    IM_FAVORITE("12", "im_favorite_"),

    /**
     * group chat txt files
     */
    GROUP_TXT("13", "lg_tt"),

    /**
     * group chat thumbnail images
     */
    GROUP_THUMBNAIL_IMG("14", "im_thuImg_"),

    /**
     * group chat original images
     */
    GROUP_ORIGINAL_IMG("15", "im_oriImg_"),

    /**
     * thumbnail of im images
     */
    IM_THUMBNAIL_IMAGE("16", "im_thuImg_"),

    /**
     * video thumbnail
     */
    IM_THUMBNAIL_VIDEO("17", "im_theVideo_"),

    /**
     * Avatar thumbnail
     */
    AVATAR_THUMBNAIL_IMAGE("18", "at_thuImg_"),

    /**
     * IM file
     */
    IM_ORIGINAL_FILE("19", "im_file_"),;

    /**
     * Maps each two-digit key to its constant so getCacheFileType can look it up without scanning
     * values(). It is filled once, during class initialisation.
     */
    private static final Map<String, CacheFileType> FILE_TYPE_MAP = new HashMap<>(19);

    static {
        // Each key is used as a map key, so every constant needs its own key. If two constants
        // shared a key, the later one would replace the earlier and the earlier could no longer be
        // found.
        for (CacheFileType type : EnumSet.allOf(CacheFileType.class)) {
            FILE_TYPE_MAP.put(type.key, type);
        }
    }

    /**
     * Two-digit string code stored in FILE_TYPE_MAP, for example "07" for IM_ORIGINAL_IMAGE.
     */
    private String key;

    /**
     * Text placed in front of cached file names of this type. Several constants may share a
     * prefix, so the prefix alone does not identify a type.
     */
    private String prefix;

    CacheFileType(String key, String prefix) {
        this.key = key;
        this.prefix = prefix;
    }

    /**
     * according key to get CacheFileType
     *
     * @param key key
     * @return if exists return CacheFileType，or return null
     */
    public static CacheFileType getCacheFileType(String key) {
        // Returns null for a null key or any key not listed above, so callers must check the
        // result.
        return FILE_TYPE_MAP.get(key);
    }

    public String getKey() {
        return key;
    }

    public String getPrefix() {
        return prefix;
    }
}
