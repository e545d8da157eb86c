/*
 * Models a group-owner transfer notification that can be filled from JSON through its annotated
 * keys and also sent across processes as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order: event type, group id, new manager, old manager. A
 * Parcel carries no field names, so reordering either side shifts every later value.
 */
package com.huawei.caas.messages.aidl.msn.common;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.huawei.caas.messages.aidl.msn.model.AccountInfoEntity;

public class NotifyTranserGroupOwnerEntity implements Parcelable {
    /**
     * CREATOR is the static factory the Android framework looks up by name to rebuild instances;
     * newArray lets typed arrays of this entity be unparceled.
     */
    public static final Parcelable.Creator<NotifyTranserGroupOwnerEntity> CREATOR
            = new Parcelable.Creator<NotifyTranserGroupOwnerEntity>() {
        @Override
        public NotifyTranserGroupOwnerEntity createFromParcel(Parcel in) {
            return new NotifyTranserGroupOwnerEntity(in);
        }

        @Override
        public NotifyTranserGroupOwnerEntity[] newArray(int size) {
            return new NotifyTranserGroupOwnerEntity[size];
        }
    };

    private static final String TAG = NotifyTranserGroupOwnerEntity.class.getSimpleName();

    @SerializedName("eventType")
    private String mEventType;

    @SerializedName("groupId")
    private String mGroupId;

    @SerializedName("newGroupManagerInfo")
    private AccountInfoEntity mNewGroupManagerInfo;

    @SerializedName("oldGroupManagerInfo")
    private AccountInfoEntity mOldGroupManagerInfo;

    public NotifyTranserGroupOwnerEntity() {
    }

    public NotifyTranserGroupOwnerEntity(Parcel in) {
        // A null parcel is logged and leaves all four fields null rather than throwing.
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        mEventType = in.readString();
        mGroupId = in.readString();
        // Nested accounts are read with AccountInfoEntity's class loader so the framework can
        // resolve that class. A null written by writeParcelable comes back as null.
        mNewGroupManagerInfo =
                (AccountInfoEntity) in.readParcelable(AccountInfoEntity.class.getClassLoader());
        mOldGroupManagerInfo =
                (AccountInfoEntity) in.readParcelable(AccountInfoEntity.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the contents hold no file descriptors.
        return 0;
    }

    public String getEventType() {
        return mEventType;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public AccountInfoEntity getNewGroupManagerInfo() {
        return mNewGroupManagerInfo;
    }

    public AccountInfoEntity getOldGroupManagerInfo() {
        return mOldGroupManagerInfo;
    }

    public void setEventType(String eventType) {
        this.mEventType = eventType;
    }

    public void setGroupId(String groupId) {
        this.mGroupId = groupId;
    }

    public void setNewGroupManagerInfo(AccountInfoEntity newGroupManagerInfo) {
        this.mNewGroupManagerInfo = newGroupManagerInfo;
    }

    public void setOldGroupManagerInfo(AccountInfoEntity oldGroupManagerInfo) {
        this.mOldGroupManagerInfo = oldGroupManagerInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With a null destination the method logs and returns, writing nothing.
        if (dest == null) {
            Log.e(TAG, "NotifyTranserGroupOwnerEntity dest is null");
            return;
        }
        dest.writeString(mEventType);
        dest.writeString(mGroupId);
        dest.writeParcelable(mNewGroupManagerInfo, flags);
        dest.writeParcelable(mOldGroupManagerInfo, flags);
    }
}
