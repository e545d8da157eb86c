package com.huawei.hiassistant.platform.base.module.ability;

/**
 * Class Decription : Ability被SDK内部通用管理类interfaces
 *
 */
public interface ManageAbilityInterface {

    /**
     * 销毁能力
     */
    void destroy();

    /**
     * 实例化并初始化能力的链接器
     */
    void initConnector();
}
