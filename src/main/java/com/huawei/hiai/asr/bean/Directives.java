/*
 * Holds one cloud directive. The payload is kept as a raw JsonObject, and JsonFormatHandler
 * deserializes it into the nested Payload type to read text, translation, timing and the isLast
 * marker.
 */
package com.huawei.hiai.asr.bean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * Cloud recognition results
 */
public class Directives {
    /**
     * The payload is kept untyped so the handler can parse it into Payload and also forward its
     * remaining keys as a result extension.
     */
    private JsonObject payload;

    public JsonObject getPayload() {
        return payload;
    }

    /**
     * payload
     */
    public static class Payload {
        /**
         * bg and ed arrive as strings; JsonFormatHandler converts them to integer start and end
         * times only for source type 1.
         */
        private String sid;
        private String bg;
        private String ed;
        @SerializedName("isLast")
        private boolean isLast;
        @SerializedName("isFinish")
        private boolean isFinish;
        @SerializedName("text")
        private String text;
        @SerializedName("translation")
        private String translation;

        public String getSid() {
            return sid;
        }

        public String getBg() {
            return bg;
        }

        public String getEd() {
            return ed;
        }

        public String getText() {
            return text;
        }

        public String getTranslation() {
            return translation;
        }

        public boolean isLast() {
            return isLast;
        }

        public boolean isFinish() {
            return isFinish;
        }
    }
}
