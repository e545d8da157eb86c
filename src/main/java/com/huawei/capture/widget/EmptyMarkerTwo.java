/*
 * Empty final class with no members, in the capture widget package.
 */
package com.huawei.capture.widget;

public final class EmptyMarkerTwo {
}
