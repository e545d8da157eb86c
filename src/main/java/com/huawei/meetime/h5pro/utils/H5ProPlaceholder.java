/*
 * Declares an empty final class with no members or behavior.
 */
package com.huawei.meetime.h5pro.utils;

public final class H5ProPlaceholder {}
