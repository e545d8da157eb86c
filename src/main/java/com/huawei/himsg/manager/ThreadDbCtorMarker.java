package com.huawei.himsg.manager;

/**
 * ThreadDbCtorMarker
 */
public final class ThreadDbCtorMarker {
}
