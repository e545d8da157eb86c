/*
 * Holds one result of a communication-info query: the queried item and the matching info as a JSON
 * string. Both travel through a Parcel as two strings in a fixed order. It is the element type of
 * the list inside ParcelComInfoQueryRspEntity.
 */
package com.huawei.hicaas.aidl.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hicaas.helper.utils.MoreStrings;

public class ParcelComInfoRspEntity implements Parcelable {
    public static final Creator<ParcelComInfoRspEntity> CREATOR = new Creator<ParcelComInfoRspEntity>() {
        @Override
        public ParcelComInfoRspEntity createFromParcel(Parcel in) {
            return new ParcelComInfoRspEntity(in);
        }

        @Override
        public ParcelComInfoRspEntity[] newArray(int size) {
            return new ParcelComInfoRspEntity[size];
        }
    };

    private String queryItem;
    private String comInfoJson;

    /**
     * The only constructor reads from a Parcel, queryItem first and then comInfoJson, matching
     * writeToParcel. A null string survives the round trip because readString returns what
     * writeString stored.
     */
    public ParcelComInfoRspEntity(Parcel in) {
        queryItem = in.readString();
        comInfoJson = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getComInfoJson() {
        return comInfoJson;
    }

    public String getQueryItem() {
        return queryItem;
    }

    public void setComInfoJson(String comInfoJson) {
        this.comInfoJson = comInfoJson;
    }

    public void setQueryItem(String queryItem) {
        this.queryItem = queryItem;
    }

    @Override
    public String toString() {
        // Passes both values through MoreStrings helpers instead of printing them directly, with
        // queryItem going through maskPhoneNumber.
        return "ComInfoRspEntity{"
                + "queryItem = " + MoreStrings.maskPhoneNumber(queryItem)
                + ", comInfoJson= " + MoreStrings.toSafeString(comInfoJson)
                + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(queryItem);
        dest.writeString(comInfoJson);
    }
}
