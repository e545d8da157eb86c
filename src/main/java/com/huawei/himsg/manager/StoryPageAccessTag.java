package com.huawei.himsg.manager;

/**
 * StoryPageAccessTag
 */
public final class StoryPageAccessTag {
}
