package com.huawei.message.personification.utils;

/**
 * EmptyUtilsHolder
 *
 */
public final class EmptyUtilsHolder { }
