/*
 * Payload bean that holds one Gson JsonArray of infos and stores whatever reference is passed to
 * the setter.
 */
package com.huawei.hiassistant.platform.commonaction.payload.fullscene;

import com.google.gson.JsonArray;
import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

public class Infos extends Payload {
    private JsonArray infos;

    public JsonArray getInfos() {
        return infos;
    }

    public void setInfos(JsonArray infos) {
        this.infos = infos;
    }
}
