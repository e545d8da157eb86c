/*
 * Carries one story's view count, keyed by topicId and accountId, and can cross process boundaries
 * as an Android Parcelable. writeToParcel and the Parcel constructor form a matched pair, and
 * CREATOR calls that constructor so containers such as StoryVariableInfoRespEntity can rebuild
 * typed lists of it.
 */
package com.huawei.caas.messages.aidl.story.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.caas.messages.aidl.common.utils.MoreStrings;

/**
 * Information about the viewing status of a specified moment
 *
 */
public class StoryVariableInfo implements Parcelable {
    private String topicId;

    private String accountId;

    private int viewTimes;

    public StoryVariableInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: topicId, accountId, then viewTimes. Parcel
     * values carry no names, so reordering only one side would silently load the account id into
     * topicId.
     */
    public StoryVariableInfo(final Parcel in) {
        topicId = in.readString();
        accountId = in.readString();
        viewTimes = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getTopicId() {
        return topicId;
    }

    public int getViewTimes() {
        return viewTimes;
    }

    public void setAccountId(final String accountId) {
        this.accountId = accountId;
    }

    public void setTopicId(final String topicId) {
        this.topicId = topicId;
    }

    public void setViewTimes(final int viewTimes) {
        this.viewTimes = viewTimes;
    }

    @Override
    public String toString() {
        return "StoryVariableInfo{" + "topicId = " + topicId + ", accountId = " + MoreStrings.maskPhoneNumber(accountId)
                + ", viewTimes = " + viewTimes + '}';
    }

    /**
     * flags is not used; the three fields are written in the order the Parcel constructor reads
     * them back.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(topicId);
        dest.writeString(accountId);
        dest.writeInt(viewTimes);
    }

    public static final Creator<StoryVariableInfo> CREATOR = new Creator<StoryVariableInfo>() {
        @Override
        public StoryVariableInfo createFromParcel(final Parcel in) {
            return new StoryVariableInfo(in);
        }

        @Override
        public StoryVariableInfo[] newArray(final int size) {
            return new StoryVariableInfo[size];
        }
    };
}
