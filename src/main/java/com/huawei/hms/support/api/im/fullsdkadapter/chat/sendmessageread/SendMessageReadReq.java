/*
 * Builds the request that marks one message as read for a user, sent under the action name
 * "im.sendMessageRead". The constructor fills the header and puts the routing fields (package, own
 * module, target module) and the user and message ids into the body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.sendmessageread;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class SendMessageReadReq extends Request {
    SendMessageReadReq.SendMessageReadBody body_ = new SendMessageReadReq.SendMessageReadBody();

    public SendMessageReadReq(String userId, String msgId, String packageName, String selfModuleName, String moduleName) {
        // Assigns the header inherited from Request; the action string identifies the operation.
        this.header_ = new ReqHeader("im.sendMessageRead", true);
        this.body_.packageName_ = packageName;
        this.body_.selfModuleName_ = selfModuleName;
        this.body_.moduleName_ = moduleName;
        this.body_.userId_ = userId;
        this.body_.msgId_ = msgId;
    }

    /**
     * The public fields and the accessors read and write the same values, so either way sets what
     * is sent.
     */
    public static class SendMessageReadBody extends RequestBody {
        public String userId_;
        public String msgId_;

        public SendMessageReadBody() {
        }

        public String getUserId() {
            return this.userId_;
        }

        public String getMsgId() {
            return this.msgId_;
        }

        public void setUserId(String userId) {
            this.userId_ = userId;
        }

        public void setMsgId(String msgId) {
            this.msgId_ = msgId;
        }
    }
}
