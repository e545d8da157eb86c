/*
 * A bound service through which the in-call UI reports call events and registers a callback; the
 * rest of the service pushes events and float-view positions back through that callback. Its state
 * lives in static fields shared with CallUiDeathRecipient and other callers: the callback, whether
 * a call is running, and the uid of the app the call belongs to. A stop event hands control back
 * to HwCaasServiceImpl, or destroys the external camera if that service is no longer started. A
 * start event locks the app uid until the call stops.
 */
package com.huawei.caasservice.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.caasservice.HwCaasServiceImpl;
import com.huawei.caasservice.incallui.HwCaasServiceCallback;
import com.huawei.caasservice.incallui.HwCaasServiceForInCallUi;
import com.huawei.caasservice.list.ContactListFloatView;
import com.huawei.caasservice.util.ExtCameraHelper;
import com.huawei.caasservice.util.HwLog;

public class ConnectionInCallUi extends Service {
    private static final String TAG = "ConnectionInCallUi";
    private static final int START_CALL = 103;
    private static final int STOP_CALL = 102;
    private static final int ACTIVE_CALL = 104;
    /**
     * Sent as both coordinates when the main service has no location for a view.
     */
    private static final int INVALIDVALUE = -1000;
    private static final int CALLVIEW = 2;
    private static final int VIDEOVIEW = 3;

    /**
     * Set by start events and cleared by stop events or by the UI's death; while true, setAppUid
     * leaves sAppUid unchanged.
     */
    public static volatile boolean sIsCalling;
    public static HwCaasServiceCallback sHwCaasServiceCallback;
    public static volatile int sAppUid;
    private final HwCaasServiceForInCallUi.Stub mInCallUiBinder = new InCallUiBinder();

    /**
     * When the main service is running, shows its start float ball again and passes it event 0
     * with the call state.
     */
    private void disconnectCall(int callState) {
        if (!HwCaasServiceImpl.isServiceStart()) {
            HwLog.i(TAG, "HwCaasService has dead.");
            if (ExtCameraHelper.sRegistered) {
                HwLog.i(TAG, "ExtCamera destroy.");
                ExtCameraHelper.getInstance().destroy();
            }
            return;
        } else if (HwCaasServiceImpl.getService() != null) {
            HwCaasServiceImpl.getService().showOrHideStartFloatBall(true);
            HwCaasServiceImpl.getService().handleEvent(0, callState);
        }
    }

    public static int getAppUid() {
        return sAppUid;
    }

    /**
     * Every event is first forwarded to third parties for the current app uid. Only 102 (stop) and
     * 103 (start) change local state, and a stop disconnects before the calling flag is cleared.
     */
    public final void handlerEventFromInCallUi(int eventState) {
        if (HwCaasServiceImpl.getService() != null) {
            HwCaasServiceImpl.getService().notifyCallStateToThirdParty(sAppUid, eventState);
        }
        switch (eventState) {
            case STOP_CALL:
                disconnectCall(eventState);
                sIsCalling = false;
                break;
            case START_CALL:
                sIsCalling = true;
                break;
            default:
                break;
        }
    }

    public static boolean isCalling() {
        return sIsCalling;
    }

    /**
     * Delivers only while a callback is registered and only to the app whose uid is current;
     * returns false in those cases and when the remote call throws.
     */
    public static synchronized boolean sendEventToClient(int appUid, int eventState) {
        HwLog.i(TAG, "sendEventToClient appUid: " + appUid + " sAppUid:" + sAppUid);
        if (sHwCaasServiceCallback == null || sAppUid != appUid) {
            HwLog.e(TAG, "mHwCaasServiceCallback is null.");
            return false;
        } else {
            try {
                HwLog.i(TAG, "sendEventToClient event: " + eventState);
                sHwCaasServiceCallback.sendEventToClient(eventState);
                return true;
            } catch (RemoteException ex) {
                HwLog.e(TAG, "sendEventToClient fail.");
                return false;
            }
        }
    }

