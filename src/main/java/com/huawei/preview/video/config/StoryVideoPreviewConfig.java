/*
 * Video preview configuration preset to the story-video preview type; all other settings are
 * inherited.
 */
package com.huawei.preview.video.config;

import com.huawei.utils.PreviewType;

/**
 * StoryVideoPreviewConfig
 */
public class StoryVideoPreviewConfig extends VideoPreviewConfig {
    public StoryVideoPreviewConfig() {
        setPreviewType(PreviewType.STORY_VIDEO_PREVIEW);
    }
}
