/*
 * Maps each extension panel kind to the view id it shows; DEFAULT_EMPTY carries 0 rather than a
 * resource id.
 */
package com.huawei.story.inputbar;

import com.huawei.story.R;

public enum ExtensionsPanelType {
    /**
     * Preset the default empty panel.
     */
    DEFAULT_EMPTY(0),
    /**
     * Sticker panel.
     */
    STICKER(R.id.st_input_bar_sticker_view);

    private final int viewId;

    ExtensionsPanelType(int viewId) {
        this.viewId = viewId;
    }

    public int getViewId() {
        return viewId;
    }
}
