package com.huawei.hms.network.base.common;

/**
 * Stands in for the HMS network kit (com.huawei.hms.network): a thin layer over OkHttp.
 * A media type such as "application/json; charset=UTF-8".
 */
public final class MediaType {
    private final okhttp3.MediaType mediaType;

    private MediaType(okhttp3.MediaType mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Parses a media type.
     *
     * @param text the text
     * @return the media type
     * @throws IllegalArgumentException if the text is no media type
     */
    public static MediaType get(String text) {
        return new MediaType(okhttp3.MediaType.get(text));
    }

    /**
     * Parses a media type.
     *
     * @param text the text
     * @return the media type, or null if the text is no media type
     */
    public static MediaType parse(String text) {
        okhttp3.MediaType parsed = okhttp3.MediaType.parse(text);
        return parsed == null ? null : new MediaType(parsed);
    }

    public String type() {
        return mediaType.type();
    }

    @Override
    public String toString() {
        return mediaType.toString();
    }
}
