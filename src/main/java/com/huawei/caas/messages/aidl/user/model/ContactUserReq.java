/*
 * Request parcelable holding an account id and a version, both settable and written as two strings
 * in that order. The Parcel constructor reads them back in the same order. toString hides most of
 * the account id through MoreStrings.maskPhoneNumber.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class ContactUserReq implements Parcelable {
    public static final Parcelable.Creator<ContactUserReq> CREATOR = new Parcelable.Creator<ContactUserReq>() {
        public ContactUserReq createFromParcel(Parcel parcel) {
            return new ContactUserReq(parcel);
        }

        public ContactUserReq[] newArray(int size) {
            return new ContactUserReq[size];
        }
    };
    private static final String TAG = ContactUserReq.class.getSimpleName();
    private String accountId;
    private String version;

    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getVersion() {
        return this.version;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String toString() {
        // Only accountId is masked, and version prints as it is.
        return "ContactUserReq{accountId = " + MoreStrings.maskPhoneNumber(this.accountId) + ", version = " + this.version + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel is logged and nothing is written.
        if (parcel == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        parcel.writeString(this.accountId);
        parcel.writeString(this.version);
    }

    public ContactUserReq() {
    }

    public ContactUserReq(Parcel parcel) {
        // A null parcel is logged, and both fields stay null.
        if (parcel == null) {
            Log.e(TAG, "in is null");
            return;
        }
        this.accountId = parcel.readString();
        this.version = parcel.readString();
    }
}
