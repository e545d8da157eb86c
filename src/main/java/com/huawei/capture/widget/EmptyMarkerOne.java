package com.huawei.capture.widget;

/**
 * Capture widget subpackage
 *
 */
public final class EmptyMarkerOne {
}
