/*
 * Holds the reply to a delete-notification-list request, whose message pairs a header with a body
 * holding one integer result. getData always returns null, the error getters read the header and
 * getResult reads the body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.delgroupnotifylist;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ResHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 删除群通知列表回应
 *
 */
public class DelGroupNotifyListRes extends Response {
    /**
     * Both the header and the body are created with the message, so every getter finds non-null
     * objects unless a field is replaced.
     */
    DelGroupNotifyListMsg resMsg_ = new DelGroupNotifyListMsg();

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
     * @return 处理结果
     */
    public int getResult() {
        // An int field, so it reads 0 when nothing has set it.
        return resMsg_.body_.result_;
    }

    /**
     * 删除群通知列表回应类
     *
     */
    public static class DelGroupNotifyListMsg extends JsonBean {
        public DelGroupNotifyListBody body_ = new DelGroupNotifyListBody();
        public ResHeader header_ = new ResHeader();
    }

    /**
     * 删除群通知列表回应消息体
     *
     */
    public static class DelGroupNotifyListBody extends JsonBean {
        /**
         * 处理结果
         */
        public int result_;
    }
}
