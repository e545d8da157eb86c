/*
 * Notification request for an official account: a message type, a content string and a comId, on
 * top of the account, device and device-type fields inherited from the base entity. Unlike the
 * other requests here, it calls neither the base Parcel constructor nor super.writeToParcel and
 * writes the inherited fields itself. Its layout is accountId, deviceId, comId, a presence byte
 * with an optional deviceType, msgType, then reqMsgContent, and the constructor mirrors that order
 * exactly.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

public class OfficialAccountNotifyReq extends SdkBaseEntity implements Parcelable {

    private static final String TAG = OfficialAccountNotifyReq.class.getSimpleName();

    private int msgType;

    private String reqMsgContent;

    private String comId;

    public static final Creator<OfficialAccountNotifyReq> CREATOR
            = new Creator<OfficialAccountNotifyReq>() {
        @Override
        public OfficialAccountNotifyReq createFromParcel(Parcel in) {
            return new OfficialAccountNotifyReq(in);
        }

        @Override
        public OfficialAccountNotifyReq[] newArray(int size) {
            return new OfficialAccountNotifyReq[size];
        }
    };

    public OfficialAccountNotifyReq() {
    }

    public OfficialAccountNotifyReq(Parcel in) {
        // A null Parcel is logged and yields an object with every field at its default, rather
        // than an exception.
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        accountId = in.readString();
        deviceId = in.readString();
        comId = in.readString();
        // deviceType is a nullable Integer: byte 0 means null with no int following, and any other
        // byte means the int comes next. For example, byte 1 followed by 2 restores deviceType 2.
        if (in.readByte() == 0) {
            deviceType = null;
        } else {
            deviceType = in.readInt();
        }
        // msgType is a primitive int written with no presence byte, between deviceType and the
        // content string.
        msgType = in.readInt();
        reqMsgContent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeString(accountId);
        dest.writeString(deviceId);
        dest.writeString(comId);
        if (deviceType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(deviceType.intValue());
        }
        dest.writeInt(msgType);
        dest.writeString(reqMsgContent);
    }

    public String getComId() {
        return comId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getReqMsgContent() {
        return reqMsgContent;
    }

    /**
     * Only the device type is checked; msgType, comId and the content are not examined.
     */
    public boolean isValid() {
        if (!RegexUtils.isDeviceType(deviceType.intValue(), true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        return true;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setReqMsgContent(String reqMsgContent) {
        this.reqMsgContent = reqMsgContent;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(32);
        sb.append("OfficialAccountNotifyReq{");
        sb.append("msgType = ").append(msgType);
        // The message content is masked like the identifiers, while comId is left out of the log
        // line.
        sb.append(", reqMsgContent = ").append(MoreStrings.maskPhoneNumber(reqMsgContent));
        sb.append(", accountId = ").append(MoreStrings.maskPhoneNumber(accountId));
        sb.append(", deviceId = ").append(MoreStrings.maskPhoneNumber(deviceId));
        sb.append(", deviceType = ").append(deviceType).append('}');
        return sb.toString();
    }
}
