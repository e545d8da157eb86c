/*
 * Receives a call's outcome as a status code, a string result and a response entity.
 */
package com.huawei.hmskit.kitsupport.api.client;

import com.huawei.hmskit.kit.api.ResponseEntity;

public interface KitCallback {
    void onResult(int statusCode, String result, ResponseEntity responseEntity);
}
