/*
 * Preview config whose constructor sets the type to DELETE, selecting the delete fragment.
 */
package com.huawei.preview.photo.config;

import com.huawei.utils.PreviewType;

/**
 * delete photo config
 *
 */
public class PhotoDeletePreviewConfig extends PhotoPreviewConfig {
    /**
     * config构造器
     */
    public PhotoDeletePreviewConfig() {
        setPreviewType(PreviewType.DELETE);
    }
}
