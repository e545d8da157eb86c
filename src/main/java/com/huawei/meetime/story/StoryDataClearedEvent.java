/*
 * Carries one account id, fixed at construction and read back unchanged.
 */
package com.huawei.meetime.story;

/**
 * Story清空数据事件
 *
 */
public class StoryDataClearedEvent {
    private final String accountId;

    public StoryDataClearedEvent(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }
}
