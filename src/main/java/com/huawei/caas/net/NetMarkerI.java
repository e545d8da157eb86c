/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.huawei.caas.net;

public final class NetMarkerI {
}
