package com.huawei.hicontacts.meetime.devicemanager

import com.huawei.hicaas.aidl.model.ParcelRemoteDevInfoEntityV3
import com.huawei.hicontacts.utils.MoreStrings

/**
 * Holds the data types exchanged with the device database and the remote-device service; the shown
 * class declares no state or behavior of its own, only nested types.
 */
class DatabaseOperator {

    /**
     * the result of query remote devices from caas sdk and database for each number
     *
     * @property phoneNumber the phone number to query
     * @property deviceInfoList the remote info list of phone number
     * @property accountId AccountId of phone number
     */
    data class RemoteDevicesForPhoneNumber(
        val phoneNumber: String,
        val photoPrivacy: String?,
        val photoVersion: Int?,
        var hicallVersion: Int,
        val accountId: String = "",
        val deviceInfoList: MutableList<RemoteDeviceInfoInternal>
    ) {
        // Phone number and account id are masked before being printed
        override fun toString(): String {
            // The device list is printed unmasked through its own toString, and the privacy and
            // version fields appear as "null" when absent; an empty accountId still goes through
            // maskLongIdString.
            return "RemoteDevicesForPhoneNumber{phoneNumber:${MoreStrings.maskPhoneNumber(phoneNumber)}" +
                ",photoPrivacy:$photoPrivacy,photoVersion:$photoVersion,deviceInfoList:$deviceInfoList" +
                ",hicallVersion:$hicallVersion,accountId:${MoreStrings.maskLongIdString(accountId)}}"
        }
    }

    /**
     * Encapsulated parameter data for DB query
     *
     * @property phoneNumbers query phone number list
     * @property deviceInfoList remote device info list
     * @property numbersWithVersion numbers with version
     * @property needQueryPhoto need to query photo
     */
    data class SingleQueryParam(
        val phoneNumbers: List<String>,
        val deviceInfoList: List<ParcelRemoteDevInfoEntityV3>,
        val numbersWithVersion: Map<String, Int>,
        val needQueryPhoto: Boolean = true
    )

    /**
     * Phone number stored in the database, including the phone number and formatted phone number.
     *
     * @property phoneNumber the phone number stored in the database
     * @property formatPhoneNumber the formatted phone number stored in the database
     */
    data class StoredPhoneNumberEntry(val phoneNumber: String?, val formatPhoneNumber: String?)
}
