package com.huawei.hiai.pdk.dataservice.dds;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.AbsCallImpl;
import com.huawei.hiai.pdk.dataservice.DataServiceConstants;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.IdsDdsCommonData;
import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;

import java.util.Optional;

/**
 * One distributed data store request (put, get, delete, subscribe...): the builder's common data,
 * store id and values go to the engine's data provider as "idsddscommondata" under the builder's
 * method.
 */
public class DdsCallImpl extends AbsCallImpl {
    private final IdsDdsCommonData ddsCommonData;

    DdsCallImpl(DdsBaseBuilder<?> builder) {
        mIdsCommonData = builder.getIdsCommonData();
        mMethod = builder.getMethod();
        ddsCommonData = new IdsDdsCommonData.Builder().setIdsCommonData(mIdsCommonData)
            .setStoreId(builder.getStoreId()).setValues(builder.getValues()).build();
    }

    @Override
    public Optional<IdsCommonResponseData> call(Context context) {
        if (!checkBasicInfo(context)) {
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(DataServiceConstants.IDS_DDS_COMMONDATA, ddsCommonData);
        return callProvider(context, bundle);
    }
}
