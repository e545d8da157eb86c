package com.huawei.contacts.dialpadfeature.dialpad

/**
 * Interface for fragments to expose their lifecycle validity.
 */
interface IFragmentContract {
    /**
     * Checks if the fragment is in a valid state.
     * @return True if the fragment is valid, false otherwise.
     */
    fun isFragmentValid(): Boolean
}
