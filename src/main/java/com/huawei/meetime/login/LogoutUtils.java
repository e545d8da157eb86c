/*
 * Clears the signed-in user's local state when the account is removed or the user logs out. The
 * public entry point is onHwAccountRemoved. It records the removed id and logs out only when
 * privacy consent was given. It then wipes story data and the blacklist database and runs the
 * callbacks registered with addOperationWhenLogout, all on background threads. Next, clearSp wipes
 * preference keys and caches through many helpers. Finally it enters offline mode, clears the
 * badge and signs out of HMS. The account id is read before clearSp runs, so the background tasks
 * still get it after the preferences are wiped.
 */
package com.huawei.meetime.login;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.base.utils.AccountUserCache;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.engine.im.HwMsgManager;
import com.huawei.caas.messages.engine.provider.MessageTable;
import com.huawei.caas.messages.engine.story.HwStoryManager;
import com.huawei.himsg.utils.UserMsgSettingHelper;
import com.huawei.hiuikit.utils.EmoticonHelperWrapper;
import com.huawei.mediaeffect.util.MsgSharedPreferencesUtils;
import com.huawei.meetime.badge.UnReadBadgeManager;
import com.huawei.meetime.hiblacklist.BlackListReqManager;
import com.huawei.meetime.hiblacklist.utils.BlackListSharedPreferencesHelper;
import com.huawei.meetime.hiservicelibapi.MissedCallPubApiManager;
import com.huawei.meetime.hms.HmsManager;
import com.huawei.meetime.platformapi.message.smc.SmcFrameworkHelperApi;
import com.huawei.meetime.platformapi.message.watchchat.KidWatchChatApi;
import com.huawei.meetime.story.ClearAvatarCacheEvent;
import com.huawei.meetime.story.StoryDataClearedEvent;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.NotifyMessageFa;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.util.SharedPreferencesUtilsHelper;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;
import com.huawei.user.videoringtone.utils.VideoRingtoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 退出登录工具类,只负责清数据库及清sp
 */
public class LogoutUtils {
    private static final String KEY_HICALL_USER_EXPERIENCE_ENABLE = "hicall_user_experience_enable";

    private static final String TAG = "LogoutUtils";

    /**
     * The device and SMC key names below are removed from the HiDsca preference store by
     * removeSmcSp, not from the default store.
     */
    private static final String KEY_DEVICE_NO = "device_no";

    private static final String KEY_DEVICE_ENCRYPT = "device_encrypt_key";

    private static final String KEY_DEVICE_SIGN = "device_sign_key";

    private static final String KEY_SMC_REFRESH_TIME = "smc_key_refresh_time";

    private static final String KEY_SMC_EXPIRED_TIME = "smc_key_expired_time";

    private static final String KEY_SMC_REPLY_RESOURCE_REFRESH_TIME = "smc_key_reply_resource_refresh_time";

    private static final String KEY_SMC_REPLY_RESOURCE_REPORT_VALUE = "smc_key_reply_resource_report_value";

    private static final String KEY_SMC_SEND_RESOURCE_REFRESH_TIME = "smc_key_send_resource_refresh_time";

    private static final String KEY_SMC_CLOUD_SWITCH = "smc_cloud_switch";

    private static final String KEY_SMC_PRODUCT_SWITCH = "smc_product_switch";

    private static final String KEY_VENDOR_MSG_SWITCH = "vendor_message_switch";

    /**
     * Used both as the default when reading the message-support setting and as the value written
     * back on logout, so an unset setting reads as already reset.
     */
    private static final int FEATURE_UNSUPPORT_MESSAGE = 0;

    /**
     * Static callbacks that live for the whole process; they run only from onHwAccountRemoved, on
     * an executor thread, and only when the message feature is supported. Nothing removes them, so
     * they run again on each later account removal.
     */
    private static List<Runnable> logoutOperations = new ArrayList<>();

