package com.huawei.himsg.jscard;

import com.google.gson.JsonElement;

/**
 * 会话列表摘要中的JS卡片数据
 */
public class JsSnippetData {
    private int type;

    private String source;

    // 卡片内容, a JSON object whose "content" field holds the MTO body
    private JsonElement content;

    public int getType() {
        return type;
    }

    public String getSource() {
        return source;
    }

    public JsonElement getContent() {
        return content;
    }

    /**
     * MTO消息体
     */
    public static class JsonMtoBody {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
