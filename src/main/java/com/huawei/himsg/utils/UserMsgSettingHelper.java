/*
 * Holds the local user's message-setting profile, caching it in memory and in SharedPreferences,
 * and notifies registered listeners when a new version arrives. queryUserInfoSetting asks
 * HwUserManager for the profile; overTimeQueryUserInfo feeds a successful result into
 * cacheUserInfo. cacheUserInfo ignores a version it already holds, otherwise updates memory, calls
 * listeners, persists the version, the JSON body and the server time, and sets the video ringtone
 * switch. The getters read memory first and fall back to SharedPreferences. uploadUserInfo binds
 * EnableMeetTimeSettingsService, triggers a profile update, and unbinds from the update callback.
 */
package com.huawei.himsg.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.huawei.base.utils.AppHolder;
import com.huawei.base.utils.JsonUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.SharedPreferencesHelper;
import com.huawei.caas.messages.aidl.user.model.LocalUserInfoResp;
import com.huawei.caas.messages.common.IRequestCallback;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.meetime.util.AppConfig;
import com.huawei.meetime.util.BaseCodeConstants;
import com.huawei.meetime.util.CaasUtil;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.login.EnableMeetTimeSettingsService;
import com.huawei.user.manager.HiUserManager;
import com.huawei.user.manager.IUserInfoUpdateCallback;
import com.huawei.user.videoringtone.utils.VideoRingtoneUtils;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取本地用户的一些服务设置信息，比如消息开关是否开启已读回执等
 *
 */
public class UserMsgSettingHelper {
    /**
     * 用户信息查询超时时间7天，7*24*3600*1000 (ms)
     *
     */
    public static final long USER_INFO_OVER_TIME = 7 * 24 * 3600 * 1000;

    /**
     * Used as log tag and also as the scene string in overTimeQueryUserInfo.
     */
    private static final String TAG = UserMsgSettingHelper.class.getSimpleName();

    /**
     * instance
     *
     */
    private static volatile UserMsgSettingHelper sInstance = new UserMsgSettingHelper();

    /**
     * 用户信息变更监听
     *
     */
    private final ConcurrentHashMap<String, WeakReference<UserMsgSettingListener>> mUserListeners =
        new ConcurrentHashMap<>();

    /**
     * 用户信息版本
     */
    private String mUserInfoVersion;

    /**
     * 本地用户信息缓存
     *
     */
    private LocalUserInfoResp mLocalUserInfoResp;

    /**
     * Private, so instances come only from getInstance.
     */
    private UserMsgSettingHelper() {
    }

    /**
     * getLogTag
     *
     * @return String
     */
    public static String getLogTag() {
        // Lets the anonymous callbacks in this class log under the same tag.
        return TAG;
    }

