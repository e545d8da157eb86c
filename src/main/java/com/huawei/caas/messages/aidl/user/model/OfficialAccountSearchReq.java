package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Official account search: base entity fields, then the search words and the page token that the
 * previous answer (OfficialAccountSearchResp.getNextPage) handed back; no token asks for the first page.
 */
public class OfficialAccountSearchReq extends SdkBaseEntity implements Parcelable {
    public static final Creator<OfficialAccountSearchReq> CREATOR = new Creator<OfficialAccountSearchReq>() {
        @Override
        public OfficialAccountSearchReq createFromParcel(Parcel in) {
            return new OfficialAccountSearchReq(in);
        }

        @Override
        public OfficialAccountSearchReq[] newArray(int size) {
            return new OfficialAccountSearchReq[size];
        }
    };

    private String keyword;

    private String nextPage;

    public OfficialAccountSearchReq() {
    }

    public OfficialAccountSearchReq(Parcel in) {
        // The base entity is read first, matching super.writeToParcel in the write path.
        super(in);
        keyword = in.readString();
        nextPage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(keyword);
        dest.writeString(nextPage);
    }

    @Override
    public String toString() {
        return "OfficialAccountSearchReq{accountId = " + MoreStrings.maskPhoneNumber(accountId) + ", deviceId = "
            + MoreStrings.maskPhoneNumber(deviceId) + ", deviceType = " + deviceType + ", nextPage = " + nextPage
            + "}";
    }
}
