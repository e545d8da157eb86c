package com.huawei.petalpaysdk.entity.callback;

import android.os.Bundle;

/**
 * Stand-in for the pay SDK's callback of a request to the wallet's pay service.
 */
public interface ResultCallback {
    void onResult(int responseCode, Bundle data);

    void onError(String statusCode);
}
