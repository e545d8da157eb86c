package com.huawei.message.setting.group;

/**
 * Group Notice Stub
 */
public final class GroupNoticeStub {
}
