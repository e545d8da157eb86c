/*
 * A bound service through which third-party apps, each identified by its Binder calling uid,
 * submit their app info, receive a permission and ability result, and then hand over share bundles
 * that are launched as an intent into the chat share activity. sendAppInfoToService stores a
 * ThirdPartyAppInfo and starts a permission check, and the result arrives in
 * notifyPermissionResult. notifyPermissionToClient pushes that result once both the result and the
 * client callback exist, so registerCallback and the permission result may come in either order.
 * All per-uid state lives in concurrent maps. mCurrentAppUid and mStartActivity track the single
 * share in progress, whose outcome sendSuccess or sendCancel reports back to that app's callback.
 */
package com.huawei.message.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.BundleHelper;
import com.huawei.base.utils.LocationFeatureInstallUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.caasservice.share.IHwCaasShareCallback;
import com.huawei.caasservice.share.IHwCaasShareService;
import com.huawei.himsg.R;
import com.huawei.himsg.utils.ThirdAppShareUtils;
import com.huawei.hiuikit.utils.UiUtils;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.message.chat.ui.share.ShareToChatActivity;
import com.huawei.message.permission.HmsPermission;
import com.huawei.message.utils.HiShareUtils;
import com.huawei.message.utils.ShareStatesUtils;
import com.huawei.message.utils.StatisticalUtils;
import com.huawei.message.utils.ThirdPartyAppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Caas share task service.
 */
