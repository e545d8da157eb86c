package com.huawei.hiai.pdk.dataservice.relationaldb;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hiai.pdk.dataservice.AbsCallImpl;
import com.huawei.hiai.pdk.dataservice.DataServiceConstants;
import com.huawei.hiai.pdk.dataservice.IdsCommonResponseData;
import com.huawei.hiai.pdk.dataservice.IdsRdbCommonData;
import com.huawei.hiai.pdk.dataservice.util.GenerateResponse;

import java.util.Optional;

/**
 * One relational data request (insert, query, update, delete): the builder's common data, rows
 * and search criteria go to the engine's data provider as "idsrdbcommondata" under the builder's
 * method.
 */
public class RdbCallImpl extends AbsCallImpl {
    private final IdsRdbCommonData rdbCommonData;

    RdbCallImpl(RdbBaseBuilder<?> builder) {
        mIdsCommonData = builder.getIdsCommonData();
        mMethod = builder.getMethod();
        rdbCommonData = new IdsRdbCommonData.Builder().setIdsCommonData(mIdsCommonData)
            .setSearchCriteria(builder.getSearchCriteria()).setValues(builder.getValues()).build();
    }

    @Override
    public Optional<IdsCommonResponseData> call(Context context) {
        if (!checkBasicInfo(context)) {
            return Optional.of(GenerateResponse.paramInvalidResponse());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(DataServiceConstants.IDS_RDB_COMMONDATA, rdbCommonData);
        return callProvider(context, bundle);
    }
}
