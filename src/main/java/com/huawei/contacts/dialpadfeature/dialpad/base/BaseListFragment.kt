/*
 * List fragment base that is valid only while attached to an unfinished activity, and that handles
 * insets changes with IWindowContract's default.
 */
package com.huawei.contacts.dialpadfeature.dialpad.base

import android.app.ListFragment
import android.graphics.Rect
import com.huawei.contacts.dialpadfeature.dialpad.IFragmentContract
import com.huawei.contacts.dialpadfeature.dialpad.IWindowContract

abstract class BaseListFragment : ListFragment(), IWindowContract, IFragmentContract {
    /**
     * The && chain stops before reading isFinishing, so a detached fragment with no activity
     * returns false instead of failing.
     */
    override fun isFragmentValid(): Boolean = isAdded && activity != null && !activity.isFinishing

    override fun onWindowInsetsChange(safeInsets: Rect?) = super<IWindowContract>.onWindowInsetsChange(safeInsets)
}
