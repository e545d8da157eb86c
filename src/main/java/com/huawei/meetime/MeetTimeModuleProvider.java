package com.huawei.meetime;

import com.huawei.hmf.services.ModuleProvider;

/**
 * Meettime module provider
 */
public class MeetTimeModuleProvider extends ModuleProvider {
}
