/*
 * Builds the request for the "sns.updateGroupImage" operation: the constructor fills an
 * UpdateGroupImageReqBody with the group id, the image file path and the caller's names, and two
 * getters read the path and id back from that body.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.group.updategroupimage;

import com.huawei.hms.support.api.im.fullsdkadapter.base.ReqHeader;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.RequestBody;

public class UpdateGroupImageReq extends Request {
    UpdateGroupImageReqBody body_ = new UpdateGroupImageReqBody();

    public UpdateGroupImageReq(String groupId, String filePath, String packageName, String moduleName) {
        header_ = new ReqHeader("sns.updateGroupImage", true);
        body_.groupId_ = groupId;
        body_.filePath_ = filePath;
        body_.packageName_ = packageName;
        body_.moduleName_ = moduleName;
    }

    /**
     * Reads from the body, so it reflects any later change to filePath_.
     */
    public String getFilePath() {
        return body_.filePath_;
    }

    public String getGroupId() {
        return body_.groupId_;
    }

    public static class UpdateGroupImageReqBody extends RequestBody {
        public String filePath_;
        public String groupId_;
    }
}
