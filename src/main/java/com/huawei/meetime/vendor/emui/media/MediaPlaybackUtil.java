package com.huawei.meetime.vendor.emui.media;

/**
 * MediaPlaybackUtil
 *
 */
public final class MediaPlaybackUtil {
}
