/*
 * Holds the reply to a group-detail request: the message pairs a header with a body holding one
 * group string, getData returns that string and the error code and reason come from the header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.getgroupinfo;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 获取群详细资料回应
 *
 */
public class GetGroupInfoRes extends Response {
    /**
     * The message, its body and its header all exist from construction, so the getters reach their
     * fields without meeting a null object unless one is replaced.
     */
    GetGroupInfoResMsg resMsg_ = new GetGroupInfoResMsg();

    /**
     * 群资料
     *
     * @return 群资料
     */
    @Override
    public String getData() {
        // Null until the body's group string is set.
        return resMsg_.body_.group_;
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
     * 获取群详细资料回应类
     *
     */
    public static class GetGroupInfoResMsg extends JsonBean {
        public GetGroupInfoResBody body_ = new GetGroupInfoResBody();
        public ResHeader header_ = new ResHeader();
    }

    /**
     * 获取群详细资料回应消息体
     *
     */
    public static class GetGroupInfoResBody extends JsonBean {
        /**
         * 群资料
         */
        public String group_;
    }
}
