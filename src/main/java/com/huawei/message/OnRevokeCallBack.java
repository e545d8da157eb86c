package com.huawei.message;

import com.huawei.himsg.model.MessageItem;

/**
 * Revoke message callback.
 *
 */
public interface OnRevokeCallBack {
    /**
     * onRevoke.
     *
     * @param messageItem revoked messageItem
     */
    void onRevoke(MessageItem messageItem);
}
