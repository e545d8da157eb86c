/*
 * Holds one call-reminder record (contact, call, device, third-party caller and group-meeting
 * details) and lets it travel between Android components as a Parcelable. The secondary
 * constructor reads the fields back in exactly the order writeToParcel writes them, and CREATOR
 * calls that constructor to rebuild instances.
 */
package com.huawei.hicontacts.callreminder.voip

import android.os.Parcel
import android.os.Parcelable

/**
 * As a data class with all 27 properties in the primary constructor, equals, hashCode and copy
 * cover every field, and every property is a mutable var.
 */
data class CallReminderEntry(
    var contactName: String?,
    var contactId: Long,
    var contactPhoto: String?,
    var isRead: Boolean,
    var phoneNum: String?,
    var comId: String?,
    var profile: Int,
    var callType: Int, // call type, such as incoming call, dialed call or missed incoming call, etc
    var deviceType: Int,
    var callTime: Long,
    var lookup: String?,
    var callId: Long, // record call log ID
    var isSelfDevice: Boolean,
    var remarkClassify: String?,
    var deviceRemark: String?,
    var remarkNum: Int,
    var thirdPartyAppName: String?,
    var thirdPartyCallerInfo: String?,
    var thirdPartyCallerExtInfo: String?,
    var hwAccountId: String?,
    var outgoingNum: String?,
    var roomId: String?, //群组对应的Id
    var isRoomValid: Boolean,
    var groupId: String?,//家庭智慧屏会议组Id
    var groupName: String?, //家庭智慧屏会议组的群名称
    var participantsName: String?, //家庭智慧屏会议组的参会人
    var participantsDigest: String? //家庭智慧屏会议组的参会人摘要
) : Parcelable {
    /**
     * Values are read by position only, so each read must match the type and slot of its write;
     * adding or reordering a field means changing both methods together, or every later field is
     * misread.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readInt() == 1,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readInt() == 1,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() == 1,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contactName)
        parcel.writeLong(contactId)
        parcel.writeString(contactPhoto)
        // Booleans are stored as the ints 1 or 0; the reader treats only 1 as true, so any other
        // stored int comes back false.
        parcel.writeInt(if (isRead) 1 else 0)
        parcel.writeString(phoneNum)
        parcel.writeString(comId)
        parcel.writeInt(profile)
        parcel.writeInt(callType)
        parcel.writeInt(deviceType)
        parcel.writeLong(callTime)
        parcel.writeString(lookup)
        parcel.writeLong(callId)
        parcel.writeInt(if (isSelfDevice) 1 else 0)
        parcel.writeString(remarkClassify)
        parcel.writeString(deviceRemark)
        parcel.writeInt(remarkNum)
        parcel.writeString(thirdPartyAppName)
        parcel.writeString(thirdPartyCallerInfo)
        parcel.writeString(thirdPartyCallerExtInfo)
        parcel.writeString(hwAccountId)
        parcel.writeString(outgoingNum)
        parcel.writeString(roomId)
        parcel.writeInt(if (isRoomValid) 1 else 0)
        parcel.writeString(groupId)
        parcel.writeString(groupName)
        parcel.writeString(participantsName)
        parcel.writeString(participantsDigest)
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it under the static CREATOR name that Parcelable
     * unmarshalling looks up.
     */
    companion object CREATOR : Parcelable.Creator<CallReminderEntry> {
        override fun createFromParcel(parcel: Parcel): CallReminderEntry {
            return CallReminderEntry(parcel)
        }

        /**
         * Gives an array of nulls of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<CallReminderEntry?> {
            return arrayOfNulls(size)
        }
    }
}
