/*
 * Receives a response from the remote service over AIDL, turns its JSON into a typed response
 * entity and reports the outcome to the client listener. The message center picks the entity type
 * from the raw JSON, the entity fills itself through parseEntity, and the listener gets the
 * header's status code, the header JSON text and that entity.
 */
package com.huawei.hmskit.kit.api;

import android.os.RemoteException;

import com.huawei.hms.kit.aidl.IKitAIDLCallback;
import com.huawei.hms.kit.aidl.KitDataBuffer;
import com.huawei.hmskit.kit.message.KitMessageCenter;
import com.huawei.hmskit.kitsupport.api.client.KitResponseListener;
import com.huawei.hmskit.kitsupport.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class KitAidlCallback extends IKitAIDLCallback.Stub {

    /**
     * Listener that receives the result of each call.
     */
    private KitResponseListener clientCallback;

    public KitAidlCallback(KitResponseListener listener) {
        clientCallback = listener;
    }

    /**
     * The entity is parsed before the status check, so the listener gets a filled entity even when
     * the status code is nonzero. The final report at the end always carries code 0, because a
     * nonzero code returns early.
     */
    @Override
    public void call(KitDataBuffer buffer) throws RemoteException {
        HMSLog.i("KitAIDLCallback", "call KitAIDLCallback");
        // Holds the response header that is reported to the client; stays empty if none is found
        JSONObject jsonObject = new JSONObject();
        // Stays null if the JSON can't be parsed or the message center finds no matching type; the
        // listener then receives null.
        ResponseEntity entity = null;
        int rtnCode = 0;
        try {
            JSONObject responseJson = new JSONObject(buffer.json);
            entity = KitMessageCenter.getInstance().getRespEntity(buffer.json);
            if(null != entity) {
                entity.parseEntity(responseJson);
            } else {
                HMSLog.e("KitAIDLCallback", "response json is invalid, don't have KitNaming. ");
            }

            if (responseJson.has("header")) {
                JSONObject jsonObjectHeaer = responseJson.getJSONObject("header");
                // From here the reported text is the header itself, so a later failure reading
                // status_code still reports this header, with code 0.
                jsonObject = jsonObjectHeaer;
                if (jsonObjectHeaer.has("status_code")) {
                    rtnCode = jsonObjectHeaer.getInt("status_code");
                    if (rtnCode != 0) {
                        clientCallback.onResponse(rtnCode, jsonObject.toString(), entity);
                        // Return here so the final report below doesn't call the listener a second
                        // time.
                        return;
                    }
                }
            } else {
                HMSLog.e("KitAIDLCallback", "response json is invalid, don't have header. ");
            }
        } catch (JSONException e) {
            HMSLog.e("KitAIDLCallback", "build json Object error.");
        }
        clientCallback.onResponse(rtnCode, jsonObject.toString(), entity);
    }
}
