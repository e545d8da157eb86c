package com.huawei.featurelayer.sharedfeature.map;

/**
 * Monitor the animation of the map, and trigger a callback when the animation starts and stops.
 */
public interface HwAnimationListener {
    /**
     * Trigger a callback when the map animation starts Note: this method is called in the main thread.
     */
    void onAnimationStart();

    /**
     * Trigger a callback when the map animation stops This method is called in main thread.
     */
    void onAnimationEnd();
}
