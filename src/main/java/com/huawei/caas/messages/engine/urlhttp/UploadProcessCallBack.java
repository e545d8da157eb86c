/*
 * Receives upload results: failure status (-1 or HTTP code), progress in bytes, and success with
 * an optional "etag" bundle.
 */
package com.huawei.caas.messages.engine.urlhttp;

import android.os.Bundle;

public interface UploadProcessCallBack {
    void onProcessFailure(int statusCode, Bundle bundle);

    void onProcessProgress(long totalLength, long uploadedLength);

    void onProcessSuccess(int responseCode, Bundle bundle);
}
