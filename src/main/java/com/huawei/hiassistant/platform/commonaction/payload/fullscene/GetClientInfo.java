package com.huawei.hiassistant.platform.commonaction.payload.fullscene;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;
import org.json.JSONObject;

/**
 * Payload asking another app for client information: the request type, the target package and path (action) or uri, and the call parameters.
 */
public class GetClientInfo extends com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload {
    private String type;

    private String packageName;

    private String action;

    private String uri;

    private JSONObject callParams;

    public String getAction() {
        return action;
    }

    public JSONObject getCallParams() {
        return callParams;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }
}
