/*
 * Consumes push messages of service type 9 about video ringtones by trying three JSON parsers in
 * turn: risk, switch and update. Each parser claims a message as soon as its event type matches,
 * returning true even when the account check then discards it. Later parsers therefore only see
 * bodies that failed to parse or carried another event type. Risk events may post an EventBus
 * event for this device and may raise a notification gated by a version saved in system settings;
 * they are then forwarded to VideoRingtoneManager. Switch and update events are acted on only when
 * they come from another device.
 */
package com.huawei.himsg.videoringtone;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.himsg.notification.model.MessageObj;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.meetime.vendor.api.system.SettingsValueApi;
import com.huawei.user.videoringtone.RingtoneNotificationManger;
import com.huawei.user.videoringtone.VideoRingtoneManager;
import com.huawei.user.videoringtone.event.VideoRingtoneRiskEvent;
import com.huawei.user.videoringtone.event.VideoRingtoneSwitchEvent;
import com.huawei.user.videoringtone.model.VideoRingtoneRiskEntity;
import com.huawei.user.videoringtone.model.VideoRingtoneSwitchEntity;
import com.huawei.user.videoringtone.model.VideoRingtoneUpdateEntity;
import com.huawei.user.videoringtone.utils.AccountUtils;
import com.huawei.user.videoringtone.utils.VideoRingtoneUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 视频来电铃音消息分发类：分发视频来电铃音相关消息
 */
public class VideoRingtoneDispatcher {
    private static final String TAG = "VideoRingtoneDispatcher";

    private static final long DEFAULT_SETTINGS_DB_VERSION = -1;

    private static final String RINGTONE_RISK_EVENT = "ringtoneRiskResult";

    private static final String RINGTONE_SWITCH_EVENT = "isPlayVideoRingtoneEvent";

    private static final String RINGTONE_UPDATE_EVENT = "ringtoneUpdate";

    /**
     * 处理彩铃相关业务
     *
     * @param messageObj 消息体
     * @return true or false
     */
    public static boolean handleRingtone(@NonNull MessageObj messageObj) {
        int serviceType = messageObj.getServiceType();
        String body = messageObj.getBody();
        // Any other service type returns false without parsing the body.
        if (serviceType == 9) {
            // Short-circuit order matters: the same body is parsed as each entity type until one
            // handler returns true, and the event type field is what tells the handlers apart.
            return handleRingtoneRisk(body) || handleVideoRingtoneSwitch(body) || handleVideoRingtoneUpdate(body);
        }
        return false;
    }

    /**
     * 处理彩铃风险信息
     *
     * @param body 消息体
     * @return true or false
     */
    private static boolean handleRingtoneRisk(String body) {
        VideoRingtoneRiskEntity riskEntity = JsonUtils.fromJson(body, VideoRingtoneRiskEntity.class);
        if (riskEntity == null) {
            return false;
        }
        String eventType = riskEntity.getEventType();
        // If the event type is missing or different, returning false hands the body to the next
        // handler.
        if (TextUtils.isEmpty(eventType) || (!eventType.equals(RINGTONE_RISK_EVENT))) {
            return false;
        }
        LogUtils.info(TAG, "handleRingtoneRisk");
        String accountId = riskEntity.getAccountId();
        // A foreign or missing account id still returns true, so the message counts as consumed
        // and no later handler sees it.
        if (accountId == null || !accountId.equals(AccountUtils.getCurrentAccountId())) {
            LogUtils.info(TAG, "handleRingtoneRisk, accountId is invalid");
            return true;
        }
        Context context = AppHolder.getInstance().getContext();
        // Without a context neither the settings lookup nor the notification can run, so the
        // message is consumed unprocessed.
        if (context == null) {
            LogUtils.error(TAG, "context is null");
            return true;
        }
        long version = riskEntity.getVersion();
        String deviceId = riskEntity.getDeviceId();
        int riskResult = riskEntity.riskResult();

        // 当前设备发送风险事件
        if (deviceId != null && deviceId.equals(AccountUtils.getCurrentDeviceId())) {
            EventBus.getDefault().post(new VideoRingtoneRiskEvent(accountId, riskResult));
        }

        // 弹风险通知
        if (isNotificationRisk(context, version)) {
            RingtoneNotificationManger.getInstance().buildRiskNotification(accountId, deviceId, riskResult);
        }

        VideoRingtoneManager.processRingtoneRiskNotify(accountId, deviceId, version, riskResult);
        return true;
    }