    /**
     * 注册华为账号移除时需要执行的操作
     *
     * @param operation 退出登录时需要执行的业务逻辑
     */
    public static void addOperationWhenLogout(Runnable operation) {
        // A null operation is dropped silently. The same Runnable added twice is stored twice and
        // runs twice.
        if (operation != null) {
            logoutOperations.add(operation);
        }
    }

    private static void cleanGroupFlag(Context context) {
        HiSharedPreferencesUtils.clearFirstTimeObtainGroupFlag(context);
        HiSharedPreferencesUtils.clearFirstTimeSyncGroupInfo(context);
    }

    private static void clearKidWatchRelateSp(Context context) {
        SharedPreferencesHelper.remove(context, "MEETIME_ACCESS_TOKEN_KID_CHAT");
        SharedPreferencesUtilsHelper.clearKidWatchInfo(context);
    }

    private static void clearMessageFeatureSettings(Context context) {
        // Writes only when the stored value differs from the reset value. A repeated logout
        // therefore leaves an already-reset setting untouched.
        if (SettingsValueApi.create()
                .getSupportMessage(context, FEATURE_UNSUPPORT_MESSAGE) != FEATURE_UNSUPPORT_MESSAGE) {
            SettingsValueApi.create().saveSupportMessage(context, FEATURE_UNSUPPORT_MESSAGE);
        }
    }

    // 退出后清除通知相关配置
    private static void clearNotificationInfo(Context context) {
        SharedPreferencesHelper.remove(context, "new_msg_detail_display");
        SharedPreferencesHelper.remove(context, "sound_notification_in_chat");
        SharedPreferencesHelper.remove(context, "vibration_notification_in_chat");
        // These two keys go through removeHiDscaSp, so they are removed from the HiDsca store
        // rather than the default preference store used by the neighbouring removals.
        SharedPreferencesHelper.removeHiDscaSp(context, "official_account_setting_use_status_");
        SharedPreferencesHelper.removeHiDscaSp(context, "official_account_setting_mute_status_");
        SharedPreferencesHelper.remove(context, "HI_CALL_CONTACT_SYNC_ENABLE");
        SharedPreferencesHelper.remove(context, "intercom_quiet_notification");
        // 重置空间页签及提醒相关标识
        HiSharedPreferencesUtils.clearIsResumedSpaceTab(context);
        // Reminder flags are cleared per action string, so a reminder stored under any other
        // action is kept.
        HiSharedPreferencesUtils.clearShowReminder(context, "com.huawei.action.STORY_REMINDER");
        HiSharedPreferencesUtils.clearShowReminder(context, "com.huawei.action.DYNAMIC_REMINDER");
        HiSharedPreferencesUtils.clearReminderTotalTime(context);
        // 消息列表搜索框是否第一次恢复
        HiSharedPreferencesUtils.setFirstResumedMessageTabFlag(context, false);
        // 跳过横幅权益提示类型重置
        HiSharedPreferencesUtils.saveBannerTypeValue(context, 0);
        // 移除跳转进通知中心是否有新消息标识
        HiSharedPreferencesUtils.setNewMessageFlag(context, false);
        // 移除服务号升级提示再有提示
        HiSharedPreferencesUtils.setDisplayAgain(context, true);
        // 移除首次登录MeeTime
        HiSharedPreferencesUtils.setFirstLaunchMeeTime(context, true);
    }

    private static void clearOtaCancelPrivacyFlag(Context context) {
        // Apart from clearStoryDatabase, this is the only helper here that checks for a null
        // context. It logs and skips its two resets; the rest of clearSp still runs.
        if (context == null) {
            LogUtils.error(TAG, "clearOtaCancelPrivacyFlag, context is null");
            return;
        }
        SettingsValueApi.create().saveOtaCancelPrivacy(context, 0);
        // The privacy flag is reset to 0 and the unregister account is overwritten with an empty
        // string rather than removed.
        SettingsValueApi.create().saveOtaUnregisterAccount(context, "");
    }

