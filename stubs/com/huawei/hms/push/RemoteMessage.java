/*
 * Only the addressee, message id and data text are kept and parcelled here, while the Push Kit's
 * message also carries fields such as the sender, which this stub lacks.
 */
package com.huawei.hms.push;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Push Kit's message (com.huawei.hms.push.RemoteMessage): a data message with its
 * id, addressee and data payload (a JSON text), parcelable so that it can be handed between
 * components.
 */
public class RemoteMessage implements Parcelable {
    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel in) {
            return new RemoteMessage(in.readString(), in.readString(), in.readString());
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };

    private final String mTo;

    private final String mMessageId;

    private final String mData;

    public RemoteMessage(String to, String messageId, String data) {
        mTo = to;
        mMessageId = messageId;
        mData = data;
    }

    public String getTo() {
        return mTo;
    }

    /**
     * @return the data payload, "" when there is none
     */
    public String getData() {
        return mData == null ? "" : mData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTo);
        dest.writeString(mMessageId);
        dest.writeString(mData);
    }

    /**
     * Builds an upstream message.
     */
    public static class Builder {
        private final String mTo;

        private String mMessageId;

        private final Map<String, String> mData = new HashMap<>();

        public Builder(String to) {
            mTo = to;
        }

        public Builder setMessageId(String messageId) {
            mMessageId = messageId;
            return this;
        }

        public Builder setData(Map<String, String> data) {
            mData.clear();
            if (data != null) {
                mData.putAll(data);
            }
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(mTo, mMessageId, new JSONObject(mData).toString());
        }
    }
}
