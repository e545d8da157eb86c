/*
 * Parcelable holder for a per-account story summary: account id, a has-story int, the latest topic
 * id and a story count. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them (string, int, string, int), so any added field must take the same position in both.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

public class AccountsToStoryEntity implements Parcelable {
    /**
     * Used by Parcel and Bundle readers to rebuild instances through the Parcel constructor;
     * newArray only allocates, leaving every slot null.
     */
    public static final Parcelable.Creator<AccountsToStoryEntity> CREATOR = new Parcelable.Creator<AccountsToStoryEntity>() {

        @Override // android.os.Parcelable.Creator
        public AccountsToStoryEntity createFromParcel(Parcel parcel) {
            return new AccountsToStoryEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public AccountsToStoryEntity[] newArray(int size) {
            return new AccountsToStoryEntity[size];
        }
    };
    private String accountId;
    /**
     * Held as an int rather than a boolean; the code gives its values no meaning and round-trips
     * whatever is set.
     */
    private int hasStory;
    private String latestTopicId;
    private int storyCount;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves the strings null and the ints zero; Parcel.writeString accepts null, and readString
     * returns it as null.
     */
    public AccountsToStoryEntity() {
    }

    public AccountsToStoryEntity(Parcel parcel) {
        this.accountId = parcel.readString();
        this.hasStory = parcel.readInt();
        this.latestTopicId = parcel.readString();
        this.storyCount = parcel.readInt();
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setHasStory(int hasStory) {
        this.hasStory = hasStory;
    }

    public void setLatestTopicId(String latestTopicId) {
        this.latestTopicId = latestTopicId;
    }

    public void setStoryCount(int storyCount) {
        this.storyCount = storyCount;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public int getHasStory() {
        return this.hasStory;
    }

    public String getLatestTopicId() {
        return this.latestTopicId;
    }

    public int getStoryCount() {
        return this.storyCount;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.accountId);
        parcel.writeInt(this.hasStory);
        parcel.writeString(this.latestTopicId);
        parcel.writeInt(this.storyCount);
    }

    public String toString() {
        // Only accountId goes through MoreStrings.maskPhoneNumber; latestTopicId and both ints
        // print as they are.
        return "AccountsToStoryEntity{accountId = " + MoreStrings.maskPhoneNumber(this.accountId) + ", hasStory = " + this.hasStory + ", latestTopicId = " + this.latestTopicId + ", storyCount = " + this.storyCount + '}';
    }
}
