package com.huawei.hms5gkit.agentservice.controller;

import com.huawei.hms5gkit.agentservice.CommonResponse;

/**
 * Connection success information listener
 *
 */
public interface IConnectProcess {

    /**
     * AIDL Sends connection information
     */
    void sendConnectedInfo(CommonResponse commonResponse);
}
