/*
 * Runs a request held in an AbsCallImpl. execute delegates to its call, logs either the response's
 * retCode and description or the absence of a response, and returns the Optional unchanged.
 */
package com.huawei.hiai.pdk.dataservice;

import android.content.Context;

import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.Optional;

public class BaseOperation {
    private static final String TAG = "BaseOperation";
    private AbsCallImpl mCallImpl;

    public BaseOperation(AbsCallImpl callImpl) {
        this.mCallImpl = callImpl;
    }

    public Optional<IdsCommonResponseData> execute(Context context) {
        // With no implementation set, returns empty without calling or logging anything.
        if (this.mCallImpl == null) {
            return Optional.empty();
        }
        Optional<IdsCommonResponseData> response = this.mCallImpl.call(context);
        if (!response.isPresent()) {
            HiAILog.e(TAG, "Ids Response result is null");
        } else {
            HiAILog.i(TAG, "Ids Response retCode:" + response.get().getRetCode() + "description:" + response.get().getDescription());
        }
        return response;
    }

    /**
     * Replaces the implementation used by later execute calls.
     */
    public void setCallImpl(AbsCallImpl callImpl) {
        this.mCallImpl = callImpl;
    }
}
