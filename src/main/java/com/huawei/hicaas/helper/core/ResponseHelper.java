/*
 * Turns the outcome of a network request into a call on an AIDL callback. A failure is forwarded
 * with its error code. A success is first checked for a null response and then parsed through
 * HwVoipManager with the flag given at construction. Any status other than "20000" is turned into
 * an integer code and sent with the server message. An HTTP 401 failure, or a status of 20412,
 * clears the stored comtoken and its expiry. doWithParsedResponse and doWithResponseResult are
 * overridable hooks; as written, the first reports success and returns true, so the second is
 * never reached.
 */
package com.huawei.hicaas.helper.core;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.common.IResponseCallback;
import com.huawei.caas.common.ParsedResponse;
import com.huawei.caas.common.utils.SharedPreferencesUtils;
import com.huawei.caas.voipmgr.HwVoipManager;
import com.huawei.hicaas.aidl.IHwResponseCallback;
import com.huawei.hicaas.base.utils.ContextHolder;

import java.net.HttpURLConnection;

public class ResponseHelper implements IResponseCallback {
    private static final String TAG = ResponseHelper.class.getSimpleName();

    public static final int REQUEST_RESULT_SUCCESS = 0;

    public static final int REQUEST_RESULT_FAIL = 1;

    /**
     * Status code that, after the client is notified, also clears the stored comtoken.
     */
    private static final int ERROR_CODE_RT_INVALID = 20412;

    private static final int ERROR_CODE_SMSCODE_INVALID = 205010;

    private static final int ERROR_CODE_DEVICEID_INVALID = 205011;

    /**
     * Non-numeric status strings that Integer.parseInt rejects; mapNonIntStatusCode maps them to
     * the two integer codes above.
     */
    private static final String ERROR_CODE_STR_SMSCODE_INVALID = "2050a";

    private static final String ERROR_CODE_STR_DEVICEID_INVALID = "2050b";

    private IHwResponseCallback responseCallback;

    private String tag;

    /**
     * Passed unchanged to HwVoipManager.parseResponse; it is -1 when the two-argument constructor
     * is used.
     */
    private int parsedFlag;

    /**
     * The only status code that counts as success; anything else, including null, goes down the
     * error path in onRequestSuccess.
     */
    private static final String NET_RESPONSE_SUCCESS = "20000";

    public ResponseHelper(IHwResponseCallback callback, String tag) {
        this(callback, tag, -1);
    }

    public ResponseHelper(IHwResponseCallback callback, String tag, int parsedFlag) {
        responseCallback = callback;
        this.tag = tag;
        this.parsedFlag = parsedFlag;
    }

    public static void doAidlResponseCallback(int resultCode, String responseMessage,
            Bundle bundle, IHwResponseCallback callback) {
        doAidlResponseCallback(resultCode, responseMessage, bundle, callback, "");
    }

    /**
     * A null callback makes this a no-op. A RemoteException is logged with the tag and message and
     * then swallowed, so callers never see delivery failures.
     */
    public static void doAidlResponseCallback(int resultCode, String responseMessage,
            Bundle bundle, IHwResponseCallback callback, String tag) {
        if (callback != null) {
            try {
                callback.onRequestCallback(resultCode, responseMessage, bundle);
            } catch (RemoteException e) {
                Log.e(TAG, tag + responseMessage + " RemoteException error");
            }
        }
    }

    /**
     * Clears the token by storing an empty string and an expiry of 0 rather than removing the
     * entries.
     */
    private void clearComToken() {
        Context context = ContextHolder.getInstance().getContext();
        SharedPreferencesUtils.saveComToken(context, "");
        SharedPreferencesUtils.saveComTokenExpiry(context, 0);
    }

