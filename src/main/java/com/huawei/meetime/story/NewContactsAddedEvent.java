/*
 * Holds the account id list given at construction and returns that same list reference, uncopied.
 */
package com.huawei.meetime.story;

import java.util.List;

/**
 * 新的好友添加
 *
 */
public class NewContactsAddedEvent {
    private final List<String> accountIds;

    public NewContactsAddedEvent(List<String> accountIds) {
        this.accountIds = accountIds;
    }

    public List<String> getAccountIds() {
        return accountIds;
    }
}
