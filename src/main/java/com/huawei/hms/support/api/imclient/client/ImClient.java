package com.huawei.hms.support.api.imclient.client;

// IM客户端接口
public interface ImClient extends ChatManager {
}
