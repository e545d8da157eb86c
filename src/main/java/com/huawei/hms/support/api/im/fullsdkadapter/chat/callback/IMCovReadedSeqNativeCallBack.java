/*
 * Passes each native callback string as is to an IMCovReadedSeqCallBack, or drops it if no
 * listener was given.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.callback;

import com.huawei.hms.sns.SocialNativeBaseCallBack;

public class IMCovReadedSeqNativeCallBack implements SocialNativeBaseCallBack {
    private static final String TAG = "IMConversationCallBack";

    private final IMCovReadedSeqNativeCallBack.IMCovReadedSeqCallBack listener;

    public IMCovReadedSeqNativeCallBack(IMCovReadedSeqNativeCallBack.IMCovReadedSeqCallBack listener) {
        this.listener = listener;
    }

    public void callback(String callBackMsg) {
        // A null listener is allowed; the message is then ignored.
        if (this.listener != null) {
            this.listener.onReceive(callBackMsg);
        }
    }

    /**
     * Receives the raw native text, unparsed.
     */
    public interface IMCovReadedSeqCallBack {
        void onReceive(String message);
    }
}
