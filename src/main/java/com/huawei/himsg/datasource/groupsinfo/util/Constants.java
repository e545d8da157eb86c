/*
 * Holds shared constants for group handling, including server status codes for a missing group,
 * users not in the group and an exceeded management limit.
 */
package com.huawei.himsg.datasource.groupsinfo.util;

/**
 * 群组工具类
 *
 */
public class Constants {
    public static final String DISMISS_GROUP_CHAT = "dismiss group chat";

    // 群赋权最多200条
    public static final String NUMBER_GROUP_MANAGE_MAXIMUM = "200";

    // 20501 群组不存在或自己不是群组成员
    public static final int STATUS_CODE_GROUP_NOT_EXIST = 20501;

    // 20503 选定的成员中存在不在群里的用户
    public static final int STATUS_CODE_USERS_NOT_IN_GROUP = 20503;

    // 超过群管理最大人数
    public static final int STATUS_CODE_GROUP_MANAGE_MAXIMUM = 20402;
}
