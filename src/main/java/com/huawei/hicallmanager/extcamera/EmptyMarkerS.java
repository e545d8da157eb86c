/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hicallmanager.extcamera;

public final class EmptyMarkerS {
}
