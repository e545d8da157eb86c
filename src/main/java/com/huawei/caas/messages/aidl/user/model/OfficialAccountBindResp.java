/*
 * Wraps a single accountLoginAddr string as a Parcelable, written with writeString and read back
 * with readString.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfficialAccountBindResp implements Parcelable {
    private String accountLoginAddr;

    public OfficialAccountBindResp() {
    }

    /**
     * A null string written by writeToParcel comes back as null here.
     */
    public OfficialAccountBindResp(Parcel in) {
        accountLoginAddr = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountLoginAddr() {
        return accountLoginAddr;
    }

    public void setAccountLoginAddr(String accountLoginAddr) {
        this.accountLoginAddr = accountLoginAddr;
    }

    /**
     * Prints only the length of accountLoginAddr, 0 when it is null, never its content.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("accountLoginAddr length = ");
        sb.append(accountLoginAddr == null ? 0 : accountLoginAddr.length());
        return sb.toString();
    }

    /**
     * Rebuilds instances through the Parcel constructor; newArray only allocates an array of the
     * given size.
     */
    public static final Creator<OfficialAccountBindResp> CREATOR = new Creator<OfficialAccountBindResp>() {
        @Override
        public OfficialAccountBindResp createFromParcel(Parcel in) {
            return new OfficialAccountBindResp(in);
        }

        @Override
        public OfficialAccountBindResp[] newArray(int size) {
            return new OfficialAccountBindResp[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountLoginAddr);
    }
}
