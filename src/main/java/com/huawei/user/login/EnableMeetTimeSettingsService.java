/*
 * Pushes the locally stored nickname and account photo path to the user profile backend and
 * reports the outcome to listeners registered on this bound service. A client binds, takes the
 * service from EnableMeetTimeSettingsBinder, registers an IUserInfoUpdateCallback and then calls
 * updateUserProfile. The request is built on a ThreadExecutor worker, and it is deferred until
 * CaasServicePoolAdapter reports the message service as bound. UserImageUpdateCallback turns the
 * backend reply into a Handler message, and the handler caches the new avatar or fans out the
 * failure code. mNickname, tempHeadPortraitFilePath and mPictureVersion are written by the worker
 * and the reply callback, then read when the handler processes the success message.
 */
package com.huawei.user.login;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.base.utils.FileUtils;
import com.huawei.base.utils.LogUtils;
import com.huawei.base.utils.NetworkUtil;
import com.huawei.base.utils.ThreadExecutor;
import com.huawei.caas.messages.aidl.user.model.ProfileData;
import com.huawei.caas.messages.aidl.user.model.UserProfileEntity;
import com.huawei.caas.messages.aidl.user.model.UserProfileResp;
import com.huawei.caas.messages.engine.user.HwUserManager;
import com.huawei.hicaas.CaasServicePoolAdapter;
import com.huawei.hicaas.messages.MsgRequestCallback;
import com.huawei.himsg.utils.UserMsgSettingHelper;
import com.huawei.hiservice.R;
import com.huawei.hiuikit.widget.HiToast;
import com.huawei.meetime.common.utils.VendorUtils;
import com.huawei.meetime.hianalytics.HaHelper;
import com.huawei.meetime.util.AccountPhotoUtils;
import com.huawei.meetime.util.HiSharedPreferencesUtils;
import com.huawei.meetime.util.LoginHaHelper;
import com.huawei.meetime.util.SharedPreferencesUtils;
import com.huawei.user.avatar.AvatarLoader;
import com.huawei.user.manager.IUserInfoUpdateCallback;
import com.huawei.user.manager.UserAvatarManager;
import com.huawei.user.model.MemberAvatar;
import com.huawei.utils.CommonUtils;

import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.Vector;

public class EnableMeetTimeSettingsService extends Service {
    private static final String TAG = EnableMeetTimeSettingsService.class.getSimpleName();

    /**
     * User info update success.
     */
    private static final int UPDATE_USER_INFO_AVATAR_DONE = 1000;

    /**
     * User info update fail.
     */
    private static final int UPDATE_USER_INFO_AVATAR_FAIL = 1001;

    /**
     * Set nick name Forbidden in second time
     */
    private static final int USER_INFO_FORBIDDEN = 20403;

    /**
     *  picture update restriction
     */
    private static final int USER_INFO_RESTRICT = 20603;

    private Vector<IUserInfoUpdateCallback> mCallback = new Vector<>();

    private EnableMeetTimeSettingsBinder mEnableMeetTimeSettingsBinder = new EnableMeetTimeSettingsBinder();

    private int mPictureVersion;

    private String mNickname;

    /**
     * Handler(Callback) binds to the looper of the constructing thread, and a Service is created
     * on the main thread, so both result paths and the listener callbacks run there. Returning
     * false also lets Handler.handleMessage see the message, which does nothing by default.
     */
    private Handler mHandler = new Handler(msg -> {
        switch (msg.what) {
            case UPDATE_USER_INFO_AVATAR_DONE:
                handleUpdateAvatarSuccess();
                break;
            case UPDATE_USER_INFO_AVATAR_FAIL:
                handleUpdateAvatarFailed(msg.arg1);
                break;
            default:
                LogUtils.error(TAG, "Error handle message, msg.what = " + msg.what);
        }
        return false;
    });

    private String tempHeadPortraitFilePath;

    /**
     * Used when the update has to wait for the message service; after it fires,
     * updateProfile(true) unregisters it, so a later bind does not repeat the update.
     */
    private CaasServicePoolAdapter.MessageServiceBindListener mMessageServiceBindListener =
        () -> updateProfile(true);

