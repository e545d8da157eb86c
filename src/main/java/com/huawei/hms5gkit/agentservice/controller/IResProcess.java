package com.huawei.hms5gkit.agentservice.controller;

import com.huawei.hms5gkit.agentservice.CommonResponse;

/**
 * Receive notifications from the underlying layer and process them in different scenarios.
 *
 */
public interface IResProcess {

    /**
     * AIDL Return information to deliver the returned data to users through a callback
     */
    void sendResponse(CommonResponse commonResponse);
}
