package com.huawei.user.videoringtone.ui;

/**
 * Empty marker class.
 */
public final class Placeholder {}
