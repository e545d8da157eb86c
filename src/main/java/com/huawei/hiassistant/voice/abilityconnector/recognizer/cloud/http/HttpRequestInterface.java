/*
 * Contract for the cloud recognizer's asynchronous requests: one GET command, a multipart event
 * post that carries an audio stream, a plain JSON event post, a registration post, and
 * cancellation by tag.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.callback.HiVoiceCallback;
import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;

/**
 * Asynchronous cloud requests; results and failures are delivered through HiVoiceCallback, keyed
 * by the event name in requestEvent.
 */
public interface HttpRequestInterface {
    void cancelRequest(Context context, Object tag);

    void doGetCmdAsync(Context context, String requestEvent, HiVoiceCallback hiVoiceCallback, Bundle bundle);

    /**
     * streamRequestBody supplies the audio part sent with the JSON metadata in one multipart
     * request.
     */
    void doPostEventMultipartAsync(Context context, String requestEvent, String jsonStr, StreamRequestBody streamRequestBody, HiVoiceCallback hiVoiceCallback, Bundle bundle);

    void doPostEventStringAsync(Context context, String requestEvent, String jsonStr, HiVoiceCallback hiVoiceCallback, Bundle bundle);

    void doRegAsync(Context context, String requestEvent, String jsonStr, HiVoiceCallback hiVoiceCallback, Bundle bundle);
}
