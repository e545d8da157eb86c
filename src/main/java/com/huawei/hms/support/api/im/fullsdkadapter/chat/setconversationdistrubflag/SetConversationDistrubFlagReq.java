/*
 * Builds the request that sets a conversation's disturb flag, sent under the action name
 * "im.setConversationDisturbFlag". The constructor puts the conversation id and the flag into the
 * body, along with the package and module names.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.setconversationdistrubflag;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class SetConversationDistrubFlagReq extends Request {
    SetConversationDistrubFlagReq.SetConversationDistrubFlagBody body_ = new SetConversationDistrubFlagReq.SetConversationDistrubFlagBody();

    public SetConversationDistrubFlagReq(String covId, String flag, String packageName, String selfModuleName, String moduleName) {
        // The action string identifies the operation, not the class name, and the two are spelled
        // differently.
        this.header_ = new ReqHeader("im.setConversationDisturbFlag", true);
        this.body_.packageName_ = packageName;
        this.body_.selfModuleName_ = selfModuleName;
        this.body_.moduleName_ = moduleName;
        this.body_.covId_ = covId;
        // The flag is stored as a string and is not checked or converted here.
        this.body_.flag_ = flag;
    }

    /**
     * The public fields and the accessors share storage, so either one sets the value that is
     * sent.
     */
    public static class SetConversationDistrubFlagBody extends RequestBody {
        public String covId_;
        public String flag_;

        public SetConversationDistrubFlagBody() {
        }

        public String getCovId() {
            return this.covId_;
        }

        public String getFlag() {
            return this.flag_;
        }

        public void setCovId(String covId) {
            this.covId_ = covId;
        }

        public void setFlag(String flag) {
            this.flag_ = flag;
        }
    }
}
