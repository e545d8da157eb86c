/*
 * Module provider that adds nothing to ModuleProvider's inherited behaviour.
 */
package com.huawei.meetime;

import com.huawei.hmf.services.ModuleProvider;

public class ContentObserverModule extends ModuleProvider {
}
