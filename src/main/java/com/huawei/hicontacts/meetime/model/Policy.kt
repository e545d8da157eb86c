/*
 * Holds a single same-vibration flag plus its string extra key.
 */
package com.huawei.hicontacts.meetime.model

data class Policy(var isSameVibration: Boolean = false) {
    companion object {
        // policy extra key
        const val KEY_POLICY_SAME_VIBRATION = "policy_same_vibration"
    }
}
