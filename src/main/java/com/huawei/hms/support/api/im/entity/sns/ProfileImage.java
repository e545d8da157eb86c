/*
 * Holds two URL strings for an image, imageUrl_ and urlDownload_, with no check that either is a
 * well-formed URL.
 */
package com.huawei.hms.support.api.im.entity.sns;

import com.huawei.hms.support.api.im.impl.JsonBean;

public class ProfileImage extends JsonBean {
    private String imageUrl_;
    private String urlDownload_;

    public ProfileImage() {
    }

    /**
     * The first argument becomes imageUrl_ and the second urlDownload_; both are strings, so
     * swapped arguments compile silently.
     */
    public ProfileImage(String imageUrl, String urlDownload) {
        this.imageUrl_ = imageUrl;
        this.urlDownload_ = urlDownload;
    }

    public String getImageUrl() {
        return this.imageUrl_;
    }

    public String getUrlDownload() {
        return this.urlDownload_;
    }

    public void setImageUrl(String value) {
        this.imageUrl_ = value;
    }

    public void setUrlDownload(String value) {
        this.urlDownload_ = value;
    }
}
