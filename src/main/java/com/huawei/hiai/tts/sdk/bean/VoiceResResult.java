/*
 * Carries one voice resource id and its result code between processes as an immutable Parcelable.
 * writeToParcel writes the id and then the code, and CREATOR reads them back in that order
 * straight into the constructor.
 */
package com.huawei.hiai.tts.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of one voice resource download of the TTS engine (event bundle "res_result"): the
 * resource id and its result code.
 */
public class VoiceResResult implements Parcelable {
    public static final Creator<VoiceResResult> CREATOR = new Creator<VoiceResResult>() {
        @Override
        public VoiceResResult createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the string is read before the int,
            // matching writeToParcel. Swapping the two reads would misread the parcel.
            return new VoiceResResult(in.readString(), in.readInt());
        }

        @Override
        public VoiceResResult[] newArray(int size) {
            return new VoiceResResult[size];
        }
    };

    private final String resId;

    private final int resultCode;

    public VoiceResResult(String resId, int resultCode) {
        this.resId = resId;
        this.resultCode = resultCode;
    }

    public String getResId() {
        return resId;
    }

    public int getResultCode() {
        return resultCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resId);
        dest.writeInt(resultCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
