/*
 * Bundles a contact's call target and device details so they can be flattened into a Parcel and
 * rebuilt through the CREATOR companion.
 */
package com.huawei.hicontacts.meetime.communication

import android.os.Parcel
import android.os.Parcelable

/**
 * 设备呼叫数据，可通过 Parcel 传递
 */
data class DeviceCallInfo(var contactId: Long, var outGoingNumber: String?, var phoneNumber: String?,
                          var formattedPhoneNumber: String?, var deviceComId: String?, var deviceType: Int,
                          var remarkName: String?) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them, so changing one side
     * without the other shifts every later value.
     */
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString()) {
    }

    /**
     * The defaults use -1 for contactId and empty strings rather than nulls.
     */
    constructor() : this(-1, "", "", "", "", 0, "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(contactId)
        parcel.writeString(outGoingNumber)
        parcel.writeString(phoneNumber)
        parcel.writeString(formattedPhoneNumber)
        parcel.writeString(deviceComId)
        parcel.writeInt(deviceType)
        parcel.writeString(remarkName)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The companion must be named CREATOR for Android to find it when rebuilding instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<DeviceCallInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceCallInfo {
            return DeviceCallInfo(parcel)
        }

        override fun newArray(size: Int): Array<DeviceCallInfo?> {
            return arrayOfNulls(size)
        }
    }
}
