/*
 * Holds one device's identity, flags and capability data, and carries it between Android
 * components through a Parcel. writeToParcel writes the primary fields in declaration order up to
 * ordinal, then uid, then profileEntry's six flags and one long, then policy's isSameVibration
 * flag. The Parcel constructor must read the values back in exactly that order. CREATOR lets the
 * framework rebuild instances by calling that constructor.
 */
package com.huawei.hicontacts.meetime.model

import android.os.Parcel
import android.os.Parcelable

data class SmartDevice(
    var deviceIndex: Int = 0,
    var isSmartDevice: Boolean = false,
    var deviceComId: String? = null,
    var deviceId: String? = null,
    var deviceModel: String? = null,
    var deviceType: Int = 0,
    var nickName: String? = null,
    var publicName: String? = null,
    var phoneNumber: String? = null,
    var userName: String? = null,
    var isCurrentDev: Boolean = false,
    var isFirst: Boolean = false,
    var isPrivate: Boolean = false,
    var deviceNum: Int = 0,
    var status: Boolean = true,
    var ordinal: Int = 0,
    var profileEntry: ProfileEntry = ProfileEntry(),
    var policy: Policy = Policy(),
    var uid: String? = null
) : Parcelable {
    /**
     * The sixteen reads fill the primary constructor's first sixteen parameters by position, so
     * profileEntry and policy start as defaults. uid is read in the body because it was written
     * after ordinal, before the nested data. Each Boolean is one byte, and any nonzero byte counts
     * as true.
     */
    constructor(
        parcel: Parcel
    ) : this(
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt()
    ) {
        uid = parcel.readString()
        // The freshly constructed default profileEntry is filled in place. These reads must follow
        // the order in which writeToParcel writes profileEntry's fields.
        profileEntry.apply {
            supportAudio = parcel.readByte() != 0.toByte()
            supportVideo = parcel.readByte() != 0.toByte()
            supportRecvMessage = parcel.readByte() != 0.toByte()
            supportSendMessage = parcel.readByte() != 0.toByte()
            supportGroupMessage = parcel.readByte() != 0.toByte()
            supportMultiTerminalMessage = parcel.readByte() != 0.toByte()
            supportMessageService = parcel.readLong()
        }
        // isSameVibration is the only policy value carried through the parcel.
        policy.isSameVibration = parcel.readByte() != 0.toByte()
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(deviceIndex)
        // Booleans are written as 1 or 0 so the constructor's nonzero test restores them.
        parcel.writeByte(if (isSmartDevice) 1 else 0)
        parcel.writeString(deviceComId)
        parcel.writeString(deviceId)
        parcel.writeString(deviceModel)
        parcel.writeInt(deviceType)
        parcel.writeString(nickName)
        parcel.writeString(publicName)
        parcel.writeString(phoneNumber)
        parcel.writeString(userName)
        parcel.writeByte(if (isCurrentDev) 1 else 0)
        parcel.writeByte(if (isFirst) 1 else 0)
        parcel.writeByte(if (isPrivate) 1 else 0)
        parcel.writeInt(deviceNum)
        parcel.writeByte(if (status) 1 else 0)
        parcel.writeInt(ordinal)
        // uid sits here, matching the constructor body's first read.
        parcel.writeString(uid)
        parcel.apply {
            writeByte(if (profileEntry.supportAudio) 1 else 0)
            writeByte(if (profileEntry.supportVideo) 1 else 0)
            writeByte(if (profileEntry.supportRecvMessage) 1 else 0)
            writeByte(if (profileEntry.supportSendMessage) 1 else 0)
            writeByte(if (profileEntry.supportGroupMessage) 1 else 0)
            writeByte(if (profileEntry.supportMultiTerminalMessage) 1 else 0)
            writeLong(profileEntry.supportMessageService)
        }
        parcel.writeByte(if (policy.isSameVibration) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<SmartDevice> {
        override fun createFromParcel(parcel: Parcel): SmartDevice {
            return SmartDevice(parcel)
        }

        /**
         * The framework fills the returned null-filled array itself.
         */
        override fun newArray(size: Int): Array<SmartDevice?> {
            return arrayOfNulls(size)
        }
    }
}
