package com.huawei.caas.messages.aidl.msn.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;
import com.huawei.caas.messages.aidl.common.utils.RegexUtils;

import java.util.List;

/**
 * Request for an invitee to continue joining one or more groups, with each group described by an
 * InviteInfo.
 */
public class InviteeContinueToJoinInfo implements Parcelable {
    public static final Parcelable.Creator<InviteeContinueToJoinInfo> CREATOR =
            new Parcelable.Creator<InviteeContinueToJoinInfo>() {
        @Override
        public InviteeContinueToJoinInfo createFromParcel(Parcel source) {
            return new InviteeContinueToJoinInfo(source);
        }

        @Override
        public InviteeContinueToJoinInfo[] newArray(int size) {
            return new InviteeContinueToJoinInfo[size];
        }
    };

    private static final String TAG = "InviteeContinueToJoinInfo";

    /**
     * Invitee info: phone number
     */
    private String phoneNumber;

    /**
     * Invitee info: device type
     */
    private int deviceType;

    /**
     * invite infos: inviter info and group ID of the invitee
     */
    private List<InviteInfo> inviteInfos;

    /**
     * Constructor, create the InviteeContinueToJoinInfo.
     */
    public InviteeContinueToJoinInfo() {
    }

    /**
     * Constructor,  init the InviteeContinueToJoinInfo from parcel.
     *
     * @param source Parcel
     */
    public InviteeContinueToJoinInfo(Parcel source) {
        // The read order (phone, device type, invite list) must match writeToParcel.
        phoneNumber = source.readString();
        deviceType = source.readInt();
        // Each InviteInfo element is rebuilt through InviteInfo.CREATOR, and a null list written
        // by writeTypedList reads back as null.
        inviteInfos = source.createTypedArrayList(InviteInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * get deviceType
     *
     * @return The value of deviceType
     */
    public int getDeviceType() {
        return deviceType;
    }

    /**
     * get inviteInfos
     *
     * @return The value of inviteInfos
     */
    public List<InviteInfo> getInviteInfos() {
        return inviteInfos;
    }

    /**
     * get phoneNumber
     *
     * @return The value of phoneNumber
     */
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Check the value of the field
     *
     * @return true: valid. false: invalid.
     */
    public boolean isValid() {
        // The device type is checked first, so an entity with a bad device type and no invites
        // logs only the device type error.
        if (!RegexUtils.isDeviceType(deviceType, true)) {
            Log.e(TAG, "deviceType is invalid");
            return false;
        }
        // At least one InviteInfo is required. The individual entries are not checked here.
        if (inviteInfos == null || inviteInfos.isEmpty()) {
            Log.e(TAG, "inviteInfos is invalid");
            return false;
        }
        return true;
    }

    /**
     * set deviceType
     *
     * @param deviceType The value of deviceType
     */
    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * set inviteInfos
     *
     * @param inviteInfos The value of inviteInfos
     */
    public void setInviteInfos(List<InviteInfo> inviteInfos) {
        this.inviteInfos = inviteInfos;
    }

    /**
     * set phoneNumber
     *
     * @param phoneNumber The value of phoneNumber
     */
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // The phone number is masked, and each InviteInfo prints through its own toString, which
        // hides the reason text.
        return "InviteeContinueToJoinInfo" +
                "{" + "phoneNumber = " + MoreStrings.maskPhoneNumber(phoneNumber) +
                ", deviceType = " + deviceType +
                ", inviteInfos = " + inviteInfos +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must stay in step with the Parcel constructor.
        dest.writeString(phoneNumber);
        dest.writeInt(deviceType);
        dest.writeTypedList(inviteInfos);
    }
}
