/*
 * Holds a header of namespace and name plus a Gson JsonObject payload, which DsParamsUtils builds
 * through these builders and serializes to JSON as content data. Both ContentData and Header can
 * be made directly or through fluent builders whose setters return the builder for chaining, and
 * builder fields left unset stay null.
 */
package com.huawei.decision.data;

import com.google.gson.JsonObject;

/**
 * Content Data data class
 */
public class ContentData {
    private Header header;

    /**
     * Stored as the given reference, so later changes to that JsonObject show up in this instance.
     */
    private JsonObject payload;

    public ContentData(Header header, JsonObject payload) {
        this.header = header;
        this.payload = payload;
    }

    public static ContentDataBuilder builder() {
        return new ContentDataBuilder();
    }

    public Header getHeader() {
        return header;
    }

    public JsonObject getPayload() {
        return payload;
    }

    /**
     * Builder for ContentData
     */
    public static class ContentDataBuilder {
        private Header header;

        private JsonObject payload;

        /**
         * Each call makes a new instance from the current fields, so one builder can produce
         * several objects.
         */
        public ContentData build() {
            return new ContentData(header, payload);
        }

        public ContentDataBuilder header(Header header) {
            this.header = header;
            return this;
        }

        public ContentDataBuilder payload(JsonObject payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public String toString() {
            // Describes the builder's pending fields, not a built object.
            return "ContentData.ContentDataBuilder(header=" + this.header + ", payload=" + this.payload + ")";
        }
    }

    /**
     * Header class
     */
    public static class Header {
        private String namespace;

        private String name;

        /**
         * Header
         *
         * @param namespace namespace
         * @param name      name
         */
        public Header(String namespace, String name) {
            this.namespace = namespace;
            this.name = name;
        }

        /**
         * builder for Header
         *
         * @return builder
         */
        public static HeaderBuilder builder() {
            return new HeaderBuilder();
        }

        /**
         * Builder for Header
         */
        public static class HeaderBuilder {
            private String name;

            private String namespace;

            /**
             * Passes namespace first to match the Header constructor's parameter order, even
             * though the fields are declared name first.
             */
            public Header build() {
                return new Header(namespace, name);
            }

            public HeaderBuilder namespace(String namespace) {
                this.namespace = namespace;
                return this;
            }

            public HeaderBuilder name(String name) {
                this.name = name;
                return this;
            }

            @Override
            public String toString() {
                return "ContentData.Header.HeaderBuilder(namespace=" + this.namespace + ", name=" + this.name + ")";
            }
        }
    }
}
