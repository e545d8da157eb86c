package com.huawei.himsg.jscard;

/**
 * MTO卡片模板数据. Three JSON layers: the body, its content (a {@link JsonContent}), and the content's
 * jsonContent (a {@link PushContent}); the two inner ones are set after parsing.
 */
public class JsMtoCardTemplateData extends JsCardData {
    private int type;

    private String source;

    private String content;

    private JsonContent jsonContent;

    private PushContent pushContent;

    public int getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public String getContent() {
        return content;
    }

    public JsonContent getJsonContent() {
        return jsonContent;
    }

    public void setJsonContent(JsonContent jsonContent) {
        this.jsonContent = jsonContent;
    }

    public void setPushContent(PushContent pushContent) {
        this.pushContent = pushContent;
    }

    /**
     * 卡片内容: the notification title and the card's data for the JS page
     */
    public static class JsonContent {
        private String notifyTitle;

        private String jsonContent;

        public String getNotifyTitle() {
            return notifyTitle;
        }

        public String getJsonContent() {
            return jsonContent;
        }
    }

    /**
     * 推送内容
     */
    public static class PushContent {
    }
}
