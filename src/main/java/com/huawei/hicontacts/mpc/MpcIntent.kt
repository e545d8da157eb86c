package com.huawei.hicontacts.mpc

import android.content.Intent
import android.telecom.TelecomManager
import android.telecom.VideoProfile
import android.text.TextUtils
import com.huawei.contacts.standardlib.log.Log
import com.huawei.hicontacts.HiContactsApp
import com.huawei.hicontacts.utils.CallUtil
import com.huawei.meetime.util.SharedPreferencesUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Intent for starting a multiparty (MPC) call, created through [MpcIntent.Builder].
 */
class MpcIntent : Intent() {
    companion object {
        const val TAG = "MultipartyIntent"

        const val EXTRA_USER_TYPE = "key_user_type"
        const val EXTRA_GROUP_ID = "key_group_id"

        const val EXTRA_MY_EXIST_SHARED_DEVICES = "key_my_exist_shared_devices"
        const val EXTRA_OTHERS_EXIST_SHARED_DEVICES = "key_others_exist_shared_devices"
        const val EXTRA_KEY_EXIST_MEMBERS = "key_exist_members"
        const val EXTRA_KEY_EXIST_STRANGERS = "key_exist_strangers"
        const val EXTRA_KEY_CALL_MY_SHARED_DEVICES = "key_call_my_shared_devices"
        const val EXTRA_KEY_CALL_OTHERS_SHARED_DEVICES = "key_call_others_shared_devices"
        const val EXTRA_KEY_CALL_REMOTE_MEMBERS = "key_call_remote_members"
        const val EXTRA_KEY_CALL_REMOTE_STRANGERS = "key_call_remote_strangers"

        const val USER_TYPE_PHONE_NUMBER = 0
        const val USER_TYPE_ACCOUNT = 1

        /** MPC feature action to retrieve members */
        const val ACTION_MPC_RETRIEVE_MEMBERS = "com.huawei.meetime.action.mpc.MPC_RETRIEVE_MEMBERS"

        /** MPC feature action to select members and start a call */
        const val ACTION_MPC_SELECT_AND_CALL = "com.huawei.meetime.action.mpc.MPC_SELECT_AND_CALL"

        /** MPC feature action to select members and redial */
        const val ACTION_MPC_SELECT_AND_REDIAL =
            "com.huawei.meetime.action.mpc.MPC_SELECT_AND_REDIAL"
    }

    /** Builder class for creating [MpcIntent] instances. */
    open class Builder(private val isVideoCall: Boolean) {

        private var groupId: String? = null
        private var mySharedDevicesList = ArrayList<MpcSelectedItem>()
        private var othersSharedDevices = ArrayList<MpcSelectedItem>()
        private var contactsPhoneNumberList = ArrayList<MpcSelectedItem>()
        private var strangersPhoneNumberList = ArrayList<MpcSelectedItem>()

        /**
         * Sets the group ID to be included in the intent.
         *
         * @param groupId The group ID associated with the intent.
         * @return The builder instance for method chaining.
         */
        fun setGroupId(groupId: String?): Builder {
            this.groupId = groupId
            return this
        }

        /**
         * Constructs a JSON-parsed [String] representation of the given list of [MpcSelectedItem].
         *
         * @param devicesList The list of items used to create the [String] parameter.
         * @return A [String] representation of the selected items in JSON format.
         */
        private fun createSharedDevicesParam(devicesList: ArrayList<MpcSelectedItem>): String {
            // An empty list yields an empty string rather than "[]", so the extra is still present
            // but holds no JSON for the receiver to parse.
            if (devicesList.isEmpty()) {
                return ""
            }

            val sharedDevicesParamsInfo =
                try {
                    JSONArray()
                        .apply {
                            // Each item becomes one object with accountId, phoneNumber, comId and
                            // deviceType. Two devices produce a two-element array in the same
                            // order as the list.
                            devicesList.forEach { jsonObj ->
                                JSONObject()
                                    .put(
                                        MpcJsonStructure.KEY_ACCOUNT_ID,
                                        jsonObj.accountId
                                    )
                                    .put(
                                        MpcJsonStructure.KEY_PHONE_NUMBER,
                                        jsonObj.phoneNumber
                                    )
                                    .put(MpcJsonStructure.KEY_COM_ID, jsonObj.comId)
                                    .put(
                                        MpcJsonStructure.KEY_DEVICE_TYPE,
                                        jsonObj.deviceType
                                    )
                                    .also {
                                        put(it)
                                    }
                            }
                        }
                        .toString()
                } catch (e: JSONException) {
                    Log.warn(TAG, "Failed to create shared devices params due to invalid structure.")
                    ""
                }

            return sharedDevicesParamsInfo
        }

