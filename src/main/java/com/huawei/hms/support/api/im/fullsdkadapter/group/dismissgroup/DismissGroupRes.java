/*
 * Holds the reply to a dismiss-group request: the message pairs a header with a body holding a
 * result string, getData returns that string and the error code and reason come from the header.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.dismissgroup;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 解散群回应
 *
 */
public class DismissGroupRes extends Response {
    /**
     * The message, its body and its header all exist from construction, so the getters reach their
     * fields without meeting a null object unless one is replaced.
     */
    DismissGroupResMsg resMsg_ = new DismissGroupResMsg();

    /**
     * 结果信息
     *
     * @return 结果信息
     */
    @Override
    public String getData() {
        // Null until something sets the body's result string.
        return resMsg_.body_.groupResult_;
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
     * 解散群回应类
     *
     */
    public static class DismissGroupResMsg extends JsonBean {
        public DismissGroupResBody body_ = new DismissGroupResBody();
        public ResHeader header_ = new ResHeader();
    }

    /**
     * 解散群回应消息体
     *
     */
    public static class DismissGroupResBody extends JsonBean {
        /**
         * 结果信息
         */
        public String groupResult_;
    }
}
