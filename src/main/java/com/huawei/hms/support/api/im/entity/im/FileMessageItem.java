/*
 * Holds a file message. The constructor copies the builder's file parameter, sets the content type
 * to 6, and then validates the result. Validation throws IMException with INVALID_PARAM when the
 * message has neither a non-empty file URI nor a transfer response from the builder.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.exception.CommonException;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.IMResultCode;

/**
 * 文件消息对象。
 *
 */
public class FileMessageItem extends BaseFileMessageItem {
    /**
     * serialVersionUID.
     */
    private static final long serialVersionUID = 6335295135819214464L;

    /**
     * 文件Parameter.
     */
    private FileParam fileParam_;

    /**
     * 文件消息Item默认构造器。
     */
    public FileMessageItem() {
    }

    /**
     * 文件消息Item构造器。
     *
     * @param builder 文件消息构造器
     */
    public FileMessageItem(final MessageBuilder builder) throws IMException {
        super(builder);
        // This must be assigned before the checkNecessaryParam call below, because the check reads
        // this field rather than the builder's.
        fileParam_ = builder.fileParam;
        // 文件消息内容类型
        msgContentType_ = 6;
        checkNecessaryParam(builder);
    }


    /**
     * 消息必要字段校验。
     *
     * @param param 构造器
     */
    public final void checkNecessaryParam(final MessageBuilder param) throws IMException {
        super.checkNecessaryParam();
        // The check fails only when both sources are missing. If fileParam_ is null and
        // transferFileRsp is null, it throws. If fileParam_ is null but transferFileRsp is set, it
        // passes. An empty URI counts the same as a null one.
        if ((fileParam_ == null || TextUtils.isEmpty(fileParam_.getFileUri()))
                && param.transferFileRsp == null) {
            IMException exp = new IMException(IMResultCode.INVALID_PARAM);
            // Appends the failing field to the result code's message so callers can see which
            // parameter was rejected.
            exp.setErrorMsg(exp.getErrorMsg() + " fileParam is invalid.");
            throw exp;
        }
    }

    /**
     * 获取文件Parameter。
     *
     * @return the fileParam_ 文件Parameter
     */
    public FileParam getFileParam() {
        return fileParam_;
    }

    /**
     * 设置文件Parameter。
     *
     * @param param 文件Parameter
     */
    public void setFileParam(FileParam param) {
        this.fileParam_ = param;
    }

}
