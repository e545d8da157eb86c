/*
 * Carries one intercom audio message across process boundaries as a Parcelable: its ids, audio
 * location, read and download flags, and sender device. writeToParcel and the Parcel constructor
 * must use the same field order: msgId, audioUri, deviceType, deviceName, isRead, isDownload,
 * threadId, recipientIds. This order differs from the order in which the fields are declared.
 * CREATOR rebuilds instances through that constructor.
 */
package com.huawei.himsg.notification.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.base.utils.LogUtils;

public class IntercomMessage implements Parcelable {
    @SuppressWarnings("PMD.ClassNamingShouldBeCamelRule")
    public static final Parcelable.Creator<IntercomMessage> CREATOR = new Parcelable.Creator<IntercomMessage>() {
        @Override
        public IntercomMessage createFromParcel(Parcel source) {
            return new IntercomMessage(source);
        }

        @Override
        public IntercomMessage[] newArray(int size) {
            return new IntercomMessage[size];
        }
    };
    private static final String TAG = IntercomMessage.class.getSimpleName();

    protected long msgId;
    protected long threadId;
    protected String recipientIds;
    protected String audioUri;
    protected boolean isRead;
    protected boolean isDownload;
    protected int deviceType;
    protected String deviceName;

    public IntercomMessage() {
        // Passing a null parcel leaves every field at its Java default of 0, false or null.
        this(null);
    }

    public IntercomMessage(Parcel source) {
        if (source == null) {
            return;
        }
        msgId = source.readLong();
        audioUri = source.readString();
        deviceType = source.readInt();
        deviceName = source.readString();
        // Each boolean travels as one byte. Any nonzero byte reads back as true, which matches the
        // 1 or 0 written in writeToParcel.
        isRead = source.readByte() != 0;
        isDownload = source.readByte() != 0;
        threadId = source.readLong();
        recipientIds = source.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public String getAudioUri() {
        return audioUri;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getRecipientIds() {
        return recipientIds;
    }

    public long getThreadId() {
        return threadId;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setAudioUri(String audioUri) {
        this.audioUri = audioUri;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setRecipientIds(String recipientIds) {
        this.recipientIds = recipientIds;
    }

    public void setThreadId(long threadId) {
        this.threadId = threadId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When the destination is null, the method logs it and writes nothing.
        if (dest == null) {
            LogUtils.info(TAG, "dest is null");
            return;
        }
        dest.writeLong(msgId);
        dest.writeString(audioUri);
        dest.writeInt(deviceType);
        dest.writeString(deviceName);
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeByte((byte) (isDownload ? 1 : 0));
        // To add a field, append it here and read it at the same position in the constructor. If
        // the positions differ, every later read is shifted.
        dest.writeLong(threadId);
        dest.writeString(recipientIds);
    }
}
