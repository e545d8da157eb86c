package com.huawei.himsg.jscard;

/**
 * 引导卡片模板数据: the message body of a menu card, whose content is the menu list as JSON text.
 */
public class JsGuideCardTemplateData {
    private int type;

    private String source;

    // 菜单卡片内容, itself JSON (spliced in as the value of menuContent)
    private String content;

    public int getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }
}
