/*
 * Exposes the platform's DIS ability by forwarding each call to the shared DisAdapter singleton,
 * so every instance works on one client and one cached device list. When the SDK context flag is
 * set, its constructor also registers a receiver that relays successful results to the intention
 * handler over the framework bus.
 */
package com.huawei.hiassistant.platform.framework.abilityconnector.disservice;

import android.os.RemoteException;

import com.huawei.dis.DisCallback;
import com.huawei.dis.DisReceiverManager;
import com.huawei.hiassistant.platform.base.VoiceKitSdkContext;
import com.huawei.hiassistant.platform.base.module.PlatformModule;
import com.huawei.hiassistant.platform.base.module.ability.DisCallbackAdapter;
import com.huawei.hiassistant.platform.base.module.ability.DisServiceAbilityInterface;
import com.huawei.hiassistant.platform.base.util.KitLog;
import com.huawei.hiassistant.platform.framework.bus.FrameworkBus;

/**
 * Distributed business implementation.
 */
public final class DisServiceProxy implements DisServiceAbilityInterface {
    private static final String TAG = "DisServiceAbilityProxy";

    /**
     * Non-zero result codes are only logged; successful data is sent as message 307111 from the
     * ability connector to the intention handler.
     */
    private DisCallback resultCallback = new DisCallback() {
        @Override
        public void onResult(int reqType, int resultCode, String resultData) throws RemoteException {
            KitLog.debug(TAG, "disAdapter onResult: resultData is {}", resultData);
            if (resultCode != 0) {
                KitLog.warn(TAG, "resultCode != 0");
                return;
            }
            FrameworkBus.msg().sendMsg(
                    PlatformModule.ABILITY_CONNECTOR,
                    PlatformModule.INTENTION_HANDLER,
                    307111,
                    resultData);
        }
    };

    /**
     * Dis service ability service.
     */
    public DisServiceProxy() {
        KitLog.info(TAG, "DisServiceAbilityProxy");

        // A missing flag counts as false, so no receiver is registered.
        boolean isNeedDisCallback =
                VoiceKitSdkContext.getInstance().get("isNeedDisCallback", Boolean.class).orElse(false);
        if (isNeedDisCallback) {
            DisReceiverManager.getInstance().registerReceiver(3, resultCallback);
        }
    }

    @Override
    public void destroy() {
        // The client is swapped for a stub, so later commands return -1 until initDisServiceEngine
        // runs again.
        DisAdapter.getInstance().disconnectClient();
    }

    @Override
    public String getCachedDevicesList() {
        return DisAdapter.getInstance().getCachedDevicesList();
    }

    @Override
    public String getDisDevicesList() {
        // This blocks for up to about 2000 ms for a reply, plus a short reconnect wait; a
        // concurrent caller waits for the in-flight request and gets its result.
        return DisAdapter.getInstance().getDisDeviceList();
    }

    @Override
    public void initDisServiceEngine() {
        KitLog.debug(TAG, "initDisServiceEngine");
        DisAdapter.getInstance().init();
    }

    @Override
    public boolean isInitEngineFinished() {
        // This reports only the live connection state, so it stays false until the connect
        // callback fires.
        return DisAdapter.getInstance().isClientConnected();
    }

    @Override
    public int sendDisCommand(int reqType, String request, DisCallbackAdapter result) {
        int type;
        // An unknown type, for example 5, sends nothing and yields 0, whereas adapter failures
        // yield -1.
        switch (reqType) {
            case 1:
                type = DisAdapter.getInstance().remoteDeepLink(request, result);
                break;
            case 2:
                type = DisAdapter.getInstance().remoteMessenger(request, result);
                break;
            case 3:
                type = DisAdapter.getInstance().remoteTrans(request, result);
                break;
            default:
                type = 0;
                break;
        }

        return type;
    }

    @Override
    public int sendResponse(String requestId, int resultCode, String response) {
        return DisReceiverManager.getInstance().sendResponse(requestId, resultCode, response.toString());
    }
}
