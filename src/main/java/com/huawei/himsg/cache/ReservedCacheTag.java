/*
 * Declares an empty final class, with no members of its own.
 */
package com.huawei.himsg.cache;

public final class ReservedCacheTag {}
