/*
 * Single-method callback that receives a nickname string from its caller.
 */
package com.huawei.message.chat.logic;

public interface LongPressAvatarListener {
    void updateSelectedMemberInputFromAvatar(String nickName);
}
