/*
 * Carries seven capability flags across a process boundary as a Parcelable: audio, video, sending
 * and receiving one-to-one messages, group messages, multi-terminal sync and multi-party calls.
 * writeToParcel stores each flag as one byte in a fixed order. The Parcel constructor, reached
 * through CREATOR, reads the bytes back in that same order, so the two sequences must change
 * together. A null Parcel on either side is ignored, which leaves a freshly built object with
 * every flag false.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelCloudProfileEntity implements Parcelable {
    /**
     * CREATOR is what the Android runtime uses to rebuild instances on the receiving side.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Creator<ParcelCloudProfileEntity> CREATOR = new Creator<ParcelCloudProfileEntity>() {
        @Override
        public ParcelCloudProfileEntity createFromParcel(Parcel in) {
            return new ParcelCloudProfileEntity(in);
        }

        @Override
        public ParcelCloudProfileEntity[] newArray(int size) {
            return new ParcelCloudProfileEntity[size];
        }
    };
    /**
     * 是否开启语音能力
     */
    private boolean supportAudio;
    /**
     * 是否开启视频能力
     */
    private boolean supportVideo;
    /**
     * 是否开启单聊，发送能力
     */
    private boolean supportSendMessage;
    /**
     * 是否开启单聊，接收能力
     */
    private boolean supportRecvMessage;
    /**
     * 是否开启群聊能力
     */
    private boolean supportGroupMessage;
    /**
     * 是否支持多终端同步
     */
    private boolean supportMultiTerminalMessage;
    /**
     * 是否开启多方通话能力
     */
    private boolean supportMultiPartyCall;

    public ParcelCloudProfileEntity() {
    }

    /**
     * Reads seven bytes in the order writeToParcel writes them, and a byte maps to true whenever
     * it is not zero. Reordering one read shifts every later flag onto the wrong field.
     */
    public ParcelCloudProfileEntity(Parcel in) {
        // A null Parcel returns early, leaving every flag at its default of false.
        if (in == null) {
            return;
        }
        supportAudio = in.readByte() != 0;
        supportVideo = in.readByte() != 0;
        supportSendMessage = in.readByte() != 0;
        supportRecvMessage = in.readByte() != 0;
        supportGroupMessage = in.readByte() != 0;
        supportMultiTerminalMessage = in.readByte() != 0;
        supportMultiPartyCall = in.readByte() != 0;
    }

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSupportAudio() {
        return this.supportAudio;
    }

    public boolean isSupportGroupMessage() {
        return this.supportGroupMessage;
    }

    public boolean isSupportMultiPartyCall() {
        return this.supportMultiPartyCall;
    }

    public boolean isSupportMultiTerminalMessage() {
        return this.supportMultiTerminalMessage;
    }

    public boolean isSupportRecvMessage() {
        return this.supportRecvMessage;
    }

    public boolean isSupportSendMessage() {
        return this.supportSendMessage;
    }

    public boolean isSupportVideo() {
        return this.supportVideo;
    }

    public void setSupportAudio(boolean supportAudio) {
        this.supportAudio = supportAudio;
    }

    public void setSupportGroupMessage(boolean supportGroupMessage) {
        this.supportGroupMessage = supportGroupMessage;
    }

    public void setSupportMultiPartyCall(boolean supportMultiPartyCall) {
        this.supportMultiPartyCall = supportMultiPartyCall;
    }

    public void setSupportMultiTerminalMessage(boolean supportMultiTerminalMessage) {
        this.supportMultiTerminalMessage = supportMultiTerminalMessage;
    }

    public void setSupportRecvMessage(boolean supportRecvMessage) {
        this.supportRecvMessage = supportRecvMessage;
    }

    public void setSupportSendMessage(boolean supportSendMessage) {
        this.supportSendMessage = supportSendMessage;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    /**
     * Prints every flag by name, in the same order as the Parcel layout.
     */
    public String toString() {
        return "CloudProfileEntity{supportAudio = " + this.supportAudio + ", supportVideo = " + this.supportVideo + ", supportSendMessage = " + this.supportSendMessage + ", supportRecvMessage = " + this.supportRecvMessage + ", supportGroupMessage = " + this.supportGroupMessage + ", supportMultiTerminalMessage = " + this.supportMultiTerminalMessage + ", supportMultiPartyCall = " + this.supportMultiPartyCall + "}";
    }

    /**
     * Writes one byte per flag, 1 for true and 0 for false. For example, audio on and everything
     * else off yields the bytes 1,0,0,0,0,0,0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null destination writes nothing instead of throwing.
        if (parcel == null) {
            return;
        }
        parcel.writeByte(this.supportAudio ? (byte) 1 : 0);
        parcel.writeByte(this.supportVideo ? (byte) 1 : 0);
        parcel.writeByte(this.supportSendMessage ? (byte) 1 : 0);
        parcel.writeByte(this.supportRecvMessage ? (byte) 1 : 0);
        parcel.writeByte(this.supportGroupMessage ? (byte) 1 : 0);
        parcel.writeByte(this.supportMultiTerminalMessage ? (byte) 1 : 0);
        parcel.writeByte(this.supportMultiPartyCall ? (byte) 1 : 0);
    }
}
