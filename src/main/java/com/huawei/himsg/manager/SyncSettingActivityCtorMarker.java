package com.huawei.himsg.manager;

/**
 * SyncSettingActivityCtorMarker
 */
public final class SyncSettingActivityCtorMarker {
}
