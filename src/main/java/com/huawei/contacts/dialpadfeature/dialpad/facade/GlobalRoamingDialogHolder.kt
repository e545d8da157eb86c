/*
 * Dialog holder that additionally accepts a global roaming AlertDialog, possibly null.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.app.AlertDialog

/**
 * 全局漫游弹窗持有者
 *
 */
interface GlobalRoamingDialogHolder : DialogHolder {
    fun setGlobalRoamingDialog(dialog: AlertDialog?)
}
