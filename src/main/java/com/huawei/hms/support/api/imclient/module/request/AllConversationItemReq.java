/*
 * Describes one page of a conversation list query: a user id, a page size and the index to start
 * from. The two-argument constructor and setMaxPageNum cap the page size at 100, and the user id
 * falls back to -1 when it is not given.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.utils.JsonUtil;

public class AllConversationItemReq implements IMessageEntity {
    private static final int MAX_PAGE_DEFAULT_NUM = 100;
    private static final int USER_ID_DEFAULT_VALUE = -1;
    @Packed
    private int fromItemIndex;
    @Packed
    private int maxPageNum;
    @Packed
    private long userId;

    /**
     * The defaults are user id -1, page size 100 and start index 0.
     */
    public AllConversationItemReq() {
        this.userId = -1;
        this.maxPageNum = 100;
        this.fromItemIndex = 0;
    }

    /**
     * Starts from the same defaults and then applies the arguments, so userId stays -1. For
     * example, (250, 20) gives maxPageNum 100 and fromItemIndex 20, while (30, 0) keeps 30.
     */
    public AllConversationItemReq(int maxPageNum, int fromItemIndex) {
        this.userId = -1;
        this.maxPageNum = 100;
        this.fromItemIndex = 0;
        this.maxPageNum = Math.min(maxPageNum, 100);
        this.fromItemIndex = fromItemIndex;
    }

    /**
     * Sets all three fields straight from the arguments.
     */
    public AllConversationItemReq(long userId, int maxPageNum, int fromItemIndex) {
        this.userId = userId;
        this.maxPageNum = maxPageNum;
        this.fromItemIndex = fromItemIndex;
    }

    public int getFromItemIndex() {
        return this.fromItemIndex;
    }

    public String getJsonString() {
        return JsonUtil.createJsonString(this);
    }

    public int getMaxPageNum() {
        return this.maxPageNum;
    }

    public long getUserId() {
        return this.userId;
    }

    public void setFromItemIndex(int fromItemIndex) {
        this.fromItemIndex = fromItemIndex;
    }

    public void setMaxPageNum(int maxPageNum) {
        // Math.min keeps the stored value at 100 or below; smaller values, negatives included,
        // pass through unchanged.
        this.maxPageNum = Math.min(maxPageNum, 100);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
