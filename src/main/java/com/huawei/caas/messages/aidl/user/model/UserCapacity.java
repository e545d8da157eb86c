/*
 * Carries two values, an int blockResult and a long blockEndTime, across processes as a
 * Parcelable. The only constructor takes a Parcel and reads the int and then the long, the same
 * order writeToParcel writes them.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class UserCapacity implements Parcelable {

    public static final Parcelable.Creator<UserCapacity> CREATOR = new Parcelable.Creator<UserCapacity>() {

        @Override
        public UserCapacity createFromParcel(Parcel in) {
            return new UserCapacity(in);
        }

        @Override
        public UserCapacity[] newArray(int size) {
            return new UserCapacity[size];
        }
    };

    private static final String TAG = UserCapacity.class.getSimpleName();

    private int blockResult;

    private long blockEndTime;

    /**
     * A null Parcel is logged and leaves both fields at their default of 0. Otherwise exactly one
     * int and one long are consumed.
     */
    public UserCapacity(Parcel in) {
        if (in == null) {
            Log.e(TAG, "in is null");
            return;
        }
        blockResult = in.readInt();
        blockEndTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getBlockEndTime() {
        return blockEndTime;
    }

    public int getBlockResult() {
        return blockResult;
    }

    public void setBlockEndTime(long blockEndTime) {
        this.blockEndTime = blockEndTime;
    }

    public void setBlockResult(int blockResult) {
        this.blockResult = blockResult;
    }

    @Override
    public String toString() {
        return "UserCapacity{"
            + ", blockResult = "
            + blockResult
            + ", blockEndTime = "
            + blockEndTime
            + '}';
    }

    /**
     * A null destination is logged and nothing is written; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (dest == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        dest.writeInt(blockResult);
        dest.writeLong(blockEndTime);
    }
}
