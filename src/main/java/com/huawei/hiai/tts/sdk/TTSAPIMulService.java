/*
 * Exposes BaseService under this name and passes the context, callback and integer flag straight
 * through.
 */
package com.huawei.hiai.tts.sdk;

import android.content.Context;

public class TTSAPIMulService extends BaseService {
    private static final String TAG = "TTSAPIMulService";

    public TTSAPIMulService(Context context, TtsCallback ttsCallback, int i) {
        super(context, ttsCallback, i);
    }
}
