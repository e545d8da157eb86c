/*
 * Adapts a native string callback to an IMBaseListener of BaseCallBackResponse. A null or empty
 * message reports success with a null result. Any other message is parsed as JSON into a response.
 * A header in that response means an error. A missing header means success, and the response
 * carries the raw text.
 */
package com.huawei.hms.support.api.im.fullsdkadapter.chat.callback;

import android.text.TextUtils;

import com.huawei.hms.sns.SocialNativeBaseCallBack;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

public class IMBaseListenerNativeCallBack implements SocialNativeBaseCallBack {
    private static final String TAG = "IMBaseListener";

    private final IMBaseListener<BaseCallBackResponse> baseListener;

    public IMBaseListenerNativeCallBack(IMBaseListener<BaseCallBackResponse> listener) {
        this.baseListener = listener;
    }

    public void callback(String callBackMsg) {
        HMSLog.d("IMBaseListener", "IMBaseListenerNativeCallBack:callBack native begin. callBackMsg test = " + callBackMsg);
        if (TextUtils.isEmpty(callBackMsg)) {
            this.baseListener.onSuccess(null);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(callBackMsg);
                BaseCallBackResponse response = new BaseCallBackResponse();
                response.caseFromJson(jsonObject);
                // No header means success; a present header sends its code and reason to onError.
                if (response.getHeader() == null) {
                    // The original text, not a re-serialized form, becomes what getData returns.
                    response.setResponseJsonValue(callBackMsg);
                    this.baseListener.onSuccess(response);
                } else {
                    this.baseListener.onError(response.getErrorCode(), response.getErrorReason());
                }
            } catch (JSONException e) {
                HMSLog.e("IMBaseListener", "IMBaseListenerNativeCallBack error. ");
            }
        }
    }
}
