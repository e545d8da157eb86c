/*
 * Holds a list of account ids behind copies: the getter hands out a new list, and the setter
 * replaces the contents instead of keeping the caller's list.
 */
package com.huawei.himsg.strangers.model;

import com.huawei.base.utils.CollectionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Account ID List for Stranger Recommendation
 */
public class StrangersAccountIdEntity {
    List<String> accountIdList = new ArrayList<>();

    public StrangersAccountIdEntity() {
    }

    public List<String> getAccountIdList() {
        return new ArrayList<>(accountIdList);
    }

    public void setAccountIdList(List<String> value) {
        // Clearing first means that a null or empty argument leaves the list empty.
        this.accountIdList.clear();
        if (! CollectionHelper.isEmpty(value)) {
            this.accountIdList.addAll(value);
        }
    }
}
