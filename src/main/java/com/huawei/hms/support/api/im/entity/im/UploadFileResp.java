/*
 * Describes one upload status report, holding progress, result code, media and cover URLs, error
 * details, a message id and forwarded URLs. Only getters are declared, and the three int constants
 * name the result states: progress 1, success 0, failed -1.
 */
package com.huawei.hms.support.api.im.entity.im;

import com.huawei.hms.support.api.im.impl.JsonBean;

/**
 * 上传响应
 */
public class UploadFileResp extends JsonBean {
    /**
     * 上传进度
     */
    public static final int PROGRESS = 1;

    /**
     * 上传失败
     */
    public static final int FAILED = -1;

    /**
     * 上传成功
     */
    public static final int SUCCESS = 0;

    private String url_;

    private int progress_;

    /**
     * Status field that the PROGRESS, SUCCESS and FAILED constants describe; the class itself does
     * not check that it holds one of them.
     */
    private int resultCode_;

    private String coverUrl_;

    private String errorMessage_;
    /**
     * Kept separately from resultCode_, so a failed result reports its cause here and in
     * errorMessage_.
     */
    private int errorCode_;

    private String mid_;

    /**
     * Forwarded copies of the uploaded URL and cover URL, alongside the originals in url_ and
     * coverUrl_.
     */
    private String forwardUrl_;

    private String forwardCoverUrl_;

    /**
     * 获取截图路径
     * @return String
     */
    public String getCoverUrl() {
        return coverUrl_;
    }

    /**
     * 错误码
     *
     * @return  int
     */
    public int getErrorCode() {
        return errorCode_;
    }

    /**
     * 错误信息
     * @return String
     */
    public String getErrorMessage() {
        return errorMessage_;
    }

    /**
     * 转存截图路径
     * @return String
     */
    public String getForwardCoverUrl() {
        return forwardCoverUrl_;
    }

    /**
     * 转存地址
     * @return String
     */
    public String getForwardUrl() {
        return forwardUrl_;
    }

    /**
     * 消息id
     *
     * @return String
     */
    public String getMid() {
        return mid_;
    }

    /**
     * 进度
     *
     * @return int
     */
    public int getProgress() {
        return progress_;
    }

    /**
     * 响应码
     * @return int
     */
    public int getResultCode() {
        return resultCode_;
    }

    /**
     * 地址
     *
     * @return String
     */
    public String getUrl() {
        return url_;
    }
}
