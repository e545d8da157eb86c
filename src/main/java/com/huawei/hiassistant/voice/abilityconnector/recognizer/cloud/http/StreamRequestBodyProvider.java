/*
 * Supplies a StreamRequestBody for a given Bundle, wrapped in Optional so a provider can return
 * none.
 */
package com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http;

import android.os.Bundle;

import com.huawei.hiassistant.voice.abilityconnector.recognizer.cloud.http.request.StreamRequestBody;

import java.util.Optional;

public interface StreamRequestBodyProvider {
    Optional<StreamRequestBody> provide(Bundle bundle);
}
