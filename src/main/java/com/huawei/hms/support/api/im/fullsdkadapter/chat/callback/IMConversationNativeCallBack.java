/*
 * Passes each native callback string unchanged to an IMConversationCallBack; if the listener is
 * null, the message is dropped.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.callback;

import com.huawei.hms.sns.SocialNativeBaseCallBack;

public class IMConversationNativeCallBack implements SocialNativeBaseCallBack {
    private static final String TAG = "IMConversationCallBack";

    private final IMConversationNativeCallBack.IMConversationCallBack listener;

    public IMConversationNativeCallBack(IMConversationNativeCallBack.IMConversationCallBack listener) {
        this.listener = listener;
    }

    public void callback(String callBackMsg) {
        // The null check lets the object be built without a listener.
        if (this.listener != null) {
            this.listener.onReceive(callBackMsg);
        }
    }

    /**
     * Receives the raw native text, unparsed.
     */
    public interface IMConversationCallBack {
        void onReceive(String message);
    }
}
