package com.huawei.hicallmanager.view;

/**
 * Empty marker class.
 */
public final class PlaceholderMarker {
}
