/*
 * Turns a JSON message into an empty response object whose type matches the message's header
 * api_name, through one shared instance. getRespEntity parses the text, reads header.api_name and
 * passes any non-empty name to createEntityByApiName. That method maps each of five known names to
 * a response class and creates it reflectively. Malformed JSON, a missing header or name, an
 * unknown name or a failed instantiation all give null, so callers must check the result.
 */
package com.huawei.hmskit.kit.message;

import android.text.TextUtils;

import com.huawei.hmskit.kit.api.KitCheckAuthSignatureResponse;
import com.huawei.hmskit.kit.api.KitConnectResponse;
import com.huawei.hmskit.kit.api.KitDisconnectResponse;
import com.huawei.hmskit.kit.api.KitGetPermissionListResponse;
import com.huawei.hmskit.kit.api.KitGetVersionTableResponse;
import com.huawei.hmskit.kit.api.ResponseEntity;
import com.huawei.hmskit.kitsupport.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message Center
 */

public final class KitMessageCenter {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares this one object.
     */
    private static KitMessageCenter instance = new KitMessageCenter();

    private KitMessageCenter() {
    }

    private ResponseEntity createEntityByApiName(String apiName) {
        try {
            int select;
            // A switch on a null String would throw NullPointerException; getRespEntity only
            // passes non-empty names. For example, "kit_disconnect" selects 2 and yields a new
            // KitDisconnectResponse.
            switch (apiName) {
                case "kit_connect":
                    select = 0;
                    break;
                case "kit_query_permission_list":
                    select = 1;
                    break;
                case "kit_disconnect":
                    select = 2;
                    break;
                case "kit_check_authorized_signature":
                    select = 3;
                    break;
                case "kit_query_version_table":
                    select = 4;
                    break;
                default:
                    select = -1;
                    break;
            }
            switch (select) {
                case 0:
                    return KitConnectResponse.class.newInstance();
                case 1:
                    return KitGetPermissionListResponse.class.newInstance();
                case 2:
                    return KitDisconnectResponse.class.newInstance();
                case 3:
                    return KitCheckAuthSignatureResponse.class.newInstance();
                case 4:
                    return KitGetVersionTableResponse.class.newInstance();
                // Any name outside the five cases, such as "kit_other", ends here with select -1
                // and is logged with no separator between text and name.
                default:
                    HMSLog.e("MessageCenter", "other message" + apiName);
                    return null;
            }
        } catch (InstantiationException | IllegalAccessException ignored) {
            HMSLog.e("MessageCenter", "getRespEntityByKitNaming Exception");
        }
        return null;
    }

    public static KitMessageCenter getInstance() {
        return instance;
    }

    public ResponseEntity getRespEntity(String message) {
        try {
            // Throws JSONException on unparsable text, and getJSONObject below throws it when
            // "header" is not an object; both are caught and end in null.
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("header")) {
                JSONObject header = jsonObject.getJSONObject("header");
                if (header.has("api_name")) {
                    String api_name = header.getString("api_name");
                    if (!TextUtils.isEmpty(api_name)) {
                        return createEntityByApiName(api_name);
                    }
                }
            }
        } catch (JSONException e) {
            HMSLog.e("MessageCenter", "getRespEntity error. " + e.getMessage());
        }
        // Reached when parsing fails, when the header or api_name is absent, or when api_name is
        // empty.
        return null;
    }
}
