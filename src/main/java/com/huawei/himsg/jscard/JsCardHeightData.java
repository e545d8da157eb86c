/*
 * Pairs a chat message id with an int height for a card shown in the conversation; both fields are
 * stored as given, with no validation of either.
 */
package com.huawei.himsg.jscard;

/**
 * 会话界面中的JS卡片高度数据
 *
 */
public class JsCardHeightData {
    //chat message id
    private String globalMsgId;

    private int height;

    public String getGlobalMsgId() {
        return globalMsgId;
    }

    public int getHeight() {
        return height;
    }

    public void setGlobalMsgId(String globalMsgId) {
        this.globalMsgId = globalMsgId;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
