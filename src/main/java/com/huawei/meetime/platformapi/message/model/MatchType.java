package com.huawei.meetime.platformapi.message.model;

/**
 * 类说明：群成员查询类型
 */
public enum MatchType {
    /**
     * 联系人姓名搜索
     */
    CONTACT,
    /**
     * 群昵称搜索
     */
    GROUP_NICK_NAME,
    /**
     * 群成员昵称搜索
     */
    USER_NICK_NAME,
    /**
     * 账号号码搜索
     */
    NUMBER,
    /**
     * 群成员设备昵称搜索
     */
    DEVICE_NICK_NAME
}
