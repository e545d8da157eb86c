/*
 * Video preview configuration preset to the no-edit preview type; other settings are inherited.
 */
package com.huawei.preview.video.config;

import com.huawei.utils.PreviewType;

/**
 * VideoNoEditPreviewConfig
 */
public class VideoNoEditPreviewConfig extends VideoPreviewConfig {
    public VideoNoEditPreviewConfig() {
        setPreviewType(PreviewType.NO_EDIT);
    }
}
