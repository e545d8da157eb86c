/*
 * Serves third-party client apps, each keyed by its uid: it stores the app's reported info and
 * view settings, asks for permission and sends the result through the app's registered callback,
 * and turns the app's events into a draggable floating start button, a floating contact list or a
 * full-screen contacts activity. The IHwCaasService entry points and listener callbacks write into
 * concurrent per-uid maps, while all window work goes through mHandlerForView on the main looper
 * as message codes 0 to 3. Whether the button shows is decided for the app in mCurrentAppUid,
 * which show, show-contacts and camera-init events take over. Apps with handler type 0 also start
 * and release a virtual camera through ExtCameraHelper, whose result callbacks feed back into the
 * same view update. onCreate sets the static instance, builds the window objects and binds an
 * external share-screen service; onDestroy reverses this and drops all per-uid state.
 */
package com.huawei.caasservice;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Point;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.caas.common.utils.CompatibleUtil;
import com.huawei.caasservice.avatar.AvatarLoader2;
import com.huawei.caasservice.avatar.ContactPhotoManager2;
import com.huawei.caasservice.hicontacts.BaseWindow;
import com.huawei.caasservice.hicontacts.CaasActivityForThirdParty;
import com.huawei.caasservice.list.ContactListAdapter;
import com.huawei.caasservice.list.ContactListFloatView;
import com.huawei.caasservice.list.ContactListSlideBar;
import com.huawei.caasservice.list.FloatHideClickListener;
import com.huawei.caasservice.list.RoundCornerOutline;
import com.huawei.caasservice.permission.HmsPermissionHelper;
import com.huawei.caasservice.service.ConnectionInCallUi;
import com.huawei.caasservice.thirdparty.HwCaasCallback;
import com.huawei.caasservice.util.AppInfo2;
import com.huawei.caasservice.util.AvatarBitmaps;
import com.huawei.caasservice.util.ClientState;
import com.huawei.caasservice.util.ExtCameraAdapterCallback;
import com.huawei.caasservice.util.ExtCameraHelper;
import com.huawei.caasservice.util.FloatViewLocation;
import com.huawei.caasservice.util.FloatViewTouchListener;
import com.huawei.caasservice.util.HwLog;
import com.huawei.caasservice.util.LocationUtils2;
import com.huawei.caasservice.util.StatisticalUtils2;
import com.huawei.dmsdpsdk.videocall.VideoCallAdapter;
import com.huawei.hwcaasservice.R;
import com.huawei.sharescreen.IShareScreenCallback;
import com.huawei.sharescreen.IShareScreenManagerForCaas;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HwCaasServiceImpl implements FloatViewTouchListener.FloatViewDragCallback, ExtCameraHelper.ExtCameraStateListener, HmsPermissionHelper.PermissionResultListener, IHwCaasService {
    /**
     * Returned by handlerInitCamera, and through it by initOrRelaeseVirtualCameraProcess, when the
     * requesting app is not the top package; the camera record is reset to -1 first so a retry is
     * not taken for a repeat.
     */
    private static final int APP_NOT_ON_TOP = 1001;
    /**
     * The value 102 is read on two channels: as a camera event it makes handlerVirtualCamera start
     * a virtual camera, while handleEvent treats it as a signal to finish a deferred camera
     * release or to re-evaluate the float ball.
     */
    private static final int CALLSTOP = 102;
    /**
     * View type codes as handleFloatViewLocation switches on them: 0 start button, 1 contact list,
     * 2 call view, 3 video view; getViewLocation returns the call point for 2 and the video point
     * otherwise.
     */
    private static final int CALLVIEW = 2;
    /**
     * Message codes for mHandlerForView, which uses them as literals: 0 shrinks the start button
     * to idle size, 1 re-evaluates whether it is shown, 2 applies stored config for the uid in
     * arg1, 3 shows or hides the contact view for the event in arg2.
     */
    private static final int CHANGE_VIEW = 0;
    private static final String CHANNEL_ID = "channelId";
    private static final String CHANNEL_NAME = "channelName";
    private static final int CONTACTVIEW = 1;
    public static final int DEFAULT = -1;
    private static final int DEFAULT_INVALID_VALUE = -1;
    private static final int DEFAULT_NUM = -1;
    private static final int DISTANCEX = 24;
    private static final int DISTANCEY = 16;
    private static final int DO_CONFIG_INFO = 2;
    /**
     * Returned by handlerVirtualCamera when a camera event equals the last one recorded for that
     * uid; VIRTUAL_CAMERA_INIT_FAIL shares the value but is sent to the client callback instead.
     */
    private static final int DUPLICATE_MSG = 1000;
    private static final String HARDWARE = "ro.hardware";
    /**
     * Event codes handled by handleEvent: 0 show, 1 hide, 2 show contacts, 3 hide contacts, 4
     * pause and 5 resume screen sharing, 101 stop.
     */
    private static final int HIDE = 1;
    private static final int HIDE_CONTACT = 3;
    /**
     * Sizes in dp, turned into pixels in initHiCallFloatBall: the button shrinks from 48 to 32 and
     * moves by 8 on each axis, which keeps its centre in place, since (48 - 32) / 2 = 8.
     */
    private static final int IDLEWINDOWHEIGHT = 32;
    private static final int IDLEWINDOWWIDTH = 32;
    private static final int INIT_VIRTUAL_CAMERA = 102;
    /**
     * Delay in ms before message 0 shrinks the start button; showFloatBall and onTouchUp pass it
     * as a literal to sendEmptyMessageDelayed.
     */
    private static final int MAKE_BUTTON_HIDE_TIME = 10000;
    private static final String MEETIME_PACKAGE_NAME = "com.huawei.meetime";
    private static final String MEETIME_SERVICE_CLASS_NAME = "com.huawei.hicallmanager.sharescreen.ConnectWithVoipService";
    private static final int MOVE_DISTANCE = 8;
    private static final int NOTIFICATION_ID = 1;
    private static final String PHONE_PACKAGE_NAME = "android.uid.phone:";
    private static final int RELEASE_VIRTUAL_CAMERA = 103;
    private static final int SCREEN_SHARE_PAUSE = 4;
    private static final int SCREEN_SHARE_RESUME = 5;
    private static final int SHOW = 0;
    private static final int SHOW_CONTACT = 2;
    private static final int STARTVIEW = 0;
    private static final int STOP = 101;
    private static final String TAG = "HwCaasServiceImpl";
    private static final int UPDATE_CONTACT_VIEW = 3;
    private static final int UPDATE_VIEW = 1;
    private static final int VIDEOVIEW = 3;
    private static final int VIRTUAL_CAMERA_INIT_FAIL = 1000;
    private static final int WINDOWHEIGHT = 48;
    private static final int WINDOWWIDTH = 48;

    /**
     * Static, so support found once is reused by later instances; set from the hardware list or
     * from the adapter's capability in getDMSDPCapability.
     */
    private static boolean isSupportVirtualCamera = false;
    /**
     * Set in onCreate and cleared in onDestroy; the contact view paths call back into the running
     * instance through getService.
     */
    private static HwCaasServiceImpl sService = null;
    /**
     * True from initHiCallFloatBall until destroyHiCallFloatBall; window work and doConfigInfo are
     * skipped while it is false.
     */
    private static boolean sIsStarted = false;

    /**
     * Hardware names for which virtual camera support is assumed without querying the adapter.
     */
    private static final String[] SUPPORT_HARDWARE_ARRAY = {"kirin980", "kirin990", "kirin990E"};
    /**
     * Last intent passed to getShareScreenPermission.
     */
    public Intent mCallIntent;
    /**
     * Like the contact, start and video points, computed by handleFloatViewLocation and set to
     * null by doConfigInfo before the stored locations are applied again.
     */
    private Point mCallViewLocation;
    private Point mContactViewLocation;
    public Context mContext;
    private View mDisplayView;
    /**
     * True while the button is at idle size and shifted by mMoveDistance; showFloatBall and
     * onTouchUp subtract the shift again when leaving this state.
     */
    private boolean mIsIdleState = false;
    /**
     * Whether mDisplayView is currently added to the window manager; guards addView and removeView
     * against being called twice.
     */
    private boolean mIsViewOn = false;
    /**
     * Gate set by showOrHideStartFloatBall; it becomes false when the contacts are opened by a
     * click on the button.
     */
    private volatile boolean mIsViewShow = false;
    /**
     * Set by extCameraInitSuccess and cleared on release or a new init; for camera-type apps the
     * start button stays hidden until it is true.
     */
    private volatile boolean mIsExtCameraOk = false;
    /**
     * Set by a show event or a camera init, cleared by hide and by release; one of the gates in
     * showOrHideFloatBall.
     */
    private volatile boolean mIsShowFromRemote = false;
    /**
     * -1 while no virtual camera has been initialised or after an init failure.
     */
    private volatile int mVirCameraId = -1;
    /**
     * Time of the last app info report; notifyPermissionToClient sends the elapsed time to
     * statistics.
     */
    private volatile long mBindTime;
    /**
     * Start time of the last camera init, used for the init duration statistic on success or
     * failure.
     */
    private volatile long mCameraInitTime;
    /**
     * Uid whose config and events drive the floating views; doViewConfig changes it on events 0, 2
     * and 102.
     */
    private volatile int mCurrentAppUid = -1;
    private int mIdleWindowHeight;
    private int mIdleWindowWidth;
    /**
     * Set when a camera release is handed to the client with event 101; a later event 102 in
     * handleEvent finishes the release, and destroyHiCallFloatBall leaves the camera alone
     * meanwhile.
     */
    private volatile boolean mIsStopUiFirst;
    private WindowManager.LayoutParams mLayoutParams;
    private LocationUtils2 mLocationUtils;
    private int mMoveDistance;
    private IShareScreenManagerForCaas mShareScreenManager;
    private ImageButton mStartButton;
    private Point mStartViewLocation;
    private CaasActivityForThirdParty mThirdPartyActivity;
    /**
     * Copied from the stored ClientState.viewWidth in doConfigInfo; 0 when the app has no stored
     * config.
     */
    private int mThirdPartyAppMode = 0;
    private Point mVideoViewLocation;
    private int mWindowHeight;
    private WindowManager mWindowManager;
    private int mWindowWidth;
    private HwCaasService mHwCaasService;
    /**
     * Makes showFloatBall place the button only once per config cycle, so later calls keep the
     * current mLayoutParams position; reset by doViewConfig and handlerInitCamera.
     */
    private volatile boolean mIsStartLocationInit = false;
    /**
     * True once doConfigInfo has run for the current app; the start button is not shown before
     * that.
     */
    private volatile boolean mIsDoConfig = false;
    /**
     * For camera-type apps notifyPermissionToClient waits while this is false; the adapter
     * callback sets it and calls that method again.
     */
    private volatile boolean mHasGetVirCameraAbility = false;
    /**
     * Per-uid state keyed by app uid: client callbacks, reported app info, view config, permission
     * results waiting for delivery, last camera event and last event (both used to drop repeats,
     * with -1 meaning none), and the death recipients linked to the callbacks.
     */
    private Map<Integer, HwCaasCallback> mCaasCallbackArray = new ConcurrentHashMap();
    private Map<Integer, AppInfo2> mAppInfoArray = new ConcurrentHashMap();
    private Map<Integer, ClientState> mAppConfigInfoArray = new ConcurrentHashMap();
    private Map<Integer, Boolean> mNotifyResult = new ConcurrentHashMap();
    private Map<Integer, Integer> mCameraEventRecord = new ConcurrentHashMap();
    private Map<Integer, Integer> mEventRecord = new ConcurrentHashMap();
    private Map<Integer, IBinder.DeathRecipient> mDeathRecipients = new ConcurrentHashMap();

    /**
     * Holds the share-screen manager while the external service is bound; on connect it also
     * registers a result callback unless this process runs under the excluded package name.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            HwLog.i(HwCaasServiceImpl.TAG, "meetime service connected");
            IShareScreenManagerForCaas shareScreenManager;
            if (service == null) {
                shareScreenManager = null;
            } else {
                // queryLocalInterface returns the object itself when the service lives in this
                // process; otherwise calls go through a proxy over the binder.
                IInterface localInterface = service.queryLocalInterface("com.huawei.sharescreen.IShareScreenManagerForCaas");
                shareScreenManager = localInterface instanceof IShareScreenManagerForCaas
                        ? (IShareScreenManagerForCaas) localInterface
                        : new IShareScreenManagerForCaas.Stub.Proxy(service);
            }
            HwCaasServiceImpl.this.mShareScreenManager = shareScreenManager;
            if (!(HwCaasServiceImpl.this.mContext == null || HwCaasServiceImpl.this.mShareScreenManager == null || "com.huawei.hwvoipservice".equals(HwCaasServiceImpl.this.mContext.getPackageName()))) {
                try {
                    HwCaasServiceImpl.this.mShareScreenManager.registerCallback(new IShareScreenCallback.Stub() {

                        @Override // com.huawei.sharescreen.IShareScreenCallback
                        public void onAuthorizeResult(int result) {
                            // Only a failed authorisation is logged; success needs no action.
                            if (result != 0) {
                                HwLog.e(HwCaasServiceImpl.TAG, "authorize fail");
                            }
                        }
                    });
                } catch (RemoteException e) {
                    // A failed registration is only logged; the manager stays set and can still
                    // answer the permission queries.
                    HwLog.e(HwCaasServiceImpl.TAG, "mShareScreenManager authorizingScreenRecord RemoteException");
                }
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
            HwLog.i(HwCaasServiceImpl.TAG, "meetime service disconnected");
            // Clearing the field makes checkMeetimePermission return false and
            // getShareScreenPermission do nothing until the service connects again.
            HwCaasServiceImpl.this.mShareScreenManager = null;
        }
    };

    /**
     * Runs on the main looper, so every window add, update and remove driven by messages happens
     * on one thread, whichever thread posted the message.
     */
    private final Handler mHandlerForView = new Handler(Looper.getMainLooper()) {

        @Override // android.os.Handler
        public void handleMessage(Message msg) {
            HwLog.i(HwCaasServiceImpl.TAG, "msg.what=" + msg.what);
            int i = msg.what;
            // Message 0 fires MAKE_BUTTON_HIDE_TIME after the button appears or is released.
            // Example at 3x density: 48 dp is 144 px and 32 dp is 96 px, so x and y move by 24 px
            // and the centre stays put.
            if (i == 0) {
                if (HwCaasServiceImpl.this.mIsViewOn) {
                    HwCaasServiceImpl.this.mLayoutParams.width = HwCaasServiceImpl.this.mIdleWindowWidth;
                    HwCaasServiceImpl.this.mLayoutParams.height = HwCaasServiceImpl.this.mIdleWindowHeight;
                    HwCaasServiceImpl.this.mLayoutParams.x += HwCaasServiceImpl.this.mMoveDistance;
                    HwCaasServiceImpl.this.mLayoutParams.y += HwCaasServiceImpl.this.mMoveDistance;
                    HwCaasServiceImpl.this.mWindowManager.updateViewLayout(HwCaasServiceImpl.this.mDisplayView, HwCaasServiceImpl.this.mLayoutParams);
                    HwCaasServiceImpl.this.mIsIdleState = true;
                    HwCaasServiceImpl.this.mStartButton.setImageResource(R.drawable.ic_start_button_idle);
                }
            } else if (i == 1) {
                // handlerEventHide passes its event (1) in arg2, so a hide also refreshes the
                // contact list; messages sent with sendEmptyMessage carry arg2 0 and skip the
                // refresh.
                if (msg.arg2 == 1) {
                    ContactListFloatView.getInstance(HwCaasServiceImpl.this.getHwCaasService()).refresh(true);
                }
                HwCaasServiceImpl.this.showOrHideFloatBall();
            } else if (i == 2) {
                int uid = msg.arg1;
                // doConfigInfo posts message 1 itself only when started; this extra post makes the
                // float ball decision run even when it returned early.
                HwCaasServiceImpl.this.doConfigInfo(uid);
                HwCaasServiceImpl.this.mHandlerForView.sendEmptyMessage(1);
            } else if (i != 3) {
                HwLog.e(HwCaasServiceImpl.TAG, "Unknown msg.what=" + msg.what);
            } else {
                // Reached for message 3, which doViewConfig posts with the uid in arg1 and event 2
                // or 3 in arg2.
                HwCaasServiceImpl.this.showOrHideContactView(msg);
            }
        }
    };

    /**
     * Drops state for every app when the service is destroyed. Death recipients are unlinked
     * before the callbacks are cleared because unlinkCallbackDeath needs the callback from the map
     * to reach its binder; removing entries while iterating keySet is allowed for a
     * ConcurrentHashMap.
     */
    private void clearAppCache() {
        this.mAppConfigInfoArray.clear();
        this.mAppInfoArray.clear();
        this.mCameraEventRecord.clear();
        this.mEventRecord.clear();
        this.mNotifyResult.clear();
        for (Integer appUid : this.mDeathRecipients.keySet()) {
            unlinkCallbackDeath(appUid.intValue());
        }
        this.mCaasCallbackArray.clear();
    }

    /**
     * Drops one app's state; the callback goes last for the same reason as above, and the app info
     * and callback removals also clear the service's backup copies.
     */
    private void clearAppCache(int appUid) {
        operateAppConfigInfoArray(appUid, null, false);
        operateAppInfoArray(appUid, null, false);
        operateCameraEventRecordArray(appUid, 0, false);
        operateEventRecordArray(appUid, 0, false);
        operateNotifyResultArray(appUid, false, false);
        operateCaasCallbackArray(appUid, null, false);
    }

    /**
     * Requires a non-null service; every context, package manager and statistics call made here
     * goes through it.
     */
    public HwCaasServiceImpl(HwCaasService hwCaasService) {
        if (hwCaasService != null) {
            this.mHwCaasService = hwCaasService;
            return;
        }
        throw new IllegalArgumentException();
    }

    private HwCaasService getHwCaasService() {
        return this.mHwCaasService;
    }

    /**
     * Binds by explicit component; a SecurityException or IllegalStateException is only logged,
     * and the service then runs without the share-screen manager.
     */
    private void bindMeetimeService() {
        HwLog.i(TAG, "bind meetime");
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(MEETIME_PACKAGE_NAME, MEETIME_SERVICE_CLASS_NAME));
        String errorMessage = "bindService IllegalStateException";
        try {
            this.mContext.bindService(intent, this.mServiceConnection, 1);
            return;
        } catch (SecurityException e) {
            errorMessage = "bindService SecurityException";
        } catch (IllegalStateException e2) {
        }
        HwLog.e(TAG, errorMessage);
    }

    /**
     * Reverses initHiCallFloatBall and tears down the contact list singleton: removes its window,
     * stops its loader, closes its cursor, resumes the photo loader if the adapter paused it, and
     * drops the instance so the next getInstance builds a fresh one.
     */
    private void destroyHiCallFloatBall() {
        HwLog.i(TAG, "destroyHiCallFloatBall.");
        removeFloatBall();
        this.mHandlerForView.removeMessages(0);
        sIsStarted = false;
        if (ContactListFloatView.isInitialized) {
            ContactListFloatView floatView = ContactListFloatView.getInstance(getHwCaasService());
            HwLog.i("ContactListFloatView", "destroyHiContactFloatView.");
            if (floatView.isShowing && ContactListFloatView.isInitialized) {
                floatView.windowManager.removeView(floatView.rootView);
                floatView.isShowing = false;
            }
            // Written under the class lock, as initContactFloatView does when it sets the flag.
            synchronized (ContactListFloatView.class) {
                ContactListFloatView.isInitialized = false;
            }
            Loader loader = floatView.loader;
            if (loader != null) {
                loader.unregisterListener(floatView.loadCompleteListener);
                floatView.loader.cancelLoad();
                floatView.loader.stopLoading();
            }
            Cursor cursor = floatView.cursor;
            if (cursor != null && !cursor.isClosed()) {
                floatView.cursor.close();
            }
            floatView.cursor = null;
            ContactListAdapter adapter = floatView.adapter;
            // If the adapter left the photo loader paused, it is unpaused and any queued avatar
            // requests are started so they are not left waiting.
            if (adapter != null && adapter.needResumePhotoLoader) {
                AvatarLoader2 avatarLoader = (AvatarLoader2) floatView.photoManager;
                avatarLoader.paused = false;
                if (!avatarLoader.pendingRequests.isEmpty()) {
                    avatarLoader.requestLoading();
                }
            }
            if (isServiceStart()) {
                getService().showOrHideStartFloatBall(true);
                getService().handleEvent(0, -1);
            }
            floatView.slideBar.listener = null;
            ContactListFloatView.sInstance = null;
        }
        // Stops camera state callbacks to this instance before the camera is torn down.
        ExtCameraHelper.getInstance().callbacks.remove(this);
        // When a release was handed to the client (mIsStopUiFirst), the camera is not destroyed
        // here.
        if (ExtCameraHelper.sRegistered && !this.mIsStopUiFirst) {
            ExtCameraHelper.getInstance().destroy();
        }
        // Dropping the singleton makes the next LocationUtils2.getInstance create a new one.
        if (LocationUtils2.instance != null) {
            LocationUtils2.instance = null;
        }
    }

    /**
     * Rebuilds the view configuration from the app's stored ClientState: popup size from position,
     * app mode from viewWidth, and one location per view type from services, the popup size being
     * set before any location is computed. Without a stored config everything keeps its reset
     * value: size 0 x 0, mode 0 and no locations. Example: a position of (600, 900) leads to
     * setPopupSize(600, 900).
     */
    private void doConfigInfo(int appUid) {
        if (!sIsStarted) {
            return;
        }
        HwLog.i(TAG, "doConfigInfo. appUid:" + appUid);
        this.mLocationUtils.setPopupSize(0, 0);
        this.mThirdPartyAppMode = 0;
        this.mStartViewLocation = null;
        this.mContactViewLocation = null;
        this.mCallViewLocation = null;
        this.mVideoViewLocation = null;
        ClientState cachedAppInfo = this.mAppConfigInfoArray.get(Integer.valueOf(appUid));
        if (cachedAppInfo != null) {
            Point clientViewSize = cachedAppInfo.position;
            this.mLocationUtils.setPopupSize(clientViewSize.x, clientViewSize.y);
            HwLog.i(TAG, "doConfigInfo.");
            this.mThirdPartyAppMode = cachedAppInfo.viewWidth;
            Map<Integer, FloatViewLocation> services = cachedAppInfo.services;
            if (services != null) {
                for (FloatViewLocation location : services.values()) {
                    handleFloatViewLocation(location.type, location.x, location.y, location.anchor);
                }
            }
        }
        // Marks the config as applied, which is one of the gates for showing the start button, and
        // asks the handler to re-evaluate it.
        this.mIsDoConfig = true;
        this.mHandlerForView.sendEmptyMessage(1);
    }

    /**
     * Events 0, 2 and 102 make appUid the current app and clear the config and start position
     * flags, so the button is placed again from this app's config. Events 2 and 3 go to message 3
     * for the contact view, all others to message 2 to apply config. Example: event 3 leaves
     * mCurrentAppUid unchanged and only posts message 3.
     */
    private void doViewConfig(int appUid, int event) {
        Message msg;
        if (event == 0 || event == 2 || event == 102) {
            this.mCurrentAppUid = appUid;
            this.mIsDoConfig = false;
            this.mIsStartLocationInit = false;
        }
        if (event == 2 || event == 3) {
            msg = this.mHandlerForView.obtainMessage(3, appUid, event);
        } else {
            msg = this.mHandlerForView.obtainMessage(2, appUid, 0);
        }
        this.mHandlerForView.sendMessage(msg);
    }

    /**
     * Settles virtual camera support: a cached static true, a hardware name match, or else an
     * asynchronous adapter query. The first two set the flag at once, before operateAppInfoArray
     * requests permission; the adapter path sets it later and calls notifyPermissionToClient
     * itself to deliver a result that was held back.
     */
    private void getDMSDPCapability(Context context, final int appUid) {
        if (isSupportVirtualCamera) {
            this.mHasGetVirCameraAbility = true;
        } else if (!this.mHasGetVirCameraAbility) {
            List<String> hardwareList = Arrays.asList(SUPPORT_HARDWARE_ARRAY);
            // Matches on either Build.HARDWARE or the ro.hardware system property.
            if (hardwareList.contains(Build.HARDWARE) || hardwareList.contains(CompatibleUtil.getSystemProperty("ro.hardware", ""))) {
                isSupportVirtualCamera = true;
                this.mHasGetVirCameraAbility = true;
                return;
            }
            VideoCallAdapter.createInstance(context, new VideoCallAdapter.VideoCallAdapterCallback() {

                @Override // com.huawei.dmsdpsdk.videocall.VideoCallAdapter.VideoCallAdapterCallback
                public void onAdapterGet(VideoCallAdapter dmsdpAdapter) {
                    HwLog.i(HwCaasServiceImpl.TAG, "dmsdpAdapter is null " + (dmsdpAdapter == null));
                    String capability = null;
                    if (dmsdpAdapter != null) {
                        capability = dmsdpAdapter.getEngineCapability();
                    }
                    HwLog.i(HwCaasServiceImpl.TAG, "capability " + capability);
                    // Support means a non-null capability string containing "Camera"; a null
                    // adapter counts as no support, and the flag is set either way so the pending
                    // result can be delivered.
                    HwCaasServiceImpl.isSupportVirtualCamera = capability != null && capability.contains("Camera");
                    HwCaasServiceImpl.this.mHasGetVirCameraAbility = true;
                    HwCaasServiceImpl.this.notifyPermissionToClient(appUid);
                }

                @Override // com.huawei.dmsdpsdk.videocall.VideoCallAdapter.VideoCallAdapterCallback
                public void onBinderDied() {
                    HwLog.i(HwCaasServiceImpl.TAG, "MSDPService binder died.");
                }
            });
        }
    }

    /**
     * Static access to the running instance; null before onCreate and after onDestroy.
     */
    public static HwCaasServiceImpl getService() {
        return sService;
    }

    /**
     * Stores the point LocationUtils2 computes into the field for the view type. Returns false for
     * a type outside 0 to 3, which changes nothing, or when no point is computed, in which case
     * the field is overwritten with null.
     */
    private boolean handleFloatViewLocation(int type, int x, int y, int anchor) {
        if (type != 0) {
            if (type != 1) {
                if (type == 2) {
                    this.mCallViewLocation = this.mLocationUtils.calculateStartPoint(type, x, y, anchor);
                    if (this.mCallViewLocation == null) {
                        return false;
                    }
                } else if (type != 3) {
                    return false;
                } else {
                    this.mVideoViewLocation = this.mLocationUtils.calculateStartPoint(type, x, y, anchor);
                    if (this.mVideoViewLocation == null) {
                        return false;
                    }
                }
            } else {
                this.mContactViewLocation = this.mLocationUtils.calculateStartPoint(type, x, y, anchor);
                if (this.mContactViewLocation == null) {
                    return false;
                }
            }
        } else {
            this.mStartViewLocation = this.mLocationUtils.calculateStartPoint(type, x, y, anchor);
            if (this.mStartViewLocation == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * The camera record is set to -1 so a later camera init is not rejected as a repeat. Only the
     * current app's hide changes the view, and arg2 carries the event so the handler also
     * refreshes the contact list.
     */
    private void handlerEventHide(int event, int appUid) {
        operateCameraEventRecordArray(appUid, -1, true);
        if (appUid == this.mCurrentAppUid) {
            this.mIsShowFromRemote = false;
            this.mHandlerForView.sendMessage(this.mHandlerForView.obtainMessage(1, appUid, event));
            StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics("sendEventHide", 0, 0, appUid);
        }
    }

    /**
     * Camera-type apps (handler type 0) are stopped through a camera release, which may itself
     * send 101 to the client; other apps, and uids without app info, are sent 101 directly. All
     * state for the uid is dropped afterwards either way.
     */
    private void handlerEventStop(AppInfo2 appInfo, int appUid) {
        if (appInfo == null || appInfo.handlerType != 0) {
            ConnectionInCallUi.sendEventToClient(appUid, 101);
        } else {
            handlerVirtualCamera(null, null, 103, appUid);
        }
        clearAppCache(appUid);
    }

    /**
     * Starts a virtual camera for appUid, which must be on top. Event 0 is recorded so a following
     * show event is dropped as a repeat, since this path sets the remote show flag itself. If the
     * same app already owns a ready, registered camera, only the view is refreshed. Otherwise the
     * old camera is destroyed and a new adapter created; the outcome arrives later in
     * extCameraInitSuccess or extCameraInitFail, so 0 here means started, not ready.
     */
    private int handlerInitCamera(String virCameraName, String cameraParam, int initAppUid, int appUid) {
        if (!isCallingAppOnTop(appUid)) {
            operateCameraEventRecordArray(appUid, -1, true);
            return APP_NOT_ON_TOP;
        }
        operateEventRecordArray(appUid, 0, true);
        operateCameraEventRecordArray(appUid, 102, true);
        this.mIsShowFromRemote = true;
        if (initAppUid == appUid && ExtCameraHelper.sRegistered && this.mIsExtCameraOk) {
            this.mHandlerForView.sendEmptyMessage(1);
            return 0;
        }
        this.mIsStartLocationInit = false;
        this.mIsExtCameraOk = false;
        doViewConfig(appUid, 102);
        if (ExtCameraHelper.sRegistered) {
            ExtCameraHelper.getInstance().destroy();
        }
        this.mCameraInitTime = System.currentTimeMillis();
        ExtCameraHelper cameraHelper = ExtCameraHelper.getInstance();
        cameraHelper.targetDeviceId = virCameraName;
        cameraHelper.appUid = appUid;
        HwLog.i("ExtCameraManager", "appUid: " + appUid);
        ExtCameraHelper extCameraHelper = ExtCameraHelper.getInstance();
        HwCaasService hwCaasService = getHwCaasService();
        if (hwCaasService == null) {
            HwLog.e("ExtCameraManager", "context is null.");
        } else {
            // Marked as registered under the class lock before the adapter is created, so a second
            // init or a release during startup sees a camera in progress.
            synchronized (ExtCameraHelper.class) {
                ExtCameraHelper.sRegistered = true;
            }
            extCameraHelper.serviceStarting = false;
            extCameraHelper.lastState = -1;
            VideoCallAdapter.createInstance(hwCaasService, new ExtCameraAdapterCallback(extCameraHelper));
        }
        return 0;
    }

    /**
     * Acts only when the app has permission, started the current camera (initAppUid) and a camera
     * is registered; otherwise only the record and statistics change. If the client accepts event
     * 101, it is left to stop its UI first: mIsStopUiFirst is set and the record goes back to -1,
     * so the 103 that handleEvent sends on a later event 102 is not dropped as a repeat. Otherwise
     * the camera is destroyed at once.
     */
    private int handlerReleaseCamera(int initAppUid, int appUid) {
        operateCameraEventRecordArray(appUid, 103, true);
        if (isPermissionApp(appUid) && appUid == initAppUid && ExtCameraHelper.sRegistered) {
            HwLog.i(TAG, "releaseVirtualCamera appUid:" + appUid);
            if (ConnectionInCallUi.sendEventToClient(appUid, 101)) {
                this.mIsStopUiFirst = true;
                operateCameraEventRecordArray(appUid, -1, true);
            } else {
                ExtCameraHelper.getInstance().destroy();
                this.mIsExtCameraOk = false;
            }
            operateEventRecordArray(appUid, -1, true);
            this.mIsShowFromRemote = false;
            ContactListFloatView.getInstance(getHwCaasService()).refresh(true);
            this.mHandlerForView.sendEmptyMessage(1);
        }
        StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics("releaseVirCamera", 0, 0, appUid);
        return 0;
    }

    /**
     * Synchronized so init and release for any uid run one at a time against the shared
     * ExtCameraHelper. A repeat of the last recorded event returns 1000 and does nothing; for
     * example two 102 calls in a row start the camera once. Events other than 102 and 103 return
     * 0.
     */
    private synchronized int handlerVirtualCamera(String virCameraName, String cameraParam, int event, int appUid) {
        Integer oldEvent = this.mCameraEventRecord.get(Integer.valueOf(appUid));
        HwLog.i(TAG, "handlerVirtualCamera appUid:" + appUid + " event:" + event + " oldEvent:" + oldEvent);
        if (oldEvent != null && oldEvent.intValue() == event) {
            return 1000;
        }
        // Uid that started the current camera; a release goes ahead only for that uid.
        int initAppUid = ExtCameraHelper.getInstance().appUid;
        HwLog.i(TAG, "handlerVirtualCamera initAppUid:" + initAppUid);
        if (event == 102) {
            return handlerInitCamera(virCameraName, cameraParam, initAppUid, appUid);
        }
        if (event != 103) {
            return 0;
        }
        return handlerReleaseCamera(initAppUid, appUid);
    }

    /**
     * Builds the contact list window once per singleton lifetime, guarded by isInitialized, then
     * shows it at mContactViewLocation for the current app. If the view has no context,
     * isInitialized stays false and the next call tries again; if the list view is missing, the
     * window is still marked initialised without its list wiring.
     */
    private void initContactFloatView() {
        ContactListFloatView floatView = ContactListFloatView.getInstance(getHwCaasService());
        if (!ContactListFloatView.isInitialized) {
            if (!ContactListFloatView.isInitialized) {
                Context context = floatView.context;
                if (context == null) {
                    HwLog.i("ContactListFloatView", "mContext is null ");
                } else {
                    floatView.windowManager = (WindowManager) context.getSystemService("window");
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    floatView.layoutParams = params;
                    params.type = 2038;
                    params.format = 1;
                    params.gravity = 8388659;
                    params.flags = 65832;
                    floatView.updateViewSize(floatView.contentWidth, floatView.contentHeight);
                    floatView.rootView = LayoutInflater.from(floatView.context).inflate(R.layout.caas_hicontactlist_display, null);
                    floatView.background = floatView.rootView.findViewById(R.id.hicontacts_background);
                    floatView.background.setOutlineProvider(new RoundCornerOutline(floatView));
                    floatView.background.setClipToOutline(true);
                    ListView listView = (ListView) floatView.rootView.findViewById(android.R.id.list);
                    floatView.listView = listView;
                    if (listView == null) {
                        HwLog.e("ContactListFloatView", "mListView is null.");
                    } else {
                        listView.setDividerHeight(0);
                        floatView.listView.setSaveEnabled(false);
                        floatView.listView.setVerticalScrollBarEnabled(false);
                        floatView.listView.setOnScrollListener(floatView);
                        floatView.listView.setFooterDividersEnabled(false);
                        floatView.titleView = (TextView) floatView.rootView.findViewById(R.id.toolbar_title);
                        floatView.titleView.setOnTouchListener(new FloatViewTouchListener(floatView.windowManager, floatView.layoutParams, floatView.rootView, null));
                        floatView.toolbarContainer = floatView.rootView.findViewById(R.id.toolbar_container_layout);
                        floatView.toolbarContainer.bringToFront();
                        floatView.closeButton = floatView.rootView.findViewById(R.id.close_button);
                        floatView.closeButton.setOnClickListener(new FloatHideClickListener(floatView));
                        floatView.slideBar = (ContactListSlideBar) floatView.rootView.findViewById(R.id.SlideBar);
                        floatView.slideBar.setVisibility(8);
                        floatView.adapter = new ContactListAdapter(floatView.context);
                        Context photoContext = floatView.context;
                        ContactPhotoManager2 photoManager;
                        // The photo manager is a process-wide singleton created lazily under its
                        // class lock, so the float view and its adapter share one avatar loader.
                        synchronized (ContactPhotoManager2.class) {
                            if (ContactPhotoManager2.instance == null) {
                                ContactPhotoManager2.instance = new AvatarLoader2(photoContext);
                            }
                            photoManager = ContactPhotoManager2.instance;
                        }
                        floatView.photoManager = photoManager;
                        ContactListAdapter adapter = floatView.adapter;
                        adapter.photoManager = photoManager;
                        floatView.listView.setAdapter(adapter);
                        floatView.listView.setFocusableInTouchMode(true);
                        floatView.listView.requestFocus();
                    }
                    synchronized (ContactListFloatView.class) {
                        ContactListFloatView.isInitialized = true;
                    }
                }
            }
        }
        floatView.show(this.mContactViewLocation, this.mCurrentAppUid);
    }

    /**
     * One-time setup of the start button window, guarded by sIsStarted: layout params, the
     * inflated view, a touch listener with this as drag callback, camera listener registration and
     * pixel sizes from the dp constants. It also sets mContext, which bindMeetimeService and the
     * overlay checks read.
     */
    private void initHiCallFloatBall() {
        if (!sIsStarted) {
            HwLog.i(TAG, "initHiCallFloatBall.");
            this.mContext = getHwCaasService().getApplicationContext();
            this.mWindowManager = (WindowManager) getHwCaasService().getSystemService("window");
            this.mLayoutParams = new WindowManager.LayoutParams();
            this.mLayoutParams.type = 2038;
            this.mLayoutParams.format = 1;
            this.mLayoutParams.gravity = 8388659;
            this.mLayoutParams.flags = 65832;
            this.mDisplayView = LayoutInflater.from(getHwCaasService()).inflate(R.layout.caas_hicall_startdisplay, null);
            this.mStartButton = (ImageButton) this.mDisplayView.findViewById(R.id.start_button);
            this.mStartButton.setOnTouchListener(new FloatViewTouchListener(this.mWindowManager, this.mLayoutParams, this.mDisplayView, this));
            // Added here and removed again in destroyHiCallFloatBall.
            ExtCameraHelper.getInstance().callbacks.add(this);
            this.mLocationUtils = LocationUtils2.getInstance(this.mContext);
            this.mIdleWindowWidth = AvatarBitmaps.dpToPx(this.mContext, 32);
            this.mIdleWindowHeight = AvatarBitmaps.dpToPx(this.mContext, 32);
            this.mWindowWidth = AvatarBitmaps.dpToPx(this.mContext, 48);
            this.mWindowHeight = AvatarBitmaps.dpToPx(this.mContext, 48);
            this.mMoveDistance = AvatarBitmaps.dpToPx(this.mContext, 8);
            this.mIsStopUiFirst = false;
            this.mIsViewShow = true;
            sIsStarted = true;
        }
    }

    /**
     * Maps a handler type to a result code: type 0 gives 0 only when a virtual camera is
     * supported, type 2 always gives 0, and any other type gives 2001.
     */
    private int isCaasAbilitySupport(int handlerType) {
        if (handlerType == 0) {
            return isSupportVirtualCamera ? 0 : 2001;
        }
        if (handlerType != 2) {
            return 2001;
        }
        return 0;
    }

    /**
     * True only when the app's info is present and marked reported, has a package name, and that
     * name equals the current top package; it gates show events, camera init and immediate
     * location changes.
     */
    private boolean isCallingAppOnTop(int callingUid) {
        AppInfo2 appInfo = this.mAppInfoArray.get(Integer.valueOf(callingUid));
        if (appInfo == null || !appInfo.reported) {
            HwLog.e(TAG, "app info is null.");
            return false;
        }
        String callingAppName = appInfo.packageName;
        if (callingAppName == null) {
            HwLog.e(TAG, "app name is null.");
            return false;
        }
        boolean isOnTop = callingAppName.equals(BaseWindow.HiCallUtils2.getTopPackageName(getHwCaasService()));
        HwLog.i(TAG, "isCallingAppOnTop callingAppName:" + callingAppName + " isTop:" + isOnTop);
        return isOnTop;
    }

    /**
     * An app counts as permitted once notifyPermissionToClient set reported from an allowed
     * result; any non-zero result removes the info, so this is false for such apps.
     */
    private boolean isPermissionApp(int callingUid) {
        AppInfo2 appInfo = this.mAppInfoArray.get(Integer.valueOf(callingUid));
        if (appInfo == null || !appInfo.reported) {
            HwLog.e(TAG, "isPermissionApp no.");
            return false;
        }
        HwLog.i(TAG, "isPermissionApp appUid: " + callingUid);
        return true;
    }

    public static boolean isServiceStart() {
        return sIsStarted;
    }

    /**
     * For camera-type apps handleEvent ignores events 0, 2, 3, 4 and 5, leaving only -1, 1, 101
     * and 102 to act on; a null appInfo is never treated as a camera app.
     */
    private boolean isVirtualCamera(AppInfo2 appInfo, int event) {
        return appInfo != null && appInfo.handlerType == 0 && (event == 0 || event == 2 || event == 3 || event == 4 || event == 5);
    }

    /**
     * Runs from the callback's death recipient when the client's binder dies. viewHeight holds the
     * handler type written by operateAppInfoArray, so 0 marks a camera app whose camera is
     * released; the client is then sent 101 and all its state is dropped.
     */
    private void notifyClientDied(int appUid) {
        HwLog.i(TAG, "notifyClientDied." + appUid);
        ClientState cachedAppInfo = this.mAppConfigInfoArray.get(Integer.valueOf(appUid));
        if (cachedAppInfo != null && cachedAppInfo.viewHeight == 0) {
            handlerVirtualCamera(null, null, 103, appUid);
        }
        ConnectionInCallUi.sendEventToClient(appUid, 101);
        clearAppCache(appUid);
    }

    /**
     * Delivers the permission outcome once both the callback and the result exist;
     * registerCallbackProcess and notifyPermissionResult both call this, so whichever comes second
     * delivers. Camera apps wait until the capability is known and then get 3000 first. The code
     * starts at 2002, becomes the ability code if allowed, and a 0 can still turn into 2004 or
     * 2005; any non-zero code removes the app info. Example: allowed, type 2, feature on and
     * overlay allowed give 0 with reported true.
     */
    private void notifyPermissionToClient(int appUid) {
        boolean isAllowed;
        HwCaasCallback callback = this.mCaasCallbackArray.get(Integer.valueOf(appUid));
        Boolean result = this.mNotifyResult.get(Integer.valueOf(appUid));
        if (callback != null && result != null) {
            try {
                int resultCode = 2002;
                isAllowed = result.booleanValue();
                HwLog.i(TAG, "notify permission: " + isAllowed + " appuid: " + appUid);
                AppInfo2 appInfo = this.mAppInfoArray.get(Integer.valueOf(appUid));
                if (appInfo != null) {
                    if (appInfo.handlerType == 0) {
                        if (!this.mHasGetVirCameraAbility) {
                            HwLog.i(TAG, "need get vircamera ability.");
                            return;
                        }
                        callback.caasAbilityCallback(3000);
                    }
                    if (isAllowed) {
                        resultCode = isCaasAbilitySupport(appInfo.handlerType);
                    }
                    // reported follows the raw permission answer, set before the later checks may
                    // still remove the info.
                    appInfo.reported = isAllowed;
                }
                if (resultCode == 0) {
                    if (!AvatarBitmaps.isHiCallEnable(getHwCaasService())) {
                        resultCode = 2004;
                    } else if (!Settings.canDrawOverlays(this.mContext)) {
                        resultCode = 2005;
                    } else {
                        HwLog.d(TAG, "do nothing.");
                    }
                }
                if (resultCode != 0) {
                    this.mAppInfoArray.remove(Integer.valueOf(appUid));
                    getHwCaasService().removeBackupAppInfo(appUid);
                }
                callback.caasAbilityCallback(resultCode);
                // Type false removes the stored result, so it is delivered only once.
                operateNotifyResultArray(appUid, isAllowed, false);
                StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics("accessCaasService", 0, System.currentTimeMillis() - this.mBindTime, appUid);
            } catch (RemoteException e) {
                HwLog.e(TAG, "RemoteException.");
            }
        }
    }

    /**
     * Type true stores a non-null value and false removes the entry; every operate* method uses
     * the flag this way.
     */
    private void operateAppConfigInfoArray(int appUid, ClientState value, boolean type) {
        if (type) {
            if (value != null) {
                this.mAppConfigInfoArray.put(Integer.valueOf(appUid), value);
            }
        } else {
            this.mAppConfigInfoArray.remove(Integer.valueOf(appUid));
        }
    }

    /**
     * Stores what the client reports: package name from the PackageManager for the uid, falling
     * back to callAppName in the bundle, plus app id, handler type and sdk version. For camera
     * apps the capability query starts before the permission request, and notifyPermissionToClient
     * waits for it if the result comes first. The handler type is also written into the config's
     * viewHeight, which notifyClientDied reads. Every path returns 0, including a null bundle.
     */
    private int operateAppInfoArray(int appUid, Bundle value, boolean type) {
        if (type) {
            String errorMessage;
            if (value == null) {
                errorMessage = "bundle is null.";
            } else {
                PackageManager pm = getHwCaasService().getPackageManager();
                if (pm != null) {
                    String callAppId = value.getString("callAppId");
                    String packageName = pm.getNameForUid(appUid);
                    if (TextUtils.isEmpty(packageName)) {
                        packageName = value.getString("callAppName");
                    }
                    String sdkVersion = value.getString("sdkVersion");
                    int handlerType = value.getInt("handlerType", 0);
                    HwLog.i(TAG, "addAppInfo uid:" + appUid + " appName:" + packageName);
                    AppInfo2.AppInfoData appInfoData = new AppInfo2.AppInfoData();
                    appInfoData.appId = callAppId;
                    appInfoData.packageName = packageName;
                    appInfoData.handlerType = handlerType;
                    appInfoData.version = sdkVersion;
                    AppInfo2 appInfo = new AppInfo2(appInfoData);
                    this.mAppInfoArray.put(Integer.valueOf(appUid), appInfo);
                    this.mBindTime = System.currentTimeMillis();
                    if (handlerType == 0) {
                        getDMSDPCapability(getHwCaasService(), appUid);
                    }
                    HwLog.i(TAG, "start permission uid:" + appUid);
                    new HmsPermissionHelper().requestPermission(getHwCaasService(), callAppId, appUid, handlerType);
                    ClientState config = this.mAppConfigInfoArray.get(Integer.valueOf(appUid));
                    if (config == null) {
                        config = new ClientState();
                    }
                    config.viewHeight = handlerType;
                    operateAppConfigInfoArray(appUid, config, true);
                    return 0;
                }
                errorMessage = "getPackageManager is null.";
            }
            HwLog.e(TAG, errorMessage);
            return 0;
        }
        this.mAppInfoArray.remove(Integer.valueOf(appUid));
        getHwCaasService().removeBackupAppInfo(appUid);
        return 0;
    }

    /**
     * Adding unlinks any earlier recipient for the uid, links a new one that calls
     * notifyClientDied, and stores the callback; if linkToDeath throws, the callback is still
     * stored but with no recipient. Removing unlinks before the callback is dropped, since the
     * unlink needs it.
     */
    private void operateCaasCallbackArray(final int appUid, HwCaasCallback value, boolean type) {
        HwLog.i(TAG, "CaasCallbackArray type: " + type + " appUid:" + appUid);
        if (type) {
            unlinkCallbackDeath(appUid);
            IBinder.DeathRecipient recipient = new IBinder.DeathRecipient() {

                @Override // android.os.IBinder.DeathRecipient
                public void binderDied() {
                    HwCaasServiceImpl.this.notifyClientDied(appUid);
                }
            };
            try {
                value.asBinder().linkToDeath(recipient, 0);
                this.mDeathRecipients.put(Integer.valueOf(appUid), recipient);
            } catch (RemoteException e) {
                HwLog.e(TAG, "linkToDeath exception.");
            }
            this.mCaasCallbackArray.put(Integer.valueOf(appUid), value);
            HwLog.i(TAG, "addCallback size: " + this.mCaasCallbackArray.size());
            return;
        }
        unlinkCallbackDeath(appUid);
        this.mCaasCallbackArray.remove(Integer.valueOf(appUid));
        getHwCaasService().removeBackupCallback(appUid);
    }

    /**
     * The recipient is removed from its map even when no callback is left to unlink it from.
     */
    private void unlinkCallbackDeath(int appUid) {
        IBinder.DeathRecipient recipient = this.mDeathRecipients.remove(Integer.valueOf(appUid));
        HwCaasCallback callback = this.mCaasCallbackArray.get(Integer.valueOf(appUid));
        if (recipient != null && callback != null) {
            callback.asBinder().unlinkToDeath(recipient, 0);
        }
    }

    /**
     * Last camera event per uid, used by handlerVirtualCamera to drop repeats; -1 is stored to let
     * the next event through.
     */
    private void operateCameraEventRecordArray(int appUid, int event, boolean type) {
        if (type) {
            this.mCameraEventRecord.put(Integer.valueOf(appUid), Integer.valueOf(event));
        } else {
            this.mCameraEventRecord.remove(Integer.valueOf(appUid));
        }
    }

    /**
     * Last event per uid, used by preHandleEvent to drop repeats; the event argument is ignored
     * when type is false.
     */
    private void operateEventRecordArray(int appUid, int event, boolean type) {
        if (type) {
            this.mEventRecord.put(Integer.valueOf(appUid), Integer.valueOf(event));
        } else {
            this.mEventRecord.remove(Integer.valueOf(appUid));
        }
    }

    /**
     * Holds a permission result until notifyPermissionToClient can deliver it.
     */
    private void operateNotifyResultArray(int appUid, boolean result, boolean type) {
        if (type) {
            this.mNotifyResult.put(Integer.valueOf(appUid), Boolean.valueOf(result));
        } else {
            this.mNotifyResult.remove(Integer.valueOf(appUid));
        }
    }

    /**
     * Gates events from clients: show (0) and show contacts (2) need the caller on top, others
     * pass. An event equal to the last recorded one is skipped but still returns true, and a
     * refused event sets the record to -1 so a retry is not dropped. Example for an app on top: 0,
     * 0 is handled once; 0, 1, 0 is handled three times; a 0 from a background app returns false.
     */
    private boolean preHandleEvent(int appUid, int event) {
        if ((event != 0 && event != 2) || isCallingAppOnTop(appUid)) {
            Integer oldEvent = this.mEventRecord.get(Integer.valueOf(appUid));
            if (oldEvent == null || oldEvent.intValue() != event) {
                operateEventRecordArray(appUid, event, true);
                handleEvent(appUid, event);
            }
            return true;
        }
        operateEventRecordArray(appUid, -1, true);
        return false;
    }

    /**
     * Removes the button only if it is added and the service started, and cancels the pending idle
     * shrink.
     */
    private void removeFloatBall() {
        if (this.mIsViewOn && sIsStarted) {
            this.mWindowManager.removeView(this.mDisplayView);
            this.mIsViewOn = false;
            this.mHandlerForView.removeMessages(0);
        }
    }

    /**
     * Does nothing while the feature is off; ClientState.flags of 1 selects the full activity,
     * while any other value or no config selects the floating list.
     */
    private void showContactsList(int appUid, boolean isClick) {
        if (!AvatarBitmaps.isHiCallEnable(getHwCaasService())) {
            return;
        }
        ClientState clientinfo = this.mAppConfigInfoArray.get(Integer.valueOf(appUid));
        if (clientinfo == null || clientinfo.flags != 1) {
            showFloatConatctsView(appUid, isClick);
        } else {
            showFullContactsActivity(isClick);
        }
    }

    /**
     * Adds the start button window when overlays are allowed and it is not already shown. Its
     * position comes from the app's start location once per config cycle, else a default corner.
     * Example: portrait 1080 x 2340 px at 3x density gives x = 1080 - 192 = 888 and y = 2340 - 216
     * = 2124; in landscape the 64 and 72 dp margins swap. Any idle offset is undone and the shrink
     * timer restarted.
     */
    private void showFloatBall() {
        if (!Settings.canDrawOverlays(this.mContext)) {
            HwLog.i(TAG, "No Overlays permission.");
        } else if (!this.mIsViewOn && sIsStarted) {
            this.mStartButton.setImageResource(R.drawable.ic_start_button_live);
            if (!(this.mStartViewLocation == null || this.mIsStartLocationInit)) {
                this.mLayoutParams.x = this.mStartViewLocation.x;
                this.mLayoutParams.y = this.mStartViewLocation.y;
                this.mIsStartLocationInit = true;
            }
            if (!this.mIsStartLocationInit) {
                Point screenSize = AvatarBitmaps.getRealScreenSize(this.mContext);
                int width = screenSize.x;
                if (width > screenSize.y) {
                    this.mLayoutParams.x = width - AvatarBitmaps.dpToPx(this.mContext, 72);
                    this.mLayoutParams.y = screenSize.y - AvatarBitmaps.dpToPx(this.mContext, 64);
                } else {
                    this.mLayoutParams.x = width - AvatarBitmaps.dpToPx(this.mContext, 64);
                    this.mLayoutParams.y = screenSize.y - AvatarBitmaps.dpToPx(this.mContext, 72);
                }
                this.mIsStartLocationInit = true;
            }
            WindowManager.LayoutParams layoutParams = this.mLayoutParams;
            layoutParams.width = this.mWindowWidth;
            layoutParams.height = this.mWindowHeight;
            // The stored x and y still carry the idle shift from message 0, so it is subtracted to
            // put the full-size button back around the same centre.
            if (this.mIsIdleState) {
                layoutParams.x -= this.mMoveDistance;
                layoutParams.y -= this.mMoveDistance;
                this.mIsIdleState = false;
            }
            this.mWindowManager.addView(this.mDisplayView, layoutParams);
            this.mIsViewOn = true;
            // Removing before posting keeps only one shrink timer pending.
            this.mHandlerForView.removeMessages(0);
            this.mHandlerForView.sendEmptyMessageDelayed(0, 10000);
        }
    }

    /**
     * An automatic show (isClick false) reloads the app's config first; a click keeps the current
     * one. After a click-triggered show, the start button gate is turned off and handleEvent(0,
     * -1) makes the handler re-evaluate, which removes the button.
     */
    private void showFloatConatctsView(int appUid, boolean isClick) {
        if (!isClick) {
            doConfigInfo(appUid);
        }
        initContactFloatView();
        ContactListFloatView floatView = ContactListFloatView.getInstance(getHwCaasService());
        if (!Settings.canDrawOverlays(floatView.context)) {
            HwLog.i("ContactListFloatView", "No Overlays permission.");
        } else if (!floatView.isShowing && ContactListFloatView.isInitialized) {
            floatView.windowManager.addView(floatView.rootView, floatView.layoutParams);
            floatView.isShowing = true;
            if (isServiceStart() && isClick) {
                getService().showOrHideStartFloatBall(false);
                getService().handleEvent(0, -1);
            }
        }
    }

    /**
     * A click first turns off the start button as in the floating path. The activity is started
     * from the service; if no activity matches, the error is only logged.
     */
    private void showFullContactsActivity(boolean isClick) {
        if (isClick) {
            getService().showOrHideStartFloatBall(false);
            getService().handleEvent(0, -1);
        }
        Intent intent = new Intent();
        intent.setClass(getHwCaasService(), CaasActivityForThirdParty.class);
        intent.setFlags(268435456);
        try {
            getHwCaasService().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HwLog.e(TAG, "Intent not found");
        }
    }

    /**
     * Event 2 shows the contacts when no call is active; event 3, or event 2 during a call, hides
     * them, but only for the current app. Hiding removes the floating list and sends the
     * third-party activity's task back after clearing its callStarted flag.
     */
    private void showOrHideContactView(Message msg) {
        if (msg == null) {
            return;
        }
        int appUid = msg.arg1;
        if (msg.arg2 == 2 && !ConnectionInCallUi.isCalling()) {
            showContactsList(appUid, false);
        } else if (appUid == this.mCurrentAppUid) {
            ContactListFloatView floatView = ContactListFloatView.getInstance(getHwCaasService());
            if (floatView.isShowing && ContactListFloatView.isInitialized) {
                floatView.windowManager.removeView(floatView.rootView);
                floatView.isShowing = false;
            }
            CaasActivityForThirdParty caasActivityForThirdParty = this.mThirdPartyActivity;
            if (caasActivityForThirdParty != null) {
                caasActivityForThirdParty.callStarted = false;
                caasActivityForThirdParty.moveTaskToBack(true);
            }
        }
    }

    /**
     * Shows the start button only if every gate holds (view allowed, show requested, config
     * applied, camera ready for camera apps, no call, feature enabled) and removes it otherwise.
     * Without app info for the current uid the window is left as it is.
     */
    private void showOrHideFloatBall() {
        boolean isHiCallEnabled = AvatarBitmaps.isHiCallEnable(getHwCaasService());
        HwLog.i(TAG, "isViewShow:" + this.mIsViewShow + " isShowFromRemote:" + this.mIsShowFromRemote + " mIsHiCallEnable:" + isHiCallEnabled + " mIsDoConfig:" + this.mIsDoConfig);
        AppInfo2 appInfoData = this.mAppInfoArray.get(Integer.valueOf(this.mCurrentAppUid));
        if (appInfoData != null) {
            boolean isCameraOk = true;
            if (appInfoData.handlerType == 0) {
                HwLog.i(TAG, "isExtCameraOk:" + this.mIsExtCameraOk);
                isCameraOk = this.mIsExtCameraOk;
            }
            if (this.mIsViewShow && isCameraOk && this.mIsShowFromRemote && this.mIsDoConfig && !ConnectionInCallUi.isCalling() && isHiCallEnabled) {
                showFloatBall();
            } else {
                removeFloatBall();
            }
        }
    }

    /**
     * The callback is removed while the manager is still reachable, before the unbind; a remote
     * failure there does not stop the unbind.
     */
    private void unbindMeetimeService() {
        HwLog.i(TAG, "unbind meetime");
        IShareScreenManagerForCaas shareScreenManager = this.mShareScreenManager;
        if (shareScreenManager != null) {
            try {
                shareScreenManager.removeCallback();
            } catch (RemoteException e) {
                HwLog.e(TAG, "mShareScreenManager removeCallback RemoteException");
            }
        }
        Context context = this.mContext;
        if (context != null) {
            context.unbindService(this.mServiceConnection);
        }
    }

    /**
     * False when the share-screen service is not connected or the remote call fails.
     */
    public boolean checkMeetimePermission() {
        try {
            IShareScreenManagerForCaas shareScreenManager = this.mShareScreenManager;
            if (shareScreenManager != null) {
                return shareScreenManager.getOverLayPermissionFromMeetime();
            }
        } catch (RemoteException e) {
            HwLog.e(TAG, "getOverLayPermissionFromMeetime RemoteException!");
        }
        return false;
    }

    /**
     * Removes the current app's event record so its next event, even a repeated show contacts, is
     * handled; the event argument is ignored on removal.
     */
    public void clearContactEventRecordArray() {
        operateEventRecordArray(this.mCurrentAppUid, 2, false);
    }

    /**
     * Reports the init failure to the app with code 1000. mIsExtCameraOk stays false, so a camera
     * app's start button stays hidden.
     */
    @Override // com.huawei.caasservice.util.ExtCameraHelper.ExtCameraStateListener
    public void extCameraInitFail(int appUid) {
        this.mVirCameraId = -1;
        StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics("initVirCamera", 1000, System.currentTimeMillis() - this.mCameraInitTime, appUid);
        HwCaasCallback callback = this.mCaasCallbackArray.get(Integer.valueOf(appUid));
        if (callback != null) {
            try {
                callback.caasAbilityCallback(1000);
            } catch (RemoteException e) {
                HwLog.e(TAG, "RemoteException uid:" + appUid);
            }
        }
        HwLog.e(TAG, "extCameraInitFail: " + appUid);
    }

    /**
     * Marks the camera ready and re-evaluates the start button; for camera apps this is the point
     * where the button can appear.
     */
    @Override // com.huawei.caasservice.util.ExtCameraHelper.ExtCameraStateListener
    public void extCameraInitSuccess(int appUid, int cameraId) {
        this.mVirCameraId = cameraId;
        HwLog.i(TAG, "extCameraInitSuccess cameraid:" + this.mVirCameraId + " uid:" + appUid);
        this.mIsExtCameraOk = true;
        this.mHandlerForView.sendEmptyMessage(1);
        StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics("initVirCamera", 0, System.currentTimeMillis() - this.mCameraInitTime, appUid);
    }

    /**
     * Returns the live map, so changes made through it affect this instance.
     */
    public Map<Integer, ClientState> getAppConfigInfoArray() {
        return this.mAppConfigInfoArray;
    }

    public Map<Integer, AppInfo2> getAppInfoArray() {
        return this.mAppInfoArray;
    }

    public int getCurrentAppUid() {
        return this.mCurrentAppUid;
    }

    public void getShareScreenPermission(Intent data) {
        this.mCallIntent = data;
        try {
            if (this.mShareScreenManager != null) {
                HwLog.i(TAG, "getShareScreenPermission");
                this.mShareScreenManager.getProjectionPermissionFromMeetime();
            }
        } catch (RemoteException e) {
            HwLog.e(TAG, "getProjectionPermissionFromMeetime RemoteException!");
        }
    }

    public int getThirdPartyAppMode() {
        return this.mThirdPartyAppMode;
    }

    /**
     * Type 2 returns the call view point; any other type returns the video view point.
     */
    public Point getViewLocation(int viewType) {
        return viewType == 2 ? this.mCallViewLocation : this.mVideoViewLocation;
    }

    public int getVirCameraId() {
        return this.mVirCameraId;
    }

    /**
     * Dispatches one event for appUid; camera apps skip the events listed in isVirtualCamera. -1,
     * 0 and a 102 without a pending release end by posting message 1; 0 also sets the remote show
     * flag and applies config. Events 4 and 5 are forwarded to the client, and a failed send
     * resets the record so the event can be sent again. 101 stops the app; unknown events are
     * ignored.
     */
    public void handleEvent(int appUid, int event) {
        HwLog.i(TAG, "handle event: " + event + " appUid:" + appUid);
        AppInfo2 appInfo = this.mAppInfoArray.get(Integer.valueOf(appUid));
        if (!isVirtualCamera(appInfo, event)) {
            if (event != 101) {
                if (event != 102) {
                    switch (event) {
                        case DEFAULT_INVALID_VALUE /* -1 */:
                            break;
                        case 0:
                            this.mIsShowFromRemote = true;
                            doViewConfig(appUid, event);
                            StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics("sendEventShow", 0, 0, appUid);
                            break;
                        case 1:
                            handlerEventHide(event, appUid);
                            return;
                        case 2:
                        case 3:
                            doViewConfig(appUid, event);
                            StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics(event == 2 ? "showContactsList" : "hideContactsList", 0, 0, appUid);
                            return;
                        case 4:
                        case 5:
                            if (!ConnectionInCallUi.sendEventToClient(appUid, event)) {
                                operateEventRecordArray(appUid, -1, true);
                            }
                            StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics(event == 4 ? "pauseSharingScreen" : "resumeSharingScreen", 0, 0, appUid);
                            return;
                        default:
                            return;
                    }
                } else if (this.mIsStopUiFirst) {
                    HwLog.i(TAG, "mIsStopUiFirst: " + this.mIsStopUiFirst);
                    this.mIsStopUiFirst = false;
                    // The pending release finishes with event 103 for the uid ConnectionInCallUi
                    // reports, not for appUid.
                    handlerVirtualCamera(null, null, 103, ConnectionInCallUi.getAppUid());
                    return;
                }
                this.mHandlerForView.sendEmptyMessage(1);
            } else {
                handlerEventStop(appInfo, appUid);
            }
        }
    }

    /**
     * Only for permitted apps and labels 0 or 1. Queries the contacts data table, grouped, with
     * the selection from buildDeviceQuery, and returns true when at least one row comes back; a
     * query error, a null cursor or an empty result gives false. The statistic is reported for the
     * binder calling uid rather than appUid.
     */
    @Override // com.huawei.caasservice.IHwCaasService
    public boolean hasCaaSContactsProcess(int appUid, int contactVoipLabel) {
        if (!isPermissionApp(appUid)) {
            return false;
        }
        StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics("hasCaaSContacts", 0, 0, Binder.getCallingUid());
        boolean hasContacts = false;
        Context context = getHwCaasService();
        com.huawei.dmsdpsdk.HwLog.i("ContactUtils", "hasCaaSContacts:" + contactVoipLabel);
        if (context != null && contactVoipLabel <= 1 && contactVoipLabel >= 0) {
            Cursor cursor;
            try {
                cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI.buildUpon()
                        .appendQueryParameter("android.provider.extra.ADDRESS_BOOK_INDEX", "true")
                        .appendQueryParameter("group_by",
                        "contact_id,data4,(CASE WHEN data5 IN (0,1,2) THEN 1 WHEN data5 = 3 THEN 3 WHEN data5 = 4 THEN 4 WHEN data5 = 5 THEN 5 WHEN data5 = 6 THEN 6 WHEN data5 = 7 THEN 7 WHEN data5 = 8 THEN 8 WHEN data5 = 9 THEN 9 WHEN data5 = 10 THEN 10 WHEN data5 = 11 THEN 11 ELSE - 1 END)")
                        .appendQueryParameter("group_concat", "data1,'|'").build(),
                        AvatarBitmaps.CONTACT_PROJECTION, AvatarBitmaps.buildDeviceQuery(contactVoipLabel), null, null);
            } catch (SQLiteException e) {
                com.huawei.dmsdpsdk.HwLog.e("ContactUtils", "hasCaaSContacts, SQLException");
                cursor = null;
            } catch (SecurityException e) {
                com.huawei.dmsdpsdk.HwLog.e("ContactUtils", "hasCaaSContacts, SecurityException");
                cursor = null;
            }
            if (cursor == null) {
                com.huawei.dmsdpsdk.HwLog.e("ContactUtils", "cursor is null.");
            } else if (cursor.getCount() == 0) {
                com.huawei.dmsdpsdk.HwLog.i("ContactUtils", "cursor is zero.");
                cursor.close();
            } else {
                com.huawei.dmsdpsdk.HwLog.i("ContactUtils", "cursor size:" + cursor.getCount());
                cursor.close();
                hasContacts = true;
            }
        }
        return hasContacts;
    }

    /**
     * Goes through preHandleEvent, so a repeated hide for the current app is skipped; hide is not
     * gated on the app being on top.
     */
    public void hideContact() {
        preHandleEvent(this.mCurrentAppUid, 3);
    }

    /**
     * An app without permission gets 0, the same code as a started or completed request.
     */
    @Override // com.huawei.caasservice.IHwCaasService
    public int initOrRelaeseVirtualCameraProcess(int appUid, String initCameraName, String cameraParam, int cameraEvent) {
        return !isPermissionApp(appUid) ? 0 : handlerVirtualCamera(initCameraName, cameraParam, cameraEvent, appUid);
    }

    /**
     * Does nothing when the app has no callback; a remote failure is only logged.
     */
    public void notifyCallStateToThirdParty(int appUid, int callState) {
        HwCaasCallback callback = this.mCaasCallbackArray.get(Integer.valueOf(appUid));
        if (callback != null) {
            try {
                callback.callStateCallback(callState);
            } catch (RemoteException e) {
                HwLog.e(TAG, "notifyCallStateToThirdParty error.");
            }
        }
    }

    /**
     * The result is stored before delivery is tried, so it is kept if the callback has not been
     * registered yet.
     */
    @Override // com.huawei.caasservice.permission.HmsPermissionHelper.PermissionResultListener
    public void notifyPermissionResult(int appUid, boolean result) {
        HwLog.e(TAG, "notifyPermissionResult appUid:" + appUid + " result:" + result);
        operateNotifyResultArray(appUid, result, true);
        notifyPermissionToClient(appUid);
    }

    /**
     * A tap on the start button cancels the idle shrink and opens the contacts as a click.
     */
    @Override // com.huawei.caasservice.util.FloatViewTouchListener.FloatViewDragCallback
    public void onClickUp() {
        HwLog.d(TAG, "onClickUp.");
        this.mHandlerForView.removeMessages(0);
        showContactsList(this.mCurrentAppUid, true);
    }

    /**
     * initHiCallFloatBall runs before bindMeetimeService because the bind uses mContext, which it
     * sets.
     */
    @Override // com.huawei.caasservice.IHwCaasService
    public void onCreate() {
        HwLog.i(TAG, "onCreate.");
        sService = this;
        HmsPermissionHelper.permissionListeners.add(this);
        initHiCallFloatBall();
        bindMeetimeService();
    }

    /**
     * Finishes any third-party activity, unbinds, clears sService, tears down the views if
     * started, then drops all app state and stops listening for permission results.
     */
    @Override // com.huawei.caasservice.IHwCaasService
    public void onDestroy() {
        HwLog.i(TAG, "onDestroy.");
        CaasActivityForThirdParty caasActivityForThirdParty = this.mThirdPartyActivity;
        if (caasActivityForThirdParty != null) {
            caasActivityForThirdParty.finish();
            this.mThirdPartyActivity = null;
        }
        unbindMeetimeService();
        sService = null;
        if (sIsStarted) {
            destroyHiCallFloatBall();
        }
        clearAppCache();
        HmsPermissionHelper.permissionListeners.remove(this);
    }

    /**
     * Cancels the idle shrink so the button does not shrink while held; the pressed image is shown
     * only at full size.
     */
    @Override // com.huawei.caasservice.util.FloatViewTouchListener.FloatViewDragCallback
    public void onTouchDown() {
        HwLog.d(TAG, "onTouchDown.");
        this.mHandlerForView.removeMessages(0);
        if (!this.mIsIdleState) {
            this.mStartButton.setImageResource(R.drawable.ic_start_button_press);
        }
    }

    /**
     * Restores full size if idle, undoing the 8 dp shift as showFloatBall does, and restarts the
     * 10 s shrink timer.
     */
    @Override // com.huawei.caasservice.util.FloatViewTouchListener.FloatViewDragCallback
    public void onTouchUp() {
        HwLog.d(TAG, "onTouchUp.");
        this.mStartButton.setImageResource(R.drawable.ic_start_button_live);
        if (this.mIsIdleState) {
            this.mLayoutParams.width = this.mWindowWidth;
            this.mLayoutParams.height = this.mWindowHeight;
            WindowManager.LayoutParams layoutParams = this.mLayoutParams;
            layoutParams.x -= this.mMoveDistance;
            layoutParams.y -= this.mMoveDistance;
            this.mWindowManager.updateViewLayout(this.mDisplayView, layoutParams);
            this.mIsIdleState = false;
        }
        this.mHandlerForView.sendEmptyMessageDelayed(0, 10000);
    }

    /**
     * A null callback is refused; otherwise it is stored and any permission result already waiting
     * is delivered.
     */
    @Override // com.huawei.caasservice.IHwCaasService
    public boolean registerCallbackProcess(int appUid, HwCaasCallback callbackFunc) {
        if (callbackFunc == null) {
            return false;
        }
        operateCaasCallbackArray(appUid, callbackFunc, true);
        notifyPermissionToClient(appUid);
        return true;
    }

    /**
     * Always returns true, even when no callback was stored for the uid.
     */
    @Override // com.huawei.caasservice.IHwCaasService
    public boolean removeCallbackProcess(int appUid) {
        operateCaasCallbackArray(appUid, null, false);
        return true;
    }

    /**
     * Always returns 0, whatever operateAppInfoArray met.
     */
    @Override // com.huawei.caasservice.IHwCaasService
    public int sendAppInfoToServiceProcess(int appUid, Bundle appInfoBundle) {
        return operateAppInfoArray(appUid, appInfoBundle, true);
    }

    /**
     * Returns preHandleEvent's answer, which is false only for a show event from an app that is
     * not on top.
     */
    @Override // com.huawei.caasservice.IHwCaasService
    public boolean sendEventToCaasServiceProcess(int appUid, int event) {
        return preHandleEvent(appUid, event);
    }

    /**
     * The mode is kept in viewWidth, which doConfigInfo copies into mThirdPartyAppMode, so it
     * takes effect at the next config cycle.
     */
    @Override // com.huawei.caasservice.IHwCaasService
    public boolean setAppModeProcess(int appUid, int appMode) {
        if (!isPermissionApp(appUid)) {
            return false;
        }
        ClientState config = this.mAppConfigInfoArray.get(Integer.valueOf(appUid));
        if (config == null) {
            config = new ClientState();
        }
        config.viewWidth = appMode;
        operateAppConfigInfoArray(appUid, config, true);
        StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics("setAppMode", 0, 0, appUid);
        return true;
    }

    /**
     * Width and height go into position, which doConfigInfo passes to setPopupSize at the next
     * config cycle.
     */
    @Override // com.huawei.caasservice.IHwCaasService
    public boolean setContactViewSizeProcess(int appUid, int width, int height) {
        if (!isPermissionApp(appUid)) {
            return false;
        }
        ClientState config = this.mAppConfigInfoArray.get(Integer.valueOf(appUid));
        if (config == null) {
            config = new ClientState();
        }
        config.position.x = width;
        config.position.y = height;
        operateAppConfigInfoArray(appUid, config, true);
        StatisticalUtils2.getInstance(this.mContext).reportStatistics("setViewSize", 0, 0, appUid);
        return true;
    }

    /**
     * A flags value of 1 makes showContactsList open the full activity instead of the floating
     * list.
     */
    @Override // com.huawei.caasservice.IHwCaasService
    public boolean setContactViewStyleProcess(int appUid, int flags) {
        if (!isPermissionApp(appUid)) {
            return false;
        }
        ClientState config = this.mAppConfigInfoArray.get(Integer.valueOf(appUid));
        if (config == null) {
            config = new ClientState();
        }
        config.flags = flags;
        operateAppConfigInfoArray(appUid, config, true);
        StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics("setContactViewStyle", 0, 0, appUid);
        return true;
    }

    @Override // com.huawei.caasservice.IHwCaasService
    public boolean setCustomDisplayInfoProcess(int appUid, Bundle displayInfo) {
        if (!isPermissionApp(appUid)) {
            return false;
        }
        ClientState config = this.mAppConfigInfoArray.get(Integer.valueOf(appUid));
        if (config == null) {
            config = new ClientState();
        }
        config.extras = displayInfo;
        operateAppConfigInfoArray(appUid, config, true);
        StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics("setCallerAppName", 0, 0, appUid);
        return true;
    }

    /**
     * Stores the location by type, replacing an earlier one of the same type, so doConfigInfo
     * applies it again later; width and height are passed as the x and y of calculateStartPoint.
     * It is applied at once only when the app is on top; otherwise true is returned without
     * computing a point.
     */
    @Override // com.huawei.caasservice.IHwCaasService
    public boolean setFloatViewLocationProcess(int appUid, int type, int width, int height, int anchor) {
        if (!isPermissionApp(appUid)) {
            return false;
        }
        FloatViewLocation floatViewLocation = new FloatViewLocation(type, width, height, anchor);
        ClientState config = this.mAppConfigInfoArray.get(Integer.valueOf(appUid));
        if (config == null) {
            config = new ClientState();
        }
        config.services.put(Integer.valueOf(floatViewLocation.type), floatViewLocation);
        operateAppConfigInfoArray(appUid, config, true);
        StatisticalUtils2.getInstance(getHwCaasService()).reportStatistics("setViewLocation", 0, 0, appUid);
        if (!isCallingAppOnTop(appUid)) {
            return true;
        }
        return handleFloatViewLocation(type, width, height, anchor);
    }

    /**
     * Kept so showOrHideContactView can move it back and onDestroy can finish it.
     */
    public void setThirdPartyActivity(CaasActivityForThirdParty activity) {
        this.mThirdPartyActivity = activity;
    }

    /**
     * Sets the start button gate and clears the current app's event record so its next event is
     * not dropped; the window itself changes only when message 1 is next handled.
     */
    public void showOrHideStartFloatBall(boolean isShow) {
        operateEventRecordArray(this.mCurrentAppUid, -1, true);
        this.mIsViewShow = isShow;
    }
}
