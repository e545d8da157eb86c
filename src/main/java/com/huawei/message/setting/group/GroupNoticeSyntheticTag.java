package com.huawei.message.setting.group;

/**
 * Group Notice Synthetic Tag
 */
public final class GroupNoticeSyntheticTag {
}