public class HwCaasShareService extends Service implements HmsPermission.PermissionListener,
        ShareStatesUtils.SendStatesCallBack {
    /**
     * share type: product.
     */
    public static final int SHARE_PRODUCT = 0x000f;

    /**
     * share type: quick video.
     */
    public static final int SHARE_QUICK_VIDEO = 0x0010;

    /**
     * share type: web.
     */
    public static final int SHARE_WEB = 0x0011;

    /**
     * share type: music.
     */
    public static final int SHARE_MUSIC = 0x0012;

    /**
     * share type: long video.
     */
    public static final int SHARE_LONG_VIDEO = 0x0013;

    /**
     * check caas ability is support.
     */
    public static final int ABILITY_SUPPORT = 0;

    private static final String TAG = HwCaasShareService.class.getSimpleName();

    // no current app uid
    private static final int DEFAULT_NUM = -1;

    private static final String CHANNEL_ID = "channelId";

    private static final String CHANNEL_NAME = "channelName";

    private static final int NOTIFICATION_ID = 1;

    /**
     * share component name.
     */
    private static final String SHARE_DEST = "com.huawei.message.ShareToChatActivity";

    /**
     * share action.
     */
    private static final String SHARE_ACTION = "com.huawei.share.CaasShareService";

    /**
     * share outer type.
     */
    private static final String SHARE_TYPE = "ShareType";

    /**
     * current app uid.
     */
    private volatile int mCurrentAppUid = DEFAULT_NUM;

    /**
     * record startActivity state
     */
    private volatile boolean mStartActivity;

    /**
     * One callback per calling uid. Registering again from the same uid replaces the earlier
     * callback.
     */
    private Map<Integer, IHwCaasShareCallback> mShareCallbackArray = new ConcurrentHashMap<>();

    /**
     * Death recipients linked to each stored callback binder, kept so they can be unlinked when
     * the callback is replaced, removed or the service is destroyed.
     */
    private Map<Integer, IBinder.DeathRecipient> mDeathRecipients = new ConcurrentHashMap<>();

    /**
     * Per-uid app info. An entry whose permission flag is set is what isPermissionApp requires
     * before share calls are accepted. notifyPermissionToClient drops the entry when the ability
     * result is not ABILITY_SUPPORT.
     */
    private Map<Integer, ThirdPartyAppInfo> mAppInfoArray = new ConcurrentHashMap<>();

    /**
     * Permission results not yet delivered to the client. An entry stays until
     * notifyPermissionToClient sends it and then removes it.
     */
    private Map<Integer, Boolean> mNotifyResult = new ConcurrentHashMap<>();

    /**
     * Time of the latest sendAppInfoToService, used to report how long the permission round trip
     * took.
     */
    private volatile long mBindTime;

    private final IHwCaasShareService.Stub mHwCaasShareBinder = new IHwCaasShareService.Stub() {
        @Override
        public boolean registerCallback(IHwCaasShareCallback callback) throws RemoteException {
            int callAppId = Binder.getCallingUid();
            // Storing the callback and then trying to notify delivers a permission result that
            // arrived before the client registered.
            operateShareCallbackArray(callAppId, callback, true);
            notifyPermissionToClient(callAppId);
            return true;
        }

        @Override
        public boolean removeCallback() throws RemoteException {
            int callAppId = Binder.getCallingUid();
            operateShareCallbackArray(callAppId, null, false);
            return false;
        }

        @Override
        public boolean sendAppInfoToService(Bundle bundle) throws RemoteException {
            int callAppId = Binder.getCallingUid();
            return operateAppInfoArray(callAppId, bundle, true);
        }

        @Override
        public boolean sendServiceReport(int state) {
            int callAppId = Binder.getCallingUid();
            if (!isPermissionApp(callAppId)) {
                LogUtils.error(TAG, "NO PERMISSION.");
                return false;
            }
            // Marks this caller as the current share, so that a later sendSuccess or sendCancel
            // reaches its callback.
            mCurrentAppUid = callAppId;
            mStartActivity = true;
            StatisticalUtils.getInstance().reportMsg("sendShareInfoToService",
                    0, 0L, state,
                    getThirdPartyAppInfo(callAppId));
            return false;
        }

        @Override
        public boolean sendShareInfoToService(Bundle bundle) throws RemoteException {
            // handleShareInfoBundle returns true on rejection, so the binder reports false for an
            // unpermitted caller and true once the activity launch was issued.
            return !handleShareInfoBundle(bundle);
        }
    };

    /**
     * Tears down every trace of one client after its binder dies.
     */
    private void clearAppCache(int uid) {
        // the multi window entry is looked up through the app info, so it goes first
        operateMultiResultArray(uid, false, false);
        operateAppInfoArray(uid, null, false);
        operateNotifyResultArray(uid, false, false);
        operateShareCallbackArray(uid, null, false);
    }

    /**
     * Full reset on destroy. Death recipients are unlinked before the callbacks are cleared,
     * because unlinkCallbackDeath reaches the binder through the stored callback.
     */
    private void clearAppCache() {
        mAppInfoArray.clear();
        mNotifyResult.clear();
        // unlinkCallbackDeath removes from mDeathRecipients during this loop, which the
        // ConcurrentHashMap key-set iterator tolerates.
        for (Integer appUid : mDeathRecipients.keySet()) {
            unlinkCallbackDeath(appUid);
        }
        mShareCallbackArray.clear();
        mStartActivity = false;
        ThirdAppShareUtils.clearMulitWindowAppList();
    }

    /**
     * Apps for which HiShareUtils.isHmApp is true are granted at once, with no multi-window
     * permission. For other apps HmsPermission is started, and this service is registered as an
     * HmsPermission listener in onCreate, with notifyPermissionResult as the listener method.
     */
    private void checkAppPermission(int appUid, String callingAppId) {
        if (HiShareUtils.isHmApp(AppHolder.getInstance().getContext(), appUid)) {
            notifyPermissionResult(appUid, true, false);
        } else {
            new HmsPermission().startPermission(
                    AppHolder.getInstance().getContext(), callingAppId, appUid);
        }
    }

    /**
     * share info to shareToChatActivity.
     *
     * @return ComponentName
     */
    private ComponentName getJumpComponentName() {
        // When CaasUtil.isStartGuidance holds, the target is named by the class-name string
        // SHARE_DEST instead of by the ShareToChatActivity class.
        if (CaasUtil.isStartGuidance(this)) {
            return new ComponentName(this.getApplicationContext(), SHARE_DEST);
        }
        return new ComponentName(this.getApplicationContext(), ShareToChatActivity.class);
    }

    private String getMeetimeVersion() {
        return String.valueOf(CaasUtil.getVersionCode(this));
    }

    private ThirdPartyAppInfo getThirdPartyAppInfo(int appUid) {
        // A uid of 0 is treated as having no app info.
        if (appUid == 0) {
            return null;
        }
        return mAppInfoArray.get(appUid);
    }

    /**
     * Returns true when the caller is rejected and false after the launch. The MIME type picks the
     * share kind, for example ShareType 0x0012 gives "share/music".
     */
    private boolean handleShareInfoBundle(Bundle shareInfo) {
        int appUid = Binder.getCallingUid();
        if (!isPermissionApp(appUid)) {
            LogUtils.error(TAG, "NO PERMISSION.");
            return true;
        }
        mCurrentAppUid = appUid;
        Intent target = new Intent();
        target.setAction(SHARE_ACTION);
        target.setComponent(getJumpComponentName());
        // A missing ShareType defaults to 0, which matches no case and so falls to "share/web",
        // the same as SHARE_WEB.
        int shareType = BundleHelper.getInt(shareInfo, SHARE_TYPE, 0);
        StatisticalUtils.getInstance().reportMsg("sendShareInfoToService",
                0, 0L, shareType,
                getThirdPartyAppInfo(appUid));

        LogUtils.info(TAG, "sendShareInfoToService: " + shareType);
        switch (shareType) {
            case SHARE_PRODUCT:
                target.setType("share/product");
                break;
            case SHARE_QUICK_VIDEO:
                target.setType("share/quickvideo");
                break;
            case SHARE_MUSIC:
                target.setType("share/music");
                break;
            case SHARE_LONG_VIDEO:
                target.setType("share/longvideo");
                break;
            default:
                target.setType("share/web");
                break;
        }
        // Set before the launch so that sendSuccess and sendCancel know a share activity was
        // started and report to the client.
        mStartActivity = true;
        target.putExtras(shareInfo);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context,
        // which has no task of its own.
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        LocationFeatureInstallUtils.startActivity(this, target);
        return false;
    }

    /**
     * A caller passes only with a stored app info whose permission is set. Callers denied, or
     * whose ability check failed, have had their entry removed and are rejected.
     */
    private boolean isPermissionApp(int uid) {
        ThirdPartyAppInfo appInfo = mAppInfoArray.get(uid);
        if (appInfo != null && appInfo.hasPermission()) {
            LogUtils.info(TAG, "isPermissionApp: check permission" + uid);
            return true;
        }
        LogUtils.error(TAG, "isPermissionApp no.");
        return false;
    }

    private void notifyClientDied(int appUid) {
        LogUtils.info(TAG, "notifyClientDied." + appUid);
        clearAppCache(appUid);
    }

    /**
     * Synchronized so that registerCallback and notifyPermissionResult, arriving on different
     * threads, cannot both deliver. The second caller finds the result already removed and
     * returns.
     */
    private synchronized void notifyPermissionToClient(int appUid) {
        LogUtils.info(TAG, "notifyPermissionToClient:" + appUid);
        IHwCaasShareCallback callback = mShareCallbackArray.get(appUid);
        Boolean isNotifyPermission = mNotifyResult.get(appUid);
        // Waits until both pieces exist. Whichever of registerCallback and notifyPermissionResult
        // comes second delivers the result.
        if (callback == null || isNotifyPermission == null) {
            return;
        }
        try {
            boolean isPermission = isNotifyPermission;
            LogUtils.info(TAG, "notify permission: " + isPermission + " appUid: " + appUid);
            ThirdPartyAppInfo appInfo = mAppInfoArray.get(appUid);
            // ret stays 2002 when app info is missing or permission is denied. Only a granted app
            // is asked for the ability check. For example, a denial keeps 2002, which is not
            // ABILITY_SUPPORT, so the app info entry is removed and later share calls are
            // rejected.
            int ret = 2002;
            if (appInfo != null) {
                if (isPermission) {
                    ret = HiShareUtils.isCaasMessageAbilitySupport(AppHolder.getInstance().getContext());
                }
                appInfo.setPermissionResult(isPermission);
            }
            // not supported or no permission, clear mAppInfoArray item
            if (ret != ABILITY_SUPPORT) {
                mAppInfoArray.remove(appUid);
            }
            callback.caasAbilityCallback(ret, getMeetimeVersion());
            // Removes the delivered result so it is not sent again on a re-registration.
            operateNotifyResultArray(appUid, isPermission, false);

            // Elapsed time since the app info arrived, which is when the permission check started.
            long delayTime = System.currentTimeMillis() - mBindTime;
            StatisticalUtils.getInstance().reportMsg("accessCaasMessageService",
                    0, delayTime, 0,
                    getThirdPartyAppInfo(appUid));
        } catch (RemoteException e) {
            LogUtils.error(TAG, "RemoteException.");
        }
    }

    /**
     * flag true stores app info and starts the permission check, and flag false removes the app
     * info. When "callAppName" is absent, the name falls back to the package manager's name for
     * the uid. Returns false on every path.
     */
    private boolean operateAppInfoArray(int appUid, Bundle appInfo, boolean flag) {
        if (flag) {
            if (appInfo == null) {
                LogUtils.error(TAG, "bundle is null.");
                return false;
            }
            PackageManager pm = getPackageManager();
            if (pm == null) {
                LogUtils.error(TAG, "getPackageManager is null.");
                return false;
            }
            String appId = appInfo.getString("callAppId");
            String appName = appInfo.getString("callAppName", pm.getNameForUid(appUid));
            String sdkVersion = appInfo.getString("sdkVersion");
            LogUtils.info(TAG, "addAppInfo uid:" + appUid + " appName:" + appName);
            ThirdPartyAppInfo info = new ThirdPartyAppInfo.Builder().setCallingAppId(appId)
                    .setCallingAppName(appName).setSdkVersion(sdkVersion).build();
            mAppInfoArray.put(appUid, info);
            LogUtils.info(TAG, "start permission uid:" + appUid);
            // Set before checkAppPermission because the isHmApp path notifies synchronously, and
            // that notification reports a delay computed from this value.
            mBindTime = System.currentTimeMillis();
            checkAppPermission(appUid, appId);
        } else {
            mAppInfoArray.remove(appUid);
        }
        return false;
    }

    /**
     * The multi-window list is keyed by calling app name, so this needs the app info. That is why
     * the single-uid clearAppCache runs this before removing the info. Adding happens only when
     * the permission is open, while removing is unconditional.
     */
    private void operateMultiResultArray(int appUid, boolean isOpenPermission, boolean flag) {
        ThirdPartyAppInfo partyAppInfo = getThirdPartyAppInfo(appUid);
        if (partyAppInfo == null) {
            LogUtils.error(TAG, "operateMultiResultArray not contain appUid");
            return;
        }
        if (flag) { // flag: add into array
            if (isOpenPermission) {
                ThirdAppShareUtils.setMulitWindowPermission(partyAppInfo.getCallingAppName());
            }
        } else { // flag: remove from the array
            ThirdAppShareUtils.removeMulitWindowPermission(partyAppInfo.getCallingAppName());
        }
    }

    private void operateNotifyResultArray(int appUid, boolean isOpenPermission, boolean flag) {
        if (flag) { // flag: add into array
            mNotifyResult.put(appUid, isOpenPermission);
        } else { // flag: remove from the array
            mNotifyResult.remove(appUid);
        }
    }

    private void operateShareCallbackArray(int appUid, IHwCaasShareCallback callback, boolean flag) {
        LogUtils.info(TAG, "CaasCallbackArray appUid " + appUid);
        if (flag) {
            // The previous recipient is unlinked first. Otherwise the old binder's death would run
            // notifyClientDied and wipe the new registration.
            unlinkCallbackDeath(appUid);
            IBinder.DeathRecipient recipient = new IBinder.DeathRecipient() {
                @Override
                public void binderDied() {
                    notifyClientDied(appUid);
                }
            };
            try {
                // If linking fails, the callback is still stored but no death recipient is kept
                // for it.
                callback.asBinder().linkToDeath(recipient, 0);
                mDeathRecipients.put(appUid, recipient);
            } catch (RemoteException e) {
                LogUtils.error(TAG, "linkToDeath exception.");
            }
            mShareCallbackArray.put(appUid, callback);
            LogUtils.info(TAG, "addCallback size: " + mShareCallbackArray.size());
        } else {
            unlinkCallbackDeath(appUid);
            mShareCallbackArray.remove(appUid);
        }
    }

    /**
     * Needs the callback still in mShareCallbackArray to reach its binder, so callers unlink
     * before removing the callback.
     */
    private void unlinkCallbackDeath(int appUid) {
        IBinder.DeathRecipient recipient = mDeathRecipients.remove(appUid);
        IHwCaasShareCallback callback = mShareCallbackArray.get(appUid);
        if (recipient != null && callback != null) {
            callback.asBinder().unlinkToDeath(recipient, 0);
        }
    }

    /**
     * Returns the live map itself, so changes made by the service show up to the holder.
     */
    public Map<Integer, ThirdPartyAppInfo> getAppInfoArray() {
        return mAppInfoArray;
    }

    @Override
    public void notifyPermissionResult(int appUid, boolean isOpenPermission, boolean isMultiWindow) {
        LogUtils.info(TAG, "notifyPermissionResult appUid:" + appUid + " result:" + isOpenPermission);
        operateNotifyResultArray(appUid, isOpenPermission, true);
        operateMultiResultArray(appUid, isMultiWindow, true);
        notifyPermissionToClient(appUid);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info(TAG, "onBind");
        return mHwCaasShareBinder;
    }

    @Override
    public void onCreate() {
        LogUtils.debug(TAG, "onCreate");
        HmsPermission.addPermissionListener(this);
        ShareStatesUtils.getInstance().setStatesCallBack(this);
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtils.debug(TAG, "onDestroy");
        clearAppCache();
        HmsPermission.removePermissionListener(this);
        ShareStatesUtils.getInstance().setStatesCallBack(null);
        super.onDestroy();
    }

    /**
     * Promotes the service to the foreground with a notification on an IMPORTANCE_NONE channel.
     */
    @Override
    public int onStartCommand(@NonNull Intent intent, int flags, int startId) {
        Object objectService = this.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationManager notificationManager = null;
        if (objectService instanceof NotificationManager) {
            notificationManager = (NotificationManager) objectService;
        }
        if (notificationManager != null) {
            notificationManager
                    .createNotificationChannel(
                            new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE));
            Notification notification = new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                    .setContentTitle(getString(R.string.msg_notification_title))
                    .setSmallIcon(UiUtils.getNotificationRes())
                    .build();
            startForeground(NOTIFICATION_ID, notification);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Does nothing when no share is in progress. It sends 1002 only if a share activity was
     * started, and then always clears the current share.
     */
    @Override
    public void sendCancel() {
        if (mCurrentAppUid == DEFAULT_NUM) {
            return;
        }
        IHwCaasShareCallback callback = mShareCallbackArray.get(mCurrentAppUid);
        if (callback != null) {
            try {
                if (mStartActivity) {
                    callback.callStateCallback(1002);
                }
            } catch (RemoteException e) {
                LogUtils.error(TAG, "NO SendSuccess.");
            }
        }
        mCurrentAppUid = DEFAULT_NUM;
        mStartActivity = false;
    }

    /**
     * Mirror of sendCancel that sends 1000 instead, and likewise always resets the current share
     * state.
     */
    @Override
    public void sendSuccess() {
        if (mCurrentAppUid == DEFAULT_NUM) {
            return;
        }
        IHwCaasShareCallback callback = mShareCallbackArray.get(mCurrentAppUid);
        if (callback != null) {
            try {
                if (mStartActivity) {
                    callback.callStateCallback(1000);
                }
            } catch (RemoteException e) {
                LogUtils.error(TAG, "NO SendSuccess.");
            }
        }
        mStartActivity = false;
        mCurrentAppUid = DEFAULT_NUM;
    }
}
