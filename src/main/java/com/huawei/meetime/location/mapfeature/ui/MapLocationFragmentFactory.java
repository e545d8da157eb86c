/*
 * Supplies the AbstractMapLocationFragment.FactoryApi implementation registered through
 * @ApiDefine: each create call builds a fresh map location fragment by passing the caller's
 * ContractSink straight to MapLocationFragment.newInstance and returning the result.
 */
package com.huawei.meetime.location.mapfeature.ui;

import androidx.annotation.NonNull;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.location.amap.ui.MapLocationFragment;
import com.huawei.meetime.location.ui.AbstractMapLocationFragment;

@ApiDefine(uri = AbstractMapLocationFragment.FactoryApi.class)
public class MapLocationFragmentFactory implements AbstractMapLocationFragment.FactoryApi {
    @NonNull
    @Override
    public AbstractMapLocationFragment create(@NonNull AbstractMapLocationFragment.ContractSink sink) {
        return MapLocationFragment.newInstance(sink);
    }
}
