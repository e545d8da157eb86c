package com.huawei.himsg.members;

/**
 * 构造方法访问标记类
 */
public final class SyncSettingActivityCtorMarker {
}
