package com.huawei.hiuikit;

import com.huawei.hmf.services.ModuleProvider;

/**
 * The UI kit's module ("utils") in the module registry; it publishes the UI utilities that other
 * modules look up through their APIs.
 */
public class UtilsModule extends ModuleProvider {
}
