/*
 * Receives the LocalInfo result, its error code, and an Intent that may be null.
 */
package com.huawei.hicaas.helper.callback;

import android.content.Intent;

import com.huawei.hicaas.helper.model.LocalInfo;

public interface GetLocalInfoCallback {
    void onGetLocalCallInfo(LocalInfo localCallInfo, int errorCode, Intent intent);
}
