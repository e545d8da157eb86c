/*
 * Carries the six text fields of a share card (title, content, share URL, quick-play URL, app
 * name, video time) without any image data. It can be filled from a ShareEntity, from an
 * SdkShareEntity, or through setters. toString prints each field except videoTime through
 * MoreStrings.toSafeString.
 */
package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class ShareRespEntity {
    private String appName;
    private String content;
    private String quickPlayUrl;
    private String shareUrl;
    private String title;
    private String videoTime;

    /**
     * Copies only the text fields; the icon and thumbnail bytes and their ids in ShareEntity are
     * left behind. A null argument yields an entity whose fields are all null, the same as the
     * no-argument constructor.
     */
    public ShareRespEntity(ShareEntity shareEntity) {
        if (shareEntity != null) {
            this.title = shareEntity.getTitle();
            this.content = shareEntity.getContent();
            this.shareUrl = shareEntity.getShareUrl();
            this.quickPlayUrl = shareEntity.getQuickPlayUrl();
            this.appName = shareEntity.getAppName();
            this.videoTime = shareEntity.getVideoTime();
        }
    }

    /**
     * Uses the same mapping as the ShareEntity constructor but reads the SdkShareEntity accessors;
     * its appIcon and thumb strings are not copied, and a null argument leaves every field null.
     */
    public ShareRespEntity(SdkShareEntity sdkShareEntity) {
        if (sdkShareEntity != null) {
            this.title = sdkShareEntity.getTitle();
            this.content = sdkShareEntity.getContent();
            this.shareUrl = sdkShareEntity.getShareUrl();
            this.quickPlayUrl = sdkShareEntity.getQuickPlayUrl();
            this.appName = sdkShareEntity.getAppName();
            this.videoTime = sdkShareEntity.getVideoTime();
        }
    }

    public ShareRespEntity() {
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShareUrl() {
        return this.shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getQuickPlayUrl() {
        return this.quickPlayUrl;
    }

    public void setQuickPlayUrl(String quickPlayUrl) {
        this.quickPlayUrl = quickPlayUrl;
    }

    public String getVideoTime() {
        return this.videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * The output follows the ShareEntity.toString layout, minus its icon and thumbnail entries.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ShareRespEntity");
        sb.append(" {");
        sb.append("title = ");
        sb.append(MoreStrings.toSafeString(this.title));
        sb.append(", content = ");
        sb.append(MoreStrings.toSafeString(this.content));
        sb.append(", shareUrl = ");
        sb.append(MoreStrings.toSafeString(this.shareUrl));
        sb.append(", quickPlayUrl = ");
        sb.append(MoreStrings.toSafeString(this.quickPlayUrl));
        sb.append(", appName = ");
        sb.append(MoreStrings.toSafeString(this.appName));
        sb.append(", videoTime = ");
        // videoTime is appended directly, so a null value shows as null.
        sb.append(this.videoTime);
        sb.append(" }");
        return sb.toString();
    }
}
