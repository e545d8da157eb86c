/*
 * Holds the reply to a group lookup: the message, of type CreateGroupResMsg, pairs a header with a
 * FindGroupResBody; getData returns the body's group info string and the error getters read the
 * header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.findgroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 查询群回应
 *
 */
public class FindGroupRes extends Response {
    /**
     * The message, its body and its header are all created up front, so the getters find non-null
     * objects unless a field is replaced.
     */
    CreateGroupResMsg resMsg_ = new CreateGroupResMsg();

    /**
     * 群资料
     *
     * @return 群资料
     */
    @Override
    public String getData() {
        // Null until the body's group info string is set.
        return resMsg_.body_.groupInfo_;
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
     * 查询群回应类
     *
     */
    public static class CreateGroupResMsg extends JsonBean {
        public FindGroupResBody body_ = new FindGroupResBody();
        public ResHeader header_ = new ResHeader();
    }

    /**
     * 查询群回应消息体
     *
     */
    public static class FindGroupResBody extends JsonBean {
        /**
         * 群资料
         */
        public String groupInfo_;
    }
}
