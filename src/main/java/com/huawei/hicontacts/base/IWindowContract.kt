package com.huawei.hicontacts.base

import android.graphics.Rect

/**
 * interface for the curved screen scenario
 */
interface IWindowContract {
    /**
     * Default does nothing; a null rect means no safe insets were reported.
     */
    fun onWindowInsetsChange(safeInsets: Rect?) {}
}
