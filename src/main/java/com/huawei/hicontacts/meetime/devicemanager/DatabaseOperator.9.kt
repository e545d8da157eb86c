package com.huawei.hicontacts.meetime.devicemanager

import com.huawei.hicontacts.utils.MoreStrings

// Nested data holders for contact and device records and their masked string forms.
class DatabaseOperator {
    data class ProfileRawContactHiCall(var rawContactId: Long, var name: String,
        val deviceList: List<ProfileDeviceData?>) {
        /**
         * Overrides the generated data-class toString so name is left out of log output; equals
         * and hashCode still compare every constructor field, name included.
         */
        override fun toString(): String {
            return ("ProfileRawContactHiCall{" + "rawContactId=" + rawContactId + ","
                    + "deviceList=" + deviceList + "}")
        }
    }

    /**
     * meetimeGender defaults to -1 and photoVersion to 0 when the caller does not give a value.
     */
    data class RawContactHiCall(var contactId: Long, var rawContactId: Long, var name: String = "",
        var photoVersion: Long = 0, var photoAccountId: String = "",
        var phoneNumbers: Set<String?> = LinkedHashSet(),
        val hiCallDataList: MutableList<HiCallDeviceData?> = ArrayList(),
        var hwAccountId: String = "", var meetimeNickName: String = "", var meetimeGender: Int = -1) {
        /**
         * The string starts with "RawContactHiCall," and leaves out contactId, name, phoneNumbers,
         * nickname and gender; the account ids pass through MoreStrings.maskPhoneNumber before
         * being printed.
         */
        override fun toString(): String {
            return ("RawContactHiCall"
                    + ",rawContactId=" + rawContactId
                    + ",hiCallDataList=" + hiCallDataList
                    + ",photo=" + photoVersion + ":" + MoreStrings.maskPhoneNumber(photoAccountId)
                    + ",hwAccountId=" + MoreStrings.maskPhoneNumber(hwAccountId))
        }
    }

    data class RemoteDeviceInfoInternal(val deviceComId: String, val deviceType: Int,
        val isPrivate: Boolean, val latestLoginTime: Long, val deviceProfile: Int = 0,
        val messageService: Long = 0, val isSameVibration: Boolean? = null, val deviceNote: String? = null,
        val registerTime: Long = 0, val uid: String, val publicName: String? = null, val osVersion: String?) {
        /**
         * deviceComId and uid are masked with maskLongIdString, while deviceNote, publicName and
         * latestLoginTime are never printed; null isSameVibration and osVersion are printed as
         * "null".
         */
        override fun toString(): String {
            return ("RemoteDeviceInfoInternal["
                    + "deviceComId:" + MoreStrings.maskLongIdString(deviceComId)
                    + ",deviceType:" + deviceType
                    + ",isPrivate:" + isPrivate
                    + ",deviceProfile:" + deviceProfile
                    + ",messageService:" + messageService
                    + ",isSameVibration:" + isSameVibration
                    + ",register:" + registerTime
                    + ",uid:" + MoreStrings.maskLongIdString(uid)
                    + ",osVersion:" + osVersion)
        }
    }
}
