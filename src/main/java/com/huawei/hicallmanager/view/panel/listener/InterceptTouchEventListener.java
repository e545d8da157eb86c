/*
 * Lets a listener tell a parent to stop or resume intercepting touch events.
 */
package com.huawei.hicallmanager.view.panel.listener;

public interface InterceptTouchEventListener {
    void disallowInterceptTouchEvent(boolean isDisallow);
}
