/*
 * Collects the account IDs of shared accounts in a list that starts empty, has no setter and only
 * grows through addAccountList, so getAccountList never returns null.
 */
package com.huawei.caas.contacts.common;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared account List Entity.
 *
 */
public class ShareAccountListEntity {
    /**
     * List of shared accounts.
     */
    private List<String> shareAccountIdList = new ArrayList<>();

    public void addAccountList(String accountId) {
        this.shareAccountIdList.add(accountId);
    }

    public List<String> getAccountList() {
        return shareAccountIdList;
    }

    @Override
    public String toString() {
        // The whole list is turned into text first and then passed through
        // MoreStrings.toSafeString as one string.
        return "ShareAccountListEntity{" +
                "shareAccountIdList = " +
                MoreStrings.toSafeString(shareAccountIdList.toString()) +
                "}";
    }
}
