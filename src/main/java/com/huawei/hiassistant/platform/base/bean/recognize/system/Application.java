/*
 * Application payload whose merge appends the "apps" array of another Application to this one's
 * "apps" array, in place.
 */
package com.huawei.hiassistant.platform.base.bean.recognize.system;

import com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload;

import java.util.Optional;

public class Application extends Payload {
    private static final String TAG = "Application";

    @Override // com.huawei.hiassistant.platform.base.bean.recognize.payload.Payload
    public Payload merge(final Payload payload) {
        if (payload instanceof Application) {
            // Nothing is added unless both objects hold "apps" as a JSON array. Elements go after
            // existing ones, so [a] merged with [b, c] gives [a, b, c]. Then super.merge returns
            // this.
            Optional.ofNullable(payload.getJsonObject())
                    .map(jsonObject -> jsonObject.get("apps"))
                    .filter(jsonElement -> jsonElement.isJsonArray())
                    .map(jsonElement -> jsonElement.getAsJsonArray())
                    .ifPresent(jsonArray -> {
                        Optional.ofNullable(getJsonObject())
                                .map(jsonObject -> jsonObject.get("apps"))
                                .filter(jsonElement -> jsonElement.isJsonArray())
                                .map(jsonElement -> jsonElement.getAsJsonArray())
                                .ifPresent(jsonArray1 -> jsonArray1.addAll(jsonArray));
                    });
        }

        return super.merge(payload);
    }
}
