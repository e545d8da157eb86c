/*
 * Wraps the single same-ring flag. Its equality and hash depend only on that flag.
 */
package com.huawei.contacts.standardlib.hicall.model

data class Policy(var isSameVibration: Boolean = false) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is Policy) {
            return false
        }

        return isSameVibration == other.isSameVibration
    }

    override fun hashCode(): Int {
        // true hashes to 1 and false to 0, which matches `equals`.
        return if (isSameVibration) 1 else 0
    }

    companion object {
        // 值的类型为Boolean
        const val KEY_POLICY_SAME_VIBRATION = "policy_same_vibration"
    }
}
