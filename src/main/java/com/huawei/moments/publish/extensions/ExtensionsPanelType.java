package com.huawei.moments.publish.extensions;

import com.huawei.moments.R;

/**
 * 扩展面板的类型
 *
 */
public enum ExtensionsPanelType {
    /**
     * 空类型
     */
    DEFAULT_EMPTY(0),
    /**
     * 表情类型
     */
    STICKER(R.id.mt_sticker_lib_view_layout),
    /**
     * 发布策略列表
     */
    PUBLISH_POLICY_FUNCTION(R.id.mt_publish_policy_list);

    /**
     * view iD
     */
    private int viewId;

    /**
     * 构造方法
     *
     * @param viewId view Id
     */
    ExtensionsPanelType(int viewId) {
        // Each value maps to the id of a child view inside ExtensionsPanel; DEFAULT_EMPTY uses 0,
        // which is not a real view id.
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }
}
