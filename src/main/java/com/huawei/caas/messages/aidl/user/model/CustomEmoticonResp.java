/*
 * A Parcelable response with no fields. writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so a parcelled instance carries no data beyond its type, and toString always
 * returns the class name followed by empty braces.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomEmoticonResp implements Parcelable {
    public static final Parcelable.Creator<CustomEmoticonResp> CREATOR = new Parcelable.Creator<CustomEmoticonResp>() {
        @Override
        public CustomEmoticonResp createFromParcel(Parcel source) {
            return new CustomEmoticonResp(source);
        }

        @Override
        public CustomEmoticonResp[] newArray(int size) {
            return new CustomEmoticonResp[size];
        }
    };

    public CustomEmoticonResp() {
    }

    public CustomEmoticonResp(Parcel source) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("CustomEmoticonResp{");
        stringBuilder.append("}");
        return stringBuilder.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
