/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hiuikit.utils;

public final class EmptyMarkerF {
}
