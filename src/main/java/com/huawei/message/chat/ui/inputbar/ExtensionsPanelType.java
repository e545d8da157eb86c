package com.huawei.message.chat.ui.inputbar;

import com.huawei.message.R;

/**
 * Extensions panel type, switch with ID, provide adaption between chat view and extensions panel view.
 *
 */
public enum ExtensionsPanelType {
    /**
     * Default empty
     */
    DEFAULT_EMPTY(0),
    /**
     * Sticker
     */
    STICKER(R.id.im_stickerlib_view_layout),
    /**
     * More Function
     */
    MORE_FUNCTION(R.id.im_tool_view_pager);

    /**
     * Android view id of the child shown for this type; 0 for DEFAULT_EMPTY.
     */
    private int viewId;

    ExtensionsPanelType(int viewId) {
        this.viewId = viewId;
    }

    /**
     * DEFAULT_EMPTY returns 0, which matches no child view.
     */
    public int getViewId() {
        return viewId;
    }

}
