/*
 * Wraps a HAG card message: type and source at the top, then one ContentBean or a list of them.
 * Each ContentBean leads to a BodyBean holding the trigger reason, the card page url in CardBean
 * and the template content. Top-level type, source and content can be set after parsing, but the
 * menu list can only be read.
 */
package com.huawei.himsg.jscard;

import com.google.gson.JsonElement;

import java.util.List;

/**
 * HAG卡片模板数据: type 3 (notification) holds one content, type 2 (menu) a menu content list.
 */
public class JsHagCardTemplateData extends JsCardData {
    private int type;

    private String source;

    /**
     * Read for a single-content card and left null otherwise.
     */
    private ContentBean content;

    /**
     * No setter exists, so this list is only ever what parsing put in it, or null.
     */
    private List<ContentBean> menuContent;

    public int getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public ContentBean getContent() {
        return content;
    }

    public List<ContentBean> getMenuContent() {
        return menuContent;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * 卡片内容
     */
    public static class ContentBean {
        private BodyBean body;

        public BodyBean getBody() {
            return body;
        }

        /**
         * 卡片内容体: the card's JS page and its template content (JSON object)
         */
        public static class BodyBean {
            private int triggerReason;

            /**
             * Kept as a raw JsonElement so each card can carry its own shape, read later by
             * whoever knows it; setTemplateContent lets a caller swap in a rewritten tree.
             */
            private JsonElement templateContent;

            private CardBean card;

            public int getTriggerReason() {
                return triggerReason;
            }

            public JsonElement getTemplateContent() {
                return templateContent;
            }

            public CardBean getCard() {
                return card;
            }

            public void setTemplateContent(JsonElement templateContent) {
                this.templateContent = templateContent;
            }
        }

        /**
         * 卡片页面
         */
        public static class CardBean {
            /**
             * Null when the body has no card object or the card has no url.
             */
            private String url;

            public String getUrl() {
                return url;
            }
        }
    }
}
