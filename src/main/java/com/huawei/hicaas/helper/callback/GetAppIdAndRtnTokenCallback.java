/*
 * Single-method listener told only whether the appid and RtnToken request succeeded.
 */
package com.huawei.hicaas.helper.callback;

public interface GetAppIdAndRtnTokenCallback {
    void onGetAppidAndRtnToken(boolean isSuccess);
}
