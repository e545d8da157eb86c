/*
 * Declares an empty ModuleProvider subclass; its behaviour all comes from the base class.
 */
package com.huawei.meetime.hismc.message.utils;

import com.huawei.hmf.services.ModuleProvider;

public class SmcSpModule extends ModuleProvider {
}
