/*
 * Handles account broadcasts for removal, anonymous login success, and head-picture or nickname
 * changes. onReceive validates the intent, stores the context in mContext and, for removal and
 * login, posts a message to a main-looper Handler; the Handler reads mContext back, so onReceive
 * must run before any message is handled. Removal clears caches on the main thread, then clears
 * stored data on a background thread. Login passes through several background checks and an
 * asynchronous info callback that decides between starting a photo service, an auto-login job or
 * an auto-register service.
 */
package com.huawei.meetime.hms.hwid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.EncryptUtil;
import com.huawei.base.utils.IntentHelper;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ServiceHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.hicallmanager.notification.NotificationUtils;
import com.huawei.hicontacts.HiContactObserverUtils;
import com.huawei.hicontacts.faform.NotifyFa;
import com.huawei.hicontacts.meetime.photo.ContactsPhotoService;
import com.huawei.hicontacts.meetime.synchronize.event.DeviceUnbindEvent;
import com.huawei.hicontacts.meetime.upload.event.UnbindEvent;
import com.huawei.hicontacts.utils.NewContactUtil;
import com.huawei.hicontacts.utils.SharedPreferencesUtils;
import com.huawei.himsg.cache.GroupCache;
import com.huawei.himsg.utils.MessageDeliveryHelper;
import com.huawei.himsg.utils.StoryReminderNotificationHelper;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.login.AutoLoginJobRunnable;
import com.huawei.meetime.login.AutoRegisterJobIntentService;
import com.huawei.meetime.login.LoginUtils;
import com.huawei.meetime.ringtone.RingtoneHelper;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.moments.ads.utils.NativeAdCache;

import org.greenrobot.eventbus.EventBus;

public class HwAccountRemovedReceiver extends BroadcastReceiver {
    private static final String TAG = "HwAccountRemovedReceiver";

    public static final String ACCOUNT_REMOVED_ACTION = "com.huawei.hwid.ACTION_REMOVE_ACCOUNT";

    public static final String ACCOUNT_LOGIN_ACTION = "com.huawei.hwid.loginSuccess.anonymous";

    public static final String ACCOUNT_CHANGE = "com.huawei.hwid.ACTION_HEAD_PIC_CHANGE";

    private static final String HEAD_PIC_CHANGE = "headPicChange";

    private static final String NICK_NAME_CHANGE = "nickNameChange";

    private static final String LOGIN_USER_NAME = "loginUserName";

    private static final String CONTENT_HASLOGIN_URL = "content://com.huawei.hwid.api.provider/has_login";

    private static final String EXTRA_HASLOGIN = "hasLogin";

    private static final int LOGIN_STATE = 1;

    private static final int REMOVE_STATE = 0;

    /**
     * Message codes sent from onReceive and matched in the handler's switch; removal and login
     * each use their own code.
     */
    private static final int MSG_ACCOUNT_REMOVE = 1;

    private static final int MSG_ACCOUNT_LOGIN = 2;

    /**
     * Set on every onReceive and read later by the handler and its background tasks, so it holds
     * the context of the most recent broadcast; it is null until the first broadcast.
     */
    private Context mContext = null;

