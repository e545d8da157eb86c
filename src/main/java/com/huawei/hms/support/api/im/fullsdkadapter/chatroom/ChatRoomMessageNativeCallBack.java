/*
 * Turns chat-room callback strings into typed objects. callback parses the JSON and reads
 * "callbackContentType", then passes an acknowledgement to onSend or a received message to
 * onReceive on the registered ChatRoomMessageCallBack. setBaseCallBack must be called before any
 * callback arrives, because a null listener throws and that exception is only logged.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chatroom;

import com.huawei.hms.sns.SocialNativeBaseCallBack;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomMessageAck;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomMessageCallBack;
import com.huawei.hms.support.api.im.entity.chatroom.ChatRoomMessageItem;
import com.huawei.hms.support.log.HMSLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ChatRoomMessageNativeCallBack implements SocialNativeBaseCallBack {
    private static final String TAG = "ChatRoomMessageNativeCallBack";

    private static Map<Integer, Class<?>> messageItemFactor = new HashMap<Integer, Class<?>>();

    private ChatRoomMessageCallBack baseCallBack = null;

    public void callback(String callBackMsg) {
        HMSLog.i(TAG, "SocialCrossPlatform:callBack native begin. callBackMsg = " + callBackMsg);
        try {
            JSONObject json = new JSONObject(callBackMsg);
            // A message without the type key is dropped, and only the begin and end log lines
            // appear.
            if (json.has("callbackContentType")) {
                int callbackType = json.getInt("callbackContentType");
                // For example, {"callbackContentType":1,...} builds a ChatRoomMessageAck and calls
                // onSend. A value of 2 builds a ChatRoomMessageItem and calls onReceive, and any
                // other value is only logged as an error.
                if (callbackType == CallbackMessageType.ACK) {
                    ChatRoomMessageAck tmpAck = new ChatRoomMessageAck();
                    tmpAck.caseFromJson(json);
                    baseCallBack.onSend(tmpAck);
                } else if (callbackType == CallbackMessageType.TEXT) {
                    ChatRoomMessageItem tmpML = new ChatRoomMessageItem();
                    tmpML.caseFromJson(json);
                    baseCallBack.onReceive(tmpML);
                } else {
                    HMSLog.e(TAG, "SocialCrossPlatform get error message type " + callbackType);
                }
            }
        } catch (Exception e) {
            // JSON errors and exceptions thrown by the listener both end here and are logged at
            // info level; nothing is rethrown to the caller.
            HMSLog.i(TAG, "SocialCrossPlatform:callBack failed: " + e.getMessage());
        }
        HMSLog.i(TAG, "SocialCrossPlatform:callBack native end. ");
    }

    public void setBaseCallBack(ChatRoomMessageCallBack callBack) {
        this.baseCallBack = callBack;
    }

    /**
     * Private constants for the two content types that callback handles.
     */
    public static class CallbackMessageType {
        private static final int ACK = 1;
        private static final int TEXT = 2;

        private CallbackMessageType() {
        }
    }
}