    /**
     * Prefers the stored account photo; if that path is not a valid local path, writes the default
     * avatar to the upload photo path and returns the path it saved to.
     */
    private String getDefaultAvatarPath() {
        String localPath = AccountPhotoUtils.getAccountPhotoPath(this);
        if (!CommonUtils.isValidLocalPath(localPath)) {
            // save default avatar to local dir
            localPath = UserAvatarManager.saveDefaultAvatar(CommonUtils.getUploadPhotoLocalPath());
        }
        return localPath;
    }

    private void handleUpdateAvatarFailed(int code) {
        handlerUserInfoUpdateCallback(false, code);
    }

    private void handleUpdateAvatarSuccess() {
        LogUtils.info(TAG, "Update Avatar Success ,notify user.");
        // Caching is skipped when no nickname was read, but listeners are still told of success
        // below.
        if (!TextUtils.isEmpty(mNickname) && mPictureVersion != 0) {
            // The avatar cache write runs off the main thread; the version and file deletion below
            // run right away, without waiting for it.
            ThreadExecutor.getInstance().execute(() -> {
                MemberAvatar avatar = new MemberAvatar.Builder()
                        .accountId(SharedPreferencesUtils.getHmsInfo(this))
                        .nickname(mNickname)
                        .photoUri(tempHeadPortraitFilePath)
                        .photoVersion(mPictureVersion)
                        .build();
                AvatarLoader.getInstance(this).saveMembers(Collections.singletonList(avatar));
            });
            UserMsgSettingHelper.getInstance().setUserInfoVersion(String.valueOf(mPictureVersion));
            FileUtils.deleteFile(CommonUtils.getUploadPhotoLocalPath());
        }
        handleUpdateUserInfoSuccess();
    }

    private void handleUpdateUserInfoSuccess() {
        LinkedHashMap<String, String> eventParams = new LinkedHashMap<>();
        eventParams.put("operateType", "2");
        HaHelper.onEvent("1008", eventParams);
        // finish refresh, remind user
        handlerUserInfoUpdateCallback(true, HttpURLConnection.HTTP_OK);
    }

    /**
     * Null entries are skipped; every other registered listener gets the same result, in the order
     * it was added.
     */
    private void handlerUserInfoUpdateCallback(boolean isSuccess, int error) {
        for (IUserInfoUpdateCallback userInfoUpdateCallback : mCallback) {
            if (userInfoUpdateCallback != null) {
                userInfoUpdateCallback.onUserInfoUpdateResult(isSuccess, error);
            }
        }
    }

