/*
 * Holds extended settings for a JS card: an input switch, a received reply, tip lines, preview
 * addresses and a settings page address. All values are kept as given; none are parsed or checked
 * here.
 */
package com.huawei.himsg.jscard;

import java.util.List;

/**
 * JsExtendInfo data.
 */
public class JsExtendInfoData {
    // 消息输入开关
    private String messageInputSwitch;
    // 消息接收回复
    private String messageReceivedReply;
    // 消息输入上方提示语
    private List<String> messageTips;
    // 消息输入框模板化消息预览
    private List<String> previewsUrl;
    // 设置页面js地址
    private String settingPage;

    public String getMessageInputSwitch() {
        return messageInputSwitch;
    }

    public String getMessageReceivedReply() {
        return messageReceivedReply;
    }

    /**
     * Returns the stored list itself, so changes made by the caller are seen by this object; it is
     * null until setMessageTips is called.
     */
    public List<String> getMessageTips() {
        return messageTips;
    }

    public List<String> getPreviewsUrl() {
        return previewsUrl;
    }

    public String getSettingPage() {
        return settingPage;
    }

    /**
     * The switch is a String, not a boolean, so callers compare its text themselves.
     */
    public void setMessageInputSwitch(String messageInputSwitch) {
        this.messageInputSwitch = messageInputSwitch;
    }

    public void setMessageReceivedReply(String messageReceivedReply) {
        this.messageReceivedReply = messageReceivedReply;
    }

    public void setMessageTips(List<String> messageTips) {
        this.messageTips = messageTips;
    }

    public void setPreviewsUrl(List<String> previewsUrl) {
        this.previewsUrl = previewsUrl;
    }

    public void setSettingPage(String settingPage) {
        this.settingPage = settingPage;
    }
}
