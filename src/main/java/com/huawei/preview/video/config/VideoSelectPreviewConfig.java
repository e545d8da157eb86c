package com.huawei.preview.video.config;

import com.huawei.mediaselector.bean.SelectionConfig;
import com.huawei.utils.PreviewType;

/**
 * VideoSelectPreviewConfig
 */
public class VideoSelectPreviewConfig extends VideoPreviewConfig {
    /**
     * Stays null until setSelectConfig is called.
     */
    private SelectionConfig mSelectConfig;

    private boolean mIsSelected;

    public VideoSelectPreviewConfig() {
        super();
        // Fixes the preview type for select-and-confirm; setPreviewType can still change it
        // afterwards.
        setPreviewType(PreviewType.SELECT_AND_CONFIRM);
    }

    /**
     * get selected config
     *
     * @return selected config
     */
    public SelectionConfig getSelectConfig() {
        return mSelectConfig;
    }

    /**
     * is selected
     *
     * @return true if is selected
     */
    public boolean isSelected() {
        // Defaults to false until setSelected is called.
        return mIsSelected;
    }

    /**
     * set selected config
     *
     * @param selectConfig selected config
     */
    public void setSelectConfig(SelectionConfig selectConfig) {
        mSelectConfig = selectConfig;
    }

    /**
     * set selected
     *
     * @param selected selected
     */
    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }
}
