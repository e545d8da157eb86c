/*
 * Registered through ApiDefine, it builds the map location fragment for the abstract factory API
 * by passing the contract sink to MapLocationFragment.newInstance.
 */
package com.huawei.meetime.location.amap.ui;

import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.meetime.location.ui.AbstractMapLocationFragment;

@ApiDefine(uri = AbstractMapLocationFragment.FactoryApi.class)
public class MapLocationFragmentFactory implements AbstractMapLocationFragment.FactoryApi {
    @Override
    public AbstractMapLocationFragment create(AbstractMapLocationFragment.ContractSink sink) {
        return MapLocationFragment.newInstance(sink);
    }
}
