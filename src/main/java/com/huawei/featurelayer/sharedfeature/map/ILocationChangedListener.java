/*
 * Empty interface with no methods, so implementing it requires nothing.
 */
package com.huawei.featurelayer.sharedfeature.map;

public interface ILocationChangedListener {
}
