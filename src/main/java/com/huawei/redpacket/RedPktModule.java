/*
 * Extends ModuleProvider with an empty body, adding no behavior of its own.
 */
package com.huawei.redpacket;

import com.huawei.hmf.services.ModuleProvider;

public class RedPktModule extends ModuleProvider {
}
