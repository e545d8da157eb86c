/*
 * Exposes an ICaasMtsService binder that forwards each MTS call to the binder obtained from
 * CaasMtsService, but only when that binder is an in-process stub. The forwarded calls cover
 * encoder setup, encoding, sending and revoking messages, callback registration and JSON requests.
 * RemoteException from the delegate is logged and swallowed, so callers never see it, and
 * createEncoder falls back to -1. The two JSON request methods first go through
 * CaasRequestAdapter, which may refresh the com token before forwarding. If that refresh fails,
 * the failure goes to the cloud callback last stored by registerMtsCloudCallback, unless
 * unRegisterMtsCloudCallback has cleared it.
 */
package com.huawei.hicaas.message;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.caas.messages.aidl.common.ISdkRequestCallback;
import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.aidl.mts.ICaasEncodeDataCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsCloudCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsMessageCallback;
import com.huawei.caas.messages.aidl.mts.ICaasMtsService;
import com.huawei.caas.messages.mts.CaasMtsService;

import java.util.Optional;

public class CaasMtsServiceEx {
    private static final String TAG = CaasMtsServiceEx.class.getSimpleName();

    /**
     * Each call builds a new MtsService, so each returned binder looks up the delegate again and
     * keeps its own stored cloud callback.
     */
    public static IBinder getBinder() {
        Log.i(TAG, "Get binder of CaasMtsServiceEx.");
        return new MtsService();
    }

    public static class MtsService extends ICaasMtsService.Stub {
        /**
         * Set by registerMtsCloudCallback and read only when a token refresh fails in
         * requestByJson or requestByJsonAndScenario; a later registration replaces the earlier
         * one.
         */
        private ICaasMtsCloudCallback requestCallback;

        /**
         * Delegate binder, assigned only in the constructor; it may be null or a non-stub object,
         * in which case getCaasMtsBinder yields empty.
         */
        private IBinder mtsService;

        private MtsService() {
            // getInstance runs before the static getBinder is read; its return value is not kept.
            CaasMtsService.getInstance();
            this.mtsService = CaasMtsService.getBinder();
        }

        /**
         * Yields the delegate only when it is a local ICaasMtsService.Stub; null (instanceof is
         * false for null) or any other binder gives empty, which turns every forwarding method
         * into a no-op.
         */
        private Optional<ICaasMtsService.Stub> getCaasMtsBinder() {
            if (this.mtsService instanceof ICaasMtsService.Stub) {
                return Optional.of((ICaasMtsService.Stub) this.mtsService);
            }
            return Optional.empty();
        }

        public int createEncoder(String caasAppId) throws RemoteException {
            // The delegate is looked up twice here; both lookups agree because mtsService is not
            // reassigned after construction.
            if (getCaasMtsBinder().isPresent()) {
                try {
                    return getCaasMtsBinder().get().createEncoder(caasAppId);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when createEncoder.");
                }
            }
            // Reached both when no local delegate exists and when the delegate threw
            // RemoteException.
            return -1;
        }

        public void deleteEncode() throws RemoteException {
            getCaasMtsBinder().ifPresent((binder -> {
                try {
                    binder.deleteEncode();
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when deleteEncode.");
                }
            }));
        }

        public void encode(byte[] data) throws RemoteException {
            getCaasMtsBinder().ifPresent((binder -> {
                try {
                    binder.encode(data);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when encode.");
                }
            }));
        }

        public void init(int clientId) {
            Log.d(TAG, "CaaS MTS service init");
            getCaasMtsBinder().ifPresent(binder -> {
                try {
                    binder.init(clientId);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when init mtsService.");
                }
            });
        }

        public void notifyMsgInsertDb(long callbackId) {
            getCaasMtsBinder().ifPresent(binder -> {
                try {
                    binder.notifyMsgInsertDb(callbackId);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when notifyMsgInsertDb.");
                }
            });
        }

        public void registerMtsCloudCallback(ICaasMtsCloudCallback callback) {
            Log.d(TAG, "Register Callback of cloud request.");
            // Stored before forwarding, so it is kept even when no delegate exists or the delegate
            // throws.
            this.requestCallback = callback;
            getCaasMtsBinder().ifPresent(binder -> {
                try {
                    binder.registerMtsCloudCallback(callback);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when registerMtsCloudCallback.");
                }
            });
        }

