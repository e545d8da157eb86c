/*
 * Carries one unread-message count as an IMessageEntity. The count field is marked @Packed for
 * transfer, and it stays 0 unless the constructor or setter supplies a value.
 */
package com.huawei.hms.support.api.imclient.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

public class UnreadMessagesCountResp implements IMessageEntity {
    @Packed
    private int unreadMsgCountNum = 0;

    public UnreadMessagesCountResp() {
    }

    public UnreadMessagesCountResp(int unreadMsgCountNum) {
        this.unreadMsgCountNum = unreadMsgCountNum;
    }

    public int getUnreadMsgCountNum() {
        return unreadMsgCountNum;
    }

    public void setUnreadMsgCountNum(int unreadMsgCountNum) {
        this.unreadMsgCountNum = unreadMsgCountNum;
    }
}
