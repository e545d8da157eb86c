/*
 * Names a conversation and the string sequence ids of the messages to delete from it, on top of
 * ImKitBaseReq.
 */
package com.huawei.hms.support.api.imclient.module.request;

import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.common.request.ImKitBaseReq;

import java.util.ArrayList;
import java.util.List;

public class DeleteMessagesReq extends ImKitBaseReq {
    @Packed
    private String conversationId;
    /**
     * Starts as an empty list. The two-argument constructor and setSeqIds replace it with the list
     * they are given, which may be null.
     */
    @Packed
    private List<String> seqIds = new ArrayList<>();

    public DeleteMessagesReq() {
    }

    public DeleteMessagesReq(List<String> seqIds, String conversationId) {
        this.seqIds = seqIds;
        this.conversationId = conversationId;
    }

    public String getConversationId() {
        return this.conversationId;
    }

    public List<String> getSeqIds() {
        return this.seqIds;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public void setSeqIds(List<String> list) {
        this.seqIds = list;
    }
}
