package com.huawei.message.setting.group;

/**
 * Group Notice Reserved
 */
public final class GroupNoticeReserved {
}
