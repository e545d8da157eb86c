/*
 * Groups constant values for call log fields: cloud mark flags, a default mark count, a no-feature
 * value, and under Calls a default duration, read and presentation values, and the call_type
 * column name with its audio type codes.
 */
package com.huawei.hicontacts.hwsdk

object CallLogF {

    const val IS_CLOUD_MARK_NEGATIVE = 0

    const val IS_CLOUD_MARK_POSITIVE = 1

    const val VALUE_MARK_COUNT_DEFAULT: Int = 0

    const val FEATURES_NO_FEATURE = 0

    object Calls {

        const val VALUE_DURATION_DEFAULT = 0L

        const val IS_READ_NOT_READ = 0

        const val VALUE_PRESENTATION_ALLOWED = 1

        const val CALL_TYPE = "call_type"

        const val CALL_TYPE_NORMAL_AUDIO = 0

        const val CALL_TYPE_HD_AUDIO = 1

        const val CALL_TYPE_VOLTE_AUDIO = 2

        const val CALL_TYPE_VOWIFI_AUDIO = 3

        const val CALL_TYPE_WDHD_AUDIO = 4

        const val CALL_TYPE_EVS_AUDIO = 5
    }
}
