/*
 * An empty final class with no fields, constructors or methods.
 */
package com.huawei.hicallmanager;

public final class PlaceholderMarkerP {
}
