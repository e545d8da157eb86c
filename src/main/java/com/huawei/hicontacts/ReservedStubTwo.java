/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hicontacts;

public final class ReservedStubTwo {
}
