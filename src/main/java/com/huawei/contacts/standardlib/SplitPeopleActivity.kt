package com.huawei.contacts.standardlib

import android.view.View

/**
 * Splitable activity with a bottom navigation view and a dialpad mask state
 */
interface SplitPeopleActivity : SplitableActivity {
    val hwBottomNavigationViewHeight: Int

    val bottomNavigationView: View?

    /**
     * getter and setter
     * @param needMaskDialpad status
     */
    fun setNeedMaskDialpad(needMaskDialpad: Boolean)

    val needMaskDialpad: Boolean

    /**
     * clear focus
     */
    fun clearCurrentFocus()

    /**
     * save instance
     */
    fun saveInstanceValues()

    companion object {
        // request code for the contact detail
        const val REQUEST_CODE_CONTACT_DETAIL = 3002

        // intent extra key bottom_nav_view height
        const val EXTRA_BOTTOM_NAV_VIEW_HEIGHT = "extra_bottom_nav_view_height"

        // request code for the contact selection
        const val REQUEST_CODE_CONTACT_SELECT = REQUEST_CODE_CONTACT_DETAIL + 1
    }
}
