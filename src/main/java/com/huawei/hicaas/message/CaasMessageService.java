package com.huawei.hicaas.message;

import android.os.IBinder;

import com.huawei.caas.messages.im.CaasImService;
import com.huawei.caas.messages.im.HiImApi;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.message.api.ICaasMessageService;

/**
 * The message feature's container (FeatureId.HIMESSAGE_SERVICES): created when the call service
 * starts its feature services, it registers itself, and the service pool hands out the message
 * services' binders through it.
 */
public class CaasMessageService implements ICaasMessageService {
    public CaasMessageService() {
        ServiceFactory.bindService(ICaasMessageService.class, this);
    }

    /**
     * The types are those the app queries the pool with: 3 IM, 5 group, 6 file transfer (MTS),
     * 7 story and 8 user.
     */
    @Override
    public IBinder getMessageService(int serviceType) {
        switch (serviceType) {
            case 3:
                return CaasImService.getInstance().getBinder();
            case 5:
                return CaasGroupServiceEx.getBinder();
            case 6:
                return CaasMtsServiceEx.getBinder();
            case 7:
                return CaasStoryServiceEx.getBinder();
            case 8:
                return CaasUserServiceEx.getBinder();
            default:
                return null;
        }
    }

    @Override
    public void pushSyncNewMessage() {
        HiImApi.pushSyncNewMessage();
    }
}
