/*
 * Module provider whose initialize() only runs the base setup.
 */
package com.huawei.hicallmanager.meetime;

import com.huawei.hmf.services.ModuleProvider;

public class HiCallModule extends ModuleProvider {
    @Override
    public void initialize() {
        super.initialize();
    }
}
