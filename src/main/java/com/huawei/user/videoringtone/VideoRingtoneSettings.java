/*
 * Reads and changes the user's switch for playing video ringtones, backed by a local cached value
 * and the user profile held on the server. Reads first check VideoRingtoneUtils; -1 there means
 * nothing is cached, and then localUserInfoQuery fetches the profile and passes it through
 * processUserInfoQuery, which reports the switch and caches the profile. updateSettingsSwitch
 * sends the new state as a user profile update with an event payload, and writes the local cache
 * only after the server accepts it. A missing value is treated as switched on (1) throughout.
 */
package com.huawei.user.videoringtone;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.aidl.user.model.UserProfileEntity;
import com.huawei.caas.messages.aidl.user.model.UserProfileResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.utils.UserMsgSettingHelper;
import com.huawei.user.videoringtone.model.VideoRingtoneSwitchEntity;
import com.huawei.user.videoringtone.utils.AccountUtils;
import com.huawei.user.videoringtone.utils.VideoRingtoneUtils;

import java.util.Optional;

/**
 * VR setting
 *
 */
public class VideoRingtoneSettings {
    private static final String TAG = "VideoRingtoneSettings";

    /**
     * 是否播放视频铃声, 需要分发
     */
    private static final int NEED_DIFFUSION = 1;

    /**
     * Event type written into the event payload that accompanies a switch update.
     */
    private static final String VIDEO_RINGTONE_SWITCH_EVENT = "isPlayVideoRingtoneEvent";

    /**
     * Holds only static methods, so the constructor is private to prevent instances.
     */
    private VideoRingtoneSettings() {}

    /**
     * VR开关获取
     *
     * @param context app应用上下文
     * @param callback VR开关回调
     */
    public static void getVideoRingtoneSwitch(Context context, @NonNull GetVideoSwitchCallback callback) {
        
        // The cached value is read on the executor, and the callback is invoked from there or from
        // the server response.
        ThreadExecutor.getInstance().execute(() -> {
            int shotRingSwitch = VideoRingtoneUtils.getVideoRingtoneSwitch(context);
            // -1 means no switch value is cached locally, so the profile is fetched from the
            // server instead.
            if (shotRingSwitch == -1) {
                // 未缓存则从云侧查询, 异步缓存本地数据
                localUserInfoQuery(callback);
                return;
            }
            callback.onSuccess(0, shotRingSwitch);
        });
    }

    /**
     * 播放vr，
     * 本地有缓存则以本地为准
     * 本地没缓存，开关默认打开，并请求触发接口缓存
     *
     * @param context app应用上下文
     * @return VR开关状态
     */
    public static int getVideoRingtoneSwitch(Context context) {
        // Synchronous variant for playback: it never blocks on the network.
        int shotRingtoneSwitch = VideoRingtoneUtils.getVideoRingtoneSwitch(context);
        if (shotRingtoneSwitch == -1) {
            ThreadExecutor.getInstance().execute(() -> localUserInfoQuery(null));
            // While nothing is cached, it returns 1 (on) and starts a background fetch with a null
            // callback. That fetch only caches the profile through processUserInfoQuery.
            return 1;
        }
        return shotRingtoneSwitch;
    }

    /**
     * callback may be null, as in the synchronous getter; every use of it below is null-checked.
     */
    private static void localUserInfoQuery(GetVideoSwitchCallback callback) {
        UserMsgSettingHelper.getInstance().queryUserInfoSetting(TAG, new IRequestCallback<LocalUserInfoResp>() {
            @Override
            public void onRequestSuccess(int resultCode, LocalUserInfoResp localUserInfoResp) {
                LogUtils.info(TAG, "query user setting profile success");
                handleUserInfoResult(resultCode, localUserInfoResp, callback);
            }

            @Override
            public void onRequestFailure(int resultCode, String errorMessage) {
                LogUtils.info(TAG, "query user setting profile fail" + errorMessage);
                if (callback != null) {
                    callback.onFailure(resultCode, errorMessage);
                }
            }
        });
    }

    /**
     * Public entry to the same result handling, so a profile response obtained elsewhere can
     * report the switch and be cached.
     */
    public static void handleUserInfoResult(int resultCode, LocalUserInfoResp localUserInfoResp,
            GetVideoSwitchCallback callback) {
        processUserInfoQuery(resultCode, localUserInfoResp, callback);
    }

