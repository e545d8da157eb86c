/*
 * Single-method listener receiving just a success flag for a ComToken request.
 */
package com.huawei.hicaas.helper.callback;

public interface GetComTokenCallback {
    void onGetComToken(boolean isSuccess);
}
