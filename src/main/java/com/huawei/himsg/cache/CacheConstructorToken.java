/*
 * Declares an empty final class that has no members of its own.
 */
package com.huawei.himsg.cache;

public final class CacheConstructorToken {}
