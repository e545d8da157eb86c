/*
 * Holds the reply to a delete-member request; its message carries only a header, so getData always
 * returns null and the error code and reason are both read from that header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.deletegroupmember;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 删除群成员回应
 *
 */
public class DeleteGroupMemberRes extends Response {
    /**
     * Created together with its header at construction, so the error getters find a non-null
     * header unless the field is replaced.
     */
    DeleteGroupMemberResMsg resMsg_ = new DeleteGroupMemberResMsg();

    /**
     * 无数据
     *
     * @return null
     */
    @Override
    public String getData() {
        return null;
    }

    /**
     * 错误码
     *
     */
    @Override
    public int getErrorCode() {
        return resMsg_.header_.error_code_;
    }

    /**
     * 错误信息
     *
     */
    @Override
    public String getErrorReason() {
        return resMsg_.header_.error_reason_;
    }

    /**
     * 删除群成员回应类
     *
     */
    public static class DeleteGroupMemberResMsg extends JsonBean {
        public ResHeader header_ = new ResHeader();
    }
}
