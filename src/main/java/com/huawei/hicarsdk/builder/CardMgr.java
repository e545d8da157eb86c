/*
 * Keeps one static binding to the car host's card service, shared by all calls and guarded by
 * LOCK. getService hands out the cached interface or starts an asynchronous bind and throws. The
 * connection callback stores the interface, and a RemoteException clears it. Create reports a
 * remote failure to its callback; update and destroy throw RemoteServiceNotRunning instead.
 */
package com.huawei.hicarsdk.builder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.huawei.hicarsdk.exception.RemoteServiceNotRunning;
import com.huawei.hicarsdk.job.CreateCardBack;
import com.huawei.hicarsdk.remote.RemoteCardService;

/**
 * Creates, updates and removes car cards through the car host's remote card service. The first
 * call binds the service; until it is connected every call throws RemoteServiceNotRunning.
 */
public final class CardMgr {
    private static final String TAG = "CardMgr";
    private static final String HI_CAR_PACKAGE = "com.huawei.hicar";
    private static final String ACTION_REMOTE_CARD_SERVICE = "com.huawei.hicar.IRemoteCardService";
    private static final Object LOCK = new Object();
    /**
     * Set only by the connection callback, and cleared on disconnect or remote failure. sIsBinding
     * is true from a successful bindService until the callback runs.
     */
    private static RemoteCardService sService;
    private static boolean sIsBinding;

    private static final ServiceConnection CONNECTION = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized (LOCK) {
                sService = RemoteCardService.RemoteCardStub.asInterface(binder);
                sIsBinding = false;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (LOCK) {
                // Clearing both lets the next getService bind again.
                sService = null;
                sIsBinding = false;
            }
        }
    };

    private CardMgr() {
    }

    private static RemoteCardService getService(Context context) throws RemoteServiceNotRunning {
        synchronized (LOCK) {
            if (sService != null) {
                return sService;
            }
            // sIsBinding keeps repeated calls from binding again while one bind is pending. A null
            // context, a false return from bindService or a SecurityException leaves it false, so
            // a later call retries.
            if (!sIsBinding && context != null) {
                Intent intent = new Intent(ACTION_REMOTE_CARD_SERVICE).setPackage(HI_CAR_PACKAGE);
                try {
                    // The application context keeps the binding from being tied to the caller's
                    // activity or service.
                    sIsBinding = context.getApplicationContext().bindService(intent, CONNECTION,
                            Context.BIND_AUTO_CREATE);
                } catch (SecurityException e) {
                    Log.w(TAG, "bind remote card service failed");
                }
            }
        }
        // Thrown even right after a bind request, since the interface arrives later in
        // onServiceConnected; callers retry on a later call.
        throw new RemoteServiceNotRunning();
    }

    /**
     * Asks the car host to create the card; the callback gets its id.
     */
    public static void createCard(Context context, CardBuilder builder, CreateCardBack callback)
            throws RemoteServiceNotRunning {
        // A missing service throws here before the callback is touched, so the caller sees the
        // exception rather than remoteServiceNotRunning.
        RemoteCardService service = getService(context);
        try {
            int cardId = service.addCard(context.getPackageName(), builder.build());
            if (callback != null) {
                callback.callBack(cardId);
            }
        } catch (RemoteException e) {
            onRemoteFailed();
            if (callback != null) {
                callback.remoteServiceNotRunning();
            }
        }
    }

    /**
     * Sends the builder's changed fields for the card with this id.
     */
    public static void updateCard(Context context, int cardId, CardBuilder builder) throws RemoteServiceNotRunning {
        RemoteCardService service = getService(context);
        try {
            service.updateCard(cardId, builder.build());
        } catch (RemoteException e) {
            // Unlike createCard, a failed remote call reaches the caller as an exception.
            onRemoteFailed();
            throw new RemoteServiceNotRunning();
        }
    }

    /**
     * Removes the card with this id from the car screen.
     */
    public static void destoryCard(Context context, int cardId) throws RemoteServiceNotRunning {
        RemoteCardService service = getService(context);
        try {
            service.removeCard(cardId);
        } catch (RemoteException e) {
            onRemoteFailed();
            throw new RemoteServiceNotRunning();
        }
    }

    private static void onRemoteFailed() {
        synchronized (LOCK) {
            // Drops the cached interface, but sIsBinding stays false, so the next getService
            // issues a new bindService with the same connection.
            sService = null;
        }
    }
}
