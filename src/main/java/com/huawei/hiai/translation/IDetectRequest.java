/*
 * Wraps the text sent for language detection as a Parcelable that holds a single string, written
 * and read back as one value.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

public class IDetectRequest implements Parcelable {
    public static final Parcelable.Creator<IDetectRequest> CREATOR = new Parcelable.Creator<IDetectRequest>() {
        public IDetectRequest createFromParcel(Parcel parcel) {
            return new IDetectRequest(parcel);
        }

        public IDetectRequest[] newArray(int size) {
            return new IDetectRequest[size];
        }
    };
    private String mText;

    public IDetectRequest(Parcel in) {
        this.mText = in.readString();
    }

    public IDetectRequest() {
    }

    public String getText() {
        return this.mText;
    }

    /**
     * Rejects null with IllegalArgumentException. The parcel constructor bypasses this check, so a
     * null that was written into a parcel still comes back as null.
     */
    public void setText(String text) {
        this.mText = text;
        if (this.mText == null) {
            throw new IllegalArgumentException("text can't be null");
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mText);
    }
}