    /**
     * Reached only after Integer.parseInt has failed. For example, "2050a" gives 205010 and
     * "2050b" gives 205011, while null, "" or any other text gives REQUEST_RESULT_FAIL (1).
     */
    private int mapNonIntStatusCode(String statusCode) {
        if (TextUtils.isEmpty(statusCode)) {
            return REQUEST_RESULT_FAIL;
        }

        if (statusCode.equals(ERROR_CODE_STR_SMSCODE_INVALID)) {
            return ERROR_CODE_SMSCODE_INVALID;
        } else if (statusCode.equals(ERROR_CODE_STR_DEVICEID_INVALID)) {
            return ERROR_CODE_DEVICEID_INVALID;
        } else {
            return REQUEST_RESULT_FAIL;
        }
    }

    public boolean doWithParsedResponse(
            ParsedResponse parsedResponse, IHwResponseCallback callback) {
        // Default behaviour: report success with no bundle and return true, which ends
        // onRequestSuccess before doWithResponseResult runs.
        doAidlResponseCallback(REQUEST_RESULT_SUCCESS, "success", null, callback, tag);
        return true;
    }

    public boolean doWithResponseResult(Object responseResult, IHwResponseCallback callback) {
        return true;
    }

    public ParsedResponse getParsedResponse(int requestType, Object response) {
        return HwVoipManager.parseResponse(parsedFlag, requestType, response);
    }

    /**
     * onRequestFailure
     *
     * @param errorCode errorCode
     * @param response response
     */
    @Override
    public void onRequestFailure(int errorCode, Object response) {
        // 401 means the comtoken was rejected, so it is cleared before the error code is forwarded
        // unchanged.
        if (errorCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
            Log.w(TAG, "Comtoken invalid, clear comtoken");
            clearComToken();
        }
        doAidlResponseCallback(errorCode, "requestFailure", null, responseCallback, tag);
    }

    /**
     * onRequestSuccess
     *
     * @param requestType requestType
     * @param response response
     */
    @Override
    public void onRequestSuccess(int requestType, Object response) {
        // A null response or a failed parse each yield REQUEST_RESULT_FAIL with a message naming
        // the stage, and nothing further runs.
        if (response == null) {
            Log.e(TAG, tag + " response is null");
            doAidlResponseCallback(REQUEST_RESULT_FAIL, "response is null", null,
                    responseCallback, tag);
            return;
        }
        ParsedResponse parsedResponse = getParsedResponse(requestType, response);
        if (parsedResponse == null) {
            Log.e(TAG, tag + " parsedResponse is null");
            doAidlResponseCallback(REQUEST_RESULT_FAIL, "parsedResponse is null", null,
                    responseCallback, tag);
            return;
        }
        String netResuestCode = parsedResponse.getStatusCode();
        if (!NET_RESPONSE_SUCCESS.equals(netResuestCode)) {
            int code;
            try {
                // Example: "20412" parses to 20412, which leads to the token clearing below. A
                // null status also throws NumberFormatException, so it falls through to
                // mapNonIntStatusCode and becomes 1.
                code = Integer.parseInt(netResuestCode);
            } catch (NumberFormatException e) {
                Log.e(TAG, tag + " NumberFormatException code " + netResuestCode);
                code = mapNonIntStatusCode(netResuestCode);
            }
            String message = parsedResponse.getMessage();
            // An empty server message is replaced so the client always receives some text.
            if (TextUtils.isEmpty(message)) {
                message = "Server error";
            }
            Log.e(TAG, tag + "code: " + code + ", msg: " + message);
            doAidlResponseCallback(code, message, null, responseCallback, tag);
            // The client has already been notified by this point; token clearing happens after the
            // callback, not before.
            if (code == ERROR_CODE_RT_INVALID) {
                Log.w(TAG, "Comtoken invalid, clear comtoken");
                clearComToken();
            }
            return;
        }
        if (doWithParsedResponse(parsedResponse, responseCallback)) {
            return;
        }
        // A false return from the result hook is reported as REQUEST_RESULT_FAIL; a true return
        // sends nothing from here, so the hook must notify the callback itself.
        if (!doWithResponseResult(parsedResponse.getResponseResult(), responseCallback)) {
            Log.e(TAG, tag + " getResponseResult error");
            doAidlResponseCallback(REQUEST_RESULT_FAIL, "getResponseResult error", null,
                    responseCallback, tag);
        }
    }
}