    /**
     * Turns each byte into two lowercase hex digits, padding with 0 when toHexString gives one
     * digit: 0x0A gives "a", padded to "0a". Null or empty input gives "".
     */
    private static String bytesToHexString(byte[] bArray) {
        StringBuilder sb = new StringBuilder();
        if ((bArray == null) || (bArray.length <= 0)) {
            return "";
        }
        for (int i = 0; i < bArray.length; i++) {
            // Masking with 0xFF makes negative bytes print as 80 to ff instead of a sign-extended
            // int.
            String temp = Integer.toHexString(0xFF & bArray[i]);
            if (temp.length() == 1) {
                sb.append(0);
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances when the field is null.
     */
    public static synchronized UserMsgSettingHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UserMsgSettingHelper();
        }

        return sInstance;
    }

    private void onUserSettingChange(LocalUserInfoResp localUserInfoResp) {
        // ConcurrentHashMap allows listeners to be added or removed while this loop runs without
        // throwing.
        for (Map.Entry<String, WeakReference<UserMsgSettingListener>> entry : mUserListeners.entrySet()) {
            WeakReference<UserMsgSettingListener> weakRef = entry.getValue();
            // Entries are weak, so listeners whose owners were collected are skipped rather than
            // removed.
            if (weakRef == null) {
                continue;
            }

            UserMsgSettingListener listener = weakRef.get();
            if (listener == null) {
                continue;
            }

            listener.onUserMsgSettingChange(localUserInfoResp);
        }
    }

    /**
     * 设置用户信息变更监听
     *
     * @param userMsgSettingListener {@link UserMsgSettingListener}
     */
    public void addUserListener(UserMsgSettingListener userMsgSettingListener) {
        if (userMsgSettingListener == null) {
            return;
        }
        // Keyed by toString, so removeListener must see the same string; two listeners with equal
        // toString overwrite each other. The weak reference does not keep a listener alive.
        mUserListeners.put(userMsgSettingListener.toString(), new WeakReference<>(userMsgSettingListener));
    }

    /**
     * 缓存用户信息
     *
     * @param localUserInfoResp {@link LocalUserInfoResp}
     */
    public void cacheUserInfo(LocalUserInfoResp localUserInfoResp) {
        if (localUserInfoResp == null) {
            LogUtils.info(TAG, "cacheUserInfo localUserInfoResp is null.");
            return;
        }
        String version = localUserInfoResp.getVersion();
        LogUtils.info(TAG, "cacheUserInfo localUserInfoResp version : " + version);
        // A response without a version is neither cached nor announced.
        if (null == version) {
            return;
        }

        // Dedupes by version string, so a repeated query result does not re-notify listeners or
        // rewrite preferences.
        if (TextUtils.equals(version, mUserInfoVersion)) {
            LogUtils.info(TAG, "cacheUserInfo localUserInfoResp is same.");
            return;
        }
        // set version
        mUserInfoVersion = version;
        mLocalUserInfoResp = localUserInfoResp;
        // Listeners are called on the caller's thread before the values are persisted.
        onUserSettingChange(mLocalUserInfoResp);
        // 缓存用户信息版本号
        Context appContext = AppHolder.getInstance().getContext();
        SharedPreferencesHelper.put(appContext, "user_info_version", version);
        // 缓存用户信息
        SharedPreferencesHelper.put(appContext, "user_info_cache",
            JsonUtils.toJson(localUserInfoResp));
        // 缓存用户信息更新时间
        SharedPreferencesHelper.put(appContext, "user_info_cache_time", Long.valueOf(CaasUtil.getCurServerTime()));
        // 设置视频彩铃功能开关
        Integer playVideoRingtone = localUserInfoResp.getPlayVideoRingtone();
        // A missing switch value defaults to 1 (on).
        if (playVideoRingtone != null) {
            VideoRingtoneUtils.setVideoRingtoneSwitch(playVideoRingtone);
        } else {
            // 默认开关打开
            VideoRingtoneUtils.setVideoRingtoneSwitch(1);
        }

    }

    /**
     * 获取缓存的用户信息
     *
     * @return {@link LocalUserInfoResp}
     */
    public LocalUserInfoResp getCachedUserInfo() {
        // The memory copy wins; preferences are read only when nothing is cached in this process
        // yet.
        if (mLocalUserInfoResp != null) {
            LogUtils.info(TAG, "getCachedUserInfo from cache.");
            return mLocalUserInfoResp;
        }
        LogUtils.info(TAG, "getCachedUserInfo from sp.");
        // 获取缓存用户信息
        Context appContext = AppHolder.getInstance().getContext();
        String json = SharedPreferencesHelper.getString(appContext, "user_info_cache", null);
        // The parsed result is stored back into the field, so later calls skip the preferences
        // read when it parsed.
        mLocalUserInfoResp = JsonUtils.fromJson(json, LocalUserInfoResp.class);
        return mLocalUserInfoResp;
    }

    /**
     * getScenario
     *
     * @param phoneNum phone num
     * @return String
     */
    public String getScenario(String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return "";
        }
        // Uses the platform default charset. Example: "12" gives bytes 0x31 0x32, so the result is
        // "3132".
        byte[] tempBytes = phoneNum.getBytes(Charset.defaultCharset());
        String hexString = bytesToHexString(tempBytes);
        return hexString;
    }

    /**
     * 获取用户信息版本
     *
     * @return String
     */
    public String getUserInfoVersion() {
        // An empty or null field falls back to the stored version, or "0" when none was saved.
        if (!TextUtils.isEmpty(mUserInfoVersion)) {
            return mUserInfoVersion;
        }
        Context appContext = AppHolder.getInstance().getContext();
        mUserInfoVersion =
            SharedPreferencesHelper.getString(appContext, "user_info_version", String.valueOf(0L));
        return mUserInfoVersion;
    }

    /**
     * 查询用户信息设置并缓存
     *
     * @see #USER_INFO_OVER_TIME
     */
    public void overTimeQueryUserInfo() {
        IRequestCallback<LocalUserInfoResp> localUserInfoCallBack = new IRequestCallback<LocalUserInfoResp>() {
            @Override
            public void onRequestSuccess(int resultCode, LocalUserInfoResp localUserInfoResp) {
                LogUtils.info(getLogTag(), "query user setting profile success");
                // 缓存用户信息
                UserMsgSettingHelper.getInstance().cacheUserInfo(localUserInfoResp);
            }

            @Override
            public void onRequestFailure(int resultCode, String result) {
                BaseCodeConstants.logError(getLogTag(), resultCode,
                    "overTimeQueryUserInfo_onRequestFailure_" + "result: " + result);
            }
        };

        queryUserInfoSetting(TAG, localUserInfoCallBack);
    }

