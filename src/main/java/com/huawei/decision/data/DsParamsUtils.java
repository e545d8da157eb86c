package com.huawei.decision.data;

import com.google.gson.JsonObject;
import com.huawei.decision.util.JsonUtil;

/**
 * Helpers for building decision service parameters
 */
public class DsParamsUtils {
    /**
     * private constructor
     */
    private DsParamsUtils() {
    }

    /**
     * build content data
     *
     * @param namespace     namespace
     * @param name          name
     * @param contentInfoObject contentInfos
     * @return String
     */
    public static String buildContentDataOf(String namespace, String name, JsonObject contentInfoObject) {
        // Both namespace and name may be null; they end up null in the header.
        ContentData.Header header = ContentData.Header.builder()
                .namespace(namespace)
                .name(name)
                .build();

        ContentData contentData = ContentData.builder()
                .header(header)
                .payload(contentInfoObject)
                .build();
        // The returned JSON has a header object with namespace and name, and the payload as given.
        return JsonUtil.beanToJson(contentData);
    }

    /**
     * builder for DsParamsUtils
     *
     * @return DsParamsUtilsBuilder
     */
    public static DsParamsUtilsBuilder builder() {
        // The builder holds no fields and only makes an empty instance.
        return new DsParamsUtilsBuilder();
    }

    /**
     * Builder of DsParamsUtils
     */
    public static class DsParamsUtilsBuilder {
        public DsParamsUtils build() {
            return new DsParamsUtils();
        }

        @Override
        public String toString() {
            return "DsParamsUtils.DsParamsUtilsBuilder()";
        }
    }
}
