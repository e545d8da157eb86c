/*
 * Declares a ModuleProvider subclass that adds no members of its own.
 */
package com.huawei.meetime.location.amap;

import com.huawei.hmf.services.ModuleProvider;

public class LocationFeatureModule extends ModuleProvider {
}
