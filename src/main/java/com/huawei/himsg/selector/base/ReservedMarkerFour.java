/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.huawei.himsg.selector.base;

public final class ReservedMarkerFour {
}
