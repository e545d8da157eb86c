/*
 * Declares the contract for registering call-state listeners, with a static create method that
 * obtains an implementation by module name.
 */
package com.huawei.meetime.platformapi.hicallmanager;

import com.huawei.meetime.platformapi.PlatformApiFactory;
import com.huawei.meetime.platformapi.hicallmanager.callback.HiCallListener;

/**
 * Hi通话接口类
 */
public interface HiCallHelperApi {
    /**
     * 模块常量
     */
    String MODULE_NAME = "HiCallManager";

    /**
     * 实例化
     *
     * @return HiCallHelperApi
     */
    static HiCallHelperApi create() {
        // Delegates the lookup to PlatformApiFactory, keyed by MODULE_NAME and this interface's
        // class.
        return PlatformApiFactory.create(MODULE_NAME, HiCallHelperApi.class);
    }

    /**
     * 添加Hi通话状态监听
     * @param hiCallStateListener hiCallStateListener
     */
    void addHiCallListener(HiCallListener hiCallStateListener);
}
