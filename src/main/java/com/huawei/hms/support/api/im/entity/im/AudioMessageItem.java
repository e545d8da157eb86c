/*
 * Builds and validates an audio message. The constructor fills the shared file fields through the
 * base class, stores the audio parameters and rejects the message if it has no usable audio
 * source.
 */
package com.huawei.hms.support.api.im.entity.im;

import android.text.TextUtils;

import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.exception.IMException;

public class AudioMessageItem extends BaseFileMessageItem {

    private static final long serialVersionUID = -1936381538726951409L;

    private AudioParam audioParam_;

    public AudioMessageItem(MessageBuilder builder) throws IMException {
        super(builder);
        audioParam_ = builder.audioParam;
        // Set after super(builder), so this value replaces whatever the base constructor left in
        // the field.
        msgContentType_ = 4;
        checkNecessaryParam(builder);
    }

    public AudioMessageItem() {
    }

    public AudioParam getAudioParam() {
        return audioParam_;
    }

    public void setAudioParam(AudioParam audioParam) {
        audioParam_ = audioParam;
    }

    /**
     * Runs the base checks first, then throws INVALID_PARAM when audioParam is null, or when its
     * URI is empty and the builder has no transferFileRsp; an empty URI with a transferFileRsp
     * present passes.
     */
    public final void checkNecessaryParam(MessageBuilder builder) throws IMException {
        checkNecessaryParam();
        if (audioParam_ == null || (TextUtils.isEmpty(audioParam_.getAudioUri())
                && builder.transferFileRsp == null)) {
            IMException imException = new IMException(IMResultCode.INVALID_PARAM);
            imException.setErrorMsg(imException.getErrorMsg() + " audioParam is invalid.");
            throw imException;
        }
    }
}
