package com.huawei.hicaas.mediaeffect.cloudpush;

/**
 * The server's answer to a full resource query (JSON, parsed with Gson): where the original
 * resource file is and its name.
 */
public class FullResJsonBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The answer's data.
     */
    public static class Data {
        private ResourceInfo resourceInfo;

        public ResourceInfo getResourceInfo() {
            return resourceInfo;
        }
    }

    /**
     * One resource file.
     */
    public static class ResourceInfo {
        private String url;

        private String originalName;

        public String getUrl() {
            return url;
        }

        public String getOriginalName() {
            return originalName;
        }
    }
}
