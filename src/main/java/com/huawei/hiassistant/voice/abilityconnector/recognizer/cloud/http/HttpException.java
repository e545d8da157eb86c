/*
 * Checked exception carrying a numeric code and a message; the message goes to the superclass and
 * is also kept in its own field for getErrorMessage.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

public class HttpException extends Exception {
    private int code;

    private String message;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    public String getErrorMessage() {
        return this.message;
    }
}
