/*
 * Pairs the header and the empty body of the nickname change reply. ModifyGroupNicknameRes reads
 * the error code and reason from header_.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.modifygroupnickname;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.impl.JsonBean;

public class ModifyGroupNicknameResMsg extends JsonBean {
    public ModifyGroupNicknameResBody body_ = new ModifyGroupNicknameResBody();
    public ResHeader header_ = new ResHeader();

    public ModifyGroupNicknameResMsg() {
    }

    public ModifyGroupNicknameResBody getBody() {
        return this.body_;
    }

    public ResHeader getHeader() {
        return this.header_;
    }

    public void setBody(ModifyGroupNicknameResBody body_) {
        this.body_ = body_;
    }

    /**
     * Passing null here makes the error accessors of ModifyGroupNicknameRes throw
     * NullPointerException, because they read header_ without checking it.
     */
    public void setHeader(ResHeader header_) {
        this.header_ = header_;
    }
}
