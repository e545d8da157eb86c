package com.huawei.hiassistant.platform.base.module.ability;

/**
 * 类描述：能力通用接口，定义能力的通用行为，能力具体接口需要继承改接口
 *
 */
public interface AbilityInterface {
    /**
     * 销毁能力
     */
    void destroy();

    /**
     * 判断能力初始化是否完成
     *
     * @return boolean型。true：初始化成功。false：初始化未成功
     */
    boolean isInitEngineFinished();
}
