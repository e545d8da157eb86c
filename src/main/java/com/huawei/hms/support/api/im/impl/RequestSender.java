/*
 * Sends request text to the native social layer and turns the JSON reply into data or an
 * IMException. Each path builds the text with genReqMsg and passes it with the API name to
 * SocialNativeManager. If a response object was given and the reply is non-empty, the path decodes
 * the reply into that object, checks its error code and returns its getData. The transaction path
 * also hands over a wrapped listener and a transaction id. sendRequestForKey builds on sendRequest
 * to pull one field out of the data.
 */
package com.huawei.hms.support.api.im.impl;

import android.text.TextUtils;

import com.huawei.hms.sns.SocialNativeManager;
import com.huawei.hms.support.api.im.IMResultCode;
import com.huawei.hms.support.api.im.exception.IMException;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Request;
import com.huawei.hms.support.api.im.fullsdkadapter.base.Response;
import com.huawei.hms.support.api.im.fullsdkadapter.base.TransactionId;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.BaseCallBackResponse;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.IMBaseListener;
import com.huawei.hms.support.api.im.fullsdkadapter.chat.callback.IMBaseListenerNativeCallBack;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * request sender
 *
 */
public class RequestSender {
    private static final String TAG = "com.huawei.hms.support.api.im.impl.a";

    private final SocialNativeManager socialNativeManager;

    public RequestSender() {
        socialNativeManager = new SocialNativeManager();
    }

    public String sendRequest(Request request, Response response) throws IMException {
        String reqMsg;
        try {
            // A reflection failure while building the message is reported as INVALID_PARAM.
            reqMsg = request.genReqMsg();
            HMSLog.d(TAG, "reqMsg = " + reqMsg);
        } catch (IllegalAccessException e) {
            throw new IMException(IMResultCode.INVALID_PARAM.getCode(), IMResultCode.INVALID_PARAM.getMessage());
        }
        String resMsg = socialNativeManager.huaweiSocialHandleMsg(request.getApiName(), reqMsg);
        HMSLog.d(TAG, "resMsg = " + resMsg);
        // With no response object, or an empty or null reply, the method returns null without
        // raising an error.
        if (response != null && !TextUtils.isEmpty(resMsg)) {
            try {
                JSONObject jsonObject = new JSONObject(resMsg);
                response.caseFromJson(jsonObject);
            } catch (JSONException e) {
                throw new IMException(IMResultCode.JSON_RUNTIME_ERROR.getCode(),
                        IMResultCode.JSON_RUNTIME_ERROR.getMessage());
            }
            // Any non-zero code counts as a failure and is rethrown with the reply's code and
            // reason. For example, code 0 returns getData, while code 5 throws IMException(5,
            // reason).
            if (response.getErrorCode() != 0) {
                throw new IMException(response.getErrorCode(), response.getErrorReason());
            }
            return response.getData();
        }
        return null;
    }

    /**
     * Creates a new id with TransactionId and otherwise behaves exactly like
     * sendRequestWithTransaction.
     */
    public String sendRequestAsync(Request request, Response response, IMBaseListener<BaseCallBackResponse> listener)
            throws IMException {
        String transactionId = TransactionId.createTransactionId();
        return sendRequestWithTransaction(request, response, listener, transactionId);
    }

    public String sendRequestWithTransaction(Request request, Response response,
                                             IMBaseListener<BaseCallBackResponse> listener, String transactionId)
            throws IMException {
        String reqMsg;
        // The native call receives this wrapper, not the listener itself.
        IMBaseListenerNativeCallBack nativeCallBack = new IMBaseListenerNativeCallBack(listener);

        try {
            reqMsg = request.genReqMsg();
            HMSLog.d(TAG, "reqMsg = " + reqMsg);
        } catch (IllegalAccessException e) {
            throw new IMException(IMResultCode.INVALID_PARAM.getCode(), IMResultCode.INVALID_PARAM.getMessage());
        }
        // A null or empty transaction id is rejected with INVALID_PARAM only after the request
        // text is built, so a request that cannot be built is reported first.
        if (transactionId == null || transactionId.isEmpty()) {
            throw new IMException(IMResultCode.INVALID_PARAM.getCode(), IMResultCode.INVALID_PARAM.getMessage());
        }
        String resMsg = socialNativeManager
                .huaweiSocialHandleMsgWithCallBack(request.getApiName(), transactionId, reqMsg, nativeCallBack);
        HMSLog.d(TAG, "resMsg = " + resMsg);
        // The immediate reply is handled as in sendRequest. Nothing delivered through the native
        // callback passes through here.
        if (response != null && !TextUtils.isEmpty(resMsg)) {
            try {
                JSONObject jsonObject = new JSONObject(resMsg);
                response.caseFromJson(jsonObject);
            } catch (JSONException e) {
                throw new IMException(IMResultCode.JSON_RUNTIME_ERROR.getCode(),
                        IMResultCode.JSON_RUNTIME_ERROR.getMessage());
            }
            if (response.getErrorCode() != 0) {
                throw new IMException(response.getErrorCode(), response.getErrorReason());
            }
            return response.getData();
        }
        return null;
    }

    /**
     * A null or empty key returns the data from sendRequest unchanged. Otherwise the data must be
     * a JSON object, and the named field is returned as text.
     */
    public String sendRequestForKey(Request request, Response response, String key) throws IMException {
        String data = sendRequest(request, response);
        if (key != null && !key.isEmpty()) {
            // Null data, from an empty reply or a getData that returns null, cannot hold the key
            // and is reported as JSON_RUNTIME_ERROR.
            if (data == null) {
                throw new IMException(IMResultCode.JSON_RUNTIME_ERROR.getCode(),
                        IMResultCode.JSON_RUNTIME_ERROR.getMessage());
            }
            // A missing key or data that is not a JSON object both throw JSON_RUNTIME_ERROR. For
            // data {"count":3} and key count the result is "3", and a nested object comes back as
            // its JSON text.
            try {
                JSONObject jsonObject = new JSONObject(data);
                return jsonObject.get(key).toString();
            } catch (JSONException e) {
                throw new IMException(IMResultCode.JSON_RUNTIME_ERROR.getCode(),
                        IMResultCode.JSON_RUNTIME_ERROR.getMessage());
            }
        } else {
            return data;
        }
    }

}
