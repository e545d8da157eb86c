package com.huawei.meetime.vendor.hihonor;

import com.huawei.hmf.services.ModuleProvider;

/**
 * Module Provider.
 */
public class VendorHonorModule extends ModuleProvider {
}
