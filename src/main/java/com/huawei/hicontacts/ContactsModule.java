/*
 * Empty module entry point; all behaviour comes from ModuleProvider.
 */
package com.huawei.hicontacts;

import com.huawei.hmf.services.ModuleProvider;

public class ContactsModule extends ModuleProvider {
}
