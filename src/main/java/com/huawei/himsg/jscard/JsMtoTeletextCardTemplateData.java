/*
 * Holds the content of a picture-and-text card: title, url, introduction and an int url type. Only
 * the title, or the whole content object, can be replaced after parsing.
 */
package com.huawei.himsg.jscard;

/**
 * MTO图文卡片模板数据
 */
public class JsMtoTeletextCardTemplateData {
    private JsonContent content;

    public JsonContent getContent() {
        return content;
    }

    public void setContent(JsonContent content) {
        this.content = content;
    }

    /**
     * 图文内容
     */
    public static class JsonContent {
        private String title;

        private String url;

        private String introduction;

        /**
         * Defaults to 0 when the key is absent.
         */
        private int urlType;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getIntroduction() {
            return introduction;
        }

        public int getUrlType() {
            return urlType;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
