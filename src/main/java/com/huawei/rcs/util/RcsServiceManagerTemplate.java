/*
 * Manages the link from an app context to one of two remote back ends: the RCS service through an
 * IfMsgplus stub, or the CAAS VoIP service wrapped in CaasServiceAdapter. Either one is held as
 * mService. A bind request passes capability and switch checks, is throttled, and is posted to a
 * main-looper Handler, which releases any previous connection, asks choiceService for the back end
 * and binds it. Connection callbacks store the service, record which type is bound and notify the
 * subclass; a disconnect clears both.
 */
package com.huawei.rcs.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.huawei.rcs.caas.CaasServiceAdapter;
import com.huawei.rcs.caas.utils.RcsCallbackManager;
import com.huawei.rcs.commonInterface.IfMsgplus;

/**
 * Rcs service manager.some base method, may be inherited.
 */
public abstract class RcsServiceManagerTemplate {

    /**
     * Package, class and action of the CAAS VoIP component that the CAAS bind and start intents
     * target.
     */
    public static final String CAAS_SERVICE_VOIP_PACKAGE_NAME = "com.huawei.hwvoipservice";
    public static final String CAAS_SERVICE_VOIP_CLASS_NAME = "com.huawei.hicaas.rcs.CaasMsgService";
    public static final String CAAS_SERVICE_VOIP_INTENTS_ACTION = "com.huawei.hwvoipservice.CAAS_SERVICE";

    /**
     * onServiceConnected accepts a binder only when its component class equals
     * RCS_SERVICE_CLASS_NAME.
     */
    public static final String RCS_SERVICE_PACKAGE_NAME = "com.huawei.rcsserviceapplication";
    public static final String RCS_SERVICE_CLASS_NAME = "com.huawei.rcs.service.RcsService";

    public static final String RCS_SERVICE_INTENTS_ACTION = "com.huawei.msgplus.IfMsgplus";

    /**
     * isRcsSwitchOpen treats only this value as on; any other status counts as closed.
     */
    private static final int RCS_SWITCH_STATUS_OPEN = 1;

    public static final String RCS_TYPE_DEFAULT = "vnd.android.cursor.item/rcs";

    /**
     * Boolean extra added to the RCS bind intent when the bind was requested because the switch
     * changed.
     */
    public static final String EXTRA_SWITCH_CHANGE_BIND =
            "extra_switch_change_bind";

    /**
     * Static, so the throttle block in bindService is serialized across all instances, while the
     * timestamp it guards is per instance.
     */
    private static final Object LOCK = new Object();

    /**
     * Connection that the live binding came through. It is set after the subclass is notified,
     * reset to null on disconnect, and read by unbindService to choose what to release.
     */
    protected ServiceType mCurrentBindServiceType = null;

    public enum ServiceType {
        RCS_SERVICE,
        CAAS_SERVICE_VOIP,
        CAAS_SERVICE_HIDSCA,
        INVALID_SERVICE
    }

    // Binding service events
    private static final int EVENT_BIND_SERVICE = 1;
    /**
     * Milliseconds required between immediate bind messages; also the delay given to a throttled
     * one.
     */
    private static final int BIND_SERVICE_MIN_INTERVAL = 2 * 1000;
    private static final String TAG = RcsServiceManagerTemplate.class
            .getSimpleName();
    /**
     * Null when not connected; a non-null value makes bindService and handleBindService skip
     * binding.
     */
    protected IfMsgplus mService;
    protected Context mAppContext;
    protected Handler mHandler;
    /**
     * Time of the last immediately sent bind message; delayed sends do not update it.
     */
    private long mLastBindServiceTime;

    /**
     * A connection whose component class is not the RCS service is ignored and leaves all state
     * unchanged.
     */
    private ServiceConnection mRcsServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            MLog.i(TAG, "RcsServiceConnection onServiceConnected begin");

