/*
 * Holds the outcome of a language detection (the text, the detected language, an error code and a
 * duration) and moves it across a Parcel. Success is shown by error code 200, which is the
 * default. createError builds an instance that carries only the given code, leaving text and
 * language null and duration 0. Parcel reading mirrors writeToParcel's order: text, language,
 * code, duration.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

public class IDetectResponse implements Parcelable {
    public static final Parcelable.Creator<IDetectResponse> CREATOR = new Parcelable.Creator<IDetectResponse>() {
        public IDetectResponse createFromParcel(Parcel parcel) {
            return new IDetectResponse(parcel);
        }

        public IDetectResponse[] newArray(int size) {
            return new IDetectResponse[size];
        }
    };
    private long mDuration;
    /**
     * Stays 200 unless createError or a parcel sets another value; there is no setter for it.
     */
    private int mErrorCode = 200;
    private String mLanguage;
    private String mText;

    public IDetectResponse() {
    }

    /**
     * Private, so error instances are made only through createError.
     */
    private IDetectResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public IDetectResponse(Parcel in) {
        this.mText = in.readString();
        this.mLanguage = in.readString();
        this.mErrorCode = in.readInt();
        this.mDuration = in.readLong();
    }

    public static final IDetectResponse createError(int errorCode) {
        return new IDetectResponse(errorCode);
    }

    public long getDuration() {
        return this.mDuration;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public String getLanguage() {
        return this.mLanguage;
    }

    public String getText() {
        return this.mText;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    public void setText(String text) {
        this.mText = text;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mText);
        dest.writeString(this.mLanguage);
        dest.writeInt(this.mErrorCode);
        dest.writeLong(this.mDuration);
    }
}
