package com.huawei.message.setting.group.manager;

/**
 * 空类
 */
public final class GroupTransferMarker {
}
