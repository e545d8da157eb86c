package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

import java.util.List;

/**
 * Asks the IM service to delete notification messages: one element per message.
 */
public class DelNotifyMsgReq extends ImKitBaseReq {
    @Packed
    private List<DelElem> delElems;

    public DelNotifyMsgReq() {
    }

    public void setDelElems(List<DelElem> delElems) {
        this.delElems = delElems;
    }

    /**
     * One notification message to delete (from the app's DelNotifyMsgElem).
     */
    public static class DelElem implements IMessageEntity {
        @Packed
        private String msgId;

        @Packed
        private String msgSeq;

        @Packed
        private String notifyType;

        @Packed
        private String senderId;

        public DelElem() {
        }
    }
}
