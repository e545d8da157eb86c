package com.huawei.petalpaysdk.entity.callback;

import com.huawei.petalpaysdk.entity.pay.PayEnvStatus;

import java.util.Map;

/**
 * Stand-in for the pay SDK's callback of a pay environment check: the status of each pay type.
 */
public interface PayEnvStatusCallback {
    void onResult(Map<String, PayEnvStatus> payEnvStatusMap);
}
