/*
 * Preview config whose constructor sets the type to STORY_PHOTO_PREVIEW.
 */
package com.huawei.preview.photo.config;

import com.huawei.utils.PreviewType;

/**
 * StoryPhotoPreviewConfig
 *
 */
public class StoryPhotoPreviewConfig extends PhotoPreviewConfig{
    /**
     * config构造器
     */
    public StoryPhotoPreviewConfig() {
        setPreviewType(PreviewType.STORY_PHOTO_PREVIEW);
    }
}
