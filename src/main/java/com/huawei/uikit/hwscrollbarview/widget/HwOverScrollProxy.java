package com.huawei.uikit.hwscrollbarview.widget;

/**
 * Tells a scroll bar how far its scrollable view is pulled past its ends.
 */
interface HwOverScrollProxy {
    /**
     * Whether the view is pulled past an end now.
     *
     * @return true while over-scrolled
     */
    boolean isOverScroll();

    /**
     * Over-scroll distance: negative past the top, positive past the bottom.
     *
     * @return offset in pixels
     */
    int getOverScrollOffset();
}
