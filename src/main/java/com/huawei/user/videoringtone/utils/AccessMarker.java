package com.huawei.user.videoringtone.utils;

/**
 * Empty marker class.
 */
public final class AccessMarker {}
