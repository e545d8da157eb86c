/*
 * Optional hook for nullable safe-inset changes; the default body does nothing.
 */
package com.huawei.contacts.dialpadfeature.dialpad

import android.graphics.Rect

interface IWindowContract {
    fun onWindowInsetsChange(safeInsets: Rect?) {}
}
