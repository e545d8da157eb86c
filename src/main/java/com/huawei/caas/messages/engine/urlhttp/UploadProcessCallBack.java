package com.huawei.caas.messages.engine.urlhttp;

import android.os.Bundle;

public interface UploadProcessCallBack {
    /**
     * Status -1 means no HTTP status was obtained.
     */
    void onProcessFailure(int i, Bundle bundle);

    void onProcessProgress(long j, long j2);

    void onProcessSuccess(int i, Bundle bundle);
}
