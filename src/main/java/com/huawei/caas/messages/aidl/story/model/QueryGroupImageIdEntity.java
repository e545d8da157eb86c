/*
 * Parcelable pair of a group id string and an int array of image types, used as the element type
 * of QueryGroupImageEntity's group list. The constructor and writeToParcel both use the order
 * groupId, then imageTypeList.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class QueryGroupImageIdEntity implements Parcelable {
    public static final Parcelable.Creator<QueryGroupImageIdEntity> CREATOR = new Parcelable.Creator<QueryGroupImageIdEntity>() {

        @Override // android.os.Parcelable.Creator
        public QueryGroupImageIdEntity createFromParcel(Parcel parcel) {
            return new QueryGroupImageIdEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public QueryGroupImageIdEntity[] newArray(int size) {
            return new QueryGroupImageIdEntity[size];
        }
    };
    private String groupId;

    /**
     * Stored by reference: setImageTypeList and getImageTypeList share the same array with
     * callers, so a change made through either is visible here and in what gets parcelled.
     */
    private int[] imageTypeList;

    public QueryGroupImageIdEntity() {
    }

    /**
     * A null array written by writeIntArray is read back as null by createIntArray. An empty array
     * stays empty.
     */
    public QueryGroupImageIdEntity(Parcel parcel) {
        this.groupId = parcel.readString();
        this.imageTypeList = parcel.createIntArray();
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // Returns 0 since no file descriptors are written.
        return 0;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public int[] getImageTypeList() {
        return this.imageTypeList;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setImageTypeList(int[] imageTypeList) {
        this.imageTypeList = imageTypeList;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("QueryGroupImageIdEntity{groupId = ");
        sb.append(this.groupId);
        sb.append(", getImageTypeList = ");
        // Arrays.toString prints the array's contents, not its identity.
        sb.append(Arrays.toString(this.imageTypeList));
        sb.append("}");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.groupId);
        // writeIntArray writes a length and then the values. For example, {1, 2} becomes length 2
        // followed by 1 and 2, which createIntArray reads back in the same order.
        parcel.writeIntArray(this.imageTypeList);
    }
}
