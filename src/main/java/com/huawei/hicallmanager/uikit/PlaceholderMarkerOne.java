/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.hicallmanager.uikit;

public final class PlaceholderMarkerOne {
    // no-op
}
