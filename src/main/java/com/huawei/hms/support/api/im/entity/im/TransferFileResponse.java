/*
 * Read-only result of a file transfer: a message id, the source media URL and the forwarded media
 * URL, with no setters; VideoMessageItem reads the two URLs as its cover URLs.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 发送消息后文件转存响应
 **/
public class TransferFileResponse extends JsonBean {
    private String mid_;

    private String mediaUrl_;

    private String forwardMediaUrl_;

    public String getForwardMediaUrl() {
        return forwardMediaUrl_;
    }

    public String getMediaUrl() {
        return mediaUrl_;
    }

    public String getMid() {
        return mid_;
    }
}
