package com.huawei.meetime.vendor.emui;

import com.huawei.hmf.services.ModuleProvider;

/**
 * Emui Meetime vendor Api Module
 *
 */
public class VendorEmuiModule extends ModuleProvider {
    // Currently, nothing needs to be done here
}
