/*
 * Builds the "setClientConfig" request by copying a ClientConfig's module name, device info and
 * chat-room info into a ClientConfigReqBody, along with the package name and app version passed
 * in.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.common;

import com.huawei.hms.support.api.im.entity.sns.ClientConfig;
import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class SetClientConfigReq extends JsonBean {
    ClientConfigReqBody body_ = new ClientConfigReqBody();
    ReqHeader header_ = new ReqHeader("setClientConfig", false);

    public SetClientConfigReq(ClientConfig config, String packageName, String appVersion) {
        this.body_.packageName_ = packageName;
        this.body_.appVersion_ = appVersion;
        // config, its device info and its chat-room info must all be non-null, or the constructor
        // throws NullPointerException when reading them.
        this.body_.moduleName_ = config.getModuleName();
        this.body_.deviceId_ = config.getDeviceInfo().getDeviceId();
        this.body_.deviceName_ = config.getDeviceInfo().getDeviceName();
        this.body_.deviceType_ = config.getDeviceInfo().getDeviceType();
        this.body_.phoneType_ = config.getDeviceInfo().getPhoneType();
        this.body_.deviceCategory_ = config.getDeviceInfo().getDeviceCategory();
        this.body_.subDeviceCategory_ = config.getDeviceInfo().getSubDeviceCategory();
        // The boolean becomes 1 when the chat room is enabled and 0 otherwise.
        this.body_.enableChatRoom_ = config.getChatRoomInfo().getEnableChatRoom() ? 1 : 0;
        this.body_.chatRoomAppID_ = config.getChatRoomInfo().getAppID();
        this.body_.projectID_ = config.getChatRoomInfo().getProjectID();
        this.body_.clientVersion_ = config.getChatRoomInfo().getClientVersion();
    }
}
