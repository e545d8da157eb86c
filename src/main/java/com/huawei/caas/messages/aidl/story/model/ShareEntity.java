/*
 * Holds the content of a share card: text fields, two URLs, video time, app name, and both raw
 * image bytes and string ids for the app icon and the thumbnail. The byte-array setters keep the
 * data only when RegexUtils.isValidShareFile accepts it, storing a private copy, and otherwise
 * store null. The class is not Parcelable; SdkShareEntity and ShareRespEntity are built from it by
 * copying its string fields.
 */
package com.huawei.caas.messages.aidl.story.model;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.Arrays;

public class ShareEntity {
    private byte[] appIcon;
    private String appIconId;
    private String appName;
    private String content;
    private String quickPlayUrl;
    private String shareUrl;
    private byte[] thumb;
    private String thumbId;
    private String title;
    private String videoTime;

    public byte[] getAppIcon() {
        return this.appIcon;
    }

    public void setAppIcon(byte[] appIcon) {
        // An array that isValidShareFile rejects becomes null instead of being kept, so a getter
        // call after a rejected set returns null, not the earlier icon. Arrays.copyOf copies the
        // full length, so later changes to the caller's array do not reach this field.
        if (RegexUtils.isValidShareFile(appIcon)) {
            this.appIcon = Arrays.copyOf(appIcon, appIcon.length);
        } else {
            this.appIcon = null;
        }
    }

    public String getAppIconId() {
        return this.appIconId;
    }

    public void setAppIconId(String appIconId) {
        this.appIconId = appIconId;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to the result alter this
     * entity's thumbnail bytes.
     */
    public byte[] getThumb() {
        return this.thumb;
    }

    public void setThumb(byte[] thumb) {
        if (RegexUtils.isValidShareFile(thumb)) {
            this.thumb = Arrays.copyOf(thumb, thumb.length);
        } else {
            this.thumb = null;
        }
    }

    public String getThumbId() {
        return this.thumbId;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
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
     * Leaves out both byte arrays and prints videoTime directly, while the other strings go
     * through MoreStrings.toSafeString; the appIconId and thumbId values appear under the labels
     * appIconUrl and thumbUrl.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ShareEntity");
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
        sb.append(this.videoTime);
        sb.append(", appIconUrl = ");
        sb.append(MoreStrings.toSafeString(this.appIconId));
        sb.append(", thumbUrl = ");
        sb.append(MoreStrings.toSafeString(this.thumbId));
        sb.append(" }");
        return sb.toString();
    }
}
