/*
 * Pairs a query item with the companion information returned for it as a JSON string. Each value
 * is masked when the pair is logged.
 */
package com.huawei.caas.voipmgr.common;

import com.huawei.caas.common.utils.MoreStrings;

/**
 * Companion information response entity class
 */
public class ComInfoRspEntity {
    private String queryItem;

    private String comInfoJson;

    public String getComInfoJson() {
        return comInfoJson;
    }

    public String getQueryItem() {
        return queryItem;
    }

    public void setComInfoJson(String comInfoJson) {
        this.comInfoJson = comInfoJson;
    }

    public void setQueryItem(String queryItem) {
        this.queryItem = queryItem;
    }

    @Override
    public String toString() {
        // The query item is masked as a phone number, while the JSON body goes through
        // toSafeString.
        return "ComInfoRspEntity{queryItem = " + MoreStrings.maskPhoneNumber(
                queryItem) + ", comInfoJson= " + MoreStrings.toSafeString(
                comInfoJson) + '}';
    }
}