        public void registerMtsMessageCallback(ICaasMtsMessageCallback callback) {
            Log.d(TAG, "Register Callback of MTS message sent or receive.");
            getCaasMtsBinder().ifPresent(binder -> {
                try {
                    binder.registerMtsMessageCallback(callback);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when registerMtsMessageCallback.");
                }
            });
        }

        public void requestByJson(final long callbackId, final String request, final int requestMsgType) {
            // The delegate call lives in reallyDo, which the adapter runs directly when no token
            // refresh is needed, or from the refresh callback when the refresh succeeds; on
            // refresh failure it never runs.
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasMtsBinder().ifPresent(binder -> {
                        try {
                            binder.requestByJson(callbackId, request, requestMsgType);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when requestByJson.");
                        }
                    });
                }
            }.request(new ISdkRequestCallback.Stub() {
                @Override
                public void onRequestFailure(int errorCode, String reason) throws RemoteException {
                    // Reports the adapter's error code (-1 from doOnGetComTokenError) with
                    // callbackId, but drops the reason text and passes null; nothing is reported
                    // when no cloud callback is stored.
                    if (requestCallback != null) {
                        requestCallback.onRequestFailure(callbackId, errorCode, null);
                    }
                }

                // CaasRequestAdapter never calls onRequestSuccess, so this stays empty.
                @Override
                public void onRequestSuccess(int resultCode, Bundle data) {

                }
            });
        }

        /**
         * Same token check and failure path as requestByJson, with scenario added to the forwarded
         * call.
         */
        public void requestByJsonAndScenario(final long callbackId, final String request, final int requestMsgType, final String scenario) {
            new CaasRequestAdapter() {
                @Override
                public void reallyDo() {
                    getCaasMtsBinder().ifPresent(binder -> {
                        try {
                            binder.requestByJsonAndScenario(callbackId, request, requestMsgType, scenario);
                        } catch (RemoteException e) {
                            Log.e(TAG, "remote exception happened when requestByJson.");
                        }
                    });
                }
            }.request(new ISdkRequestCallback.Stub() {
                @Override
                public void onRequestFailure(int errorCode, String reason) throws RemoteException {
                    if (requestCallback != null) {
                        requestCallback.onRequestFailure(callbackId, errorCode, null);
                    }
                }

                @Override
                public void onRequestSuccess(int resultCode, Bundle data) {

                }
            });
        }

        public void revokeMessage(long msgId,  String caasAppId,  MessageParams params) {
            getCaasMtsBinder().ifPresent(binder -> {
                try {
                    binder.revokeMessage(msgId, caasAppId, params);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when revokeMessage.");
                }
            });
        }

        public void sendMessage(long msgId,  String caasAppId,  MessageParams params) {
            getCaasMtsBinder().ifPresent(binder -> {
                try {
                    binder.sendMessage(msgId, caasAppId, params);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when sendMessage.");
                }
            });
        }

        public void setEncodeCallback(ICaasEncodeDataCallback callback) throws RemoteException {
            getCaasMtsBinder().ifPresent(binder -> {
                try {
                    binder.setEncodeCallback(callback);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when setEncodeCallback.");
                }
            });
        }

        /**
         * The stored requestCallback is cleared here when it matches, so token-failure reports no
         * longer go to it after unregistering.
         */
        public void unRegisterMtsCloudCallback(ICaasMtsCloudCallback callback) {
            Log.d(TAG, "Unregister Callback of cloud request.");
            // Read once into a local so the null check and the comparison use the same value.
            ICaasMtsCloudCallback stored = this.requestCallback;
            // Compares the underlying binders rather than the interface wrappers, since two
            // wrappers can front the same binder; a null argument never clears the stored
            // callback.
            if (stored != null && callback != null && stored.asBinder() == callback.asBinder()) {
                this.requestCallback = null;
            }
            // Forwarded whether or not the stored callback matched, so the delegate does its own
            // removal.
            getCaasMtsBinder().ifPresent(binder -> {
                try {
                    binder.unRegisterMtsCloudCallback(callback);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when unRegisterMtsCloudCallback.");
                }
            });
        }

        public void unRegisterMtsMessageCallback(ICaasMtsMessageCallback callback) {
            Log.d(TAG, "Unregister Callback of MTS message sent or receive.");
            getCaasMtsBinder().ifPresent(binder -> {
                try {
                    binder.unRegisterMtsMessageCallback(callback);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception happened when unRegisterMtsMessageCallback.");
                }
            });
        }
    }
}
