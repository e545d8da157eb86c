/*
 * Collects the outcome of a selector query in three keyed maps (threads, contacts and groups) plus
 * a flag for whether it came from a search. Each map starts as an empty LinkedHashMap, so
 * iteration follows insertion order. The getters hand out the live maps, letting callers fill them
 * in place. The setters swap in whole maps by reference.
 */
package com.huawei.himsg.selector.bean;

import androidx.annotation.NonNull;

import com.huawei.himsg.members.Member;

import java.util.LinkedHashMap;
import java.util.Map;

public class ThreadQueryResult {
    /**
     * 存放THREAD查询结果数据.
     */
    @NonNull
    private Map<String, SelectorThread> mThreads = new LinkedHashMap<>();

    /**
     * 存放通讯录联系人查询结果数据.
     */
    @NonNull
    private Map<String, Member> mContacts = new LinkedHashMap<>();

    /**
     * 存放群组查询结果数据.
     */
    @NonNull
    private Map<String, SelectorGroup> mGroups = new LinkedHashMap<>();

    /**
     * 是否是搜索.
     */
    private boolean isSearch;

    /**
     * 获取mContacts.
     */
    @NonNull
    public Map<String, Member> getContacts() {
        // Entries put into the returned map land directly in this result.
        return mContacts;
    }

    /**
     * 获取mGroups.
     */
    @NonNull
    public Map<String, SelectorGroup> getGroups() {
        return mGroups;
    }

    /**
     * 获取mThreads.
     */
    @NonNull
    public Map<String, SelectorThread> getThreads() {
        return mThreads;
    }
    /**
     * 判断是否是搜索.
     *
     * @return boolean
     */
    public boolean isSearch() {
        return isSearch;
    }

    /**
     * 向mContacts赋值.
     *
     * @param contacts mContacts
     */
    public void setContacts(@NonNull Map<String, Member> contacts) {
        // The given map is kept as it is, so its own ordering applies from then on. For example, a
        // plain HashMap would no longer keep insertion order.
        this.mContacts = contacts;
    }

    /**
     * 向mGroups赋值.
     *
     * @param groups mGroups
     */
    public void setGroups(@NonNull Map<String, SelectorGroup> groups) {
        this.mGroups = groups;
    }

    /**
     * 设置是否是搜索.
     *
     * @param keyword 是否是搜索
     */
    public void setSearch(boolean keyword) {
        isSearch = keyword;
    }

    /**
     * 向mThreads赋值.
     *
     * @param threads mThreads
     */
    public void setThreads(@NonNull Map<String, SelectorThread> threads) {
        this.mThreads = threads;
    }
}
