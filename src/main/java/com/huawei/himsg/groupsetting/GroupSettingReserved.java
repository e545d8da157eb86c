package com.huawei.himsg.groupsetting;

/**
 * Reserved Class
 */
public final class GroupSettingReserved {
}
