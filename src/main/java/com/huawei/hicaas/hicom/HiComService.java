/*
 * Serves as the hicom entry point and hands out the car-device, Emcom manager and nearby-device
 * services. Each service comes from its class's getInstance, and the context is passed through for
 * the two device services. The constructor registers this object with ServiceFactory under
 * IHiComService, but only when ReflectUtil reports that the ServiceFactory class exists.
 */
package com.huawei.hicaas.hicom;

import android.content.Context;

import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.hicom.api.EmcomManagerApi;
import com.huawei.hicaas.hicom.api.ICarDeviceService;
import com.huawei.hicaas.hicom.api.IHiComService;
import com.huawei.hicaas.hicom.api.INearDeviceService;
import com.huawei.hicaas.hicom.carcom.CarDeviceService;
import com.huawei.hicaas.hicom.core.NearDeviceService;
import com.huawei.hicaas.hicom.emcom.EmcomManagerAdapter;
import com.huawei.hicaas.hicom.utils.ReflectUtil;

/**
 * HiComService
 *
 */
public class HiComService implements IHiComService {
    public HiComService() {
        // If the check fails, the object is still created but never registered with
        // ServiceFactory.
        if (ReflectUtil.isClassExist("com.huawei.hicaas.base.factory.ServiceFactory")) {
            ServiceFactory.bindService(IHiComService.class, this);
        }
    }

    @Override
    public ICarDeviceService getCarDeviceService(Context context) {
        return CarDeviceService.getInstance(context);
    }

    @Override
    public EmcomManagerApi getEmcomManagerApi() {
        return EmcomManagerAdapter.getInstance();
    }

    @Override
    public INearDeviceService getNearDeviceService(Context context) {
        return NearDeviceService.getInstance(context);
    }
}
