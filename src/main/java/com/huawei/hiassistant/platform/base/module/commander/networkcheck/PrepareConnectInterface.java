package com.huawei.hiassistant.platform.base.module.commander.networkcheck;

import android.content.Intent;

/**
 * 预建立HTTPS连接的接口
 */
public interface PrepareConnectInterface {
    /**
     * 外部启动此服务的接口
     * @param workIntent 场景标识
     */
    void prepareHttpsConnect(Intent workIntent);
}
