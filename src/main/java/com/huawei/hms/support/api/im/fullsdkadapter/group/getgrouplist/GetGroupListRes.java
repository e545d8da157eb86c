/*
 * Holds the reply to a group-list request: the message pairs a header with a body holding the
 * group list as one string, getData returns that string and the error code and reason come from
 * the header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.getgrouplist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 获取群列表回应
 *
 */
public class GetGroupListRes extends Response {
    /**
     * The message, its body and its header all exist from construction, so the getters reach their
     * fields without meeting a null object unless one is replaced.
     */
    GetGroupListResMsg resMsg_ = new GetGroupListResMsg();

    /**
     * 群资料
     *
     * @return 群资料
     */
    @Override
    public String getData() {
        // Null until the body's group list string is set.
        return resMsg_.body_.groupInfoList_;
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
     * 获取群列表回应类
     *
     */
    public static class GetGroupListResMsg extends JsonBean {
        public GetGroupListResBody body_ = new GetGroupListResBody();
        public ResHeader header_ = new ResHeader();
    }

    /**
     * 获取群列表回应消息体
     *
     */
    public static class GetGroupListResBody extends JsonBean {
        /**
         * 群资料
         */
        public String groupInfoList_;
    }
}
