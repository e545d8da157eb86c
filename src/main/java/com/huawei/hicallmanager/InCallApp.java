/*
 * Sets up the in-call sub-application and keeps the call-transfer link to the CaaS service pool.
 * onCreate stores the static instance, listens for the pool's service binding, registers a
 * broadcast receiver on a worker thread, starts other managers and, after a short delay, sets up
 * motion recognition and emoticons. When the pool reports a bind, a message goes to a handler on
 * the pool's handler thread, which fetches the call-transfer service and registers
 * mCallTransferListener. That listener rejects transfer invites while the phone is not idle,
 * records transfer state changes, and posts transfer-back requests to the UI thread. onTerminate
 * removes the bind listener and unregisters the receiver.
 */
package com.huawei.hicallmanager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.huawei.base.appmgr.IAppContract;
import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.HiCarUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicallmanager.cover.CoverConstants;
import com.huawei.hicallmanager.dhf.DhfUtil;
import com.huawei.hicallmanager.hicar.HiCarManager;
import com.huawei.hicallmanager.statistical.StatisticalHelper;
import com.huawei.hicallmanager.utils.ForegroundServiceUtils;
import com.huawei.hicallmanager.utils.HiCallDeviceTransferredUtil;
import com.huawei.himsg.utils.AccountUtils;
import com.huawei.hwvoipservice.calltransfer.ICaaSCallTransfer;
import com.huawei.hwvoipservice.calltransfer.ICallTransferListener;
import com.huawei.meetime.platformapi.emoticons.AudioEmoticonsApi;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.media.AudioDeviceManagerApi;
import com.huawei.meetime.vendor.api.motiondetection.MotionRecognitionApi;

import java.util.LinkedHashMap;
import java.util.Optional;

public class InCallApp extends IAppContract.SubApplication {
    private static final String TAG = "InCallApp";

    /**
     * Given as the broadcast permission when the receiver is registered, so only senders holding
     * it reach InCallReceiver.
     */
    private static final String PERMISSION_HW_SIGNATURE_OR_SYSTEM = "huawei.android.permission"
            + ".HW_SIGNATURE_OR_SYSTEM";

    /**
     * The only message the binder handler acts on; any other what value is just logged.
     */
    private static final int MSG_INIT_MANAGER = 2001;

    /**
     * Delay in milliseconds before motion recognition and the emoticon library are set up.
     */
    private static final int DELAY_TIME = 300;

    private static InCallApp sInCallApp;

    private final Context mContext;

    /**
     * Built without a looper argument, so it posts to the looper of the thread that constructs
     * this object; onRemoteTransferBack and the delayed setup in onCreate run there.
     */
    private final Handler mUiHandler = new Handler();

    /**
     * On each bind notice, posts MSG_INIT_MANAGER when a binder handler exists; if the pool had no
     * handler thread at construction, nothing happens.
     */
    private final CaasServicePoolAdapter.ServiceBindListener mServiceBindListener = () -> Optional.ofNullable(
            this.mBinderHandler).ifPresent(handler -> handler.sendEmptyMessage(MSG_INIT_MANAGER));

    /**
     * Binder callbacks from the transfer service; this is registered only after
     * mCaaSCallTransferService has been fetched as non-null.
     */
    private final ICallTransferListener mCallTransferListener = new ICallTransferListener.Stub() {
        @Override
        public void onCallTransferInvite(int transferId) throws RemoteException {
            // Any call state other than idle rejects the invite; if no TelephonyManager was
            // obtained, the invite is accepted.
            if (mTelephonyManager != null
                    && mTelephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                LogUtils.info(TAG, "onCallTransferInvite, call"
                        + " rejectTransfer because telecom is busy");
                mCaaSCallTransferService.rejectTransfer(transferId);
            } else {
                LogUtils.info(TAG, "onCallTransferInvite, call acceptTransfer");
                // The foreground service is started before the transfer is accepted.
                ForegroundServiceUtils.startForegroundService(2);
                mCaaSCallTransferService.acceptTransfer(transferId);
            }
        }

        @Override
        public void onTransferStateChanged(int state, int reason) throws RemoteException {
            LogUtils.info(TAG, "onTransferStateChanged, state = " + state + " " +
                    "mLastTransferState = " + mLastTransferState);
            // A repeated state is ignored; because mLastTransferState starts at -1, an initial -1
            // changes nothing.
            if (mLastTransferState == state) {
                return;
            }
            mLastTransferState = state;
            // Only states 4 and -1 change isTransferActive; any other new state is recorded but
            // leaves the flag as it was.
            if (state == 4) {
                isTransferActive = true;
            }
            if (state == -1) {
                isTransferActive = false;
            }
        }

        @Override
        public void onRemoteTransferBack(int deviceType) throws RemoteException {
            LogUtils.info(TAG, "onRemoteTransferBack, transferBackToPhone");
            // The transfer-back call is posted to mUiHandler rather than run on the binder thread
            // that delivered the callback.
            mUiHandler.post(() -> HiCallDeviceTransferredUtil.transferBackToPhone(true));
        }
    };

