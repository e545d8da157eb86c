/*
 * Carries an Intent and a VoicekitCallback as one object. Both are set once through the
 * constructor and are exposed only through getters.
 */
package com.huawei.hiassistant.platform.framework.msg;

import android.content.Intent;

import com.huawei.hiassistant.platform.base.northinterface.postoperation.VoicekitCallback;

/**
 * Holds an intent together with its callback.
 */
public class IntentCallbackPair {
    private Intent intent;
    private VoicekitCallback callback;

    public IntentCallbackPair(Intent intent, VoicekitCallback callback) {
        this.intent = intent;
        this.callback = callback;
    }

    public Intent getIntent() { return intent; }

    public VoicekitCallback getCallback() { return callback; }
}
