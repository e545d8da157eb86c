package com.huawei.himsg.manager;

/**
 * PrivateCtorMarker
 */
public final class PrivateCtorMarker {
}