    private ICaaSCallTransfer mCaaSCallTransferService;

    private TelephonyManager mTelephonyManager;

    //Hicall 通话接转状态
    private boolean isTransferActive = false;

    private InCallReceiver mInCallReceiver;

    private Handler mBinderHandler;

    /**
     * Starts at -1 so the first reported state other than -1 counts as a change.
     */
    private int mLastTransferState = -1;

    /**
     * constructor
     */
    public InCallApp(Context base) {
        super(base);
        this.mContext = base;
        // The handler can be built only if the pool already has a handler thread; otherwise
        // mBinderHandler stays null for the life of this object.
        HandlerThread handlerThread = CaasServicePoolAdapter.getInstance().getHandlerThread();
        if (handlerThread != null) {
            mBinderHandler = createBinderHandler(handlerThread);
        }
    }

    /**
     * get InCall App
     *
     * @return InCallApp
     */
    public static synchronized InCallApp getApplication() {
        // Returns null until onCreate has run setApplication.
        return sInCallApp;
    }

    /**
     * get Context
     *
     * @return Context
     */
    public static synchronized Context getContext() {
        // Calls into the stored instance, so it needs onCreate to have run first.
        return sInCallApp.getAppContext();
    }

    private void initMotionRecognition() {
        // Both callbacks report the same statistics event and differ only in the status value, "1"
        // for taking the phone off the ear and "0" for a proximity screen-off.
        MotionRecognitionApi.create().init(mContext, new MotionRecognitionApi.CallBack() {
            @Override
            public void onTypeTakeOffEar() {
                LinkedHashMap<String, String> paramList = new LinkedHashMap<>();
                paramList.put("status", "1");
                StatisticalHelper.onEvent("8064", paramList);
            }

            @Override
            public void onTypeProximityScreenOff() {
                LinkedHashMap<String, String> paramList = new LinkedHashMap<>();
                paramList.put("status", "0");
                StatisticalHelper.onEvent("8064", paramList);
            }
        });
    }

    private void initManager() {
        // 12 is the only subId that initService acts on.
        initService(12);
        LogUtils.info(TAG, "initManager finish");
    }

    private void initService(int subId) {
        LogUtils.info(TAG, "initService: type:" + subId);
        Context context = AppHolder.getInstance().getContext();
        // Prefers the shared holder's context and falls back to this app's context when that one,
        // or its application context, is null.
        if (context == null) {
            context = mContext;
        } else if (context.getApplicationContext() == null) {
            context = mContext;
        }
        // Any other subId is only logged; a RemoteException from setting up the service is logged
        // and not passed on.
        if (subId == 12) {
            try {
                initCallTransferService(subId, context);
            } catch (RemoteException e) {
                LogUtils.error(TAG, "initService type:" + subId + ",remote exception: "
                        + e.getMessage());
            }
        }
    }

