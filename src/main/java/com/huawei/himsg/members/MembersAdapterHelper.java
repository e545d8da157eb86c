/*
 * Callbacks and settings the members adapter reads for layout, tile permissions, display limit and
 * add or remove taps.
 */
package com.huawei.himsg.members;

public interface MembersAdapterHelper {
    void addMember();

    void deleteMember();

    boolean isAllowAdd();

    boolean isAllowDelete();

    boolean isGroup();

    boolean isMeetTimeTeam();

    String getPhoneNumber();

    int getLimit();

    void showMore(boolean enable);
}
