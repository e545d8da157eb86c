/*
 * Declares the SMC framework module as a ModuleProvider with no members of its own.
 */
package com.huawei.meetime.hismc.framework.api;

import com.huawei.hmf.services.ModuleProvider;

public class SmcFrameworkModule extends ModuleProvider {
}
