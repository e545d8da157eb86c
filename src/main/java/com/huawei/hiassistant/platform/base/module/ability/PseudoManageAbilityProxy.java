/*
 * Implements ManageAbilityInterface with two methods that only log an error; no connector is
 * created and nothing is released, so either may be called in any order.
 */
package com.huawei.hiassistant.platform.base.module.ability;

import com.huawei.hiassistant.platform.base.util.KitLog;

/**
 * 类描述：伪装的子能力管理类
 *
 */
public class PseudoManageAbilityProxy implements ManageAbilityInterface {
    private static final String TAG = "PseudoManageAbilityProxy";

    /**
     * 销毁
     */
    @Override
    public void destroy() {
        KitLog.error(TAG, "destroy: unexpected method call");
    }

    /**
     * 初始化
     */
    @Override
    public void initConnector() {
        KitLog.error(TAG, "initConnector: unexpected method call");
    }
}
