package com.huawei.meetime.blackprovider;

import com.huawei.hmf.services.ModuleProvider;

/**
 * 黑名单数据库模块
 */
public class BlackDbModule extends ModuleProvider {

}
