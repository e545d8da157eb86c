package com.huawei.hiai.pdk.dataservice.kv;

import com.huawei.hiai.pdk.dataservice.IDataServiceCallback;
import com.huawei.hiai.pdk.dataservice.IdsControls;
import com.huawei.hiai.pdk.dataservice.IdsEntitiesMetadata;
import com.huawei.hiai.pdk.dataservice.IdsMainData;

/**
 * Shared state of the key-value request builders: the provider method and its argument (the
 * scope: "local", "cache", "cloud"), the value to write, the caller metadata, the request
 * controls and, for cloud requests, the callback that gets the final result.
 */
public abstract class BaseBuilder {
    protected String mMethod;

    protected String mArgs;

    protected IDataServiceCallback mCallback;

    protected IdsMainData.IdsDataValues mIdsDataValues = new IdsMainData.IdsDataValues();

    protected IdsEntitiesMetadata.Builder mIdsEntitiesMetadataBuilder = new IdsEntitiesMetadata.Builder();

    protected IdsControls.Builder mIdsControlsBuilder = new IdsControls.Builder();
}
