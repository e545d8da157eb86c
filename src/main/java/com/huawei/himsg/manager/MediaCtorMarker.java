package com.huawei.himsg.manager;

/**
 * MediaCtorMarker
 */
public final class MediaCtorMarker {
}
