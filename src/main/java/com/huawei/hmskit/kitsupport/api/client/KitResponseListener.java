package com.huawei.hmskit.kitsupport.api.client;

import com.huawei.hmskit.kit.api.ResponseEntity;

/**
 * Kit response listener
 *
 */
public interface KitResponseListener {
    /**
     * onResult callback
     *
     * @param errorCode error code
     * @param responseString Response body.
     * @param entity Response Entity.
     */
    void onResult(int errorCode, String responseString, ResponseEntity entity);
}