    private static void processUserInfoQuery(int resultCode, LocalUserInfoResp localUserInfo, GetVideoSwitchCallback callback) {
        // With no profile the switch is reported as 1, and nothing is cached, so a later read will
        // query the server again.
        if (localUserInfo == null) {
            LogUtils.info(TAG, "localUserInfoQuery, localUserInfoResp is null");
            if (callback != null) {
                // 获取不到默认是打开
                callback.onSuccess(resultCode, 1);
            }
            return;
        }

        if (callback != null) {
            // A profile without a play flag is reported as 1.
            callback.onSuccess(resultCode, Optional.ofNullable(localUserInfo.getPlayVideoRingtone()).orElse(1));
        }
        // The profile is cached after the callback runs, and only when a profile was received.
        UserMsgSettingHelper.getInstance().cacheUserInfo(localUserInfo);
    }

    /**
     * VR开关设置、修改
     * @param shotRingtoneSwitch 切换后状态
     * @param callback 回调
     */
    public static void updateSettingsSwitch(int shotRingtoneSwitch, @NonNull UpdateVideoSwitchCallback callback) {
        // Builds and sends the profile update on the executor, so the callback arrives from the
        // HwUserManager response.
        ThreadExecutor.getInstance().execute(() -> {
            UserProfileEntity userProfileEntity = new UserProfileEntity();
            userProfileEntity.setPlayVideoRingtone(shotRingtoneSwitch);
            userProfileEntity.setDeviceType(AccountUtils.getCurrentDeviceType());
            // Marks the update as needing to be spread (NEED_DIFFUSION), with the event JSON built
            // by getVideoRingtoneEventEntity as its content.
            userProfileEntity.setIsDiffusion(NEED_DIFFUSION);
            userProfileEntity.setEventContent(JsonUtils.toJson(getVideoRingtoneEventEntity(shotRingtoneSwitch)));
            HwUserManager.updateUserProfile(userProfileEntity, new IRequestCallback<UserProfileResp>() {
                @Override
                public void onRequestSuccess(int resultCode, UserProfileResp userProfileResp) {
                    LogUtils.info(TAG, "updateSettingsSwitch success");
                    // 更新成功，刷新设置缓存
                    VideoRingtoneUtils.setVideoRingtoneSwitch(shotRingtoneSwitch);
                    callback.onSuccess(resultCode, "update switch success");
                }

                @Override
                public void onRequestFailure(int errorCode, String errorMessage) {
                    LogUtils.info(TAG, "updateSettingsSwitch fail, stateCode: " + errorCode);
                    callback.onFailure(errorCode, errorMessage);
                }
            });
        });
    }

    /**
     * Builds the event payload: the fixed event type, the current account and device ids, and the
     * new switch state.
     */
    private static VideoRingtoneSwitchEntity getVideoRingtoneEventEntity(int videoRingtoneSwitchState) {
        VideoRingtoneSwitchEntity videoRingtoneSwitchEntity = new VideoRingtoneSwitchEntity();
        videoRingtoneSwitchEntity.setEventType(VIDEO_RINGTONE_SWITCH_EVENT);
        videoRingtoneSwitchEntity.setAccountId(AccountUtils.getCurrentAccountId());
        videoRingtoneSwitchEntity.setDeviceId(AccountUtils.getCurrentDeviceId());
        videoRingtoneSwitchEntity.setPlayVideoRingtone(videoRingtoneSwitchState);
        return videoRingtoneSwitchEntity;
    }

    /**
     * 更新设置页VR开关，回调
     */
    public abstract static class UpdateVideoSwitchCallback extends MsgRequestCallback<String> {
        /**
         * 操作成功回调
         *
         * @param stateCode 状态码 预留
         * @param message 成功提示, 预留
         */
        @Override
        public abstract void onSuccess(int stateCode, String message);

        /**
         * 操作失败回调
         *
         * @param stateCode 状态码
         * @param message 失败原因
         */
        @Override
        public abstract void onFailure(int stateCode, String message);
    }

    /**
     * 拉取设置页VR开关，回调
     */
    public abstract static class GetVideoSwitchCallback extends MsgRequestCallback<Integer> {
        /**
         * 请求成功回调
         *
         * @param stateCode 操作状态码
         * @param videoRingtoneSwitch 开关状态
         */
        @Override
        public abstract void onSuccess(int stateCode, Integer videoRingtoneSwitch);

        /**
         * 获取VR开关失败
         *
         * @param stateCode 操作状态码
         * @param message 失败提示
         */
        @Override
        public abstract void onFailure(int stateCode, String message);
    }
}
