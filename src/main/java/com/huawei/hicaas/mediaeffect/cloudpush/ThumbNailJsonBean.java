package com.huawei.hicaas.mediaeffect.cloudpush;

/**
 * The server's answer to a thumbnail query (JSON, parsed with Gson): its result code ("20000" on
 * success), the thumbnail's address and the resource version.
 */
public class ThumbNailJsonBean {
    private String code;

    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    /**
     * The answer's data.
     */
    public static class Data {
        private int version;

        private ThumbnailInfo thumbnailInfo;

        public int getVersion() {
            return version;
        }

        public ThumbnailInfo getThumbnailInfo() {
            return thumbnailInfo;
        }
    }

    /**
     * The thumbnail file.
     */
    public static class ThumbnailInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