        /**
         * Constructs a JSON-parsed [String] representation of the given list of [MpcSelectedItem].
         *
         * @param contactsList The list of items used to create the [String] parameter.
         * @return A [String] representation of the selected items in JSON format.
         */
        private fun createMembersParam(contactsList: ArrayList<MpcSelectedItem>): String {
            if (contactsList.isEmpty()) {
                return ""
            }

            val remoteMembersParamsInfo =
                try {
                    JSONArray()
                        .apply {
                            // Members add contactId on top of the device fields. This is the only
                            // difference from createSharedDevicesParam.
                            contactsList.forEach { jsonObj ->
                                JSONObject()
                                    .put(
                                        MpcJsonStructure.KEY_ACCOUNT_ID,
                                        jsonObj.accountId
                                    )
                                    .put(
                                        MpcJsonStructure.KEY_PHONE_NUMBER,
                                        jsonObj.phoneNumber
                                    )
                                    .put(MpcJsonStructure.KEY_COM_ID, jsonObj.comId)
                                    .put(
                                        MpcJsonStructure.KEY_DEVICE_TYPE,
                                        jsonObj.deviceType
                                    )
                                    .put(
                                        MpcJsonStructure.KEY_CONTACT_ID,
                                        jsonObj.contactId
                                    )
                                    .also { put(it) }
                            }
                        }
                        .toString()
                } catch (e: JSONException) {
                    Log.warn(TAG, "Failed to create shared devices params due to invalid structure.")
                    ""
                }

            return remoteMembersParamsInfo
        }

        /**
         * Sets the list of shared devices.
         *
         * @param devicesList The list of shared devices to be included in the intent.
         * @return The builder instance for method chaining.
         */
        fun setMySharedDevices(devicesList: List<MpcSelectedItem>): Builder {
            // An ArrayList is kept by reference, so later changes by the caller show up in
            // build(); any other List implementation is copied into a new ArrayList.
            mySharedDevicesList = devicesList as? ArrayList<MpcSelectedItem> ?: ArrayList(devicesList)
            return this
        }

        /**
         * Sets the list of shared devices.
         *
         * @param devicesList The list of shared devices to be included in the intent.
         * @return The builder instance for method chaining.
         */
        fun setOthersSharedDevices(devicesList: List<MpcSelectedItem>): Builder {
            othersSharedDevices = devicesList as? ArrayList<MpcSelectedItem> ?: ArrayList(devicesList)
            return this
        }

        /**
         * Sets the list of contacts phone number.
         *
         * @param contactList The list of contacts phone number to be included in the intent.
         * @return The builder instance for method chaining.
         */
        fun setContactsPhoneNumberList(contactList: List<MpcSelectedItem>): Builder {
            contactsPhoneNumberList = contactList as? ArrayList<MpcSelectedItem> ?: ArrayList(contactList)
            return this
        }

        /**
         * Sets the list of strangers phone number.
         *
         * @param contactList The list of strangers phone number to be included in the intent.
         * @return The builder instance for method chaining.
         */
        fun setStrangersPhoneNumberList(contactList: List<MpcSelectedItem>): Builder {
            // The same ArrayList cast and by-reference rule as setMySharedDevices applies here.
            strangersPhoneNumberList = contactList as? ArrayList<MpcSelectedItem> ?: ArrayList(contactList)
            return this
        }

        /**
         * Builds the [MpcIntent] instance based on the set parameters.
         *
         * @return The constructed [MpcIntent].
         */
        fun build(): MpcIntent {
            // Every call to build() creates a new intent from the builder's current state, so the
            // same builder can be built more than once.
            return MpcIntent().apply {
                // Mark the intent as a HiCall multiparty call.
                putExtra("extra_is_hicall", true)
                putExtra("key_is_multiparty_call", true)

                // Mark video call feature state.
                if (isVideoCall) {
                    // This is only set for video calls. Leaving it out means the call starts as
                    // audio-only.
                    putExtra(
                        TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE,
                        VideoProfile.STATE_BIDIRECTIONAL
                    )
                }

                // Add the participated devices and contacts to specific Extra.
                putExtra(
                    EXTRA_KEY_CALL_MY_SHARED_DEVICES,
                    createSharedDevicesParam(mySharedDevicesList)
                )
                putExtra(
                    EXTRA_KEY_CALL_OTHERS_SHARED_DEVICES,
                    createSharedDevicesParam(othersSharedDevices)
                )
                putExtra(
                    EXTRA_KEY_CALL_REMOTE_MEMBERS,
                    createMembersParam(contactsPhoneNumberList)
                )
                putExtra(
                    EXTRA_KEY_CALL_REMOTE_STRANGERS,
                    createMembersParam(strangersPhoneNumberList)
                )
                // Start the call screen in a new task.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                // Determine the MPC call type (by groupId or by participants).
                if (!TextUtils.isEmpty(groupId)) {
                    putExtra(EXTRA_GROUP_ID, groupId)
                    putExtra(EXTRA_USER_TYPE, USER_TYPE_ACCOUNT)
                } else {
                    putExtra(EXTRA_USER_TYPE, USER_TYPE_PHONE_NUMBER)
                }

                // Set up Intent to start the call
                data = CallUtil.getCallUri(SharedPreferencesUtils.getPhoneNumber(HiContactsApp.getContext()))
            }
        }
    }
}
