/*
 * Maps numeric message content types to numeric media types and tests for the one content type
 * treated as point-to-point media; it keeps no state.
 */
package com.huawei.himsg.utils;

/**
 * 媒体工具类
 *
 */
public class MediaHelper {
    private MediaHelper() {
    }

    /**
     * 根据消息类型返回媒体类型
     *
     * @param contentType 消息类型
     * @return 媒体类型
     */
    public static int getMediaTypeByContentType(int contentType) {
        // Content types not listed below, including negative ones, fall back to media type 0.
        int mediaType;
        switch (contentType) {
            case 4:
            case 6:
            case 21:
            case 33:
                mediaType = 1;
                break;
            case 3:
            case 26:
                mediaType = 3;
                break;
            case 31:
                mediaType = 6;
                break;
            default:
                mediaType = 0;
                break;
        }
        return mediaType;
    }

    /**
     * 判断是否为点对点媒体消息
     *
     * @param contentType 消息类型
     * @return true 消息类型为点对点媒体消息 false 否
     */
    public static boolean isP2pMediaMessage(int contentType) {
        // Content type 26 is also one of the two that getMediaTypeByContentType maps to media type
        // 3.
        return contentType == 26;
    }
}
