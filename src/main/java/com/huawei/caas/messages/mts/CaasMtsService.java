/*
 * Exposes the MTS AIDL interface to other processes through a Binder stub. getBinder returns a new
 * stub. Each message, callback or cloud-request call is logged and then posted to a handler on the
 * main looper, so the work in HwMtsCloudApi and HiImApi runs on the main thread, in the order the
 * calls arrived, rather than on the Binder thread. Callback and request calls read the caller's
 * uid before posting, because Binder.getCallingUid reports the remote caller only while still on
 * the Binder thread. Encoder calls run directly on the Binder thread against HwMtsEncodeAPI, and a
 * death recipient deletes the encoder when the client's binder dies.
 */
package com.huawei.caas.messages.mts;

import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.mts.ICaasEncodeDataCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.im.HiImApi;

public class CaasMtsService {
    private static final String TAG = CaasMtsService.class.getSimpleName();

    private static volatile CaasMtsService sInstance = null;

    /**
     * Bound to the main looper, so posted tasks run one at a time on the main thread; being
     * static, it is shared by every stub.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Encode callback that was last set; shared by all stubs and read by the death recipient to
     * unlink it.
     */
    private static ICaasEncodeDataCallback sEncodeDataCallback = null;

    /**
     * Each Binder method either posts its work to sHandler or, for the encoder methods, calls
     * HwMtsEncodeAPI inline.
     */
    public static class CaasMtsServiceSub extends ICaasMtsService.Stub {
        private CaasMtsServiceSub() {
        }

        @Override
        public void init(int type) {
            HwLogUtil.d(TAG, "CaaS MTS service init");
            Binder.getCallingUid();
            // All stubs share one handler, so any task posted after this one sees whatever
            // instance init produced.
            sHandler.post(() -> HwMtsCloudApi.init(type));
        }

        @Override
        public void registerMtsMessageCallback(ICaasMtsMessageCallback callback) {
            HwLogUtil.d(TAG, "Register Callback of MTS message sent or receive ");
            int callingUid = Binder.getCallingUid();
            sHandler.post(() -> {
                // getInstance is null until init succeeds or after destroy, so a registration
                // arriving then is dropped, not queued.
                if (HwMtsCloudApi.getInstance() != null) {
                    HwMtsCloudApi.getInstance().handleRegistMtsMessageCallback(callingUid, callback);
                }
            });
        }

        @Override
        public void unRegisterMtsMessageCallback(ICaasMtsMessageCallback callback) {
            HwLogUtil.d(TAG, "Unregister Callback of MTS message sent or receive.");
            int callingUid = Binder.getCallingUid();
            sHandler.post(() -> {
                if (HwMtsCloudApi.getInstance() != null) {
                    HwMtsCloudApi.getInstance().handleUnRegistMtsMessageCallback(callingUid, callback);
                }
            });
        }

        @Override
        public void registerMtsCloudCallback(ICaasMtsCloudCallback callback) {
            HwLogUtil.d(TAG, "Register Callback of cloud request.");
            int callingUid = Binder.getCallingUid();
            sHandler.post(() -> {
                if (HwMtsCloudApi.getInstance() != null) {
                    HwMtsCloudApi.getInstance().handleRegistMtsCloudCallback(callingUid, callback);
                }
            });
        }

        @Override
        public void unRegisterMtsCloudCallback(ICaasMtsCloudCallback callback) {
            HwLogUtil.d(TAG, "Unregister Callback of cloud request.");
            int callingUid = Binder.getCallingUid();
            sHandler.post(() -> {
                if (HwMtsCloudApi.getInstance() != null) {
                    HwMtsCloudApi.getInstance().handleUnRegistMtsCloudCallback(callingUid, callback);
                }
            });
        }

        @Override
        public void notifyMsgInsertDb(long id) {
            HwLogUtil.d(TAG, "remote call notifyMsgInsertDb");
            Binder.getCallingUid();
            sHandler.post(() -> HiImApi.notifyMsgInsertDb(id));
        }

