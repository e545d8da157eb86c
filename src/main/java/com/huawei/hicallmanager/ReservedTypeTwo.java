/*
 * Declares an empty final class in this package with no declared members.
 */
package com.huawei.hicallmanager;

public final class ReservedTypeTwo {
}
