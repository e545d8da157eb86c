/*
 * Holds one smart device's identity, contact and capability data and carries it across Android
 * Parcel boundaries. writeToParcel writes the thirteen scalar fields, then six ProfileEntry flags
 * and one Policy flag, in a fixed order. The secondary constructor reads them back in that same
 * order, and CREATOR hands that constructor to the framework.
 */
package com.huawei.contacts.standardlib.hicall.model

import android.os.Parcel
import android.os.Parcelable

/** 智能设备信息 */
data class SmartDevice(
    var deviceComId: String? = null,
    var deviceId: String? = null,
    var deviceModel: String? = null,
    var deviceType: Int = 0,
    var nickName: String? = null,
    var phoneNumber: String? = null,
    var userName: String? = null,
    /** 是否是本机 */
    var isCurrentDev: Boolean = false,
    var isFirst: Boolean = false,
    var isPrivate: Boolean = false,
    var deviceNum: Int = 0,
    var status: Boolean = true,
    var ordinal: Int = 0,
    var profileEntry: ProfileEntry = ProfileEntry(),
    var policy: Policy = Policy(),
) : Parcelable {

    /**
     * Reads the thirteen primary-constructor values by position. The order must match
     * writeToParcel exactly, because a Parcel has no field tags and one mismatch shifts every
     * later read. Any nonzero byte decodes as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
    ) {
        // profileEntry and policy start as fresh defaults from the primary constructor. Only these
        // flags are restored onto them, and only after all thirteen scalars have been read.
        profileEntry.supportAudio = parcel.readByte() != 0.toByte()
        profileEntry.supportVideo = parcel.readByte() != 0.toByte()
        profileEntry.supportRecvMessage = parcel.readByte() != 0.toByte()
        profileEntry.supportSendMessage = parcel.readByte() != 0.toByte()
        profileEntry.supportGroupMessage = parcel.readByte() != 0.toByte()
        profileEntry.supportMultiTerminalMessage = parcel.readByte() != 0.toByte()

        policy.isSameVibration = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceComId)
        parcel.writeString(deviceId)
        parcel.writeString(deviceModel)
        parcel.writeInt(deviceType)
        parcel.writeString(nickName)
        parcel.writeString(phoneNumber)
        parcel.writeString(userName)
        // Booleans are written as 1 or 0, which the reader's nonzero test turns back into true or
        // false.
        parcel.writeByte(if (isCurrentDev) 1 else 0)
        parcel.writeByte(if (isFirst) 1 else 0)
        parcel.writeByte(if (isPrivate) 1 else 0)
        parcel.writeInt(deviceNum)
        parcel.writeByte(if (status) 1 else 0)
        parcel.writeInt(ordinal)
        // Nested flags come last, in the order the constructor body reads them.
        parcel.writeByte(if (profileEntry.supportAudio) 1 else 0)
        parcel.writeByte(if (profileEntry.supportVideo) 1 else 0)
        parcel.writeByte(if (profileEntry.supportRecvMessage) 1 else 0)
        parcel.writeByte(if (profileEntry.supportSendMessage) 1 else 0)
        parcel.writeByte(if (profileEntry.supportGroupMessage) 1 else 0)
        parcel.writeByte(if (profileEntry.supportMultiTerminalMessage) 1 else 0)
        parcel.writeByte(if (policy.isSameVibration) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Named CREATOR so that the framework finds it as the Parcelable creator. createFromParcel
     * only delegates to the parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<SmartDevice> {
        override fun createFromParcel(parcel: Parcel): SmartDevice {
            return SmartDevice(parcel)
        }

        override fun newArray(size: Int): Array<SmartDevice?> {
            return arrayOfNulls(size)
        }
    }
}
