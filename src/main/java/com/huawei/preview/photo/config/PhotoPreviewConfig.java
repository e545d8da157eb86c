/*
 * Config read from the intent by the preview activities; it carries the preview type and a
 * starting index.
 */
package com.huawei.preview.photo.config;

import com.huawei.utils.BaseConfig;
import com.huawei.utils.PreviewType;

/**
 * entrance config
 *
 */
public class PhotoPreviewConfig extends BaseConfig {
    /**
     * photo list name
     */
    public static final String PHOTOS = "photos";

    /**
     * Defaults to NO_EDIT, so a config with no type set opens the no-edit fragment in
     * PhotoPreviewActivity.
     */
    private PreviewType mPreviewType = PreviewType.NO_EDIT;

    /**
     * Defaults to 0.
     */
    private int mInitialPosition;

    public int getInitialPosition() {
        return mInitialPosition;
    }

    public PreviewType getPreviewType() {
        return mPreviewType;
    }

    public void setInitialPosition(int initialPosition) {
        mInitialPosition = initialPosition;
    }

    public void setPreviewType(PreviewType previewType) {
        mPreviewType = previewType;
    }
}
