/*
 * Carries a list of TerminalReadElem entries, each pairing a long msgSeq with a notifyId string,
 * all as @Packed fields. The list starts empty, while setContentList stores the given reference as
 * is.
 */
package com.huawei.hms.support.api.imclient.module.entity;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;

import java.util.ArrayList;
import java.util.List;

public class TerminalReadSeqBean implements IMessageEntity {
    @Packed
    private List<TerminalReadElem> mContentList = new ArrayList<>();

    public List<TerminalReadElem> getContentList() {
        return mContentList;
    }

    public void setContentList(List<TerminalReadElem> content_list) {
        mContentList = content_list;
    }

    /**
     * A static nested class, so elements can be created without an outer bean; here msgSeq is a
     * long, unlike the String msgSeq in MessageInfo.
     */
    public static class TerminalReadElem implements IMessageEntity {
        @Packed
        private long msgSeq;
        @Packed
        private String notifyId;

        public long getMsgSeq() {
            return msgSeq;
        }

        public String getNotifyId() {
            return notifyId;
        }

        public void setMsgSeq(long msgSeq) {
            this.msgSeq = msgSeq;
        }

        public void setNotifyId(String notifyId) {
            this.notifyId = notifyId;
        }
    }
}
