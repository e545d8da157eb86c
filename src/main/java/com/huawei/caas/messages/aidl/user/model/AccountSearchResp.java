/*
 * Response parcelable that holds a list of OfficialAccountInfoResp. The list is written as a typed
 * list and rebuilt element by element with that class's CREATOR.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AccountSearchResp implements Parcelable {
    public static final Parcelable.Creator<AccountSearchResp> CREATOR = new Parcelable.Creator<AccountSearchResp>() {
        public AccountSearchResp createFromParcel(Parcel parcel) {
            return new AccountSearchResp(parcel);
        }

        public AccountSearchResp[] newArray(int size) {
            return new AccountSearchResp[size];
        }
    };
    private ArrayList<OfficialAccountInfoResp> officialAccountList;

    public int describeContents() {
        return 0;
    }

    public AccountSearchResp(Parcel parcel) {
        // A list written as null comes back as null rather than an empty list.
        this.officialAccountList = parcel.createTypedArrayList(OfficialAccountInfoResp.CREATOR);
    }

    public AccountSearchResp() {
    }

    public ArrayList<OfficialAccountInfoResp> getOfficialAccountList() {
        return this.officialAccountList;
    }

    public void setOfficialAccountList(ArrayList<OfficialAccountInfoResp> arrayList) {
        this.officialAccountList = arrayList;
    }

    /**
     * A null list prints "officialAccountList:null". Null entries are skipped, and a comma follows
     * each printed entry except the one at the last index. For example, [a, b] prints
     * officialAccountList:[{a},{b}], and an empty list prints officialAccountList:[].
     */
    public String toString() {
        ArrayList<OfficialAccountInfoResp> arrayList = this.officialAccountList;
        if (arrayList == null) {
            return "officialAccountList:null";
        }
        StringBuilder sb = new StringBuilder("officialAccountList:[");
        int size = arrayList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                OfficialAccountInfoResp officialAccountInfoResp = this.officialAccountList.get(i);
                if (officialAccountInfoResp != null) {
                    sb.append("{" + officialAccountInfoResp.toString() + "}");
                    if (i != size - 1) {
                        sb.append(",");
                    }
                }
            }
        }
        sb.append("]");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // Must stay in step with createTypedArrayList in the Parcel constructor.
        parcel.writeTypedList(this.officialAccountList);
    }
}