    /**
     * Bound to the main looper, so removal and login work starts on the main thread no matter
     * which thread delivered the broadcast.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ACCOUNT_REMOVE:
                    // These four calls run synchronously on the main thread, before the background
                    // cleanup is queued.
                    RingtoneHelper.cleanRingtoneStorage();
                    NotificationUtils.cleanIncomingCallSelectedMode();
                    LoginUtils.onHwAccountRemoved(getContext(HwAccountRemovedReceiver.this));
                    GroupCache.getInstance().clearGroup();
                    // The application context is taken once here and captured by the background
                    // task, which uses it for most of its cleanup calls.
                    Context applicationContext = getContext(HwAccountRemovedReceiver.this).getApplicationContext();
                    ThreadExecutor.getInstance().execute(() -> {
                        // 注销的时候 清空缓存
                        Object userManager = getContext(HwAccountRemovedReceiver.this)
                            .getSystemService(Context.USER_SERVICE);
                        // If the service is not a UserManager, the whole clearing block is
                        // skipped, but the two preference resets below still run.
                        if (userManager instanceof UserManager) {
                            // A locked user returns early, which also skips the resets below, so
                            // the logout flag set to true in onReceive stays true.
                            if (!((UserManager) userManager).isUserUnlocked()) {
                                LogUtils.info(TAG, "user locked");
                                return;
                            }

                            // Written first, so the flag is stored even if a later cleanup call
                            // throws.
                            SharedPreferencesUtils.put(applicationContext, "clear_data_state", true);
                            HiContactObserverUtils.removeAllNotification(applicationContext);
                            LogUtils.info(TAG, "MSG_ACCOUNT_REMOVE, clear cache");
                            StoryReminderNotificationHelper.getInstance().clearCache();
                            MessageDeliveryHelper.getInstance().clearSpaceTabStatusCache();
                            NewContactUtil.clearNewContactData(applicationContext);
                            // Both unbind events go to the default EventBus; whatever subscribers
                            // are registered react to them.
                            EventBus.getDefault().post(new UnbindEvent());
                            EventBus.getDefault().post(new DeviceUnbindEvent());
                            NotifyFa.notifyMeetimeLogout(applicationContext);
                            com.huawei.meetime.util.SharedPreferencesUtils
                                .setUnreadHiContactChange(applicationContext, 0);
                        }
                        // Runs after any clearing and undoes the logout flag set in onReceive,
                        // with the clone auto-register status reset to 0.
                        com.huawei.meetime.util.SharedPreferencesUtils
                            .saveCloneAutoRegisterStatus(getContext(HwAccountRemovedReceiver.this), 0);
                        com.huawei.meetime.util.SharedPreferencesUtils
                            .setHWAccountLogoutState(getContext(HwAccountRemovedReceiver.this), false);
                    });
                    break;
                case MSG_ACCOUNT_LOGIN:
                    handleLoginSuccess(HwAccountRemovedReceiver.this, getContext(HwAccountRemovedReceiver.this));
                    break;
                // onReceive only ever sends the two codes above, so this branch only logs.
                default:
                    LogUtils.info(TAG, "other action, do nothing.");
                    break;
            }
        }
    };

    /**
     * Static accessor for mContext; it returns null if called before any broadcast has been
     * received.
     */
    public static Context getContext(HwAccountRemovedReceiver hwAccountRemovedReceiver) {
        return hwAccountRemovedReceiver.mContext;
    }

