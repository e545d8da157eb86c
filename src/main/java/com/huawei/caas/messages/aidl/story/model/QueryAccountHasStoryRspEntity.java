/*
 * Parcelable response carrying a long time value and a list of AccountsToStoryEntity items across
 * a process boundary. writeToParcel and the Parcel constructor must use the same order, time first
 * and then the list, or every later read misaligns.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QueryAccountHasStoryRspEntity implements Parcelable {
    /**
     * Parcel readers such as createTypedArrayList use this to rebuild instances through the Parcel
     * constructor. newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<QueryAccountHasStoryRspEntity> CREATOR = new Parcelable.Creator<QueryAccountHasStoryRspEntity>() {

        @Override // android.os.Parcelable.Creator
        public QueryAccountHasStoryRspEntity createFromParcel(Parcel parcel) {
            return new QueryAccountHasStoryRspEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public QueryAccountHasStoryRspEntity[] newArray(int size) {
            return new QueryAccountHasStoryRspEntity[size];
        }
    };
    private List<AccountsToStoryEntity> accountsToStory;

    private long currentTime;

    public QueryAccountHasStoryRspEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. A list written as null by writeTypedList
     * comes back as null from createTypedArrayList, not as an empty list.
     */
    public QueryAccountHasStoryRspEntity(Parcel parcel) {
        this.currentTime = parcel.readLong();
        this.accountsToStory = parcel.createTypedArrayList(AccountsToStoryEntity.CREATOR);
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public List<AccountsToStoryEntity> getAccountsToStory() {
        return this.accountsToStory;
    }

    public long getCurrentTime() {
        return this.currentTime;
    }

    public void setAccountsToStory(List<AccountsToStoryEntity> accountsToStory) {
        this.accountsToStory = accountsToStory;
    }

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("QueryAccountHasStoryRspEntity{currentTime = ");
        sb.append(this.currentTime);
        sb.append(", accountsToStory = ");
        // The list is appended through its own toString, so each element decides what is printed.
        // A null list prints as "null".
        sb.append(this.accountsToStory);
        sb.append("}");
        return sb.toString();
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.currentTime);
        parcel.writeTypedList(this.accountsToStory);
    }
}
