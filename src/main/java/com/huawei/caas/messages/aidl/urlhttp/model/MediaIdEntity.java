/*
 * Pairs an original media id with its thumbnail media id and the suffix of each, and moves the
 * four strings through a Parcel. writeToParcel and the Parcel constructor use the same order:
 * thumb id, origin id, origin suffix, thumb suffix. They must be changed together.
 */
package com.huawei.caas.messages.aidl.urlhttp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Media id entity of an original media file and its thumbnail
 */
public class MediaIdEntity implements Parcelable {
    /**
     * Recreates entities from a Parcel for the Parcelable machinery and sizes arrays for it.
     */
    public static final Creator<MediaIdEntity> CREATOR = new Creator<MediaIdEntity>() {
        @Override
        public MediaIdEntity createFromParcel(Parcel in) {
            return new MediaIdEntity(in);
        }

        @Override
        public MediaIdEntity[] newArray(int size) {
            return new MediaIdEntity[size];
        }
    };

    private String thumbMediaId;
    private String originMediaId;
    private String originSuffix;
    private String thumbSuffix;

    public MediaIdEntity() {
    }

    /**
     * Reads the four strings in writeToParcel's order; swapping two reads would silently exchange
     * their values.
     */
    public MediaIdEntity(Parcel in) {
        thumbMediaId = in.readString();
        originMediaId = in.readString();
        originSuffix = in.readString();
        thumbSuffix = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns originMediaId; the accessor names leave out the word Media, unlike the fields.
     */
    public String getOriginId() {
        return originMediaId;
    }

    public String getOriginSuffix() {
        return originSuffix;
    }

    public String getThumbId() {
        return thumbMediaId;
    }

    public String getThumbSuffix() {
        return thumbSuffix;
    }

    public void setOriginId(String originId) {
        this.originMediaId = originId;
    }

    public void setOriginSuffix(String originSuffix) {
        this.originSuffix = originSuffix;
    }

    public void setThumbId(String thumbId) {
        this.thumbMediaId = thumbId;
    }

    public void setThumbSuffix(String thumbSuffix) {
        this.thumbSuffix = thumbSuffix;
    }

    @Override
    public String toString() {
        // Both ids are masked with maskPhoneNumber; the suffixes are printed as stored.
        return "MediaIdEntity{" + ", originId = " + MoreStrings.maskPhoneNumber(originMediaId) + ", originSuffix = "
            + originSuffix + "thumbId = " + MoreStrings.maskPhoneNumber(thumbMediaId) + ", thumbSuffix = " + thumbSuffix
            + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is what the Parcel constructor reads back.
        dest.writeString(thumbMediaId);
        dest.writeString(originMediaId);
        dest.writeString(originSuffix);
        dest.writeString(thumbSuffix);
    }
}
