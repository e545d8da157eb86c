/*
 * Stands in for the IM store SDK's client (com.huawei.imstore.api.ImStoreClient): the app's local
 * message store.
 */
package com.huawei.imstore.api;

import android.content.Context;

import com.huawei.imstore.entity.MessageItem;

public interface ImStoreClient {
    void init(Context context, String appId);

    /**
     * Stores the message (a message with the same id is replaced); the row id, or -1.
     */
    int insertMessage(MessageItem item);

    /**
     * Sets the send or receive status of the message with the item's id; the rows changed.
     */
    int updateMessageStatus(MessageItem item);
}
