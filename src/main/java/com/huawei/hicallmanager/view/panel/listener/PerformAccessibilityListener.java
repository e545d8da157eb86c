/*
 * Single-method callback through which a listener performs an accessibility action.
 */
package com.huawei.hicallmanager.view.panel.listener;

public interface PerformAccessibilityListener {
    void performAccessibilityAction();
}
