/*
 * Wraps a ForwardMessageInfo for the message transfer engine by copying its fields into the
 * inherited ones, and adds a local message id and a process id. The constructor is the only way to
 * build it. The caller then sets the two ids through setMsgId and setProcessId.
 */
package com.huawei.caas.messages.engine.mts.common;

import android.util.Log;

import com.huawei.caas.messages.aidl.im.model.ForwardMessageInfo;

public class MtsForwardMessageInfo extends ForwardMessageInfo {
    /**
     * Both ids are transient, so default Java serialization of the object leaves them out.
     */
    private transient long mMsgId;
    private transient long mProcessId;

    public MtsForwardMessageInfo(final ForwardMessageInfo forwardMessageInfo) {
        super();
        // A null source logs an error and leaves every inherited field at the value the superclass
        // constructor gave it, but the two ids below are still initialised.
        if (null != forwardMessageInfo) {
            mCalleeAccountInfo = forwardMessageInfo.getCalleeAccountInfo();
            mCallerAccountInfo = forwardMessageInfo.getCallerAccountInfo();
            mContentType = forwardMessageInfo.getMsgContentType();
            mFileContent = forwardMessageInfo.getFileContent();
            mFileContentList = forwardMessageInfo.getFileContentList();
            mForwardMessageInfo = forwardMessageInfo.getForwardMessageInfo();
            mForwardMessageInfoList = forwardMessageInfo.getForwardMessageInfoList();
            mMsgTime = forwardMessageInfo.getMsgTime();
            mServiceType = forwardMessageInfo.getMsgServiceType();
            mTextContent = forwardMessageInfo.getTextContent();
            mShareInfo = forwardMessageInfo.getShareInfo();
            mSplitMediaTag = forwardMessageInfo.getSplitMediaTag();
            mBase64MsgSignature = forwardMessageInfo.getBase64MsgSignature();
            mBase64PubKeySignature = forwardMessageInfo.getBase64PubKeySignature();
        } else {
            Log.e("MtsForwardMessageInfo", "forwardMessageInfo == null, cannot initial correctly");
        }
        // The message id starts at -1 and the process id at 0 until the caller sets them.
        this.mMsgId = -1L;
        this.mProcessId = 0L;
    }

    public long getMsgId() {
        return mMsgId;
    }

    public long getProcessId() {
        return mProcessId;
    }

    public void setMsgId(final long msgId) {
        this.mMsgId = msgId;
    }

    public void setProcessId(final long processId) {
        this.mProcessId = processId;
    }
}
