package com.huawei.uikit.hwscrollbarview.widget;

/**
 * Runnable that refreshes the HwScrollbarView.
 *
 */
class ScrollbarUpdateRunnable implements Runnable {

    /**
     * Lets a scrollbar refresh be scheduled as a Runnable, holding the view until it runs.
     */
    final HwScrollbarView scrollbarView;

    /**
     * Creates the runnable.
     *
     * @param scrollbarView The scrollbar view to refresh.
     */
    public ScrollbarUpdateRunnable(HwScrollbarView scrollbarView) {
        this.scrollbarView = scrollbarView;
    }

    @Override
    public void run() {
        HwScrollbarView.refresh(scrollbarView);
    }
}
