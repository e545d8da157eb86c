/*
 * Asks the device manager service in the meetime package for the devices linked to one phone
 * number. The caller's Handler is wrapped in a Messenger that rides in the intent, so the reply
 * arrives later as a message on that Handler's thread. Constants holds the action, target
 * component and extra keys that the request is built from.
 */
package com.huawei.meetime.hicontacts.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Messenger
import com.huawei.contacts.standardlib.util.ServiceStartHelper
import java.util.ArrayList

class HiCallUtils {

    object Constants {
        const val TAG = "HiCallUtils"
        const val PACKAGE_NAME_HWVOIP_SERVICE = "com.huawei.hwvoipservice"
        const val PACKAGE_NAME_HW_MEETIME = "com.huawei.meetime"
        const val HICALL_ACCOUNT_TYPE_OLD = "com.huawei.hwvoipservice.account"
        const val CLASS_NAME_HICALL_UPDATE_SERVICE =
                "com.huawei.hicontacts.meetime.devicemanager.HiCallDeviceManagerService"
        const val EXTRA_PHONE_NUMBER_LIST = "extra_phone_number_list"
        const val EXTRA_CLIENT_MESSENGER = "extra_client_messenger"
        const val ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER =
                "com.huawei.hwvoipservice.intent.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER"
    }

    companion object {
        fun queryHiCallDevice(context: Context?, phoneNumber: String?, handler: Handler?) {
            // If any argument is null, it returns silently without sending a request.
            if (context == null || phoneNumber == null || handler == null) {
                return
            }
            val queryIntent = Intent(Constants.ACTION_QUERY_DEVICE_LIST_BY_PHONE_NUMBER)
            queryIntent.component = ComponentName(Constants.PACKAGE_NAME_HW_MEETIME,
                    Constants.CLASS_NAME_HICALL_UPDATE_SERVICE)
            // The extra is a string list, so even a single number is wrapped in a one-element
            // list.
            val phoneNumberList = ArrayList<String>()
            phoneNumberList.add(phoneNumber)
            val messenger = Messenger(handler)
            queryIntent.putStringArrayListExtra(Constants.EXTRA_PHONE_NUMBER_LIST, phoneNumberList)
            queryIntent.putExtra(Constants.EXTRA_CLIENT_MESSENGER, messenger)
            ServiceStartHelper.startService(context, queryIntent, "HiCallUtils queryHiCallDevice")
        }
    }
}