    /**
     * query user info setting
     *
     * @param scene scene
     * @param callback callback
     */
    public void queryUserInfoSetting(String scene, IRequestCallback<LocalUserInfoResp> callback) {
        // Without a callback the query is not sent, since there would be nowhere to deliver the
        // result.
        if (null == callback) {
            LogUtils.warn(TAG, "query user info setting invalid, scene : " + scene);
            return;
        }
        // hms info
        int resultCode = HwUserManager.queryLocalUserInfo(false,
            HiUserManager.buildQueryLocalParam(SharedPreferencesUtils.getHmsInfo(AppHolder.getInstance().getContext()),
                scene), callback);
        LogUtils.info(getLogTag(), "queryUserInfoSetting scene : " + scene);
        // Only a synchronous return of 1 is logged as an error; the asynchronous outcome arrives
        // through the callback.
        if (resultCode == 1) {
            BaseCodeConstants.logError(getLogTag(), resultCode, "queryUserInfoSetting");
        }
    }

    /**
     * 移除用户信息设置监听
     *
     * @param userMsgSettingListener {@link UserMsgSettingListener}
     */
    public void removeListener(UserMsgSettingListener userMsgSettingListener) {
        if (userMsgSettingListener == null) {
            return;
        }
        mUserListeners.remove(userMsgSettingListener.toString());
    }

    /**
     * 重置用户信息版本
     *
     * @return String
     */
    public String resetUserInfoVersion() {
        // Only the memory copy is reset; the stored version is untouched, but getUserInfoVersion
        // returns this non-empty "0" until the next change.
        mUserInfoVersion = String.valueOf(0L);
        return mUserInfoVersion;
    }

    /**
     * set user info version
     *
     * @param userInfoVersion String
     */
    public void setUserInfoVersion(String userInfoVersion) {
        // Unlike resetUserInfoVersion, this writes both memory and SharedPreferences.
        mUserInfoVersion = userInfoVersion;
        Context appContext = AppHolder.getInstance().getContext();
        SharedPreferencesHelper.put(appContext, "user_info_version", userInfoVersion);
    }

    /**
     * update user profile
     */
    public void uploadUserInfo() {
        LogUtils.info(TAG, "uploadUserInfo");
        // No binding is made when the message feature is unsupported.
        if (!AppConfig.getInstance().isSupportMessageFeature()) {
            return;
        }
        Context context = AppHolder.getInstance().getContext();
        ServiceConnection connection = new ServiceConnection() {
            /**
             * EnableMeetTimeSettingsService
             */
            EnableMeetTimeSettingsService settingsService;

            // Unbinds once the profile update reports back, whether or not it succeeded.
            private IUserInfoUpdateCallback callback = (isSuccess, errorCode) -> {
                unbindService();
            };

            private void unbindService() {
                LogUtils.info(getLogTag(), "unbindService");
                context.unbindService(this);
                // Drops the service reference so the unbound service is not used again.
                settingsService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Other binder types are ignored, leaving the connection bound.
                if (service instanceof EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder) {
                    LogUtils.info(getLogTag(), "onServiceConnected start upload.");
                    EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder enableMeetTimeSettingsBinder =
                        (EnableMeetTimeSettingsService.EnableMeetTimeSettingsBinder) service;
                    settingsService = enableMeetTimeSettingsBinder.getService();
                    // The callback is set before updateUserProfile so the completion can reach it
                    // and trigger the unbind.
                    settingsService.setUserInfoUpdateCallback(callback);
                    settingsService.updateUserProfile();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LogUtils.warn(getLogTag(), "onServiceDisconnected");
            }
        };
        Intent intent = new Intent();
        ComponentName component = new ComponentName(context, EnableMeetTimeSettingsService.class);
        intent.setComponent(component);
        // BIND_AUTO_CREATE starts the service if needed; the upload itself runs later in
        // onServiceConnected.
        context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 用户信息变更回调监听
     *
     */
    public interface UserMsgSettingListener {
        /**
         * 用户信息变更回调接口
         *
         * @param localUserInfoResp {@link LocalUserInfoResp}
         */
        void onUserMsgSettingChange(LocalUserInfoResp localUserInfoResp);
    }
}
