/*
 * Names the JSON fields that MpcIntent writes for each selected device or member in its call
 * extras.
 */
package com.huawei.hicontacts.mpc

class MpcJsonStructure {
    companion object {
        const val KEY_ACCOUNT_NAME = "name"
        const val KEY_ACCOUNT_ID = "accountId"
        const val KEY_CONTACT_ID = "contactId"
        const val KEY_PHONE_NUMBER = "phoneNumber"
        const val KEY_COM_ID = "comId"
        const val KEY_DEVICE_TYPE = "deviceType"
    }
}
