package com.huawei.meetime.hismc.message.api;

import com.huawei.hmf.services.ModuleProvider;

/**
 * SMC消息模块
 */
public class SmcMessageModule extends ModuleProvider {
}
