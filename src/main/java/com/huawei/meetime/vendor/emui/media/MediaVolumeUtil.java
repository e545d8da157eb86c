package com.huawei.meetime.vendor.emui.media;

/**
 * MediaVolumeUtil
 *
 */
public final class MediaVolumeUtil {
}
