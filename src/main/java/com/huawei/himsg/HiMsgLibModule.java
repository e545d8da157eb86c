package com.huawei.himsg;

import com.huawei.hmf.services.ModuleProvider;

/**
 * The module provider of the message library.
 */
public class HiMsgLibModule extends ModuleProvider {
}
