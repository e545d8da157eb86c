/*
 * Single-method callback interface for reacting to a back action.
 */
package com.huawei.capture.listener;

/**
 * BackListener
 */
public interface BackListener {
    void onBack();
}
