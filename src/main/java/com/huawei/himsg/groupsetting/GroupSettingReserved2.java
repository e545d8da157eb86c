package com.huawei.himsg.groupsetting;

/**
 * 预留文件
 * file is reserved
 */
public final class GroupSettingReserved2 {
}
