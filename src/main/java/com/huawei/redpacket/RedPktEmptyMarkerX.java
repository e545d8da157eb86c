/*
 * Declares an empty final class with no fields or methods.
 */
package com.huawei.redpacket;

public final class RedPktEmptyMarkerX {
}
