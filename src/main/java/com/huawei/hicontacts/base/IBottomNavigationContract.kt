package com.huawei.hicontacts.base

import huawei.android.widget.HwBottomNavigationView

/**
 * get bottom navigation view
 */
interface IBottomNavigationContract {

    /**
     * get bottom navigation view
     */
    val bottomNavigationView: HwBottomNavigationView?

}
