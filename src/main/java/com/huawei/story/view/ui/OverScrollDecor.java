package com.huawei.story.view.ui;

import android.view.View;

/**
 * Decorator interface for {@link android.view.View OverScroll}.
 *
 */
interface OverScrollDecor {
    /**
     * Detach the decorator from its target view.
     */
    void detach();

    /**
     * Return target view.
     *
     * @return target view.
     */
    View getView();

    /**
     * Return current state.
     *
     * @return current state.
     */
    int getCurrentState();
}
