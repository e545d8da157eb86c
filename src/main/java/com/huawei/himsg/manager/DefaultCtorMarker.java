package com.huawei.himsg.manager;

/**
 * DefaultCtorMarker
 */
public final class DefaultCtorMarker {
}
