package com.huawei.hmskit.kitsupport.api.client;

import com.huawei.hmskit.kit.api.ResponseEntity;

/**
 * Kit response listener
 *
 */
public interface KitResponseListener {
    /**
     * onResponse callback
     *
     * @param errorCode error code
     * @param responseString Response body.
     * @param entity Response Entity.
     */
    void onResponse(int errorCode, String responseString, ResponseEntity entity);
}
