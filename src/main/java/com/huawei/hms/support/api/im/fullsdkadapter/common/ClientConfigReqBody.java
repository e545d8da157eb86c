/*
 * Holds device details, versions and chat-room settings for a client-configuration request body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.common;

import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class ClientConfigReqBody extends RequestBody {
    public String deviceId_;
    public String deviceName_;
    public String deviceType_;
    public String phoneType_;
    public String deviceCategory_;
    public String subDeviceCategory_;
    public String appVersion_;
    public String clientVersion_;
    /**
     * Chat-room enablement is sent as an int: 1 when enabled and 0 otherwise, with 0 as the
     * default.
     */
    public int enableChatRoom_ = 0;
    public String chatRoomAppID_;
    public String projectID_;
}
