/*
 * Holds one server response as Gson maps it. The JSON keys "code", "desc" and "data" fill
 * statusCode, message and jsonData. numbericStatusCode and responseResult carry no SerializedName,
 * so Gson matches them only by field name; otherwise they are set through their setters.
 */
package com.huawei.caas.common;

import com.google.gson.annotations.SerializedName;

/**
 * parsed response.
 */
public class ParsedResponse {
    /**
     * status code
     */
    @SerializedName("code")
    private String statusCode;

    /**
     * description message
     */
    @SerializedName("desc")
    private String message;

    /**
     * response data
     */
    @SerializedName("data")
    private Object jsonData;

    /**
     * numeric status code
     */
    private int numbericStatusCode;

    /**
     * full result from response.
     */
    private Object responseResult;

    /**
     * Because the field is typed Object, Gson fills it with generic structures, such as maps,
     * lists, strings or Double numbers.
     */
    public Object getJsonData() {
        return this.jsonData;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Stays 0 until set; nothing here derives it from the string statusCode.
     */
    public int getNumbericStatusCode() {
        return this.numbericStatusCode;
    }

    public Object getResponseResult() {
        return this.responseResult;
    }

    public String getStatusCode() {
        return this.statusCode;
    }

    public void setJsonData(Object jsonData) {
        this.jsonData = jsonData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNumbericStatusCode(int numbericStatusCode) {
        this.numbericStatusCode = numbericStatusCode;
    }

    public void setResponseResult(Object responseResult) {
        this.responseResult = responseResult;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
