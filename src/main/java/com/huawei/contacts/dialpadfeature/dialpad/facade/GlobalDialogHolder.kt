/*
 * Dialog holder that additionally accepts a global AlertDialog, possibly null.
 */
package com.huawei.contacts.dialpadfeature.dialpad.facade

import android.app.AlertDialog

/**
 * 全局dialog持有者
 *
 */
interface GlobalDialogHolder : DialogHolder {
    fun setGlobalDialog(dialog: AlertDialog?)
}