    private int getLoginState(Context context) {
        int loginState = REMOVE_STATE;
        Cursor cursor = null;
        final Uri loginStateUri = Uri.parse(CONTENT_HASLOGIN_URL);
        try {
            cursor = context.getContentResolver().query(loginStateUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(EXTRA_HASLOGIN));
                if (status == LOGIN_STATE) {
                    loginState = LOGIN_STATE;
                }
            }
        } catch (SQLException | IllegalArgumentException | SecurityException e) {
            LogUtils.error(TAG, "query accountId login state fail.");
        } catch (Exception e) {
            LogUtils.error(TAG, "query accountId login state error.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        LogUtils.info(TAG, "loginState: " + loginState);
        return loginState;
    }

    /**
     * Static bridge that lets the handler call the private instance method on a given receiver.
     */
    public static void handleLoginSuccess(
        HwAccountRemovedReceiver hwAccountRemovedReceiver, Context context) {
        hwAccountRemovedReceiver.onHwAccountLoginSuccess(context);
    }

    private void onHwAccountLoginSuccess(Context context) {
        // When the login was triggered by the enable flow, this method returns at once and nothing
        // else runs.
        final boolean isFromEnableHicall = LoginUtils.isLoginHmsTriggeredByEnableHicall();
        if (isFromEnableHicall) {
            LogUtils.info(TAG, "onHwAccountLoginSuccess ignore");
            return;
        }

        // Every check and cleanup below runs on the executor, not on the main thread.
        ThreadExecutor.getInstance().execute(() -> {
            boolean needAutoRegisterForClone = LoginUtils.isNeedAutoRegisterForClone(context);
            // An enabled state stops processing only for a non-clone login; for example, enabled
            // true with clone true still goes on to clear and re-register.
            if (LoginUtils.isHiCallEnable(context) && !needAutoRegisterForClone) {
                LogUtils.info(TAG, "onHwAccountLoginSuccess: hicall status is enable");
                return;
            }
            LoginUtils.clearSp(context);
            NativeAdCache.clearStoryItemCache(context);
            LogUtils.info(TAG, "MSG_ACCOUNT_LOGIN clear cache");
            StoryReminderNotificationHelper.getInstance().clearCache();
            MessageDeliveryHelper.getInstance().clearSpaceTabStatusCache();
            boolean hasAnyPrivacyConfirmed = LoginUtils.isHistoryPrivacyConfirmed(context);
            // Without any recorded privacy confirmation, the clone status is reset to 0 and no
            // account info is requested.
            if (!hasAnyPrivacyConfirmed) {
                com.huawei.meetime.util.SharedPreferencesUtils.saveCloneAutoRegisterStatus(context, 0);
                LogUtils.info(TAG, "onHwAccountLoginSuccess no any privacy confirmed");
                return;
            }
            // The callback runs asynchronously; a non-zero result or a null entity stops here, so
            // no service starts and other history privacy is not deleted.
            HmsManager.getInstance().getHmsInfoWithoutPrivacy(true, (rst, hmsInfoEntity, intent) -> {
                if (rst != 0 || hmsInfoEntity == null) {
                    LogUtils.error(TAG, "onHwAccountLoginSuccess get HmsInfo failed");
                    return;
                }
                LogUtils.info(TAG, "onHwAccountLoginSuccess getHmsInfo successful");
                // The entity's encrypted uid is preferred; only when it is empty is the plain uid
                // encrypted locally.
                String encryptedId = TextUtils.isEmpty(hmsInfoEntity.getEncryptUid())
                    ? EncryptUtil.encrypt(hmsInfoEntity.getUid())
                    : hmsInfoEntity.getEncryptUid();
                // Looks up this account's history privacy; the callback restores the stored
                // privacy status from the time and account id it is given, and the return value
                // says whether this account had confirmed.
                boolean hasAccountPrivacyConfirmed =
                    LoginUtils.getHistoryPrivacy(context, encryptedId, (privacyContext, privacyTime, accountId, ignored) ->
                        com.huawei.meetime.util.SharedPreferencesUtils
                            .restorePrivacyStatus(privacyContext, privacyTime, accountId));
                if (hasAccountPrivacyConfirmed) {
                    startContactsPhotoService(context, encryptedId);
                    // Auto-login needs the manual enable state and a non-clone login; any other
                    // combination falls through to silent registration, with the clone flag passed
                    // along.
                    if (LoginUtils.getHiCallEnableManualState(context) && !needAutoRegisterForClone) {
                        startAutoLoginRunnable(context);
                    } else {
                        LogUtils.info(TAG, "startAutoRegisterService, clone: " + needAutoRegisterForClone);
                        // 静默注册
                        startAutoRegisterService(context, needAutoRegisterForClone);
                    }
                } else {
                    LogUtils.info(TAG, "onHwAccountLoginSuccess but this account have no confirmed privacy");
                    resetCloneAutoRegisterStatus(context);
                }
                // Runs after either branch, keeping only this account's history privacy.
                LoginUtils.deleteOtherHistoryPrivacy(context, encryptedId);
            });
        });
    }

    private void resetCloneAutoRegisterStatus(Context context) {
        com.huawei.meetime.util.SharedPreferencesUtils.saveCloneAutoRegisterStatus(context, 0);
    }

    /**
     * Auto-login runs only when LoginUtils says it is needed for a removed account; otherwise the
     * current kick-out value is logged and nothing starts.
     */
    private void startAutoLoginRunnable(@NonNull final Context context) {
        if (!LoginUtils.isNeedAutoLoginByRemovedAccount(context)) {
            LogUtils.info(TAG,
                "device has been kick out not hw account logout type : "
                    + com.huawei.meetime.util.SharedPreferencesUtils.getKickoutCurDevice(context));
            return;
        }
        LogUtils.info(TAG, "hw account relogin to notify meetime auto login");
        ThreadExecutor.getInstance().execute(new AutoLoginJobRunnable(context, true, TAG));
    }

    /**
     * Builds an explicit intent for the register service; AUTO_REGISTER_REASON is set to 1 only
     * for clone logins and is absent otherwise. A failed start is only logged.
     */
    private void startAutoRegisterService(Context context, boolean isClone) {
        Intent intent = new Intent();
        if (isClone) {
            intent.putExtra("AUTO_REGISTER_REASON", 1);
        }
        intent.setClass(context, AutoRegisterJobIntentService.class);
        intent.putExtra("call_from", TAG);

        if (!ServiceHelper.startService(context, intent)) {
            LogUtils.error(TAG, "startAutoRegisterService fail");
        }
    }

    /**
     * An empty account id starts nothing; otherwise the service gets the "clear_local_db" action
     * and the id as an extra, and a failed start is only logged.
     */
    private void startContactsPhotoService(Context context, String accountId) {
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        Intent startContactsPhotoIntent = new Intent("clear_local_db");
        startContactsPhotoIntent.putExtra("extra_account_id", accountId);
        startContactsPhotoIntent.setClass(context, ContactsPhotoService.class);
        if (!ServiceHelper.startService(context, startContactsPhotoIntent)) {
            LogUtils.warn(TAG, "startContactsPhotoService fail");
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing intent, context or action ends handling here, before mContext is overwritten.
        if (intent == null || context == null || TextUtils.isEmpty(intent.getAction())) {
            LogUtils.error(TAG, "onReceive intent is null");
            return;
        }
        BaseCodeConstants.logLogin(TAG, -1, "onReceive", "action: " + intent.getAction());
        // Stored before any message is posted, so the handler reads this broadcast's context.
        mContext = context;

        switch (intent.getAction()) {
            case ACCOUNT_REMOVED_ACTION:
                // The logout flag is set synchronously here; the removal cleanup resets it to
                // false once it finishes, unless the user is locked.
                com.huawei.meetime.util.SharedPreferencesUtils.setHWAccountLogoutState(context, true);
                handler.sendEmptyMessage(MSG_ACCOUNT_REMOVE);
                break;
            case ACCOUNT_LOGIN_ACTION:
                handler.sendEmptyMessage(MSG_ACCOUNT_LOGIN);
                break;
            case ACCOUNT_CHANGE:
                // Both flags default to false when the extra is missing, so a change broadcast
                // without extras does nothing beyond logging.
                boolean isHeadPicChange = IntentHelper.getBooleanExtra(intent, HEAD_PIC_CHANGE, false);
                boolean isNickNameChange = IntentHelper.getBooleanExtra(intent, NICK_NAME_CHANGE, false);
                LogUtils.info(TAG, "onReceive:isHeadPicChange=" + isHeadPicChange + ", isNickNameChange="
                    + isNickNameChange);
                if (isNickNameChange) {
                    // The nickname is saved only if the extra is present, but the change
                    // notification is queued whenever the nickname flag is true.
                    IntentHelper.getStringExtra(intent, LOGIN_USER_NAME).ifPresent(name ->
                        HiSharedPreferencesUtils.saveMtNickName(context, name));
                    ThreadExecutor.getInstance().execute(() ->
                        LoginUtils.notifyHuaweiAccountChange(1));
                }
                if (isHeadPicChange) {
                    // The photo query runs on the executor, keeping it off the broadcast thread.
                    ThreadExecutor.getInstance().execute(() -> HmsManager.getInstance().queryAccountPhoto());
                }
                break;
            default:
                // Any other action is only logged.
                LogUtils.warn(TAG, "onReceive " + intent.getAction());
                break;
        }
    }
}