        @Override
        public void revokeMessage(long id, String chatId, MessageParams param) {
            HwLogUtil.d(TAG, "remote call revokeMessage");
            Binder.getCallingUid();
            sHandler.post(() -> HiImApi.revokeMessage(id, chatId, param));
        }

        @Override
        public void sendMessage(long id, String chatId, MessageParams param) {
            HwLogUtil.d(TAG, "remote call sendMessage");
            Binder.getCallingUid();
            sHandler.post(() -> HiImApi.sendMessage(id, chatId, param));
        }

        @Override
        public void requestByJson(long callbackId, String json, int msgType) {
            // Passes an empty scenario, which HwMtsCloudApi.requestByJson treats as absent and so
            // adds no scenario field.
            requestByJsonAndScenario(callbackId, json, msgType, "");
        }

        @Override
        public void requestByJsonAndScenario(long callbackId, String json, int msgType, String scenario) {
            HwLogUtil.d(TAG, "remote call requestByJson");
            int callingUid = Binder.getCallingUid();
            sHandler.post(() -> {
                if (HwMtsCloudApi.getInstance() != null) {
                    HwMtsCloudApi.getInstance().requestByJson(callingUid, callbackId, json, msgType, scenario);
                }
            });
        }

        @Override
        public void setEncodeCallback(ICaasEncodeDataCallback callback) {
            HwLogUtil.d(TAG, "CaasMtsService: setEncodeCallback");
            if (callback == null) {
                HwLogUtil.d(TAG, "CaasMtsService: setEncodeCallback - invalid callback!");
                return;
            }
            // The callback is handed to the encoder before the asBinder check, so it is installed
            // even when it cannot be linked to death.
            HwMtsEncodeAPI.setEncodeCB(callback);
            if (callback.asBinder() == null) {
                return;
            }
            try {
                // A RemoteException here is only logged; execution continues and the callback is
                // still stored below.
                callback.asBinder().linkToDeath(mDeathRecipient, 0);
            } catch (RemoteException e) {
                Log.e(TAG, "setEncodeCallback binderDied RemoteException");
            }
            sEncodeDataCallback = callback;
        }

        @Override
        public int createEncoder(String param) {
            HwLogUtil.d(TAG, "CaasMtsService: createEncoder");
            // Runs on the Binder thread and returns HwMtsEncodeAPI's result straight to the
            // caller, unlike the posted calls above.
            return HwMtsEncodeAPI.createEncoder(param);
        }

        @Override
        public void encode(byte[] param) {
            HwMtsEncodeAPI.encode(param);
        }

        @Override
        public void deleteEncode() {
            HwLogUtil.d(TAG, "CaasMtsService: deleteEncode");
            HwMtsEncodeAPI.deleteEncode();
        }

        /**
         * Runs when a linked client binder dies: the encoder is deleted first, then the stored
         * callback's binder is unlinked.
         */
        private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
            @Override
            public void binderDied() {
                Log.d(TAG, "delete encoder");
                deleteEncode();
                if (sEncodeDataCallback == null) {
                    return;
                }
                sEncodeDataCallback.asBinder().unlinkToDeath(mDeathRecipient, 0);
            }
        };
    }

    /**
     * Each call creates a new stub; all stubs share the static handler and encode callback.
     */
    public static IBinder getBinder() {
        return new CaasMtsServiceSub();
    }

    private CaasMtsService() {
    }

    /**
     * The method itself is synchronized, so the inner block re-enters the class lock the same
     * thread already holds.
     */
    public static synchronized CaasMtsService getInstance() {
        if (sInstance == null) {
            synchronized (CaasMtsService.class) {
                if (sInstance == null) {
                    sInstance = new CaasMtsService();
                }
            }
        }
        return sInstance;
    }
}