    private void initCallTransferService(int subId, Context context) throws RemoteException {
        // The TelephonyManager is fetched only when the service exists, so without it invites
        // would not arrive and the manager stays null.
        mCaaSCallTransferService = CaasServicePoolAdapter.getInstance().getCallTransferService();
        if (mCaaSCallTransferService != null) {
            if (context != null) {
                mTelephonyManager = context.getSystemService(TelephonyManager.class);
            }
            // Runs on every bind notice; whether a second registration under the same key replaces
            // the first depends on the service.
            mCaaSCallTransferService.addCallTransferListener("call_transfer",
                    mCallTransferListener);
        } else {
            LogUtils.error(TAG, "initCallTransferService: call transfer service is null");
        }
        // Runs whether or not the service was found.
        updateTransferCapability(context);
    }

    private void updateTransferCapability(Context context) {
        // check the device is updated or not
        if (!SharedPreferencesUtils.isSupportTransferCompletely(context)) {
            SharedPreferencesUtils.setSupportTransferCompletely(context, true);
            SharedPreferencesUtils.putNeedUpdateCapability(context, true);
        }
    }

    private void initAudioDeviceManager() {
        // Set up on the executor so onCreate does not block; the mirror-link state is read when
        // the task runs.
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AudioDeviceManagerApi.create().init(mContext, HiCarUtils.isMirrorLink());
            }
        });
    }

    private Handler createBinderHandler(HandlerThread handlerThread) {
        // Uses the pool's looper, so initManager and the service calls it makes run on that
        // thread.
        return new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                LogUtils.info(TAG, "handlerMessage: " + msg.what);
                if (msg.what == MSG_INIT_MANAGER) {
                    initManager();
                }
            }
        };
    }

    private static synchronized void setApplication(InCallApp instance) {
        sInCallApp = instance;
    }

    /**
     * App Context
     *
     * @return Context
     */
    public Context getAppContext() {
        return mContext;
    }

    @Override
    public ContentResolver getContentResolver() {
        return mContext.getContentResolver();
    }

    public InCallReceiver getInCallReceiver() {
        return mInCallReceiver;
    }

    /**
     * 获取当前屏幕旋转方向
     *
     * @return 当前屏幕的旋转角度
     */
    public int getRotation() {
        Display display = mContext.getSystemService(WindowManager.class).getDefaultDisplay();
        int rotation = display.getRotation();
        return rotation;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else, so getInstance calls from the managers started below can
        // reach getContext.
        setApplication(this);
        // Removed again in onTerminate.
        CaasServicePoolAdapter.getInstance().addServiceBindListener(mServiceBindListener);
        // The receiver is created and registered on an executor thread, so getInCallReceiver can
        // return null for a short time after onCreate.
        ThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (mInCallReceiver == null) {
                    mInCallReceiver = new InCallReceiver();
                }
                IntentFilter intentFilter = new IntentFilter();
                // The cover and "vassitant_state_changed" actions are added only when isHwPhone is
                // true; locale changes are always received.
                if (CallUtils.isHwPhone()) {
                    intentFilter.addAction(CoverConstants.COVER_STATE_CHANGED_ACTION);
                    intentFilter.addAction("vassitant_state_changed");
                }
                intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
                // The null scheduler delivers broadcasts on the main thread.
                mContext.registerReceiver(mInCallReceiver, intentFilter,
                        PERMISSION_HW_SIGNATURE_OR_SYSTEM,
                        null);
                DhfUtil.initDhfAbility(mContext);
            }
        });
        // Called only for its side effect of creating the presenter singleton.
        InCallPresenter.getInstance(); // Initialize InCallPresenter.
        HiCarManager.init(mContext);
        initAudioDeviceManager();

        // Runs DELAY_TIME ms later on the handler's looper, after the rest of onCreate.
        mUiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                initMotionRecognition();
                AudioEmoticonsApi.create().initEmoticonLib(AccountUtils.getAccountId(mContext));
            }
        }, DELAY_TIME);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Removing the listener stops later binds from posting MSG_INIT_MANAGER.
        CaasServicePoolAdapter.getInstance().removeServiceBindListener(mServiceBindListener);
        if (mInCallReceiver != null) {
            mContext.unregisterReceiver(mInCallReceiver);
            // Clears the receiver's activity link before the field is dropped; a later onTerminate
            // skips this block because the field is null.
            mInCallReceiver.setInCallActivity(null);
            mInCallReceiver = null;
        }
    }
}
