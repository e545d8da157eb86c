/*
 * Preview config whose constructor sets the type to NO_EDIT, selecting the no-edit fragment.
 */
package com.huawei.preview.photo.config;

import com.huawei.utils.PreviewType;

/**
 * no edit config
 *
 */
public class PhotoNoEditPreviewConfig extends PhotoPreviewConfig {
    /**
     * config构造器
     */
    public PhotoNoEditPreviewConfig() {
        setPreviewType(PreviewType.NO_EDIT);
    }
}
