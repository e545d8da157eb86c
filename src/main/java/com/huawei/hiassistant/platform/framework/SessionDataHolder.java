/*
 * Mutable holder that pairs a recognition Session with a JSONObject payload so both travel
 * together; both fields start null and are set and read only through the plain accessors.
 */
package com.huawei.hiassistant.platform.framework;

import com.huawei.hiassistant.platform.base.bean.recognize.Session;

import org.json.JSONObject;

public class SessionDataHolder {
    private Session session;

    private JSONObject jsonData;

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }
}