    private static void clearReminderSp(Context context) {
        SharedPreferencesHelper.remove(context, "new_msg_notification_reminder");
        SharedPreferencesHelper.remove(context, "new_story_notification_reminder");
        SharedPreferencesHelper.remove(context, "new_moment_notification_reminder");
    }

    /**
     * Delete relevant configurations related to user account
     *
     * @param context context
     */
    public static void clearSp(Context context) {
        LogUtils.info(TAG, "clearSp ");
        // The account version is written as 0 instead of being removed, so later readers see an
        // explicit zero.
        SharedPreferencesUtils.saveHicallAccountVersion(context, 0);
        SharedPreferencesUtils.removeHiCallLoginFlag(context);
        SharedPreferencesUtils.resetRetryLoginTimes(context);
        SharedPreferencesUtils.clearAutoLoginTimes(context);
        SharedPreferencesUtils.clearAutoRegisterTimes(context);
        // Registration state is reset through LoginUtils rather than SharedPreferencesUtils, so
        // both helpers must be kept in sync when keys move.
        LoginUtils.saveRegisteredState(context, false);
        SharedPreferencesUtils.removeDeviceCommunicationID(context);
        SharedPreferencesUtils.removePhoneNumber(context);
        SharedPreferencesUtils.saveSupportHiCallProfile(context, false);
        SharedPreferencesUtils.clearRegisterCountryCode(context);
        MissedCallPubApiManager.cleanMissedCallInfo(context);
        // 清除sp中的accountId
        SharedPreferencesUtils.clearHwAccount(context);
        // 清除市场策略是否检测该设备权限标识
        SharedPreferencesUtils.clearIsMarketCheckedPermissionFlag(context);
        // 注册海外账号是否中国大陆通过标识
        SharedPreferencesUtils.saveOverseaAccountRegisterInChinaFlag(context, false);
        clearOtaCancelPrivacyFlag(context);

        HiSharedPreferencesUtils.clearUserInfo(context);
        SharedPreferencesUtils.clearAccountPhotoInfo(context);
        cleanGroupFlag(context);
        clearNotificationInfo(context);
        RegisterModeUtils.clear(context);
        // Resets the cached in-memory message-support flag. The persisted setting is reset
        // separately by clearMessageFeatureSettings at the end of this method.
        AppConfig.getInstance().resetIsSupportMessageFeature();

        SharedPreferencesHelper.remove(context, "_is_restrict");
        SharedPreferencesHelper.remove(context, "_end_time");
        SharedPreferencesHelper.remove(context, "msg_retry_login_state");
        SharedPreferencesUtils.removeUserClose(context);
        SharedPreferencesUtils.clearHiCallUserExperienceEnable(context);
        SharedPreferencesHelper.clearGroupAvatar(context);
        // 清除无效用户邀请标识
        SharedPreferencesUtils.clearInvalidUserInvite(context);
        // 重置用户进入新手引导页标识
        SharedPreferencesUtils.clearUserEnterGuidancePageFlag(context);

        // 退出登录清除账号缓存信息
        AccountUserCache.getInstance().cleanAccountCache();
        // Removes the user-info cache and version keys. resetUserInfoVersion, called just after,
        // resets the version held by UserMsgSettingHelper as well.
        clearUserRelateSp(context);

        UserMsgSettingHelper.getInstance().resetUserInfoVersion();
        SharedPreferencesHelper.remove(context, "MEETIME_ACCESS_TOKEN");
        clearReminderSp(context);
        clearSpaceTabStatusSp(context);
        // 清空黑名单列表
        BlackListSharedPreferencesHelper.clearBlackListPreferences();
        // The last-query time is cleared together with the list, so the next account starts
        // without an earlier query time.
        BlackListSharedPreferencesHelper.clearBlackListLastQueryTimePreferences();
        // 清理用户头像和空间图片的缓存
        EventBus.getDefault().post(new ClearAvatarCacheEvent());
        // clear messageId when logout
        LoginUtils.clearMessageSp(context);
        // Runs after the message preferences were cleared by clearMessageSp just above.
        NotifyMessageFa.notifyMessageMeetimeLogout(context);
        SharedPreferencesUtils.clearPiplInfo(context);
        // 重置视频编辑不再提醒标识
        MsgSharedPreferencesUtils.clearDoNotRemindForVideoEdit(context);
        // Also calls SmcFrameworkHelperApi.clearSmcSp, so SMC state is reset both here and in that
        // framework helper.
        removeSmcSp(context);
        SharedPreferencesUtilsHelper.clearBeidouInfo(context);
        SharedPreferencesHelper.clearBeidouPrivacySp(context);
        clearKidWatchRelateSp(context);
        VideoRingtoneUtils.cleanVideoRingtoneSp(context);
        // Placed last, after the in-memory flag was reset earlier. Example: a stored value of 1 is
        // rewritten to 0, while a stored 0 causes no write.
        clearMessageFeatureSettings(context);
    }

