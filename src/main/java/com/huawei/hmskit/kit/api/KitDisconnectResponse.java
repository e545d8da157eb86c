/*
 * Response type for disconnect; parseEntity ignores its input, so nothing is read from the reply.
 */
package com.huawei.hmskit.kit.api;

import org.json.JSONObject;

public class KitDisconnectResponse extends ResponseEntity{
    public KitDisconnectResponse(){}

    @Override
    public void parseEntity(JSONObject bean){
        // do nothing.
    }
}
