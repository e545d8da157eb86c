/*
 * Empty marker type; GroupMemberObserver's public constructor takes it and ignores it.
 */
package com.huawei.himsg.members.invitemember;

/**
 * 用于访问私有构造函数的标识
 *
 */
public final class ConstructorAccessTag {
    public ConstructorAccessTag() {
    }
}
