package com.huawei.hicallmanager.view.panel;

import android.view.View;

/**
 * the base interface of BottomSheetDialogFragment contents view
 *
 * The interface controls the transmission of panel data. The specific implementation
 * is provided by each sub panel
 *
 */
public interface BottomPanelView {

    /**
     * when bottom sheet is full screen, it's max height equals to 1.0f.
     */
    float BOTTOM_SHEET_FULL_ANCHOR_POINT = 1.0f;

    /**
     * effect adjust bar fade out time if no effect item checked
     */
    int BEAUTY_LEVEL_FADE_OUT_TIME = 200;

    /**
     * Get panel anchor point, which represent a mid position of max-height of bottom sheet
     *
     * @return the anchor point
     */
    float getAnchorPoint();

    /**
     * called when controller button clicked
     */
    void onControlButtonClicked(View.OnClickListener listener);

    /**
     * called when panel hide
     */
    void onPanelHide();

    /**
     * called when panel display
     */
    void onPanelDisplay();

    /**
     * whether collapsed enable or not
     *
     * @return true if enable
     */
    boolean isCollapsedEnable();

    /**
     * get slide range of bottom sheet
     *
     * @return slide range value
     */
    int getPanelSlideRange();

}
