/*
 * Packages the text and language for a text-to-speech request into a Parcel, written and read back
 * as text, then language.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

public class ITTSRequest implements Parcelable {
    public static final Parcelable.Creator<ITTSRequest> CREATOR = new Parcelable.Creator<ITTSRequest>() {
        public ITTSRequest createFromParcel(Parcel parcel) {
            return new ITTSRequest(parcel);
        }

        public ITTSRequest[] newArray(int size) {
            return new ITTSRequest[size];
        }
    };
    private String mLanguage;
    private String mText;

    /**
     * Reads the two strings with no null checks, so either one is null if it was never set before
     * writing.
     */
    public ITTSRequest(Parcel in) {
        this.mText = in.readString();
        this.mLanguage = in.readString();
    }

    public ITTSRequest() {
    }

    public String getLanguage() {
        return this.mLanguage;
    }

    public String getText() {
        return this.mText;
    }

    /**
     * Both setters reject null with IllegalArgumentException; the no-arg constructor leaves both
     * fields null until they are set.
     */
    public void setLanguage(String language) {
        this.mLanguage = language;
        if (this.mLanguage == null) {
            throw new IllegalArgumentException("language can't be null");
        }
    }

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
        dest.writeString(this.mLanguage);
    }
}
