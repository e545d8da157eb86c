/*
 * Subclass of ModuleProvider that adds no members of its own.
 */
package com.huawei.contacts.dialpadfeature.dialpad;

import com.huawei.hmf.services.ModuleProvider;

public class DialpadModule extends ModuleProvider {
}
