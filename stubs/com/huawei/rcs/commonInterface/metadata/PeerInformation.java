// Stand-in for the RCS service's group member record (outside code): a parcelable holding a
// member's number and name.
package com.huawei.rcs.commonInterface.metadata;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A member of an RCS group.
 */
public class PeerInformation implements Parcelable {
    public static final Creator<PeerInformation> CREATOR = new Creator<PeerInformation>() {
        @Override
        public PeerInformation createFromParcel(Parcel in) {
            PeerInformation info = new PeerInformation();
            info.number = in.readString();
            info.name = in.readString();
            return info;
        }

        @Override
        public PeerInformation[] newArray(int size) {
            return new PeerInformation[size];
        }
    };

    private String number;

    private String name;

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(name);
    }
}
