/*
 * Binds to an external video service and forwards Bundles to it over the IGPVideoInterface binder.
 * All state is static and shared by every instance. Sends, disconnects and binder-death handling
 * are posted to a main-looper Handler, so they run one at a time on the main thread. sendData
 * wraps its parameter in a Bundle. While unbound, that Bundle is cached and then flushed ahead of
 * the next one sent after binding, so connectToServer must be called before anything is delivered.
 * On binder death the binder is unlinked and the service is bound again.
 */
package com.huawei.hicaas.dfx.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.gameperceptio.video.IGPVideoInterface;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.dfx.api.IGPVideoService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class GPVideoService implements IGPVideoService {
    /**
     * Matches the literal 5 that sendData checks the cache size against.
     */
    private static final int CACHED_QUEUE_SIZE = 5;
    private static final int MESSAGE_DEATHRECIPIENT = 2;
    private static final int MESSAGE_DISCONNECT = 1;
    private static final int MESSAGE_SENDDATA = 3;
    private static final String TAG = "GPVideoService";
    /**
     * Volatile because it is written on the main thread by the connection callbacks and the
     * handler, but read from any thread calling sendData, disconnect or connectToServer.
     */
    private static volatile boolean sIsBound = false;
    /**
     * Not synchronized: items are added and removed only in handleSendDataMessage on the main
     * thread, while sendData reads only its size.
     */
    private static Queue<Bundle> sCachedMessageQueue = new LinkedList();
    private static IGPVideoInterface sVideoInterface = null;
    /**
     * binderDied runs on a binder thread, so it only posts MESSAGE_DEATHRECIPIENT and leaves the
     * cleanup to the main thread.
     */
    private static IBinder.DeathRecipient sDeathRecipient = new IBinder.DeathRecipient() {
        @Override // android.os.IBinder.DeathRecipient
        public void binderDied() {
            GPVideoService.sHandler.sendEmptyMessage(2);
        }
    };
    private static ServiceConnection sConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName name, IBinder service) {
            // A null binder leaves the service unbound, so later data keeps being cached.
            if (service == null) {
                Log.e(GPVideoService.TAG, "service is null, return");
                return;
            }
            GPVideoService.sVideoInterface = IGPVideoInterface.Stub.asInterface(service);
            try {
                // If linking fails the service is still marked bound, but its death will not
                // trigger a reconnect.
                service.linkToDeath(GPVideoService.sDeathRecipient, 0);
            } catch (RemoteException e) {
                Log.e(GPVideoService.TAG, "onServiceConnected: find disconnect");
            }
            GPVideoService.sIsBound = true;
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; sVideoInterface is kept until a disconnect or death
            // message clears it.
            GPVideoService.sIsBound = false;
        }
    };
    private static Handler sHandler = new Handler(Looper.getMainLooper()) {
        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            Log.d(GPVideoService.TAG, "handleMessage" + msg.what);
            // 1 is disconnect, 2 is binder death and 3 is send data; other codes only reach the
            // superclass.
            int i = msg.what;
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        GPVideoService.handleSendDataMessage(msg.getData());
                    }
                } else {
                    GPVideoService.handleDeathRecipientMessage();
                }
            } else {
                GPVideoService.handleDisconnectMessage();
            }
            super.handleMessage(msg);
        }
    };

    public GPVideoService() {
        ServiceFactory.bindService(IGPVideoService.class, this);
    }

    /**
     * Only an Integer, a non-empty ArrayList whose first element is an Integer, or a Bundle is
     * stored under key. Anything else yields an empty Bundle that is still sent. For example,
     * ("fps", 60) gives {fps=60}, while a String gives {}. Only the first list element is checked.
     */
    private <T> Bundle createBundle(String key, T parameter) {
        Bundle bundle = new Bundle();
        if (parameter instanceof Integer) {
            bundle.putInt(key, ((Integer) parameter).intValue());
        }
        if ((parameter instanceof ArrayList) && !((ArrayList) parameter).isEmpty() && (((ArrayList) parameter).get(0) instanceof Integer)) {
            bundle.putIntegerArrayList(key, (ArrayList) parameter);
        }
        if (parameter instanceof Bundle) {
            bundle.putBundle(key, (Bundle) parameter);
        }
        return bundle;
    }

    @Override // com.huawei.hicaas.dfx.api.IGPVideoService
    public boolean isBeta() {
        return false;
    }

    @Override // com.huawei.hicaas.dfx.api.IGPVideoService
    public void connectToServer() {
        connectServiceInternal();
    }

    /**
     * Skipped when there is no context or when already bound. Flag 1 is Context.BIND_AUTO_CREATE,
     * and a SecurityException from binding is only logged.
     */
    private static void connectServiceInternal() {
        Context context = ContextHolder.getInstance().getContext();
        if (context == null) {
            Log.e(TAG, "connectToServer: sContext = null");
        } else if (sIsBound) {
            Log.e(TAG, "connectToServer: sIsBound = true");
        } else {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.huawei.gameperceptio", "com.huawei.gameperceptio.video.VideoService");
            intent.setAction("com.huawei.gameperceptio.video");
            intent.setComponent(componentName);
            try {
                context.bindService(intent, sConnection, 1);
            } catch (SecurityException e) {
                Log.e(TAG, "permission denied.");
            }
        }
    }

    @Override // com.huawei.hicaas.dfx.api.IGPVideoService
    public <T> void sendData(String flag, T parameter, boolean isVideo) {
        if (!isVideo) {
            Log.w(TAG, "sendData: isVideo = false, return.");
        } else if (sCachedMessageQueue.size() > 5 && !sIsBound) {
        } else {
            Message msg = sHandler.obtainMessage(3);
            msg.setData(createBundle(flag, parameter));
            msg.sendToTarget();
        }
    }

    @Override // com.huawei.hicaas.dfx.api.IGPVideoService
    public void disconnect() {
        // Posts the disconnect only when bound, so unbindService is not attempted for a connection
        // this class never finished.
        if (sIsBound) {
            sHandler.sendEmptyMessage(1);
        }
    }

    /**
     * A null interface means a disconnect already ran, so no rebind is attempted. Otherwise the
     * binder is unlinked, the state is reset, and the service is bound again.
     */
    private static void handleDeathRecipientMessage() {
        if (sVideoInterface == null) {
            Log.d(TAG, "binderDied: sVideoInterface = null");
            return;
        }
        Log.d(TAG, "binderDied: reconnecting ....");
        sVideoInterface.asBinder().unlinkToDeath(sDeathRecipient, 0);
        sIsBound = false;
        sVideoInterface = null;
        connectServiceInternal();
    }

    private static void handleDisconnectMessage() {
        Context context = ContextHolder.getInstance().getContext();
        try {
            if (context == null) {
                Log.e(TAG, "disconnect: context is null");
                return;
            }
            Log.d(TAG, "disconnect: unbind-start");
            IGPVideoInterface iGPVideoInterface = sVideoInterface;
            if (iGPVideoInterface != null) {
                iGPVideoInterface.asBinder().unlinkToDeath(sDeathRecipient, 0);
            }
            // unbindService throws IllegalArgumentException for a connection that is not
            // registered; in that case the fields below are left unchanged.
            context.unbindService(sConnection);
            sVideoInterface = null;
            sIsBound = false;
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "disconnect: unbind-error,");
        }
    }

    /**
     * While bound, the cached Bundles are sent in FIFO order before the current one. A
     * RemoteException stops the flush: the Bundle already removed and the current one are lost,
     * and the rest stay cached. When bound but the interface is null, the Bundle is dropped rather
     * than cached.
     */
    private static void handleSendDataMessage(Bundle bundle) {
        if (sIsBound) {
            try {
                if (sVideoInterface == null) {
                    Log.e(TAG, "sendData: sVideoInterface is Null");
                    return;
                }
                while (!sCachedMessageQueue.isEmpty()) {
                    sVideoInterface.receivedData(sCachedMessageQueue.remove());
                }
                sVideoInterface.receivedData(bundle);
            } catch (RemoteException e) {
                Log.e(TAG, "sendData: remote data fail");
            }
        } else {
            sCachedMessageQueue.offer(bundle);
            Log.e(TAG, "sendData: sIsBound is false");
        }
    }
}
