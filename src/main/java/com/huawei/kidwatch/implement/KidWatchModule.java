/*
 * Declares a module provider that adds nothing to its ModuleProvider base class.
 */
package com.huawei.kidwatch.implement;

import com.huawei.hmf.services.ModuleProvider;

public class KidWatchModule extends ModuleProvider {
}
