/*
 * Holds a media id and a thumbnail id as a Parcelable. It uses the same flag-then-string layout as
 * the other report models: mediaId first, then thumbId, and the constructor reads them in that
 * same order. An empty id is written as flag 0 and is read back as null, so "" does not survive a
 * round trip.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ReportMediaId implements Parcelable {
    public static final Creator<ReportMediaId> CREATOR = new Creator<ReportMediaId>() {
        public ReportMediaId createFromParcel(Parcel source) {
            return new ReportMediaId(source);
        }

        public ReportMediaId[] newArray(int size) {
            return new ReportMediaId[size];
        }
    };
    private String mediaId;
    private String thumbId;

    /**
     * Any nonzero flag byte triggers a readString. The field order must stay in step with
     * writeToParcel.
     */
    public ReportMediaId(Parcel in) {
        byte tmpMediaIdIsNull = in.readByte();
        if (tmpMediaIdIsNull == (byte) 0) {
            this.mediaId = null;
        } else {
            this.mediaId = in.readString();
        }
        byte tmpThumbIdIsNull = in.readByte();
        if (tmpThumbIdIsNull == (byte) 0) {
            this.thumbId = null;
        } else {
            this.thumbId = in.readString();
        }
    }

    public ReportMediaId() {
    }

    public int describeContents() {
        return 0;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public String getThumbId() {
        return this.thumbId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setThumbId(String thumbId) {
        this.thumbId = thumbId;
    }

    /**
     * The ids are appended as they are, so a null id prints as "null".
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("mediaId = ").append(this.mediaId);
        sb.append(", thumbId = ").append(this.thumbId);
        sb.append("}");
        return sb.toString();
    }

    /**
     * TextUtils.isEmpty decides the flag, so both null and "" write a single 0 byte with no string
     * after it.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (TextUtils.isEmpty(this.mediaId)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.mediaId);
        }
        if (TextUtils.isEmpty(this.thumbId)) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(this.thumbId);
        }
    }
}
