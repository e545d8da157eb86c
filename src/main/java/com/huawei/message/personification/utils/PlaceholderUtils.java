package com.huawei.message.personification.utils;

/**
 * PlaceholderUtils
 *
 */
public final class PlaceholderUtils { }
