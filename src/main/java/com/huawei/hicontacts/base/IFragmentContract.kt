package com.huawei.hicontacts.base

/**
 * fragment life control
 */
interface IFragmentContract {
    /**
     * Callers check this before touching fragment state.
     */
    fun isFragmentValid(): Boolean
}
