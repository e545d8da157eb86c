package com.huawei.contacts.dialpadfeature.dialpad.util

/**
 * Callback for the result of the provider check
 */
interface SearchFeatureQueryListener {
    /**
     * The result is nullable, so a listener must handle null as well as true and false.
     */
    fun onCheckProviderFinish(result: Boolean?)
}