            if ((null != className) &&
                    (RCS_SERVICE_CLASS_NAME.equals(className.getClassName()))) {
                mService = IfMsgplus.Stub.asInterface(service);
                handleServiceConnected(mService);
                // Set after the subclass callback, so code inside onServiceConnected still sees
                // the previous type.
                mCurrentBindServiceType = ServiceType.RCS_SERVICE;
                MLog.i(TAG, "RcsServiceConnection onServiceConnected finished");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            MLog.i(TAG, "RcsServiceConnection onServiceDisconnected");
            handleServiceDisconnected();
        }
    };

    private ServiceConnection mCaasServiceVoipConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            MLog.i(TAG, "CaasServiceConnection onServiceConnected begin");

            if ((null != className) &&
                    (CAAS_SERVICE_VOIP_CLASS_NAME.equals(className.getClassName()))) {

                // Wrapping the raw binder lets callers reach the CAAS back end through the same
                // IfMsgplus interface as RCS.
                mService = new CaasServiceAdapter(service, mAppContext);

                // Callbacks from an earlier connection are dropped before the subclass receives
                // the new service.
                RcsCallbackManager.getInstance().clearAllCallbacks();

                handleServiceConnected(mService);
                mCurrentBindServiceType = ServiceType.CAAS_SERVICE_VOIP;
                MLog.i(TAG, "CaasServiceConnection onServiceConnected finished");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            MLog.i(TAG, "CaasServiceConnection onServiceDisconnected");
            RcsCallbackManager.getInstance().clearAllCallbacks();
            handleServiceDisconnected();
        }
    };

    protected abstract void onServiceDisconnected();

    protected abstract void onServiceConnected(IfMsgplus service);

    protected RcsServiceManagerTemplate(Context context) {
        mAppContext = context;
        // The handler runs on the main looper, so queued bind requests are carried out on the main
        // thread.
        mHandler = new Handler(mAppContext.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg == null) {
                    MLog.e(TAG, "handleMessage failed, msg is null");
                    return;
                }
                onHandleMessage(msg);
            }
        };
    }

    public void bindService() {
        bindService(false);
    }

    /**
     * Checks run in order: RCS capability, switch status, then an existing service. Any failure
     * returns without posting; otherwise a bind message carrying switchChange as obj is posted.
     */
    public void bindService(boolean switchChange) {
        if (!RcsFeatureEnabler.getInstance().isRcsEnabled()) {
            MLog.i(TAG, "Bind service but the not has rcs capacity, return");
            return;
        }

        if (!isRcsSwitchOpen()) {
            MLog.i(TAG, "Bind service but the rcs switch is closed, return");
            return;
        }

        if (null != mService) {
            MLog.i(TAG, "service has bind, do not need bind again");
            return;
        }

        // Avoid calling bindService too frequently
        synchronized (LOCK) {
            long now = System.currentTimeMillis();
            Message msg = mHandler.obtainMessage(EVENT_BIND_SERVICE);
            msg.obj = switchChange;

            // Example: a call at t=0 sends now. A call at t=500 ms posts for about t=2500. One at
            // t=1000 replaces it with a post for about t=3000, because the timestamp stays 0 until
            // an immediate send. switchChange always skips the wait.
            if ((now - mLastBindServiceTime > BIND_SERVICE_MIN_INTERVAL) || switchChange) {
                mHandler.sendMessage(msg);
                mLastBindServiceTime = now;
            } else {
                Log.i(TAG, "call bind service too frequently, will delay 2s");
                // Removing the queued message first leaves at most one delayed bind pending after
                // a burst of calls.
                mHandler.removeMessages(EVENT_BIND_SERVICE);
                mHandler.sendMessageDelayed(msg, BIND_SERVICE_MIN_INTERVAL);
            }
        }
    }

    public void startService() {
        Log.i(TAG, "startService");
        if (!RcsFeatureEnabler.getInstance().isRcsEnabled()) {
            MLog.i(TAG, "start service but the not has rcs capacity, return");
            return;
        }

        if (!isRcsSwitchOpen()) {
            MLog.i(TAG, "start service but the rcs switch is closed, return");
            return;
        }
        // HIDSCA and INVALID choices start nothing.
        ServiceType serviceType = choiceService();
        switch (serviceType) {
            case RCS_SERVICE:
                startRcsService();
                break;
            case CAAS_SERVICE_VOIP:
                startCaasServiceVoip();
                break;
            default:
                break;
        }
    }

    /**
     * Calls the subclass hook first, then releases the recorded connection, or the one
     * choiceService picks now if none is recorded. Context throws IllegalArgumentException for a
     * connection that isn't registered; it is caught, so mService is still cleared.
     */
    public void unbindService() {

        onCallUnbindService();

        try {
            ServiceType serviceType = mCurrentBindServiceType;
            if (serviceType == null) {
                serviceType = choiceService();
            }
            MLog.i("unbind service %s", serviceType.toString());
            switch (serviceType) {
                case RCS_SERVICE:
                    unbindRcsService();
                    break;
                case CAAS_SERVICE_VOIP:
                    unbindCaasServiceVoip();
                    break;
                default:
                    break;
            }
        } catch (IllegalArgumentException e) {
            MLog.e(TAG, "unbindService exception : ");
        }

        mService = null;
    }

    /**
     * Binding is asynchronous, so with no service held this requests a bind and still returns
     * null; callers must handle null.
     */
    public IfMsgplus getService() {
        if (null == mService) {
            bindService(false);
        }

        return mService;
    }

    /**
     * Releases both connections whatever type was recorded. Each failure is caught on its own, so
     * an unregistered connection does not stop the other unbind. It then clears mService and
     * requests a fresh bind.
     */
    public void rebindService() {
        try {
            unbindCaasServiceVoip();
        } catch (IllegalArgumentException e) {
            MLog.e(TAG, "rebind service, unbind caas service faile");
        }

        try {
            unbindRcsService();
        } catch (IllegalArgumentException e) {
            MLog.e(TAG, "rebind service, unbind rcs service faile");
        }

        mService = null;
        bindService();
    }

    protected void onHandleMessage(Message msg) {
        if (msg == null) {
            return;
        }

        switch (msg.what) {
            case EVENT_BIND_SERVICE:
            {
                try {
                    // obj holds the switchChange flag; a bind message whose obj is not a Boolean
                    // is ignored.
                    if (msg.obj instanceof Boolean) {
                        handleBindService((Boolean)msg.obj);
                    }
                } catch (ClassCastException ex) {
                    MLog.e(TAG, "Exception while accessing object");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Empty hook run at the start of every unbindService, including the one inside
     * handleBindService.
     */
    protected void onCallUnbindService() {

    }

    protected Intent createBindRcsServiceIntent() {
        Intent intent = new Intent();
        intent.setPackage(RCS_SERVICE_PACKAGE_NAME);
        intent.setClassName(RCS_SERVICE_PACKAGE_NAME, RCS_SERVICE_CLASS_NAME);
        intent.setAction(RCS_SERVICE_INTENTS_ACTION);
        intent.setType(RCS_TYPE_DEFAULT);
        return intent;
    }

    /**
     * Builds the same intent as the bind variant; as separate protected methods, the two can be
     * overridden independently.
     */
    protected Intent createStartRcsServiceIntent() {
        Intent intent = new Intent();
        intent.setPackage(RCS_SERVICE_PACKAGE_NAME);
        intent.setClassName(RCS_SERVICE_PACKAGE_NAME, RCS_SERVICE_CLASS_NAME);
        intent.setAction(RCS_SERVICE_INTENTS_ACTION);
        intent.setType(RCS_TYPE_DEFAULT);
        return intent;
    }

    /**
     * Unlike the RCS intents, the CAAS VoIP intents set no MIME type.
     */
    protected Intent createBindCaasServiceVoipIntent() {
        Intent intent = new Intent();
        intent.setPackage(CAAS_SERVICE_VOIP_PACKAGE_NAME);
        intent.setClassName(CAAS_SERVICE_VOIP_PACKAGE_NAME, CAAS_SERVICE_VOIP_CLASS_NAME);
        intent.setAction(CAAS_SERVICE_VOIP_INTENTS_ACTION);
        return intent;
    }

    protected Intent createStartCaasServiceVoipIntent() {
        Intent intent = new Intent();
        intent.setPackage(CAAS_SERVICE_VOIP_PACKAGE_NAME);
        intent.setClassName(CAAS_SERVICE_VOIP_PACKAGE_NAME, CAAS_SERVICE_VOIP_CLASS_NAME);
        intent.setAction(CAAS_SERVICE_VOIP_INTENTS_ACTION);
        return intent;
    }

    private void bindRcsService(boolean switchChange) {
        Log.i(TAG, "bindRcsService");
        Intent intent = createBindRcsServiceIntent();
        if (switchChange) {
            intent.putExtra(EXTRA_SWITCH_CHANGE_BIND, true);
            MLog.i(TAG, "bind service when switch on");
        }
        // BIND_AUTO_CREATE creates the service if needed; the result arrives later in
        // mRcsServiceConnection.
        mAppContext.bindService(intent, mRcsServiceConnection, Context.BIND_AUTO_CREATE);
        MLog.i(TAG, "bind RcsService finished");
    }

    private void unbindRcsService() {
        MLog.i(TAG, "rcs service unbind");
        mAppContext.unbindService(mRcsServiceConnection);
    }

    private void bindCaasServiceVoip() {
        Log.i(TAG, "bindCaasServiceVoip");
        Intent intent = createBindCaasServiceVoipIntent();
        mAppContext.bindService(intent, mCaasServiceVoipConnection, Context.BIND_AUTO_CREATE);
        MLog.i(TAG, "bind CaasServiceVoip finished");
    }

    private void unbindCaasServiceVoip() {
        MLog.i(TAG, "caas CaasServiceVoip unbind");
        mAppContext.unbindService(mCaasServiceVoipConnection);
    }

    private void handleBindService(boolean switchChange) {
        if (mAppContext == null) {
            MLog.e(TAG, "handleBindService: bind rcs service failed, the context is null");
            return;
        }

        // Rechecked because a connection may have completed while this message waited in the
        // queue.
        if (null != mService) {
            MLog.i(TAG, "handleBindService : service has bind， do not need bind again");
            return;
        }
        // Releases any stale registration before binding whichever back end choiceService now
        // selects.
        unbindService();

        ServiceType serviceType = choiceService();
        switch (serviceType) {
            case RCS_SERVICE:
                bindRcsService(switchChange);
                break;
            case CAAS_SERVICE_VOIP:
                bindCaasServiceVoip();
                break;
            default:
                break;
        }
    }

    private void startRcsService() {
        try {
            Intent intent = createStartRcsServiceIntent();
            mAppContext.startService(intent);
        } catch (IllegalStateException e) {
            MLog.e(TAG, "IllegalStateException, change to bind rcs service");
            bindService(false);
        }
    }

    private void startCaasServiceVoip() {
        try {
            Intent intent = createStartCaasServiceVoipIntent();
            mAppContext.startService(intent);
        } catch (IllegalStateException e) {
            MLog.e(TAG, "IllegalStateException, change to bind caas service");
            bindService(false);
        }
    }

    private void handleServiceDisconnected() {
        MLog.i(TAG, "handleServiceDisconnected");
        // The subclass is notified before mService is cleared; once cleared, bindService is no
        // longer blocked.
        onServiceDisconnected();
        mService = null;
        mCurrentBindServiceType = null;
    }

    private void handleServiceConnected(IfMsgplus service) {
        onServiceConnected(service);
    }

    private boolean isRcsSwitchOpen() {
        return RcsXmlParser.getRcsSwitchStatus() == RCS_SWITCH_STATUS_OPEN;
    }

    /**
     * Decides by rcs_capability_provider: 0 gives RCS; next, an installed full DSCA package gives
     * HIDSCA; then 1 gives CAAS VoIP. Any other value, e.g. 2, gives INVALID_SERVICE, for which
     * bind, start and unbind do nothing.
     */
    protected ServiceType choiceService() {
        int serviceProvider = RcsXmlParser.getInt("rcs_capability_provider", 0);

        if (serviceProvider == 0) {
            Log.i(TAG, "choice RCS_SERVICE");
            return ServiceType.RCS_SERVICE;
        }

        if (isFullDscaApkInstall()) {
            Log.i(TAG, "choice CAAS_SERVICE_HIDSCA");
            return ServiceType.CAAS_SERVICE_HIDSCA;
        }

        if (serviceProvider == 1) {
            Log.i(TAG, "choice CAAS_SERVICE_VOIP");
            return ServiceType.CAAS_SERVICE_VOIP;
        }

        Log.i(TAG, "choice No Matching service");
        return ServiceType.INVALID_SERVICE;
    }

    // Full DSCA package is never reported as installed
    private boolean isFullDscaApkInstall() {
        return false;
    }

}
