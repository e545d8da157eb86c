package com.huawei.contacts.dialpadfeature.dialpad.base

interface IAppbarContract {
    /**
     * appbar dismiss popup menus
     */
    fun dismissPopupMenus() {}

    /**
     * appbar update actionBar
     */
    fun updateActionbar() {}

    /**
     * Named companion, so these constants are reachable as IAppbarContract.ListState as well as
     * through the interface.
     */
    companion object ListState {
        const val MAX_SMOOTH_POSITION = 50
        const val SMOOTH_SCROLL_TOP_POSITION = 0
    }
}