    /**
     * 处理视频来电铃音开关消息
     *
     * @param body 消息体
     * @return true or false
     */
    private static boolean handleVideoRingtoneSwitch(String body) {
        VideoRingtoneSwitchEntity switchEntity = JsonUtils.fromJson(body, VideoRingtoneSwitchEntity.class);
        if (switchEntity == null) {
            return false;
        }
        String eventType = switchEntity.getEventType();
        if (TextUtils.isEmpty(eventType) || (!eventType.equals(RINGTONE_SWITCH_EVENT))) {
            return false;
        }
        String accountId = switchEntity.getAccountId();
        if (accountId == null || !accountId.equals(AccountUtils.getCurrentAccountId())) {
            LogUtils.info(TAG, "handleVideoRingtoneSwitch, accountId is invalid");
            return true;
        }
        int isPlayVideoRingtone = switchEntity.getPlayVideoRingtone();
        LogUtils.info(TAG, "handleVideoRingtoneSwitch event switch:" + isPlayVideoRingtone);
        String deviceId = switchEntity.getDeviceId();
        // Only a non-null device id that differs from the current one is applied. A null id or
        // this device's own id changes nothing but still returns true.
        if (deviceId != null && (!deviceId.equals(AccountUtils.getCurrentDeviceId()))) {
            LogUtils.info(TAG, "handleVideoRingtoneSwitch, device is not current");
            EventBus.getDefault().post(new VideoRingtoneSwitchEvent(accountId, isPlayVideoRingtone));
            VideoRingtoneUtils.setVideoRingtoneSwitch(isPlayVideoRingtone);
        }
        return true;
    }

    /**
     * 处理视频来电铃音更新消息
     *
     * @param body 消息体
     * @return true or false
     */
    private static boolean handleVideoRingtoneUpdate(String body) {
        VideoRingtoneUpdateEntity updateEntity = JsonUtils.fromJson(body, VideoRingtoneUpdateEntity.class);
        if (updateEntity == null) {
            return false;
        }
        String eventType = updateEntity.getEventType();
        if (TextUtils.isEmpty(eventType) || (!eventType.equals(RINGTONE_UPDATE_EVENT))) {
            return false;
        }
        String accountId = updateEntity.getAccountId();
        if (accountId == null || !accountId.equals(AccountUtils.getCurrentAccountId())) {
            LogUtils.info(TAG, "handleVideoRingtoneUpdate, accountId is invalid");
            return true;
        }
        String deviceId = updateEntity.getDeviceId();
        // The same device rule as in the switch handler applies: only updates from another device
        // reach the manager, with the operation type taken from the message.
        if (deviceId != null && (!deviceId.equals(AccountUtils.getCurrentDeviceId()))) {
            int optType = updateEntity.getOptType();
            LogUtils.info(TAG, "handleVideoRingtoneUpdate, optType: " + optType);
            VideoRingtoneManager.processVideoRingtoneUpdateNotify(accountId, optType);
            return true;
        }
        LogUtils.info(TAG, "handleVideoRingtoneUpdate, deviceId is current");
        return true;
    }

    /**
     * 判断是否需要弹通知
     *
     * @param context 上下文
     * @param version 当前版本号
     * @return 是否需要弹通知
     */
    private static boolean isNotificationRisk(Context context, long version) {
        // Reads the last notified version, with -1 as the default when none is stored.
        long oldVersion = SettingsValueApi.create().getVideoRingToneNotificationSettings(context,
            DEFAULT_SETTINGS_DB_VERSION);
        LogUtils.info(TAG, "notificationVersion :"+version+", oldVersion :"+oldVersion);
        // Example: stored 5 and incoming 5 gives false without saving. Incoming 6 saves 6 first,
        // then notifies only if isVideoRingToneView returns false and privacy status is true. A
        // version 6 suppressed this way is not offered again.
        if (oldVersion == version) {
            return false;
        }
        SettingsValueApi.create().saveVideoRingToneNotificationSettings(context, version);
        return !VideoRingtoneManager.isVideoRingToneView() && SharedPreferencesUtils.getPrivacyStatus();
    }
}
