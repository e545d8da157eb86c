package com.huawei.caas.login;

/**
 * Receives the new TRS config as a string.
 */
public interface ITrsConfigListener {
    /**
     * callback when trs config changged
     */
    void onTrsConfigChanged(String trsConfig);
}
