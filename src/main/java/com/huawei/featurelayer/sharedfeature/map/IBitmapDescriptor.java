/*
 * Exposes a wrapped bitmap descriptor to callers as an untyped Object.
 */
package com.huawei.featurelayer.sharedfeature.map;

public interface IBitmapDescriptor {

    Object getBitmapDescriptor();
}
