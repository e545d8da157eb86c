package com.huawei.himsg.model;

/**
 * A picture encoded as Base64 for a web page (sent as JSON); an unreadable picture carries a
 * short note instead.
 */
public class ImageBase64 {
    private final String base64;

    public ImageBase64(String base64) {
        this.base64 = base64;
    }
}
