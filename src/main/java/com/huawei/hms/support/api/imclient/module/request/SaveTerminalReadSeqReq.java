/*
 * Carries a list of msgSeq and notifyId string pairs, each pair held in a TerminalReadEntity.
 * Unlike the sibling requests, it implements IMessageEntity directly rather than extending
 * ImKitBaseReq.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.List;

public class SaveTerminalReadSeqReq implements IMessageEntity {
    @Packed
    private List<TerminalReadEntity> mList;

    public static class TerminalReadEntity implements IMessageEntity {
        @Packed
        private String msgSeq;
        @Packed
        private String notifyId;

        public String getMsgSeq() {
            return this.msgSeq;
        }

        public String getNotifyId() {
            return this.notifyId;
        }

        public void setMsgSeq(String msgSeq) {
            this.msgSeq = msgSeq;
        }

        public void setNotifyId(String notifyId) {
            this.notifyId = notifyId;
        }
    }

    public List<TerminalReadEntity> getList() {
        return this.mList;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show in this request;
     * mList is null until this is called.
     */
    public void setList(List<TerminalReadEntity> list) {
        this.mList = list;
    }
}
