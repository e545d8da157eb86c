/*
 * Builds a readable label for a HiCall device and declares two parameter holders that Java code
 * reads as plain fields. getDeviceLabel maps a device type code to a string resource through the
 * private constants in its companion. It fills that resource with the device title and adds the
 * ordinal when the ordinal is above 1. No state is shared between calls.
 */
package com.huawei.caasservice.hiutils

import android.content.Context
import com.huawei.caasservice.hicontacts.BaseWindow
import com.huawei.hwcaasservice.R

class HiCallUtils {
    companion object {
        fun getDeviceLabel(context: Context?, deviceTitle: String?, deviceType: Int?, deviceOrdinal: Int?): String {
            // If any argument is null, the method returns an empty string instead of throwing.
            if (null == context || deviceTitle == null || deviceType == null || deviceOrdinal == null) {
                return ""
            }

            // Each paired code gives the same label, so 1 and 2 both mean phone, and 5, 6 and 12
            // all use the watch string; any other code, such as 10, 11 or a negative value, falls
            // through to the other-device label.
            val multiDevStringId: Int = when (deviceType) {
                HICALL_DEVICE_TYPE_PHONE, HICALL_DEVICE_TYPE_PHONE_2 -> {
                    R.string.hicall_device_type_phone
                }
                HICALL_DEVICE_TYPE_EARPHONE, HICALL_DEVICE_TYPE_EARPHONE_2 -> {
                    R.string.hicall_device_type_speaker
                }
                HICALL_DEVICE_TYPE_WEAR, HICALL_DEVICE_TYPE_WEAR_2 -> {
                    R.string.hicall_device_type_watch
                }
                HICALL_DEVICE_TYPE_TV, HICALL_DEVICE_TYPE_TV_2 -> {
                    R.string.hicall_device_type_tv
                }
                HICALL_DEVICE_TYPE_PAD -> {
                    R.string.hicall_device_type_pad
                }
                HICALL_DEVICE_TYPE_WATCH -> {
                    R.string.hicall_device_type_watch
                }
                else -> {
                    R.string.hicall_device_type_other_device
                }
            }
            var phoneTypeLabel = context.getString(multiDevStringId)
            // The localized resource is the format pattern, and the title, passed through
            // wrapWithBidiMarks, fills its placeholder; if a resource has no placeholder, the
            // title is silently dropped.
            phoneTypeLabel = String.format(phoneTypeLabel, BaseWindow.HiCallUtils2.wrapWithBidiMarks(deviceTitle))
            // An ordinal of 1 or less leaves the label as it is; ordinal 3 turns label L into "L
            // 3", with the digits formatted in the default locale.
            if (deviceOrdinal > 1) {
                // The label is passed as a format argument, so a literal percent sign left
                // in it is kept as plain text.
                phoneTypeLabel = String.format("%s %d", phoneTypeLabel, deviceOrdinal)
            }
            return phoneTypeLabel
        }

        // DeviceType for HiCall
        private const val HICALL_DEVICE_TYPE_PHONE = 1
        private const val HICALL_DEVICE_TYPE_PHONE_2 = 2
        private const val HICALL_DEVICE_TYPE_EARPHONE = 3
        private const val HICALL_DEVICE_TYPE_EARPHONE_2 = 4
        private const val HICALL_DEVICE_TYPE_WEAR = 5
        private const val HICALL_DEVICE_TYPE_WEAR_2 = 6
        private const val HICALL_DEVICE_TYPE_TV = 7
        private const val HICALL_DEVICE_TYPE_TV_2 = 8
        private const val HICALL_DEVICE_TYPE_PAD = 9
        private const val HICALL_DEVICE_TYPE_WATCH = 12
    }

    data class HighLightParam(@JvmField val target: String?, @JvmField val input: String?)

    /**
     * Holds the data for one contact list row; every field is set at construction, and only
     * devComIdList and deviceProfile can be reassigned afterwards.
     */
    data class HiCallContactListItemParam(
        @JvmField val isHwSearchCursor: Boolean,
        @JvmField val matchType: Int,
        @JvmField val columnIndex: Int,
        @JvmField val isMultiSearchContacts: Boolean,
        @JvmField val matchTypeArray: IntArray?,
        @JvmField val mimetypeId: Int,
        @JvmField val deviceType: Int,
        @JvmField val phoneNumber: String?,
        @JvmField var devComIdList: Map<String, List<String>>?,
        @JvmField var deviceProfile: Int,
        @JvmField val photoId: Long,
        @JvmField val contactId: Long,
        @JvmField val lookupKey: String?,
        @JvmField val remarkName: String?,
        @JvmField val displayName: String?,
        @JvmField val sortKey: String?,
        @JvmField val deviceOrdinal: Int,
        @JvmField val photoUriString: String?,
        @JvmField val formatPhoneNumber: String?
    )
}
