package im.smc;

import com.huawei.hmf.services.ModuleProvider;

/**
 * SmcModuleProvider
 *
 */
public class SmcModuleProvider extends ModuleProvider {
}
