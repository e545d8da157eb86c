/*
 * Empty final marker type with a public no-argument constructor.
 */
package com.huawei.himsg.members.invitemember;

/**
 * 未使用标识
 *
 */
public final class UnusedAccessTag {
    public UnusedAccessTag() {
    }
}
