/*
 * Declares an empty final class that defines no members itself.
 */
package com.huawei.himsg.cache;

public final class ReservedCacheMarker {}
