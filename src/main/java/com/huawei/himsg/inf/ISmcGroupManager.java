package com.huawei.himsg.inf;

import androidx.annotation.NonNull;

import com.huawei.himsg.members.Member;

import java.util.Map;

/**
 * Interface for Smc group manager
 */
public interface ISmcGroupManager {
    /**
     * 获取平台成员
     * @return  平台成员
     */
    @NonNull
    Map<String,Member> getContacts();

    /**
     * 搜索平台成员
     * @param  criteria  搜索条件
     * @return 平台成员
     */
    @NonNull
    Map<String,Member> searchContacts(@NonNull String criteria);
}
