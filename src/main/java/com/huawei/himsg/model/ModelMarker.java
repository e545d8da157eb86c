/*
 * An empty final class with no fields, constructors or methods.
 */
package com.huawei.himsg.model;

public final class ModelMarker {
}
