/*
 * Carries the lists of thumbnail and original file paths for custom emoticons removed in one
 * delete, passed between processes as a Parcelable. Both lists are written and read as string
 * lists in a fixed order, thumbnails first, and either list may be null.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CustomEmoticonDeleteResp implements Parcelable {
    private List<String> originFilePaths;
    private List<String> thumbFilePaths;

    public static final Parcelable.Creator<CustomEmoticonDeleteResp> CREATOR = new Parcelable.Creator<CustomEmoticonDeleteResp>() {
        @Override
        public CustomEmoticonDeleteResp createFromParcel(Parcel source) {
            return new CustomEmoticonDeleteResp(source);
        }

        @Override
        public CustomEmoticonDeleteResp[] newArray(int size) {
            return new CustomEmoticonDeleteResp[size];
        }
    };

    public CustomEmoticonDeleteResp() {
    }

    /**
     * The read order must match writeToParcel, thumbnails first. createStringArrayList returns
     * null for a list written as null, so a null field comes back as null.
     */
    public CustomEmoticonDeleteResp(Parcel source) {
        thumbFilePaths = source.createStringArrayList();
        originFilePaths = source.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getOriginFilePaths() {
        return originFilePaths;
    }

    public List<String> getThumbFilePaths() {
        return thumbFilePaths;
    }

    public void setOriginFilePaths(List<String> originFilePaths) {
        this.originFilePaths = originFilePaths;
    }

    public void setThumbFilePaths(List<String> thumbFilePaths) {
        this.thumbFilePaths = thumbFilePaths;
    }

    @Override
    public String toString() {
        // Neither list is printed; the output is a fixed label followed by empty braces.
        StringBuilder stringBuilder = new StringBuilder("UserInfoNotifyResp{");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(thumbFilePaths);
        dest.writeStringList(originFilePaths);
    }
}
