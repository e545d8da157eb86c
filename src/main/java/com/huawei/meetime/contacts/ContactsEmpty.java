/*
 * Declares an empty final class with no fields, methods or declared constructors.
 */
package com.huawei.meetime.contacts;

public final class ContactsEmpty {
}