    private static void clearSpaceTabStatusSp(Context context) {
        SharedPreferencesHelper.remove(context, "is_display_space_tab");
    }

    private static void clearStoryDatabase(Context context, String accountId) {
        if (context == null) {
            return;
        }
        // A null reset URI makes this method a silent no-op, with no log line.
        Uri uri = MessageTable.getResetStoryTableUri();
        if (uri != null) {
            try {
                Uri.Builder resetBuilder = uri.buildUpon();
                // The provider is told which user's story rows to reset through the userId query
                // parameter. The selection and its arguments stay null, so the URI alone defines
                // what is deleted.
                resetBuilder.appendQueryParameter("userId", accountId);
                int deletedRowsNum = context.getContentResolver().delete(resetBuilder.build(), null, null);
                // Logs only whether any rows were deleted, not the row count.
                LogUtils.info(TAG, "clearStoryDatabase deleted: " + (deletedRowsNum > 0));
            } catch (SQLiteException | IllegalArgumentException | SecurityException e) {
                // delete failed, continue clear story cache
                LogUtils.error(TAG, "clearStoryDatabase delete failed.");
            } catch (Exception e) {
                // Every failure is caught and logged so that story cleanup continues. The
                // remaining steps on the executor thread, clearing the story preferences and
                // posting StoryDataClearedEvent, still run.
                LogUtils.error(TAG, "clearStoryDatabase failed");
            }
        }
    }

    public static void clearStoryDbAndFiles(String accountId, Context context) {
        LogUtils.info(TAG, "Clear story database and files on logout");
        // Either story flag being enabled is enough to clear. With both disabled, nothing is
        // cleared and no StoryDataClearedEvent is posted.
        if (AppConfig.getInstance().isSupportStoryFeature()
                || AppConfig.getInstance().isSupportStatusStoryFeature()) {
            // An empty account id or a null context returns before scheduling, so subscribers
            // never receive StoryDataClearedEvent in that case.
            if (TextUtils.isEmpty(accountId) || (context == null)) {
                LogUtils.warn(TAG, "clearStoryDbAndFiles accountId is empty or context is null");
                return;
            }
            // do clear story related data in child thread.
            ThreadExecutor.getInstance().execute(() -> {
                // The engine data, the database rows and then the per-account preferences are
                // cleared, all keyed by the same accountId.
                HwStoryManager.clearStoryData(accountId);
                clearStoryDatabase(context, accountId);
                SharedPreferencesUtils.clearStorySp(context, accountId);
                // Posted after every store is cleared, so subscribers that reload find no story
                // data; the event carries the account id captured when the task was queued.
                EventBus.getDefault().post(new StoryDataClearedEvent(accountId));
            });
        } else {
            LogUtils.warn(TAG, "clearStoryDbAndFiles story feature not supported");
        }
    }

    private static void clearUserRelateSp(Context context) {
        // The user-experience flag is removed from the HiDsca store by its key constant. The other
        // keys are removed from the default store.
        SharedPreferencesHelper.removeHiDscaSp(context, KEY_HICALL_USER_EXPERIENCE_ENABLE);
        SharedPreferencesHelper.remove(context, "agree_service_accounts_user_agreement");
        SharedPreferencesHelper.remove(context, "is_display_enable");
        SharedPreferencesHelper.remove(context, "user_info_version");
        SharedPreferencesHelper.remove(context, "user_info_cache");
        SharedPreferencesHelper.remove(context, "user_info_cache_time");
    }

