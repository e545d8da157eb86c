package com.huawei.utils;

import android.text.TextUtils;

import com.huawei.mediaselector.bean.MediaEntity;

/**
 * A collection of common functions
 */
public final class PreviewUtils {
    /**
     * Process-wide flag with no synchronization, shared by every caller until it is reset.
     */
    private static boolean isInStealthMode = false;

    private PreviewUtils() {}

    public static boolean isInStealthMode() {
        return isInStealthMode;
    }

    public static void setInStealthMode(boolean isInStealthMode) {
        PreviewUtils.isInStealthMode = isInStealthMode;
    }

    /**
     * 是否需要下载
     *
     * @param mediaEntity mediaEntity
     * @return 是否需要下载
     */
    public static boolean isDownload(MediaEntity mediaEntity) {
        if (null == mediaEntity) {
            return false;
        }
        // A null entity never needs downloading; any entity whose path is not a valid local path
        // does.
        return (!CommonUtils.isValidLocalPath(mediaEntity.getPath()));
    }

    /**
     * Determines whether a picture is expired or has been downloaded
     *
     * @param media preview entity
     * @return has expired
     */
    public static boolean isExpireOrHasDownloaded(MediaEntity media) {
        if (null == media) {
            return false;
        }
        // Any non-empty path counts as downloaded here, even one that is not a valid local file.
        return media.isExpire() || !TextUtils.isEmpty(media.getPath());
    }

    public static boolean isDiscoveryMe(PreviewType previewType) {
        return previewType == PreviewType.DISCOVERY_ME;
    }

    public static boolean isVideoMsg(PreviewType previewType) {
        return previewType == PreviewType.VIDEO_MESSAGE;
    }
}
