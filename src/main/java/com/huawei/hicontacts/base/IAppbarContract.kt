/*
 * Contract pairing an appbar host, which reports expanded state and sub-tab and takes subtitle and
 * over-scroll updates, with pages that refresh the action bar or dismiss popups.
 */
package com.huawei.hicontacts.base

/**
 * appbar contract
 */
interface IAppbarContract {
    interface AppbarHost {
        fun getExpandedStatus(): Int

        fun getCurrentSubTab(): Int

        fun updateSubTitleAndSetAppbar(
            count: Int,
            isFromTab: Boolean,
            positionFragment: Int
        )

        fun notifyContentOverScroll(distance: Int)
    }

    fun updateActionbar()

    /**
     * dismiss popup menus
     */
    fun dismissPopupMenus()
}
