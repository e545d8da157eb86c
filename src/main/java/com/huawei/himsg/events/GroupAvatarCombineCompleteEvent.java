package com.huawei.himsg.events;

/**
 * Group avatar combination completion notification
 */
public class GroupAvatarCombineCompleteEvent {
}
