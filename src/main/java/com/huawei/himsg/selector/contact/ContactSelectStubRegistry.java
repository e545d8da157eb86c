/*
 * Declares an empty final class in the contact selector package.
 */
package com.huawei.himsg.selector.contact;

public final class ContactSelectStubRegistry {
}
