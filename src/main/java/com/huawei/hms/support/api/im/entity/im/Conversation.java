package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * One conversation entry; the seq and ts values are kept as strings and are never parsed here.
 */
public class Conversation extends JsonBean {
    private String conversationId_;
    /**
     * Unread count; defaults to 0 when absent.
     */
    private int count_;
    /**
     * May be null when the conversation carries no message.
     */
    private MessageItem message_;
    /**
     * Read position shared across all terminals; compare it with terminalReadSeq_, which is this
     * terminal's own position.
     */
    private String readSeq_;
    private String seq_;
    private String terminalReadSeq_;
    private String ts_;

    /**
     * 获取会话Id
     * @return 会话Id
     */
    public String getConversationId() {
        return conversationId_;
    }

    /**
     * 获取未读消息数
     * @return 未读消息数
     */
    public int getCount() {
        return count_;
    }

    /**
     * 获取具体消息
     * @return 具体消息
     */
    public MessageItem getMessage() {
        return message_;
    }

    /**
     * 获取所有会话已读位置
     * @return 所有会话已读位置
     */
    public String getReadSeq() {
        return readSeq_;
    }

    /**
     * 获取会话生成时间
     * @return 会话生成时间
     */
    public String getSeq() {
        return seq_;
    }

    /**
     * 获取当前端读取的消息位置
     * @return 当前端读取的消息位置
     */
    public String getTerminalReadSeq() {
        return terminalReadSeq_;
    }

    /**
     * 获取会话最后一条的时间戳
     * @return 会话最后一条的时间戳
     */
    public String getTs() {
        return ts_;
    }

    /**
     * 设置会话Id
     * @param conversationId 会话Id
     */
    public void setConversationId(String conversationId) {
        conversationId_ = conversationId;
    }

    /**
     * 设置未读消息数
     * @param count 未读消息数
     */
    public void setCount(int count) {
        count_ = count;
    }

    /**
     * 设置具体消息
     * @param message 具体消息
     */
    public void setMessage(MessageItem message) {
        message_ = message;
    }

    /**
     * 设置所有会话已读位置
     * @param readSeq 所有会话已读位置
     */
    public void setReadSeq(String readSeq) {
        readSeq_ = readSeq;
    }

    /**
     * 设置会话生成时间
     * @param seq 会话生成时间
     */
    public void setSeq(String seq) {
        seq_ = seq;
    }

    /**
     * 设置当前端读取的消息位置
     * @param terminalReadSeq 当前端读取的消息位置
     */
    public void setTerminalReadSeq(String terminalReadSeq) {
        terminalReadSeq_ = terminalReadSeq;
    }

    /**
     * 设置会话最后一条的时间戳
     * @param ts 会话最后一条的时间戳
     */
    public void setTs(String ts) {
        ts_ = ts;
    }
}
