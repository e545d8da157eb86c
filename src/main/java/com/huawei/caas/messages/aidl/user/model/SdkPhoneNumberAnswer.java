/*
 * A reply to a phone number request: it extends SdkPhoneNumberReq with an int answerType. Its
 * Parcel layout is its own, not the parent's: account id, phone number, device id, device type,
 * comId, remoteAccountId, applyMsg, applyId, applyConfigInfo and finally answerType. localNote is
 * not part of it. The constructor reads in that same order.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SdkPhoneNumberAnswer extends SdkPhoneNumberReq implements Parcelable {
    public static final Creator<SdkPhoneNumberAnswer> CREATOR =
            new Creator<SdkPhoneNumberAnswer>() {
                @Override
                public SdkPhoneNumberAnswer createFromParcel(Parcel in) {
                    return new SdkPhoneNumberAnswer(in);
                }

                @Override
                public SdkPhoneNumberAnswer[] newArray(int size) {
                    return new SdkPhoneNumberAnswer[size];
                }
            };

    private int answerType;

    public SdkPhoneNumberAnswer() {
        super();
    }

    /**
     * Assigns the inherited protected fields directly. The parent's Parcel constructor reads a
     * different layout, so the implicit no-argument super() runs here and these assignments fill
     * the fields.
     */
    public SdkPhoneNumberAnswer(Parcel in) {
        this.accountId = in.readString();
        this.phoneNumber = in.readString();
        this.deviceId = in.readString();
        // deviceType is a primitive int, so it is read with no presence byte.
        this.deviceType = in.readInt();
        this.comId = in.readString();
        this.remoteAccountId = in.readString();
        this.applyMsg = in.readString();
        this.applyId = in.readString();
        this.applyConfigInfo = in.readString();
        this.answerType = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAnswerType() {
        return answerType;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    @Override
    public String toString() {
        // Wraps the parent's masked field list and appends answerType.
        return "SdkPhoneNumberAnswerEntity" + "{" + super.toString()
                + ", answerType = " + answerType + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountId);
        dest.writeString(phoneNumber);
        dest.writeString(deviceId);
        dest.writeInt(deviceType);
        dest.writeString(comId);
        dest.writeString(remoteAccountId);
        dest.writeString(applyMsg);
        dest.writeString(applyId);
        dest.writeString(applyConfigInfo);
        // answerType is last, so the reader reaches it only after the nine inherited values.
        dest.writeInt(answerType);
    }
}
