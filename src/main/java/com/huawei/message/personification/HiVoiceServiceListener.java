package com.huawei.message.personification;

import android.content.Context;
import android.content.Intent;

import com.huawei.base.utils.LogUtils;
import com.huawei.hiassistant.platform.base.northinterface.service.CallServiceListener;

/**
 * The app's side of the voice kit service (VoiceKitService, which other apps and the decision
 * engine bind): a request that needs the voice SDK or its AI engine asks the app for them, which
 * makes them through its voice proxy, and a request that waited for them is handed to the app's
 * recognition.
 */
public class HiVoiceServiceListener implements CallServiceListener {
    private static final String TAG = "HiVoiceServiceListener";

    private final Context mContext;

    public HiVoiceServiceListener(Context context) {
        mContext = context;
    }

    @Override
    public void onInitAiEngine() {
        LogUtils.info(TAG, "onInitAiEngine");
        HiVoiceManager.VOICE_PROXY.initAiEngine();
    }

    @Override
    public void onReleaseAiEngine() {
        LogUtils.info(TAG, "onReleaseAiEngine");
        HiVoiceManager.VOICE_PROXY.releaseAiEngine();
    }

    @Override
    public void onCreateSdk() {
        LogUtils.info(TAG, "onCreateSdk");
        HiVoiceManager.getInstance().create(mContext);
    }

    @Override
    public void onCallService(Intent intent) {
        LogUtils.info(TAG, "onCallService");
        HiVoiceManager.VOICE_PROXY.recognizeText(intent, false);
    }
}
