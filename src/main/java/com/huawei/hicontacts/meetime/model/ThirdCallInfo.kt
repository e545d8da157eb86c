/*
 * Carries one third-party call record between components as a Parcelable. The Parcel constructor
 * and writeToParcel must handle the fields in the same order, because a Parcel is read back in
 * sequence: one int, five strings, two booleans stored as bytes, and a final string.
 */
package com.huawei.hicontacts.meetime.model

import android.os.Parcel
import android.os.Parcelable

/**
 * ThirdCallInfo for 3rd call record.
 */
data class ThirdCallInfo(
    var mThirdCallType: Int = 0,
    var mCallIndex: String? = null,
    var mCallerAppName: String? = null,
    var mCallerDisplayInfo1: String? = null,
    var mCallerDisplayInfo2: String? = null,
    var mCalleeDisplayInfo: String? = null,
    var mIsContact: Boolean = false,
    var mIsCallee: Boolean = false,
    var mDescription: String? = null
): Parcelable {
    /**
     * Each readX call moves the parcel cursor forward, so this argument order must match
     * writeToParcel exactly. Any nonzero byte decodes as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(mThirdCallType)
        parcel.writeString(mCallIndex)
        parcel.writeString(mCallerAppName)
        parcel.writeString(mCallerDisplayInfo1)
        parcel.writeString(mCallerDisplayInfo2)
        parcel.writeString(mCalleeDisplayInfo)
        // Booleans are written as 1 or 0 bytes, which the constructor turns back into true or
        // false.
        parcel.writeByte(if (mIsContact) 1 else 0)
        parcel.writeByte(if (mIsCallee) 1 else 0)
        parcel.writeString(mDescription)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android unparcels through a static field named CREATOR, so the companion object must keep
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<ThirdCallInfo> {
        override fun createFromParcel(parcel: Parcel): ThirdCallInfo {
            return ThirdCallInfo(parcel)
        }

        override fun newArray(size: Int): Array<ThirdCallInfo?> {
            return arrayOfNulls(size)
        }
    }
}
