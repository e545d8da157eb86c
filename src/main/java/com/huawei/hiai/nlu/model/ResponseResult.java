package com.huawei.hiai.nlu.model;

import com.huawei.hiai.nlu.sdk.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result Model which return actual result.
 */
public class ResponseResult {
    /**
     * Error code from the service JSON; 0 means success, and 4 is set locally when parserResult
     * gets null.
     */
    private int code;

    private String message;

    /**
     * Raw text given to parserResult, stored before parsing so it is kept even when the JSON is
     * malformed.
     */
    private String jsonRes;

    /**
     * Construct function
     */
    public ResponseResult() {
    }

    /**
     * Construct function
     *
     * @param code    Error code
     * @param message Message
     */
    public ResponseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * NluResultParser
     *
     * @param result Input text
     * @return nlu result
     */
    public static ResponseResult parserResult(String result) {
        ResponseResult NluResult = new ResponseResult();
        // A null input gives code 4 with no message or raw text. A JSONException keeps whatever
        // was read before it, so code stays 0 if "code" itself cannot be read.
        if (null != result) {
            try {
                NluResult.jsonRes = result;
                JSONObject objectCode = new JSONObject(result);
                // get code
                NluResult.code = objectCode.getInt("code");
                // get message
                NluResult.message = objectCode.getString("message");

                if (NluResult.getCode() != 0) {
                    // Error return
                    LogUtil.e("ResponseResult",
                            "get ResponseResult fail. errorCode=" + NluResult.getCode());
                    LogUtil.e("ResponseResult",
                            "get ResponseResult fail. message=" + NluResult.getMessage());
                    return NluResult;
                }
            } catch (JSONException e) {
                LogUtil.e("ResponseResult", "ResponseResult parserResult.");
            }
        } else {
            NluResult.code = 4;
        }
        return NluResult;
    }

    /**
     * Get error code
     *
     * @return error code
     */
    public int getCode() {
        return code;
    }

    /**
     * Get Json result
     *
     * @return Json result
     */
    public String getJsonRes() {
        return jsonRes;
    }

    /**
     * Get Message
     *
     * @return message
     */
    public String getMessage() {
        return message;
    }
}
