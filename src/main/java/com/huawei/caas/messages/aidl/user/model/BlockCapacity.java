/*
 * Parcelable holding a block type code and a block end time as a long. It is written as an int
 * then a long and read back in that same order, and offers getters but no setters.
 */
package com.huawei.caas.messages.aidl.user.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class BlockCapacity implements Parcelable {
    public static final Parcelable.Creator<BlockCapacity> CREATOR = new Parcelable.Creator<BlockCapacity>() {
        public BlockCapacity createFromParcel(Parcel parcel) {
            return new BlockCapacity(parcel);
        }

        public BlockCapacity[] newArray(int size) {
            return new BlockCapacity[size];
        }
    };
    private static final String TAG = BlockCapacity.class.getSimpleName();
    private long blockEndTime;
    private int type;

    public int describeContents() {
        return 0;
    }

    public long getBlockEndTime() {
        return this.blockEndTime;
    }

    public int getType() {
        return this.type;
    }

    public String toString() {
        return "BlockCapacity{type = " + this.type + ", blockEndTime = " + this.blockEndTime + '}';
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // A null parcel is logged and nothing is written.
        if (parcel == null) {
            Log.e(TAG, "dest is null");
            return;
        }
        parcel.writeInt(this.type);
        parcel.writeLong(this.blockEndTime);
    }

    public BlockCapacity(Parcel parcel) {
        // A null parcel is logged, and type and blockEndTime stay at 0.
        if (parcel == null) {
            Log.e(TAG, "in is null");
            return;
        }
        this.type = parcel.readInt();
        this.blockEndTime = parcel.readLong();
    }
}
