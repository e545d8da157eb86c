package com.huawei.hiassistant.platform.base.interrupt;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This class contains interrupt parameters from front-end.
 */
public class InterruptTtsInfo implements Parcelable {
    /**
     * Interrupt content id.
     */
    private String ttsId;

    /**
     * Interrupt content.
     */
    private String tts;

    /**
     * Interrupt wait time.
     */
    private long interruptWaitTime = 2000;

    /**
     * Constructor from parcel.
     *
     * @param parcel parameter
     */
    public InterruptTtsInfo(Parcel parcel) {
        // Fields are read in the same order writeToParcel writes them: id, text, then wait time. A
        // wait time that is not positive falls back to the 2000 default.
        this(parcel.readString(), parcel.readString(), parcel.readLong());
    }

    /**
     * Constructor for the interrupt information.
     *
     * @param ttsId             Interrupt content id.
     * @param tts               Interrupt content.
     * @param interruptWaitTime Interrupt time, kept at default if not positive.
     */
    public InterruptTtsInfo(String ttsId, String tts, long interruptWaitTime) {
        this.ttsId = ttsId;
        this.tts = tts;
        // Zero or negative values keep the default of 2000; for example, passing -5 leaves the
        // wait time at 2000.
        if (interruptWaitTime > 0) {
            this.interruptWaitTime = interruptWaitTime;
        }
    }

    /**
     * deal with parcel content
     *
     * @return 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public long getInterruptWaitTime() {
        return interruptWaitTime;
    }

    public void setInterruptWaitTime(long interruptWaitTime) {
        // Same rule as the constructor: values that are not positive are ignored and the current
        // value is kept.
        if (interruptWaitTime <= 0) {
            return;
        }
        this.interruptWaitTime = interruptWaitTime;
    }

    public String getTts() {
        return tts;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public String getTtsId() {
        return ttsId;
    }

    public void setTtsId(String ttsId) {
        this.ttsId = ttsId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        // A null parcel is ignored instead of throwing, which leaves nothing written.
        if (parcel == null) {
            return;
        }
        // This write order must stay in step with the parcel constructor, or the fields will be
        // read into the wrong slots.
        parcel.writeString(ttsId);
        parcel.writeString(tts);
        parcel.writeLong(interruptWaitTime);
    }

    public static final Creator<InterruptTtsInfo> CREATOR = new Creator<InterruptTtsInfo>() {
        @Override
        public InterruptTtsInfo createFromParcel(Parcel parcel) {
            return new InterruptTtsInfo(parcel);
        }

        @Override
        public InterruptTtsInfo[] newArray(int size) {
            return new InterruptTtsInfo[size];
        }
    };
}
