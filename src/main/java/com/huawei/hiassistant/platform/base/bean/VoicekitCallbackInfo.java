/*
 * Wraps the outcome of a callback as an int result code and a Bundle of content. The constants
 * give 0 for success and -1 for a general error, and the code is not limited to these two values.
 */
package com.huawei.hiassistant.platform.base.bean;

import android.os.Bundle;

public class VoicekitCallbackInfo {
    public static final int COMMON_ERROR = -1;
    public static final int SUCCESS = 0;
    private Bundle content;
    private int resultCode;

    /**
     * Keeps the Bundle reference as given; content may be null.
     */
    public VoicekitCallbackInfo(int resultCode, Bundle content) {
        this.resultCode = resultCode;
        this.content = content;
    }

    public Bundle getContent() {
        return this.content;
    }

    public int getResultCode() {
        return this.resultCode;
    }

    public void setContent(Bundle content) {
        this.content = content;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * For example, code 0 with null content gives VoicekitCallbackInfo{resultCode='0',
     * content='null'}, with the int quoted like the content.
     */
    @Override
    public String toString() {
        // Shows null as the content when content is null.
        return "VoicekitCallbackInfo{resultCode='" + this.resultCode + "', content='" + String.valueOf(this.content) + "'}";
    }
}
