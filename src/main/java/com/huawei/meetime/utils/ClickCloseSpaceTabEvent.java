package com.huawei.meetime.utils;

/**
 * closeSpaceTab
 *
 */
public class ClickCloseSpaceTabEvent {
}
