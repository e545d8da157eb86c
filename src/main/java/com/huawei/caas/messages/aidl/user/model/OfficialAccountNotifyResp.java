/*
 * Response to an official-account notification, holding one content string that crosses the
 * process boundary in a Parcel. The layout is that single string, so the constructor and
 * writeToParcel each handle exactly one value, and a null content survives as null.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class OfficialAccountNotifyResp implements Parcelable {

    private String respMsgContent;

    public static final Creator<OfficialAccountNotifyResp> CREATOR
            = new Creator<OfficialAccountNotifyResp>() {
        @Override
        public OfficialAccountNotifyResp createFromParcel(Parcel in) {
            return new OfficialAccountNotifyResp(in);
        }

        @Override
        public OfficialAccountNotifyResp[] newArray(int size) {
            return new OfficialAccountNotifyResp[size];
        }
    };

    public OfficialAccountNotifyResp() {
    }

    public OfficialAccountNotifyResp(Parcel in) {
        respMsgContent = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(respMsgContent);
    }

    public String getRespMsgContent() {
        return respMsgContent;
    }

    public void setRespMsgContent(String respMsgContent) {
        this.respMsgContent = respMsgContent;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(32);
        sb.append("OfficialAccountNotifyResp{");
        // The content passes through MoreStrings.maskPhoneNumber before it goes into the log text,
        // which is wrapped in the class name and braces.
        sb.append("respMsgContent = ").append(MoreStrings.maskPhoneNumber(respMsgContent)).append('}');
        return sb.toString();
    }
}
