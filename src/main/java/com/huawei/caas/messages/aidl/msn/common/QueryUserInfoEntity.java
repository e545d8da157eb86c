/*
 * A Parcelable shell for a user-info query result that has no fields. The Parcel constructor reads
 * nothing and writeToParcel writes nothing, so an instance sent across processes arrives as a new
 * empty object.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 查询账号信息返回的Entity
 *
 */
public class QueryUserInfoEntity implements Parcelable {
    public static final Parcelable.Creator<QueryUserInfoEntity> CREATOR
            = new Parcelable.Creator<QueryUserInfoEntity>() {
        @Override
        public QueryUserInfoEntity createFromParcel(Parcel in) {
            return new QueryUserInfoEntity(in);
        }

        @Override
        public QueryUserInfoEntity[] newArray(int size) {
            return new QueryUserInfoEntity[size];
        }
    };

    public QueryUserInfoEntity(Parcel in) {

    }

    @Override
    public int describeContents() {
        // Zero signals that there are no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

}
