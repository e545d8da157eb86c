/*
 * A page of official-account search results: a list of entries plus a nextPage string, moved
 * through a Parcel. The list is written as a typed list and rebuilt with this class's own CREATOR,
 * so each entry goes through the same constructor, and the string follows the list.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OfficialAccountSearchResp implements Parcelable {

    private List<OfficialAccountSearchResp> officialAccountList;

    private String nextPage;

    public static final Creator<OfficialAccountSearchResp> CREATOR
            = new Creator<OfficialAccountSearchResp>() {
        @Override
        public OfficialAccountSearchResp createFromParcel(Parcel in) {
            return new OfficialAccountSearchResp(in);
        }

        @Override
        public OfficialAccountSearchResp[] newArray(int size) {
            return new OfficialAccountSearchResp[size];
        }
    };

    public OfficialAccountSearchResp() {
    }

    public OfficialAccountSearchResp(Parcel in) {
        // createTypedArrayList reads the count that writeTypedList wrote, returning null for a
        // list written as null and an empty list for an empty one.
        officialAccountList = in.createTypedArrayList(OfficialAccountSearchResp.CREATOR);
        nextPage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list must stay ahead of nextPage, because the constructor reads it first.
        dest.writeTypedList(officialAccountList);
        dest.writeString(nextPage);
    }

    public String getNextPage() {
        return nextPage;
    }

    public List<OfficialAccountSearchResp> getOfficialAccountList() {
        return officialAccountList;
    }

    public void setNextPage(String nextPage) {
        this.nextPage = nextPage;
    }

    public void setOfficialAccountList(List<OfficialAccountSearchResp> officialAccountList) {
        this.officialAccountList = officialAccountList;
    }
}
