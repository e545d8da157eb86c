/*
 * UI feature contract offering three ways to supply a child content view: a layout resource, a
 * view, or a view with layout params. Every default implementation is empty.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.huawei.contacts.dialpadfeature.dialpad.featurezgygote.AbsFeature

/**
 * 界面相关特性
 *
 */
interface UiFeature : AbsFeature {
    /**
     * 提供自定义的子ContentView
     *
     * @param layoutResID 自定义的子ContentView
     */
    fun setChildContentView(@LayoutRes layoutResID: Int) {

    }

    fun setChildContentView(view: View) {

    }

    fun setChildContentView(view: View, params: ViewGroup.LayoutParams) {

    }
}
