/*
 * Subclasses ModuleProvider without adding members, keeping the base provider's behavior.
 */
package com.huawei.message.api;

import com.huawei.hmf.services.ModuleProvider;

public class MessageHelperModule extends ModuleProvider {
}
