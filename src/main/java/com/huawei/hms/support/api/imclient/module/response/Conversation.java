/*
 * Holds one conversation: its covId, ts, a message count, the seq, readSeq and terminalReadSeq
 * strings, and a nested MessageInfo. jsonToEntity fills it by handing the JSON string and a fresh
 * instance to JsonUtil.jsonToEntity. CovListResp uses the same JsonUtil step and then sets message
 * separately through MessageInfo.jsonToEntity.
 */
package com.huawei.hms.support.api.imclient.module.response;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.core.aidl.annotation.Packed;
import com.huawei.hms.support.api.imclient.module.entity.MessageInfo;
import com.huawei.hms.utils.JsonUtil;

public class Conversation implements IMessageEntity {
    private static final String TAG = "Conversation";
    @Packed
    private int count;
    @Packed
    private String covId;
    @Packed
    private MessageInfo message;
    /**
     * seq, readSeq and terminalReadSeq are Strings, so comparing them as text would order "10"
     * before "9".
     */
    @Packed
    private String readSeq;
    @Packed
    private String seq;
    @Packed
    private String terminalReadSeq;
    @Packed
    private String ts;

    /**
     * Returns whatever JsonUtil.jsonToEntity gives, cast to Conversation, with no exception
     * handling of its own.
     */
    public static Conversation jsonToEntity(String jsonStr) {
        return (Conversation) JsonUtil.jsonToEntity(jsonStr, new Conversation());
    }

    public int getCount() {
        return this.count;
    }

    public String getCovId() {
        return this.covId;
    }

    public MessageInfo getMessage() {
        return this.message;
    }

    public String getReadSeq() {
        return this.readSeq;
    }

    public String getSeq() {
        return this.seq;
    }

    public String getTerminalReadSeq() {
        return this.terminalReadSeq;
    }

    public String getTs() {
        return this.ts;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCovId(String covId) {
        this.covId = covId;
    }

    public void setMessage(MessageInfo message) {
        this.message = message;
    }

    public void setReadSeq(String readSeq) {
        this.readSeq = readSeq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public void setTerminalReadSeq(String terminalReadSeq) {
        this.terminalReadSeq = terminalReadSeq;
    }

    public void setTs(String ts) {
        this.ts = ts;
    }

    @Override
    public String toString() {
        // terminalReadSeq is left out of this text.
        return "Conversation{covId='" + this.covId + '\'' + ", ts='" + this.ts + '\'' + ", seq='" + this.seq + '\'' + ", readSeq='" + this.readSeq + '\'' + ", count=" + this.count + ", message=" + this.message + '}';
    }
}
