/*
 * Exposes the nickname change reply through Response. The only outcome it reports is the header's
 * error code and reason.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.modifygroupnickname;

import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;

public class ModifyGroupNicknameRes extends Response {
    ModifyGroupNicknameResMsg resMsg_ = new ModifyGroupNicknameResMsg();

    public ModifyGroupNicknameRes() {
    }

    @Override
    public String getData() {
        // Always returns null, because the reply body declares no fields and so holds no data to
        // return.
        return null;
    }

    @Override
    public int getErrorCode() {
        return this.resMsg_.header_.error_code_;
    }

    @Override
    public String getErrorReason() {
        return this.resMsg_.header_.error_reason_;
    }
}
