/*
 * Bridges call-migration events from CallMigrateManager to remote clients that register
 * ICallTransferListener callbacks through the binder returned by getService. An incoming migrate
 * invite is rejected unless the component and HiCall states allow it. Otherwise the session is
 * stored, the RTC engine is initialised, and the invite is broadcast to listeners; when none are
 * registered it is stashed and the MeeTime app is pulled up instead. A stashed invite is replayed
 * by the next addCallTransferListener, and both paths check and change the stash under the
 * instance lock. Clients then call acceptTransfer or rejectTransfer, which act on the stored
 * session, and a migrate state of -1 clears that session and the stash.
 */
package com.huawei.hicaas.hicall.nativeadapter;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.caas.calladapter.CallMigrateManager;
import com.huawei.caas.calladapter.HwCallApi;
import com.huawei.caas.calladapter.HwCallSession;
import com.huawei.hicaas.base.factory.ServiceFactory;
import com.huawei.hicaas.base.utils.CaasCommonUtil;
import com.huawei.hicaas.base.utils.ContextHolder;
import com.huawei.hicaas.common.core.push.HwVoipPushManager;
import com.huawei.hicaas.hicall.core.HiCallBaseService;
import com.huawei.hicaas.hicall.utils.InitRtcBaseHelper;
import com.huawei.hwvoipservice.calltransfer.ICaaSCallTransfer;
import com.huawei.hwvoipservice.calltransfer.ICaaSCallTransferService;
import com.huawei.hwvoipservice.calltransfer.ICallTransferListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CaaSCallTransferService implements ICaaSCallTransferService {
    private static final String EXTRA_IS_TRANSFER_DESTINATION = "is_transfer_as_destination";
    private static final String TAG = "CaaSCallTransferService";
    private static CaaSCallTransferService sInstance;
    /**
     * Listeners are keyed by client-chosen strings. The ConcurrentHashMap (capacity 8, load factor
     * 0.9, concurrency level 1) lets binder threads add and remove entries while the broadcast
     * methods iterate, without a ConcurrentModificationException.
     */
    private Map<String, ICallTransferListener> mCallTransferListenerMap = new ConcurrentHashMap<>(8, 0.9f, 1);
    /**
     * True when an invite finished RTC init while no listener was registered. It is cleared when
     * the next listener replays the invite, or when the migrate state reaches -1.
     */
    private boolean mHasStashTransferInvite;
    /**
     * Session of the latest invite that passed the state checks. acceptTransfer and rejectTransfer
     * act on this session, not on the id they are given.
     */
    private HwCallSession mTransferCallSession;

    public CaaSCallTransferService() {
        Log.i(TAG, "Construct " + TAG);
        // Every construction registers itself with ServiceFactory, but sInstance keeps only the
        // first instance built, so getInstance can return a different object from the one bound
        // last.
        ServiceFactory.bindService(ICaaSCallTransferService.class, this);
        if (sInstance == null) {
            sInstance = this;
        }
        Log.i(TAG, "addCallMigrateEventListener");
        // Field initializers run before the constructor body, so mCallMigrateEventListener is
        // already set here even though it is declared further down.
        CallMigrateManager.getInstance().addCallMigrateEventListener(this.mCallMigrateEventListener);
    }

    /**
     * The static synchronized modifier and the inner block lock the same class monitor, so the
     * null check and creation run at most once across threads. Creation also registers the migrate
     * listener through the constructor.
     */
    public static synchronized CaaSCallTransferService getInstance() {
        CaaSCallTransferService caaSCallTransferService;
        synchronized (CaaSCallTransferService.class) {
            if (sInstance == null) {
                sInstance = new CaaSCallTransferService();
            }
            caaSCallTransferService = sInstance;
        }
        return caaSCallTransferService;
    }

    @Override
    public IBinder getService() {
        // Binder stub handed to remote clients; calls from other processes arrive on binder
        // threads.
        return this.mCallTransfer;
    }

    private void transferCallIncoming(HwCallSession hwCallSession, Context context) {
        if (hwCallSession == null || context == null) {
            return;
        }
        // The flag tells HiCallBaseService.addNewInComingCall that this incoming call is the
        // destination of a transfer. A null session or context has already returned above with
        // nothing logged.
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_TRANSFER_DESTINATION, true);
        HiCallBaseService hiCallBaseService = ServiceFactory.get(HiCallBaseService.class);
        if (hiCallBaseService != null) {
            hiCallBaseService.addNewInComingCall(hwCallSession, bundle);
        } else {
            Log.e(TAG, "transferCallIncoming HiCallBaseService is null.");
        }
    }

    private void pullMeeTimeUp() {
        // Reached only from the invite path when the listener map is empty; the invite stays
        // stashed until a client registers.
        Log.i(TAG, "meetime has not register listener, need to pull meetime up.");
        HwVoipPushManager.getInstance().pullMeeTimeUp();
    }

    private final CallMigrateManager.ICallMigrateEventListener mCallMigrateEventListener = new CallMigrateManager.ICallMigrateEventListener() {
        @Override
        public void onRemoteMigrateBack(HwCallSession hwCallSession) {
            Log.i(CaaSCallTransferService.TAG, "onRemoteMigrateBack");
            if (hwCallSession == null) {
                Log.e(CaaSCallTransferService.TAG, "onRemoteMigrateBack hwCallSession is null.");
            } else {
                CaaSCallTransferService.this.onRemoteTransferBack(hwCallSession);
            }
        }

        @Override
        public void onMigrateSessionChanged(int sessionState, HwCallSession hwCallSession) {
            Log.i(CaaSCallTransferService.TAG, "onMigrateSessionChanged");
        }

        @Override
        public void onMigrateStateChanged(final int migrateState, final HwCallSession hwCallSession) {
            Log.i(CaaSCallTransferService.TAG, "onMigrateStateChanged" + HwCallSession.transferStateToString(migrateState));
            if (hwCallSession == null) {
                Log.e(CaaSCallTransferService.TAG, "onMigrateStateChanged hwCallSession is null.");
                return;
            }
            // Listeners hear every state, including -1, before the stored session and stash are
            // cleared below, so the terminal state is still delivered.
            CaaSCallTransferService.this.onTransferStateChanged(migrateState, hwCallSession);
            // -1 is handled as the end of the transfer, so the next invite starts with no stored
            // session and no stash.
            if (migrateState == -1) {
                Log.i(CaaSCallTransferService.TAG, "transfer end.");
                CaaSCallTransferService.this.mTransferCallSession = null;
                CaaSCallTransferService.this.mHasStashTransferInvite = false;
            }
        }

        @Override
        public void onCallControlCmd(int controlType, HwCallSession hwCallSession) {
            Log.i(CaaSCallTransferService.TAG, "onCallControlCmd");
        }

        @Override
        public void onCallControlStatus(final int controlState, final HwCallSession hwCallSession) {
            Log.i(CaaSCallTransferService.TAG, "onCallControlStatus");
            if (hwCallSession == null) {
                Log.e(CaaSCallTransferService.TAG, "onCallControlStatus hwCallSession is null.");
                return;
            }
            // When a connection for this session already exists, nothing is done here. Only a
            // missing connection makes the status wait in a connection listener until a connection
            // is added.
            if (CaasVoipConnectionManager.getInstance().getConnectionBySessionId(String.valueOf(hwCallSession.getSessionId())) == null) {
                Log.i(CaaSCallTransferService.TAG, "onCallControlStatus stash control status.");
                CaasVoipConnectionManager.getInstance().addConnectionListener(
                        caasVoipConnection -> sendStashedControlStatus(hwCallSession, controlState, caasVoipConnection));
            }
        }

        // Delivers a stashed control status once the connection of the matching session is added.
        private static void sendStashedControlStatus(HwCallSession hwCallSession, int i, CaasVoipConnection caasVoipConnection) {
            if (caasVoipConnection == null || caasVoipConnection.getCallSession() == null) {
                return;
            }
            // Connections added for other sessions are ignored; only the connection with the
            // matching session id receives the event.
            if (caasVoipConnection.getCallSession().getSessionId() == hwCallSession.getSessionId()) {
                caasVoipConnection.sendTransferControlEvent(i);
            }
        }

        @Override
        public void onCallMigrateInvite(final HwCallSession hwCallSession) {
            Log.i(CaaSCallTransferService.TAG, "onCallMigrateInvite");
            if (hwCallSession == null) {
                Log.e(CaaSCallTransferService.TAG, "onCallMigrateInvite hwCallSession is null.");
                return;
            }
            // Checks run in order: a non-working component first, then HiCall or its privacy state
            // being off. Either case rejects the migrate, and nothing is stored or broadcast.
            if (!CaasCommonUtil.isWorkingComponent(ContextHolder.getInstance().getContext())) {
                Log.w(CaaSCallTransferService.TAG, "forbidden receive migrate invite, reject.");
                hwCallSession.rejectMigrate();
            } else if (!CaasCommonUtil.getHiCallState() || !CaasCommonUtil.getHiCallPrivacyState()) {
                Log.i(CaaSCallTransferService.TAG, "hicall state is not correct, reject.");
                hwCallSession.rejectMigrate();
            } else {
                // Stored before RTC init so that acceptTransfer, rejectTransfer and a later
                // listener replay can find it.
                CaaSCallTransferService.this.mTransferCallSession = hwCallSession;
                // RTC initialisation reports back through one of the two callbacks below, and the
                // invite is broadcast or stashed only on success.
                new InitRtcBaseHelper(NativeAdapterUtil.getEGLContext()) {
                    @Override
                    public void onInitRtcFail(int resCode) {
                        Log.e(CaaSCallTransferService.TAG, "init rtc fail");
                        hwCallSession.rejectMigrate();
                    }

                    @Override
                    public void onInitRtcSuccess(boolean isCreate) {
                        Log.i(CaaSCallTransferService.TAG, "init rtc success");
                        HiCallBaseService hiCallBaseService = ServiceFactory.get(HiCallBaseService.class);
                        if (hiCallBaseService != null) {
                            // doAfterRtcInited runs only when isCreate is true. If it fails, the
                            // failure is logged and the invite still proceeds.
                            if (isCreate && !hiCallBaseService.doAfterRtcInited()) {
                                Log.e(CaaSCallTransferService.TAG, "doAfterRtcInited error");
                            }
                        } else {
                            Log.e(CaaSCallTransferService.TAG, "onCallMigrateInvite HiCallBaseService is null.");
                        }
                        // The emptiness check and the stash are set under the same lock that
                        // addCallTransferListener holds while inserting. An invite racing a
                        // registration is therefore either broadcast below or replayed there.
                        synchronized (CaaSCallTransferService.this) {
                            if (CaaSCallTransferService.this.mCallTransferListenerMap.isEmpty()) {
                                CaaSCallTransferService.this.mHasStashTransferInvite = true;
                                CaaSCallTransferService.this.pullMeeTimeUp();
                                return;
                            }
                        }
                        CaaSCallTransferService.this.onCallTransferInvite(hwCallSession);
                    }
                }.initRtcEngine();
            }
        }
    };
    private final ICaaSCallTransfer.Stub mCallTransfer = new ICaaSCallTransfer.Stub() {
        @Override
        public void addCallTransferListener(final String str, final ICallTransferListener iCallTransferListener) throws RemoteException {
            // An empty key or a null listener is ignored, leaving only a log entry.
            if (TextUtils.isEmpty(str) || iCallTransferListener == null) {
                Log.e(CaaSCallTransferService.TAG, "addCallTransferListener key or listener is null.");
                return;
            }
            Log.i(CaaSCallTransferService.TAG, "addCallTransferListener listenerKey: " + str);
            final IBinder asBinder = iCallTransferListener.asBinder();
            // If the client binder is already dead, linkToDeath throws RemoteException, so the
            // method exits before the listener is stored.
            if (asBinder != null) {
                // When the client process dies, its entry is removed so later broadcasts do not
                // target a dead binder. A later add with the same key replaces the map entry, and
                // the old death recipient removes only its own listener.
                asBinder.linkToDeath(new IBinder.DeathRecipient() {
                    @Override
                    public void binderDied() {
                        Log.w(CaaSCallTransferService.TAG, "client binder died");
                        CaaSCallTransferService.this.mCallTransferListenerMap.remove(str, iCallTransferListener);
                        asBinder.unlinkToDeath(this, 0);
                    }
                }, 0);
            }
            synchronized (CaaSCallTransferService.this) {
                // An add with an existing key replaces the earlier listener.
                CaaSCallTransferService.this.mCallTransferListenerMap.put(str, iCallTransferListener);
                // The stashed invite is replayed to all listeners, including the one just added.
                // The flag is then cleared so that a later registration does not replay it again.
                if (CaaSCallTransferService.this.mHasStashTransferInvite && CaaSCallTransferService.this.mTransferCallSession != null) {
                    CaaSCallTransferService caaSCallTransferService = CaaSCallTransferService.this;
                    caaSCallTransferService.onCallTransferInvite(caaSCallTransferService.mTransferCallSession);
                    CaaSCallTransferService.this.mHasStashTransferInvite = false;
                }
            }
        }

        @Override
        public void removeCallTransferListener(String str) throws RemoteException {
            if (TextUtils.isEmpty(str)) {
                Log.e(CaaSCallTransferService.TAG, "removeCallTransferListener key is null.");
                return;
            }
            Log.i(CaaSCallTransferService.TAG, "removeCallTransferListener listenerKey: " + str);
            // Removes whatever listener is stored under the key, and returns quietly if the key is
            // absent.
            CaaSCallTransferService.this.mCallTransferListenerMap.remove(str);
        }

        @Override
        public void acceptTransfer(int i) throws RemoteException {
            // Without a stored session the call is ignored and nothing is logged.
            if (CaaSCallTransferService.this.mTransferCallSession != null) {
                Log.i(CaaSCallTransferService.TAG, "acceptTransfer sessionId: " + i);
                // The migrate is accepted on the stored session, but the incoming call is built
                // from the session looked up by the given id. If that lookup yields null,
                // transferCallIncoming returns without adding a call.
                CaaSCallTransferService.this.mTransferCallSession.acceptMigrate();
                CaaSCallTransferService.this.transferCallIncoming(HwCallApi.getCallSessionById(i), ContextHolder.getInstance().getContext());
            }
        }

        @Override
        public void rejectTransfer(int i) throws RemoteException {
            if (CaaSCallTransferService.this.mTransferCallSession != null) {
                Log.i(CaaSCallTransferService.TAG, "rejectTransfer sessionId: " + i);
                // The id is only logged; the rejection always targets the stored session.
                CaaSCallTransferService.this.mTransferCallSession.rejectMigrate();
            }
        }
    };

    /**
     * Iterates the weakly consistent map view, so listeners added or removed during the loop may
     * or may not be called. A RemoteException from one client is logged, and the remaining clients
     * are still notified.
     */
    private void onCallTransferInvite(HwCallSession hwCallSession) {
        for (Map.Entry<String, ICallTransferListener> entry : this.mCallTransferListenerMap.entrySet()) {
            try {
                entry.getValue().onCallTransferInvite(hwCallSession.getSessionId());
            } catch (RemoteException unused) {
                Log.e(TAG, "onCallTransferInvite, RemoteException.");
            }
        }
    }

    /**
     * Called from onRemoteMigrateBack with a non-null session; each client that fails is logged
     * and skipped.
     */
    private void onRemoteTransferBack(HwCallSession hwCallSession) {
        for (Map.Entry<String, ICallTransferListener> entry : this.mCallTransferListenerMap.entrySet()) {
            try {
                entry.getValue().onRemoteTransferBack(hwCallSession.getSessionId());
            } catch (RemoteException unused) {
                Log.e(TAG, "onRemoteTransferBack, RemoteException.");
            }
        }
    }

    /**
     * Passes the raw migrate state through unchanged, so clients also receive -1. The log text
     * names the manager callback rather than this method.
     */
    private void onTransferStateChanged(int i, HwCallSession hwCallSession) {
        for (Map.Entry<String, ICallTransferListener> entry : this.mCallTransferListenerMap.entrySet()) {
            try {
                entry.getValue().onTransferStateChanged(i, hwCallSession.getSessionId());
            } catch (RemoteException unused) {
                Log.e(TAG, "onMigrateStateChanged, RemoteException.");
            }
        }
    }
}
