package com.huawei.hicontacts.meetime.devicemanager

import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import com.huawei.hicontacts.utils.MoreStrings

class DatabaseOperator {

    data class HiCallDeviceData(
        val dataId: Long,
        val phoneNumber: String,
        val deviceType: Int,
        val isPrivate: Boolean,
        val deviceComId: String,
        val deviceProfile: Int,
        val isSameVibration: Boolean,
        val deviceOrdinal: Int,
        val latestLoginTime: Long,
        val deviceNote: String?,
        val deviceMsgService: Long,
        val accountId: String?,
        val osVersion: String?
    ) {
        override fun toString(): String {
            // Identifiers are masked so that logging this object does not print a full phone
            // number, device com id or account id.
            val maskPhoneNumber = MoreStrings.maskPhoneNumber(phoneNumber)
            val maskDeviceComId = MoreStrings.maskPhoneNumber(deviceComId)
            val maskAccountId = MoreStrings.maskLongIdString(accountId)
            return "phoneNumber:$maskPhoneNumber,deviceType:" + "$deviceType,isPrivate:$isPrivate," +
                "deviceComId:$maskDeviceComId,deviceProfile:$deviceProfile,isSameVibration:" +
                "$isSameVibration, deviceMsgService:$deviceMsgService,accountId:$maskAccountId," +
                "osVersion:$osVersion"
        }
    }

    data class ProfileDeviceData(
        val dataId: Long,
        val phoneNumber: String,
        val deviceComId: String,
        val deviceType: Int,
        val isPrivate: Boolean,
        val deviceProfile: Int,
        val isSameVibration: Boolean,
        val deviceOrdinal: Int,
        val deviceModel: String,
        val deviceNickName: String,
        val userName: String,
        val deviceId: String,
        val deviceStatus: Boolean,
        val deviceMsgService: Long,
        val devicePublicName: String,
        val osVersion: String?
    ) {
        /**
         * Only phone number and device com id are masked; model, nick name, user name, device id
         * and public name are left out of the string entirely.
         */
        override fun toString(): String {
            val maskPhoneNumber = MoreStrings.maskPhoneNumber(phoneNumber)
            val maskDeviceComId = MoreStrings.maskPhoneNumber(deviceComId)
            return "ProfileDeviceData{dataId=" + dataId +
                ",phoneNumber=" + maskPhoneNumber +
                ",deviceComId=" + maskDeviceComId +
                ",deviceType=" + deviceType +
                ",isPrivate=" + isPrivate +
                ",isSameVibration=" + isSameVibration +
                ",deviceOrdinal=" + deviceOrdinal +
                "},status=" + deviceStatus +
                ", deviceMsgService=" + deviceMsgService
        }
    }

    object ProfileQuery {
        /**
         * Column order is positional: each INDEX_ constant below is the position of its column
         * here, so inserting or moving an entry shifts every later index and must be mirrored in
         * those constants.
         */
        val PROJECTION: Array<String> = arrayOf(
            RawContacts._ID, "data1", "data4", "data5", "data6",
            "data7", "data8", "data9", "data10",
            "data11", "data12", "data13", Data.MIMETYPE,
            "data_id", "data14",
            "data15",
            "data_sync2",
            "data_sync3"
        )
        const val INDEX_RAW_CONTACT_ID = 0

        const val INDEX_DATA1 = 1

        /**
         * Index 2 reads "data4" and index 3 reads "data5"; the constant names, not the raw column
         * names, say what each generic data column holds.
         */
        const val INDEX_DEVICE_COM_ID = 2

        const val INDEX_DEVICE_TYPE = 3

        const val INDEX_IS_PRIVATE = 4

        const val INDEX_DEVICE_PROFILE = 5

        const val INDEX_IS_SAME_VIBRATION = 6

        const val INDEX_DEVICE_ORDINAL = 7

        const val INDEX_DEVICE_MODEL = 8

        const val INDEX_DEVICE_NICK_NAME = 9

        const val INDEX_USER_NAME = 10

        const val INDEX_DEVICE_ID = 11

        const val INDEX_MIMETYPE = 12

        const val INDEX_DATA_ID = 13

        /**
         * Index 14 is "data14", read as the device status flag.
         */
        const val INDEX_DATA_STATUS = 14

        const val INDEX_DEVICE_MSG_SERVICE = 15

        const val INDEX_DEVICE_PUBLIC_NAME = 16

        /**
         * Index 17 is "data_sync3", read as the OS version string.
         */
        const val INDEX_ROM_VERSION = 17
    }

    object MeetimeContactInfoQuery {
        /**
         * The three indices below follow this array order: _ID, SYNC2, SYNC3.
         */
        val PROJECTION =
            arrayOf(RawContacts._ID, RawContacts.SYNC2, RawContacts.SYNC3)

        const val INDEX_RAW_CONTACT_ID = 0

        const val INDEX_PHOTO_VERSION = 1

        const val INDEX_PHOTO_ACCOUNT_ID = 2
    }

    object HiCallVersionQuery {
        /**
         * DATA4 is at index 0 and "data_sync1" at index 1, matching the two constants below.
         */
        val PROJECTION = arrayOf(Data.DATA4, "data_sync1")

        const val INDEX_FORMATTED_PHONE_NUMBER = 0

        const val INDEX_HICALL_VERSION = 1
    }
}
