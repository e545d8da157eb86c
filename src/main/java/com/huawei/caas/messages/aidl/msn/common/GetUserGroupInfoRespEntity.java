/*
 * Carries the answer to a group lookup as a list of GroupInfoEntity plus a separate groupCount,
 * and moves it between processes as a Parcelable. The list is written before the count, and the
 * Parcel constructor reads them in that same order. Both directions log the parcel's data size for
 * debugging.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.huawei.caas.messages.aidl.msn.model.GroupInfoEntity;

import java.util.List;

/**
 * Get user group info response entity
 */
public class GetUserGroupInfoRespEntity implements Parcelable {
    private static final String TAG = GetUserGroupInfoRespEntity.class.getSimpleName();

    public static final Creator<GetUserGroupInfoRespEntity> CREATOR = new Creator<GetUserGroupInfoRespEntity>() {
        @Override
        public GetUserGroupInfoRespEntity createFromParcel(Parcel in) {
            return new GetUserGroupInfoRespEntity(in);
        }

        @Override
        public GetUserGroupInfoRespEntity[] newArray(int size) {
            return new GetUserGroupInfoRespEntity[size];
        }
    };

    public GetUserGroupInfoRespEntity(Parcel in) {
        groupInfoList = in.createTypedArrayList(GroupInfoEntity.CREATOR);
        groupCount = in.readInt();
        // dataSize reports the size of the whole parcel, not just the bytes this object read.
        Log.d(TAG, "read Parcel size is " + in.dataSize());
    }

    private List<GroupInfoEntity> groupInfoList;

    /**
     * Field initializers run before any constructor body, wherever the field is declared, so the
     * count read from the parcel is not overwritten. groupCount is stored as given and is not
     * derived from the list size.
     */
    private int groupCount = 0;

    public GetUserGroupInfoRespEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public List<GroupInfoEntity> getGroupInfoList() {
        return groupInfoList;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public void setGroupInfoList(List<GroupInfoEntity> groupInfoList) {
        this.groupInfoList = groupInfoList;
    }

    @Override
    public String toString() {
        return "GetUserGroupInfoRespEntity{" +
                "groupInfoList = " + groupInfoList + ", " +
                "groupCount = " + groupCount +
                "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(groupInfoList);
        dest.writeInt(groupCount);
        Log.d(TAG, "write Parcel size is " + dest.dataSize());
    }
}
