package com.huawei.hicontacts.meetime.detail;

import com.huawei.hicontacts.utils.TimeoutableProgressDialog;

/**
 * 肯定对话框点击监听器
 */
public interface OnDialogPositiveClickListener {
    /**
     * 点击
     * @param callLogToken call log token
     * @param displayName  display name
     * @param progressDialog progress dialog
     */
    void onClick(
            String callLogToken, String displayName,
            TimeoutableProgressDialog progressDialog);
}
