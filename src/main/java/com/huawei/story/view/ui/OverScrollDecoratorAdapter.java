package com.huawei.story.view.ui;

import android.view.View;

/**
 * Decorator view adapter.
 *
 */
interface OverScrollDecoratorAdapter {
    /**
     * Return target view.
     *
     * @return target view.
     */
    View getView();

    /**
     * Check if the view is at its absolute start (top or left).
     *
     * @return true if at the absolute start, false otherwise
     */
    boolean isAbsoluteStart();

    /**
     * Check if the view is at its absolute end (bottom or right).
     *
     * @return true if at the absolute end, false otherwise
     */
    boolean isAbsoluteEnd();

    /**
     * set animator finish status.
     * @param isFinish true for finished, false otherwise
     */
    void setBounceAnimStatus(boolean isFinish);
}
