package com.huawei.hiuikit

import android.graphics.Rect

/**
 * IWindowContract
 *
 */
interface IWindowContract {

    /**
     * Listen Window Insets Change
     *
     * @param safeInsets Rect(left,top,right,bottom)
     */
    fun onWindowInsetsChange(safeInsets: Rect?) {}
}
