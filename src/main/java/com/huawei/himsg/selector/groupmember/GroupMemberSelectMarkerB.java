/*
 * Declares an empty final class that has no members or behavior.
 */
package com.huawei.himsg.selector.groupmember;

public final class GroupMemberSelectMarkerB {
}
