/*
 * Describes the result of a text-to-speech request: a URI, an error code and a duration, plus
 * input text and a target language. Only the URI, error code and duration are written and read, so
 * input and target language come back null on the receiving side. createError builds an instance
 * that holds just a code; otherwise the code defaults to 200.
 */
package com.huawei.hiai.translation;

import android.os.Parcel;
import android.os.Parcelable;

public class ITTSResponse implements Parcelable {
    public static final Parcelable.Creator<ITTSResponse> CREATOR = new Parcelable.Creator<ITTSResponse>() {
        public ITTSResponse createFromParcel(Parcel parcel) {
            return new ITTSResponse(parcel);
        }

        public ITTSResponse[] newArray(int size) {
            return new ITTSResponse[size];
        }
    };
    private long mDuration = 0;
    private String mDesLanguage;
    private int mErrorCode = 200;
    private String mInput;
    private String mUri;

    public ITTSResponse() {
    }

    /**
     * Private, so error results are created only through createError; the URI stays null and the
     * duration 0.
     */
    private ITTSResponse(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public ITTSResponse(Parcel input) {
        this.mUri = input.readString();
        this.mErrorCode = input.readInt();
        this.mDuration = input.readLong();
    }

    public static final ITTSResponse createError(int errorCode) {
        return new ITTSResponse(errorCode);
    }

    public int describeContents() {
        return 0;
    }

    public String getDesLanguage() {
        return this.mDesLanguage;
    }

    public long getDuration() {
        return this.mDuration;
    }

    public int getErrorCode() {
        return this.mErrorCode;
    }

    public String getInput() {
        return this.mInput;
    }

    public String getUri() {
        return this.mUri;
    }

    public void setDesLanguage(String desLanguage) {
        this.mDesLanguage = desLanguage;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public void setInput(String input) {
        this.mInput = input;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }

    /**
     * The order here must match the parcel constructor: URI, code, duration.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mUri);
        dest.writeInt(this.mErrorCode);
        dest.writeLong(this.mDuration);
    }
}
