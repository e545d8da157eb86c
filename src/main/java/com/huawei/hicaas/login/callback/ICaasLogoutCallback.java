package com.huawei.hicaas.login.callback;

public interface ICaasLogoutCallback {
    /**
     * Notify that account logout.
     */
    void onLogout();
}
