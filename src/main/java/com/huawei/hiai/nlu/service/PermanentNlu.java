/*
 * Binds to a remote NLU service and forwards text requests to it. A caller gets an instance from
 * createNLuService and calls connectService, which binds using CLS_NAME as the intent action and
 * limits it to the PKG_NAME package. The connection callback then stores the proxy in nluService.
 * analyzeAssistant reads that field without a lock, so a call made before the connection arrives
 * returns an empty string and starts another bind. destroy unbinds and clears the proxy, and
 * isBound limits it to one unbind per successful bind.
 */
package com.huawei.hiai.nlu.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hiai.pdk.utils.HiAILog;

/**
 * a nlu permanent service manager
 *
 */
public class PermanentNlu {
    private static final String LOG_TAG = "PermanentNlu";

    private static final String PKG_NAME = "com.huawei.hiai";

    private static final String CLS_NAME = "com.huawei.hiai.nlu.service.NluPermanentService";

    /**
     * Set by the connection callbacks and read by analyzeAssistant without taking the lock;
     * volatile makes the latest proxy, or null, visible to every thread.
     */
    private volatile NluPermanentService nluService;

    private Context myContext;

    /**
     * True only from a successful bindService until the next destroy; connectService and destroy
     * change it while holding this object's monitor.
     */
    private boolean isBound;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            HiAILog.d(LOG_TAG,"onServiceConnected start");
            // If the conversion yields null it is only logged, and the success message below is
            // still written.
            nluService = NluPermanentService.Stub.asInterface(iBinder);
            if (nluService == null) {
                HiAILog.e(LOG_TAG,"nluService is null");
            }
            HiAILog.i(LOG_TAG,"bind NluPermanentService success");
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the proxy makes the next analyzeAssistant call return empty and request a
            // rebind; isBound stays true, so destroy still unbinds.
            nluService = null;
        }
    };

    /**
     * PermanentNlu
     *
     * @param context context
     * @return PermanentNlu
     */
    public static PermanentNlu createNLuService(Context context) {
        // Rejects null here because connectService and destroy later call methods on the stored
        // context.
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null)");
        }
        PermanentNlu nlu = new PermanentNlu(context);
        return nlu;
    }

    private PermanentNlu(Context context) {
        myContext = context;
    }

    /**
     * analyze the request content
     *
     * @param req String
     * @return the ai assistant return
     */
    public String analyzeAssistant(final String req) {
        // Returns the remote result only when already connected; otherwise it returns an empty
        // string at once and starts a bind, so the caller must call again later for a real answer.
        // A RemoteException also yields an empty string.
        try {
            if (nluService != null) {
                return nluService.analyzeAssistant(req);
            }
            HiAILog.e(LOG_TAG,"analyzeAssistant but PluginService is null");
            connectService();
            return "";
        } catch (RemoteException e) {
            HiAILog.e(LOG_TAG,"analyzeAssistant throw RemoteException");
            return "";
        }
    }

    /**
     * connect nlu permanent service
     */
    public void connectService() {
        // Holding the monitor keeps this from changing isBound at the same moment as destroy.
        synchronized (this) {
            if (nluService == null) {
                Intent serviceIntent = new Intent(CLS_NAME);
                serviceIntent.setPackage(PKG_NAME);
                try {
                    // BIND_AUTO_CREATE starts the service if it is not running; a false result or
                    // a SecurityException leaves isBound false, so destroy will not try to unbind.
                    boolean isBind = myContext.bindService(serviceIntent, serviceConnection,
                            Context.BIND_AUTO_CREATE);
                    if (!isBind) {
                        HiAILog.e(LOG_TAG,"isBind is false");
                    } else {
                        isBound = true;
                    }
                } catch (SecurityException es) {
                    HiAILog.e(LOG_TAG,"connectService SecurityException");
                }
            } else {
                HiAILog.e(LOG_TAG,"connectService ok");
            }
        }
    }

    public synchronized void destroy() {
        // Returns early when the service is not bound, so unbindService is not called.
        if (!isBound) {
            HiAILog.e(LOG_TAG,"destroy repeatedly");
            return;
        }
        // Unbinding does not call onServiceDisconnected, so the proxy is cleared here directly.
        myContext.unbindService(serviceConnection);
        isBound = false;
        nluService = null;
    }
}
