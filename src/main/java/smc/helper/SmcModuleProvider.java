/*
 * Declares an empty ModuleProvider subclass that adds no behaviour of its own.
 */
package smc.helper;

import com.huawei.hmf.services.ModuleProvider;

public class SmcModuleProvider extends ModuleProvider {
}
