/*
 * Transports the share card text of a story across a Parcel: title, content, two URLs, app name,
 * video time, and two string fields that hold the app icon and thumbnail ids. It can be built
 * field by field, from a Parcel, or from a ShareEntity, whose id strings rather than its byte
 * arrays are carried over. The Parcel order is title, content, sharedUrl, quickPlayUrl, appName,
 * videoTime, appIcon, thumb, which differs from the field declaration order, so the constructor
 * and writeToParcel must be kept in step.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkShareEntity implements Parcelable {
    public static final Creator<SdkShareEntity> CREATOR = new Creator<SdkShareEntity>() {
        public SdkShareEntity createFromParcel(Parcel parcel) {
            return new SdkShareEntity(parcel);
        }

        public SdkShareEntity[] newArray(int size) {
            return new SdkShareEntity[size];
        }
    };
    private String appIcon;
    private String appName;
    private String content;
    private String quickPlayUrl;
    private String sharedUrl;
    private String thumb;
    private String title;
    private String videoTime;

    public int describeContents() {
        return 0;
    }

    public SdkShareEntity() {
    }

    /**
     * Reads the eight strings in the exact order writeToParcel writes them; because every field is
     * a string, swapping two reads raises no error and would silently put, say, the share URL into
     * quickPlayUrl.
     */
    public SdkShareEntity(Parcel parcel) {
        this.title = parcel.readString();
        this.content = parcel.readString();
        this.sharedUrl = parcel.readString();
        this.quickPlayUrl = parcel.readString();
        this.appName = parcel.readString();
        this.videoTime = parcel.readString();
        this.appIcon = parcel.readString();
        this.thumb = parcel.readString();
    }

    /**
     * Takes appIconId and thumbId from the ShareEntity, not its appIcon and thumb byte arrays, so
     * no image bytes cross the Parcel. A null argument leaves every field null, the same as the
     * no-argument constructor.
     */
    public SdkShareEntity(ShareEntity shareEntity) {
        if (shareEntity != null) {
            this.title = shareEntity.getTitle();
            this.content = shareEntity.getContent();
            this.appName = shareEntity.getAppName();
            this.sharedUrl = shareEntity.getShareUrl();
            this.quickPlayUrl = shareEntity.getQuickPlayUrl();
            this.videoTime = shareEntity.getVideoTime();
            this.appIcon = shareEntity.getAppIconId();
            this.thumb = shareEntity.getThumbId();
        }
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

    /**
     * The accessor pair is named ShareUrl while the backing field is sharedUrl; ShareRespEntity
     * reads the value through getShareUrl.
     */
    public String getShareUrl() {
        return this.sharedUrl;
    }

    public void setShareUrl(String sharedUrl) {
        this.sharedUrl = sharedUrl;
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

    public String getAppIcon() {
        return this.appIcon;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getThumb() {
        return this.thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.title);
        parcel.writeString(this.content);
        parcel.writeString(this.sharedUrl);
        parcel.writeString(this.quickPlayUrl);
        parcel.writeString(this.appName);
        parcel.writeString(this.videoTime);
        parcel.writeString(this.appIcon);
        parcel.writeString(this.thumb);
    }
}
