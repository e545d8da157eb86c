/*
 * Callback that reports whether the app bar is now shown or hidden.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

interface AppbarVisibilityListener {
    fun onAppbarVisibilityChanged(isAppbarVisible: Boolean)
}
