/*
 * Video preview configuration preset to the delete preview type; other settings are inherited.
 */
package com.huawei.preview.video.config;

import com.huawei.utils.PreviewType;

/**
 * VideoDeletePreviewConfig
 */
public class VideoDeletePreviewConfig extends VideoPreviewConfig {
    public VideoDeletePreviewConfig() {
        setPreviewType(PreviewType.DELETE);
    }
}