    /**
     * The worker reads the nickname and avatar path fresh on every call, so changes made after
     * updateUserProfile returns can still be picked up. The bind listener is removed on the
     * calling thread immediately, not after the worker finishes.
     */
    private void updateProfile(boolean isNeedRemoveListener) {
        LogUtils.info(TAG, "updateProfile isNeedRemoveListener:" + isNeedRemoveListener);
        ThreadExecutor.getInstance().execute(() -> {
            mNickname = HiSharedPreferencesUtils.getMtNickName(this);
            tempHeadPortraitFilePath = getDefaultAvatarPath();

            UserProfileEntity userEntity = new UserProfileEntity();
            userEntity.setDeviceType(VendorUtils.LOCAL_DEVICE_TYPE);
            if (!TextUtils.isEmpty(tempHeadPortraitFilePath)) {
                // default head portrait
                userEntity.setMediaUrl(tempHeadPortraitFilePath);
                // Image type 1 is set only together with a media path; with no path, only the
                // nickname and device type are sent.
                userEntity.setImageType(1);
            }
            LogUtils.info(TAG, "hua wei account nickname: " + LogUtils.toLogSafeName(mNickname));
            if (!TextUtils.isEmpty(mNickname)) {
                userEntity.setNickName(mNickname);
            }
            // A non-null nickname or path is sent only when non-empty, so empty values never
            // overwrite the profile.
            int result = HwUserManager.updateUserProfile(userEntity, new UserImageUpdateCallback());
            // A return of 1 is treated as failure here, and listeners receive (false, 1) through
            // the handler.
            if (result == 1) {
                LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.UPDATE_USER_PROFILE,
                    result, null);
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_INFO_AVATAR_FAIL, 1, 0));
            }
        });
        if (isNeedRemoveListener) {
            CaasServicePoolAdapter.getInstance().removeMessageServiceBindListener(mMessageServiceBindListener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mEnableMeetTimeSettingsBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy clear.");
        // Dropping listeners and the bind listener keeps a late bind or reply from reaching
        // clients after destruction; a reply still in flight can post to mHandler.
        mCallback.clear();
        CaasServicePoolAdapter.getInstance().removeMessageServiceBindListener(mMessageServiceBindListener);
    }

    /**
     * Hands local clients this service instance directly, so they call its public methods
     * in-process.
     */
    public class EnableMeetTimeSettingsBinder extends Binder {
        public EnableMeetTimeSettingsService getService() {
            return EnableMeetTimeSettingsService.this;
        }
    }

    /**
     * Maps a failure code to a toast: the restriction and forbidden codes get their own messages,
     * and any other code gets the generic failure text. Toasts need a looper thread, so call this
     * from the main thread, for example from a listener.
     */
    public void promptUpdateAvatarResult(int respCode) {
        switch (respCode) {
            case USER_INFO_RESTRICT:
                HiToast.makeHiText(this, R.string.rc_operate_fail, Toast.LENGTH_SHORT).show();
                break;
            case USER_INFO_FORBIDDEN:
                HiToast.makeHiText(this, R.string.hicall_user_info_forbidden, Toast.LENGTH_SHORT).show();
                break;
            default:
                HiToast.makeHiText(this, R.string.hu_setting_operation_failed_warning,
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Null or unregistered listeners are ignored.
     */
    public void removeUserInfoUpdateCallback(IUserInfoUpdateCallback userInfoUpdateCallback) {
        if (userInfoUpdateCallback != null && mCallback.contains(userInfoUpdateCallback)) {
            mCallback.remove(userInfoUpdateCallback);
        }
    }

    /**
     * Null and already-registered listeners are ignored, so each listener is notified at most once
     * per result.
     */
    public void setUserInfoUpdateCallback(IUserInfoUpdateCallback userInfoUpdateCallback) {
        if (userInfoUpdateCallback != null && !mCallback.contains(userInfoUpdateCallback)) {
            mCallback.add(userInfoUpdateCallback);
        }
    }

    /**
     * When offline, this only shows a toast; no request is made and listeners are not called. When
     * online, the update runs now if the message service is bound, or else once the bind listener
     * fires.
     */
    public void updateUserProfile() {
        if (!NetworkUtil.checkConnectivityStatus(this)) {
            HiToast.makeHiText(this, getString(R.string.hi_network_disconnected),
                    Toast.LENGTH_SHORT).show();
        } else {
            boolean binded = CaasServicePoolAdapter.getInstance().isMessageBind();
            LogUtils.info(TAG, "isMessageBound:" + binded);
            if (binded) {
                updateProfile(false);
            } else {
                CaasServicePoolAdapter.getInstance().addMessageServiceBindListener(mMessageServiceBindListener);
            }
        }
    }

    /**
     * Runs on the messaging callback thread and only posts messages, so all listener work happens
     * on the handler thread.
     */
    public class UserImageUpdateCallback extends MsgRequestCallback<UserProfileResp> {
        @Override
        public void onSuccess(int code, UserProfileResp obj) {
            // Any missing link in resp, data or photo version yields 0; for example, a null obj
            // gives mPictureVersion 0.
            mPictureVersion = Optional.ofNullable(obj).map(UserProfileResp::getData)
                .map(ProfileData::getProfilePhotoVersion).orElse(0);

            LogUtils.info(TAG, "User Info Notify Success, code = " + code + "picture version: " + mPictureVersion);
            // A success reply without a photo version is reported as failure, with the reply code
            // passed as arg1. For example, onSuccess(200, null) makes listeners receive (false,
            // 200).
            if (mPictureVersion == 0) {
                LoginHaHelper.reportExtraError(LoginHaHelper.ScenarioEnum.UPDATE_USER_PROFILE);
                mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_INFO_AVATAR_FAIL, code, 0));
                return;
            }
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_INFO_AVATAR_DONE));
        }

        @Override
        public void onFailure(int code, String error) {
            LoginHaHelper.reportCaasError(LoginHaHelper.ScenarioEnum.UPDATE_USER_PROFILE, code, error);
            LogUtils.info(TAG, "Update Avatar failed , respCode: " + code + " error msg: " + error);
            // The backend code becomes arg1, so listeners receive (false, code) and can pass it to
            // promptUpdateAvatarResult.
            mHandler.sendMessage(mHandler.obtainMessage(UPDATE_USER_INFO_AVATAR_FAIL, code, 0));
        }
    }
}
