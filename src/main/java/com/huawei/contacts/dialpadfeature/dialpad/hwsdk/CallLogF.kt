/*
 * Holds constant values for call-log records: cloud-mark flags 1 and 0, and default mark count and
 * feature values of 0. The nested Calls object holds per-call values: the unread flag,
 * presentation allowed, a zero default duration, and call types.
 */
package com.huawei.contacts.dialpadfeature.dialpad.hwsdk

object CallLogF {
    const val IS_CLOUD_MARK_POSITIVE = 1

    const val IS_CLOUD_MARK_NEGATIVE = 0

    /**
     * VALUE_MARK_COUNT_DEFAULT
     */
    const val VALUE_MARK_COUNT_DEFAULT = 0

    /**
     * FEATURES_NO_FEATURE
     */
    const val FEATURES_NO_FEATURE = 0

    /**
     * CALL_TYPE is a string column key. The CALL_TYPE_* members are six distinct integer codes,
     * from 0 to 5, one for each audio kind.
     */
    object Calls {
        /**
         * IS_READ_NOT_READ
         */
        const val IS_READ_NOT_READ = 0

        /**
         * VALUE_PRESENTATION_ALLOWED
         */
        const val VALUE_PRESENTATION_ALLOWED = 1

        /**
         * VALUE_DURATION_DEFAULT
         */
        const val VALUE_DURATION_DEFAULT = 0L

        /**
         * CALL_TYPE
         */
        const val CALL_TYPE = "call_type"

        /**
         * CALL_TYPE_NORMAL_AUDIO
         */
        const val CALL_TYPE_NORMAL_AUDIO = 0

        /**
         * CALL_TYPE_HD_AUDIO
         */
        const val CALL_TYPE_HD_AUDIO = 1

        /**
         * CALL_TYPE_VOLTE_AUDIO
         */
        const val CALL_TYPE_VOLTE_AUDIO = 2

        /**
         * CALL_TYPE_VOWIFI_AUDIO
         */
        const val CALL_TYPE_VOWIFI_AUDIO = 3

        /**
         * CALL_TYPE_WDHD_AUDIO
         */
        const val CALL_TYPE_WDHD_AUDIO = 4

        /**
         * CALL_TYPE_EVS_AUDIO
         */
        const val CALL_TYPE_EVS_AUDIO = 5
    }
}
