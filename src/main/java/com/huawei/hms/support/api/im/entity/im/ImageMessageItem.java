/*
 * Holds an image message. The constructor copies the builder's image parameter, sets the content
 * type to 2, and then validates. Validation requires either a non-empty image URI or a transfer
 * response from the builder. When an image parameter is present, width and height must be either
 * both given or both empty. Any breach throws IMException with INVALID_PARAM.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.exception.CommonException;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.IMResultCode;

/**
 * 图片消息对象。
 *
 */
public class ImageMessageItem extends BaseFileMessageItem {

    /**
     * 序列化ID。
     */
    private static final long serialVersionUID = 6109809477733049793L;

    /**
     * 图片Parameter。
     */
    protected ImageParam imageParam_;

    /**
     * ImageMessageItem默认构造器。
     */
    public ImageMessageItem() {
    }

    /**
     * ImageMessageItem构造器。
     *
     * @param builder 图片消息构造器
     */
    public ImageMessageItem(final MessageBuilder builder) throws IMException {
        super(builder);
        // This must be assigned before the checkNecessaryParam call below, because the check reads
        // this field rather than the builder's.
        this.imageParam_ = builder.imageParam;
        // 图片消息内容类型
        this.msgContentType_ = 2;
        checkNecessaryParam(builder);
    }


    /**
     * 消息必要字段校验。
     *
     * @param param 构造器
     */
    public final void checkNecessaryParam(final MessageBuilder param) throws IMException {
        super.checkNecessaryParam();
        // An empty URI counts as missing. The check passes only if the URI is non-empty or
        // transferFileRsp is non-null.
        if ((imageParam_ == null || TextUtils.isEmpty(imageParam_.getUri()))
                && param.transferFileRsp == null) {
            IMException exp = new IMException(IMResultCode.INVALID_PARAM);
            exp.setErrorMsg(exp.getErrorMsg() + " imageParam is invalid.");
            throw exp;
        }
        // Width empty with height set fails. For example, width "" with height "480" throws. These
        // dimension checks still apply when the URI check passed through transferFileRsp alone.
        if (imageParam_ != null && TextUtils.isEmpty(imageParam_.getWidth())
                && !TextUtils.isEmpty(imageParam_.getHeight())) {
            IMException exp = new IMException(IMResultCode.INVALID_PARAM);
            exp.setErrorMsg(exp.getErrorMsg() + " imageParam is invalid.");
            throw exp;
        }
        // This is the mirror case: width "640" with no height throws. Both empty or both set pass.
        // All three failures produce the same message, so the message alone does not tell them
        // apart.
        if (imageParam_ != null && !TextUtils.isEmpty(imageParam_.getWidth())
                && TextUtils.isEmpty(imageParam_.getHeight())) {
            IMException exp = new IMException(IMResultCode.INVALID_PARAM);
            exp.setErrorMsg(exp.getErrorMsg() + " imageParam is invalid.");
            throw exp;
        }
    }

    /**
     * 获取图片Parameter。
     *
     * @return the imageParam_ 图片Parameter
     */
    public ImageParam getImageParam() {
        return imageParam_;
    }

    /**
     * 设置图片Parameter。
     *
     * @param imageParam 图片Parameter
     */
    public void setImageParam(ImageParam imageParam) {
        this.imageParam_ = imageParam;
    }

}
