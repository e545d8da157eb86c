package com.huawei.meetime.notification.push.systempushmessage.model;

/**
 * 系统推送信息的文本内容: the title and body of a plain system message.
 */
public class SystemPushMessageText {
    private String title;

    private String body;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
