/*
 * Config for the discovery "me" preview. The constructor switches the preview type to
 * DISCOVERY_ME, so DragPreviewActivity installs DiscoveryMeDragPreviewFragment, and the class adds
 * a dynamic-details text.
 */
package com.huawei.preview.drag.config;

import com.huawei.utils.PreviewType;

/**
 * 发现我的拖拽预览界面配置
 *
 */
public class DiscoveryMeDragPreviewConfig extends DragPreviewConfig {
    /**
     * 相关动态详细描述
     */
    private String mDynamicDetails;


    public DiscoveryMeDragPreviewConfig() {
        super();
        setPreviewType(PreviewType.DISCOVERY_ME);
    }

    public String getDynamicDetails() {
        return mDynamicDetails;
    }

    public void setDynamicDetails(String dynamicDetails) {
        mDynamicDetails = dynamicDetails;
    }
}
