package huawei.android.widget;

/**
 * A scrolling view that can be sent back to its top, as when its tab is tapped again.
 */
public interface ScrollCallback {
    /**
     * Scrolls to the top.
     */
    void scrollToTop();
}
