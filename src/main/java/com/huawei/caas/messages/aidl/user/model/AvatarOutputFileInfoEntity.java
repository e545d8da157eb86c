/*
 * Parcelable describing a file output target: a media id, a url, a method string, a header map and
 * a media suffix. writeToParcel writes mediaId, url, method, headers and mediaSuffix in that
 * order, and the Parcel constructor reads them in the same order. A new field needs the same
 * position in both. toString masks mediaId and url through MoreStrings.toSafeString. It masks each
 * header value whose key MoreStrings.isNeedMask flags and prints the other values as they are.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AvatarOutputFileInfoEntity implements Parcelable {
    public static final Parcelable.Creator<AvatarOutputFileInfoEntity> CREATOR = new Parcelable.Creator<AvatarOutputFileInfoEntity>() {
        public AvatarOutputFileInfoEntity createFromParcel(Parcel parcel) {
            return new AvatarOutputFileInfoEntity(parcel);
        }

        public AvatarOutputFileInfoEntity[] newArray(int size) {
            return new AvatarOutputFileInfoEntity[size];
        }
    };
    private static final String TAG = AvatarOutputFileInfoEntity.class.getSimpleName();
    /**
     * After unparceling this is always a HashMap, whatever Map type the sender set.
     */
    private Map<String, String> headers;
    private String mediaId;
    private String mediaSuffix;
    private String method;
    private String url;

    public int describeContents() {
        return 0;
    }

    public Map<String, String> getHeaders() {
        return this.headers;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public String getMediaSuffix() {
        return this.mediaSuffix;
    }

    public String getMethod() {
        return this.method;
    }

    public String getUrl() {
        return this.url;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public void setMediaSuffix(String mediaSuffix) {
        this.mediaSuffix = mediaSuffix;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * method and mediaSuffix print as they are, while mediaId and url are masked.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AvatarOutputFileInfoEntity{");
        sb.append(", mediaId = ");
        sb.append(MoreStrings.toSafeString(this.mediaId));
        sb.append(", url = ");
        sb.append(MoreStrings.toSafeString(this.url));
        sb.append(", method = ");
        sb.append(this.method);
        // A null header map adds nothing between method and mediaSuffix. Each entry prints as "<
        // key > [value ] " followed by a line separator.
        Map<String, String> map = this.headers;
        if (map != null) {
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            if (entrySet != null) {
                Iterator<Map.Entry<String, String>> it = entrySet.iterator();
                if (it != null) {
                    while (it.hasNext()) {
                        Map.Entry<String, String> next = it.next();
                        sb.append("< ");
                        sb.append(next.getKey());
                        sb.append(" > [");
                        // Masking is decided per key, so one map can mix masked and plain values.
                        if (MoreStrings.isNeedMask(next.getKey())) {
                            sb.append(MoreStrings.toSafeString(next.getValue()));
                        } else {
                            sb.append(next.getValue());
                        }
                        sb.append(" ] ");
                        sb.append(System.lineSeparator());
                    }
                }
            }
        }
        sb.append(", mediaSuffix = ");
        sb.append(this.mediaSuffix);
        sb.append('}');
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mediaId);
        parcel.writeString(this.url);
        parcel.writeString(this.method);
        // writeMap writes each key and value as a generic value. The read side must use
        // readHashMap at this same position to line up with mediaSuffix after it.
        parcel.writeMap(this.headers);
        parcel.writeString(this.mediaSuffix);
    }

    public AvatarOutputFileInfoEntity(Parcel parcel) {
        this.mediaId = parcel.readString();
        this.url = parcel.readString();
        this.method = parcel.readString();
        // Uses this class's loader to resolve the map's entries.
        this.headers = parcel.readHashMap(AvatarOutputFileInfoEntity.class.getClassLoader());
        this.mediaSuffix = parcel.readString();
    }
}
