/*
 * Empty subclass of ModuleProvider from com.huawei.hmf.services, adding no members of its own.
 */
package com.huawei.contacts.standardlib;

import com.huawei.hmf.services.ModuleProvider;

public class StandardlibModule extends ModuleProvider {
}
