package com.huawei.meetime.vendor.emui.media;

/**
 * MediaSessionUtil
 *
 */
public final class MediaSessionUtil {
}
