/*
 * Single no-argument callback, configChanged, which carries no data.
 */
package com.huawei.hicontacts.sim;

public interface SimConfigListener {
    void configChanged();
}
