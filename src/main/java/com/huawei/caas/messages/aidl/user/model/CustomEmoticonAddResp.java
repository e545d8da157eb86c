/*
 * Carries the thumbnail and original file paths produced when a custom emoticon is added, passed
 * between processes as a Parcelable. The Parcel constructor reads the two strings in the same
 * order writeToParcel writes them, thumbnail first. toString prints neither path.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomEmoticonAddResp implements Parcelable {
    private String originFilePath;
    private String thumbFilePath;

    public static final Parcelable.Creator<CustomEmoticonAddResp> CREATOR = new Parcelable.Creator<CustomEmoticonAddResp>() {
        @Override
        public CustomEmoticonAddResp createFromParcel(Parcel source) {
            return new CustomEmoticonAddResp(source);
        }

        @Override
        public CustomEmoticonAddResp[] newArray(int size) {
            return new CustomEmoticonAddResp[size];
        }
    };

    public CustomEmoticonAddResp() {
    }

    /**
     * The thumbnail path is read before the original path. Changing the order on only one side
     * would swap the two values on the receiving end.
     */
    public CustomEmoticonAddResp(Parcel source) {
        thumbFilePath = source.readString();
        originFilePath = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getOriginFilePath() {
        return originFilePath;
    }

    public String getThumbFilePath() {
        return thumbFilePath;
    }

    public void setOriginFilePath(String originFilePath) {
        this.originFilePath = originFilePath;
    }

    public void setThumbFilePath(String thumbFilePath) {
        this.thumbFilePath = thumbFilePath;
    }

    @Override
    public String toString() {
        // Both paths are left out, so the result is the class name followed by empty braces.
        StringBuilder stringBuilder = new StringBuilder("CustomEmoticonAddResp{");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbFilePath);
        dest.writeString(originFilePath);
    }
}
