/*
 * Declares an empty public final class with no fields or methods of its own.
 */
package com.huawei.meetime.location.mapfeature.ui;

public final class MapFeatureHelperFive {
}
