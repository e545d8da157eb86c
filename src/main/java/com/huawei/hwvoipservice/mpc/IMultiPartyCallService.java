package com.huawei.hwvoipservice.mpc;

import android.os.IBinder;

/**
 * 多方通话业务接口
 *
 */
public interface IMultiPartyCallService {
    /**
     * 获取服务接口
     *
     * @return SDK客户端工作须要连接的服务端句柄
     */
    IBinder getService();
}
