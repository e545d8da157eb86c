/*
 * Holds a nullable isDiffusion flag value, which marks whether a message may be diffused, together
 * with an event content string, and moves both through a Parcel. writeToParcel writes isDiffusion
 * first and then eventContent. The constructor reads them back in that same order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * 消息是否支持扩散
 */
public class SdkDiffusion implements Parcelable {
    private static final String TAG = "SdkDiffusion";

    private String eventContent;

    private Integer isDiffusion;

    public SdkDiffusion() {
    }

    /**
     * With a null Parcel the error is only logged, and the object keeps both fields null.
     */
    public SdkDiffusion(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        // A 0 byte means isDiffusion was null and no int follows. For example, byte 1 followed by
        // int 1 restores isDiffusion as 1.
        if (in.readByte() == 0) {
            isDiffusion = null;
        } else {
            isDiffusion = in.readInt();
        }
        eventContent = in.readString();
    }

    public static final Creator<SdkDiffusion> CREATOR = new
            Creator<SdkDiffusion>() {
                @Override
                public SdkDiffusion createFromParcel(Parcel in) {
                    return new SdkDiffusion(in);
                }

                @Override
                public SdkDiffusion[] newArray(int size) {
                    return new SdkDiffusion[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getEventContent() {
        return eventContent;
    }

    public Integer getIsDiffusion() {
        return isDiffusion;
    }

    public void setEventContent(String eventContent) {
        this.eventContent = eventContent;
    }

    public void setIsDiffusion(Integer isDiffusion) {
        this.isDiffusion = isDiffusion;
    }

    /**
     * Logs only the length of eventContent and never its text: "abc" prints as 3 and null prints
     * as 0.
     */
    @Override
    public String toString() {
        return "SdkDiffusion" + "{" + "isDiffusion = " + isDiffusion + ", eventContent length = "
                + (eventContent == null ? 0 : eventContent.length()) + '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and nothing is written.
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        if (isDiffusion == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(isDiffusion);
        }
        dest.writeString(eventContent);
    }
}