    /**
     * 华为账号清除后，清除本地数据及订阅
     *
     * @param context context
     */
    public static void onHwAccountRemoved(Context context) {
        LogUtils.info(TAG, "huawei account has remove ,need logout RTC server");
        // 保存退出登录的ID
        SharedPreferencesUtils.saveRemovedAccountId(context, SharedPreferencesUtils.getHmsInfo(context));
        // 隐私状态如果显示已同意，进行退出登录
        if (SharedPreferencesUtils.getPrivacyStatus()) {
            // Runs only when privacy consent is recorded. The consent flag is cleared last, so a
            // second call skips this server logout block.
            LoginManager.getInstance().logout("onHwAccountRemoved");
            KidWatchChatApi.create().onDestroy();
            LoginUtils.saveHiCallEnableState(context, false);
            SharedPreferencesUtils.clearPrivacyStatus(context);
        }
        // Read before clearSp wipes the account preferences. Both background lambdas capture this
        // value, so they keep the id even if they run after the wipe.
        String accountId = SharedPreferencesUtils.getHmsInfo(context);
        clearStoryDbAndFiles(accountId, context);
        if (AppConfig.getInstance().isSupportMessageFeature()) {
            // The blacklist database clear and the registered logout operations run in order on
            // one executor task, after clearStoryDbAndFiles has queued its own task.
            ThreadExecutor.getInstance().execute(() -> {
                BlackListReqManager.clearBlackListDb(accountId);
                logoutOperations.forEach(Runnable::run);
            });
        }
        // 清除所有本地配置项
        clearSp(context);
        LogUtils.info(TAG, "account removed and enter offline mode");
        // Offline mode is entered only after the local configuration is wiped.
        HwMsgManager.setOfflineMode(true);
        // Clears the desktop badge, passing the caller name as the reason.
        UnReadBadgeManager.getInstance().clearDesktopBadgeNum("onHwAccountRemoved");
        // 退出HMS sdk
        HmsManager.getInstance().logout();
        // 通知华为账号已移除
        LoginUtils.notifyHuaweiAccountRemove();
        // 清除表情数据
        EmoticonHelperWrapper.getInstance().resetEmoticons();
    }

    private static void removeSmcSp(Context context) {
        // Each removal targets the HiDsca store, matching how these keys are read elsewhere
        // through the same helper.
        SharedPreferencesHelper.removeHiDscaSp(context, KEY_DEVICE_NO);
        SharedPreferencesHelper.removeHiDscaSp(context, KEY_DEVICE_ENCRYPT);
        SharedPreferencesHelper.removeHiDscaSp(context, KEY_DEVICE_SIGN);
        SharedPreferencesHelper.removeHiDscaSp(context, KEY_SMC_REFRESH_TIME);
        SharedPreferencesHelper.removeHiDscaSp(context, KEY_SMC_EXPIRED_TIME);
        SharedPreferencesHelper.removeHiDscaSp(context, KEY_SMC_REPLY_RESOURCE_REFRESH_TIME);
        SharedPreferencesHelper.removeHiDscaSp(context, KEY_SMC_REPLY_RESOURCE_REPORT_VALUE);
        SharedPreferencesHelper.removeHiDscaSp(context, KEY_SMC_SEND_RESOURCE_REFRESH_TIME);
        SharedPreferencesHelper.removeHiDscaSp(context, KEY_SMC_CLOUD_SWITCH);
        SharedPreferencesHelper.removeHiDscaSp(context, KEY_VENDOR_MSG_SWITCH);
        // Also clears the SMC preferences held by the framework helper, beyond the keys removed
        // above.
        SmcFrameworkHelperApi.create().clearSmcSp();
    }
}