    /**
     * Ignored during a call, so the uid tied to a running call stays until a stop event or the
     * UI's death clears sIsCalling.
     */
    public static synchronized void setAppUid(int appUid) {
        if (!sIsCalling) {
            sAppUid = appUid;
        }
    }

    /**
     * Sends the positions of view kinds 2 (call) and 3 (video) to the UI, using -1000 for both
     * coordinates when a position is null; a dead main service or a remote failure is only logged.
     */
    public final void setFloatViewLocation() {
        if (sHwCaasServiceCallback == null) {
            HwLog.e(TAG, "mHwCaasServiceCallback is null.");
            return;
        }
        try {
            if (HwCaasServiceImpl.isServiceStart()) {
                Point callLocation = HwCaasServiceImpl.getService().getViewLocation(CALLVIEW);
                if (callLocation != null) {
                    HwLog.i(TAG, "set calllocation: x: " + callLocation.x + " y: " + callLocation.y);
                    sHwCaasServiceCallback.setFloatViewLocation(CALLVIEW, callLocation.x, callLocation.y);
                } else {
                    sHwCaasServiceCallback.setFloatViewLocation(CALLVIEW, INVALIDVALUE, INVALIDVALUE);
                }
                Point videoLocation = HwCaasServiceImpl.getService().getViewLocation(VIDEOVIEW);
                if (videoLocation != null) {
                    HwLog.i(TAG, "set videolocation: x: " + videoLocation.x + " y: " + videoLocation.y);
                    sHwCaasServiceCallback.setFloatViewLocation(VIDEOVIEW, videoLocation.x, videoLocation.y);
                } else {
                    sHwCaasServiceCallback.setFloatViewLocation(VIDEOVIEW, INVALIDVALUE, INVALIDVALUE);
                }
            } else {
                HwLog.e(TAG, "HwCaasService has dead.");
            }
        } catch (RemoteException remoteException) {
            HwLog.e(TAG, "set location fail.");
        }
    }

    /**
     * The UI's binder: its callback is kept (and dropped when the UI dies) and gets the view
     * positions at once; its call events go to handlerEventFromInCallUi.
     */
    public class InCallUiBinder extends HwCaasServiceForInCallUi.Stub {
        private IBinder mLinkedBinder;
        private IBinder.DeathRecipient mDeathRecipient;

        @Override
        public void registerCallback(HwCaasServiceCallback callback) throws RemoteException {
            sHwCaasServiceCallback = callback;
            // A null callback still replaces the stored one, and setFloatViewLocation then returns
            // early.
            if (callback != null) {
                IBinder binder = callback.asBinder();
                IBinder.DeathRecipient recipient = new CallUiDeathRecipient(this);
                // Links the UI's death to CallUiDeathRecipient and remembers the pair so
                // removeCallback can unlink it.
                binder.linkToDeath(recipient, 0);
                mLinkedBinder = binder;
                mDeathRecipient = recipient;
            }
            setFloatViewLocation();
        }

        @Override
        public void removeCallback() {
            sHwCaasServiceCallback = null;
            // Unlinking keeps the death recipient from clearing state later, after a regular
            // removal.
            if (mLinkedBinder != null) {
                mLinkedBinder.unlinkToDeath(mDeathRecipient, 0);
                mLinkedBinder = null;
                mDeathRecipient = null;
            }
        }

        @Override
        public void sendEventToCaasService(int action) {
            handlerEventFromInCallUi(action);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mInCallUiBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        HwLog.i(TAG, "onCreate.");
        // While this service exists, the start float ball and the contact list float view are
        // hidden; disconnectCall shows the ball again.
        if (HwCaasServiceImpl.isServiceStart()) {
            HwCaasServiceImpl.getService().showOrHideStartFloatBall(false);
            ContactListFloatView.getInstance(this).hide(false);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Any exception from the superclass is logged and turned into false.
        try {
            return super.onUnbind(intent);
        } catch (RuntimeException runtimeException) {
            HwLog.e(TAG, "onUnbind occur runtimeException");
        } catch (Exception exception) {
            HwLog.e(TAG, "onUnbind occur exception");
        }
        return false;
    }
}
