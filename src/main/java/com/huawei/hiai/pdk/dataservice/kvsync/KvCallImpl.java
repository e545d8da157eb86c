/*
 * Carries a KV request to the provider. The constructor reads the common data, method, values and
 * batch values from a KvBaseBuilder. call() then validates them, packs them into an
 * IdsKvCommonData inside a Bundle and passes that Bundle to callProvider. A null builder leaves
 * every field unset.
 */
package com.huawei.hiai.pdk.dataservice.kvsync;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.AbsCallImpl;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.IdsKvCommonData;
import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;
import com.huawei.hiai.pdk.utils.GsonUtil;
import com.huawei.hiai.pdk.utils.HiAILog;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class KvCallImpl extends AbsCallImpl {
    private static final String TAG = "KvCallImpl";

    private List<Map<String, Object>> mBatchValues;

    private Map<String, Object> mValues;

    public KvCallImpl(KvBaseBuilder builder) {
        if (builder != null) {
            mIdsCommonData = builder.getIdsCommonData();
            mValues = builder.getValues();
            mBatchValues = builder.getBatchValues();
            mMethod = builder.getMethod();
        }
    }

    @Override
    public Optional<IdsCommonResponseData> call(Context context) {
        HiAILog.i(TAG, "KvCallImpl call");
        if (!checkBasicInfo(context)) {
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        HiAILog.i(TAG, "RequestId:" + mIdsCommonData.getRequestId());
        // Rejects the request only when both inputs are empty, so either one being usable is
        // enough. For example, values {} with batch [{k=1}] passes, but values null with batch
        // [{k=1}, {}] fails because one empty row marks the whole batch as empty.
        if (isValuesEmpty() && isBatchValuesEmpty()) {
            HiAILog.e(TAG, "input values is null or empty");
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        IdsKvCommonData kvCommonData = new IdsKvCommonData.Builder().setIdsCommonData(mIdsCommonData)
                .setValues(mValues)
                .setBatchValues(mBatchValues)
                .build();
        Bundle bundle = new Bundle();
        bundle.putParcelable("idskvcommondata", kvCommonData);
        // The batch list is also sent as a Gson JSON string under its own key, next to the
        // parcelable.
        if (kvCommonData.getBatchValues() != null) {
            bundle.putString("idskvcommonbatchvalue",
                GsonUtil.getGson().toJson(kvCommonData.getBatchValues()));
        }
        Optional<IdsCommonResponseData> commonResponseDataOptional = callProvider(context, bundle);
        return commonResponseDataOptional;
    }

    /**
     * True for a null list, an empty list, or a list that contains any empty map.
     */
    private boolean isBatchValuesEmpty() {
        return mBatchValues == null || mBatchValues.isEmpty() ||
            mBatchValues.stream().anyMatch(Map::isEmpty);
    }

    private boolean isValuesEmpty() {
        return mValues == null || mValues.isEmpty();
    }
}
